/*
 * Static helpers for Android UI and resources: converting density-independent pixels to pixels,
 * showing a dialog that shares the app's store link through one of six channels, parsing timestamp
 * strings, and reading a raw resource into a String. Failures are logged through LogUtils with the
 * class logger and replaced by a fallback, either skipping the dialog, returning the current time,
 * or returning an empty string, instead of being thrown.
 */
package com.ralberel.mobile.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.ralberel.mobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppUtils {

	private static final Logger log = LoggerFactory.getLogger(AppUtils.class);

	public static float dpToPx(float dp, Context context) {
		// densityDpi is divided by 160, the baseline density, to get the scale; for example, a 480
		// dpi screen gives a factor of 3, so 10 dp becomes 30 px, and the result is not rounded.
		float logicalDensity = context.getResources().getDisplayMetrics().densityDpi;
		float scaleFactor = logicalDensity / 160;
		return dp * scaleFactor;
	}

	public static void showShareDialog(final Context context) {
		final String appUrl;
		try {
			// The package name is read back through PackageManager to build the store listing link
			// shared by cases 1 to 4; if the lookup fails, the method logs and returns without
			// showing a dialog.
			String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			appUrl = "http://play.google.com/store/apps/details?id=" + packageName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logError(log, e);
			return;
		}
		final String subject = context.getString(R.string.app_share_subject);
		final String text = context.getString(R.string.app_share_text);
		// The order of this array fixes the meaning of the which index in onClick: 0 is a direct
		// plain-text send, 1 to 4 build a URI to view, 5 opens the system chooser.
		final String[] items = new String[] {
			context.getString(R.string.app_share_item_android_beam),
			context.getString(R.string.app_share_item_whatsapp),
			context.getString(R.string.app_share_item_viber),
			context.getString(R.string.app_share_item_twitter),
			context.getString(R.string.app_share_item_facebook),
			context.getString(R.string.app_share_item_other),
		};
		// One URI builder is created per dialog and captured by the click listener, which sets
		// scheme, authority and path before appending query parameters.
		final Uri.Builder builder = new Uri.Builder();
		final AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
		builderDialog.setTitle(R.string.app_share_title);
		builderDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String shareUrl = null;
				switch (which) {
					case 0: {
						// Case 0 sends subject and text straight to startActivity without a
						// chooser; the view step after the switch is skipped because which is 0.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						if (subject != null) {
							intent.putExtra(Intent.EXTRA_SUBJECT, subject);
						}
						if (text != null) {
							intent.putExtra(Intent.EXTRA_TEXT, text);
						}
						context.startActivity(intent);
						break;
					}
					case 1: {
						// Cases 1 to 4 only assemble shareUrl from string resources plus the store
						// link; the view intent after the switch opens it.
						builder.scheme(context.getString(R.string.app_share_scheme));
						builder.authority(context.getString(R.string.app_share_whatsapp_authority));
						builder.path(context.getString(R.string.app_share_whatsapp_path));
						builder.appendQueryParameter(context.getString(R.string.app_share_whatsapp_key_url), appUrl);
						shareUrl = builder.toString();
						break;
					}
					case 2: {
						builder.scheme(context.getString(R.string.app_share_scheme));
						builder.authority(context.getString(R.string.app_share_viber_authority));
						builder.path(context.getString(R.string.app_share_viber_path));
						// This case puts a fixed image link in its url parameter and carries the
						// store link in the text parameter instead.
						builder.appendQueryParameter(context.getString(R.string.app_share_viber_key_url), "http://share.example/media/images/banner02.jpg");
						builder.appendQueryParameter(context.getString(R.string.app_share_key_text), appUrl);
						shareUrl = builder.toString();
						break;
					}
					case 3: {
						builder.scheme(context.getString(R.string.app_share_scheme));
						builder.authority(context.getString(R.string.app_share_twitter_authority));
						builder.path(context.getString(R.string.app_share_twitter_path));
						// These two query keys are literals, while the other cases take their keys
						// from string resources.
						builder.appendQueryParameter("st.cmd", "addShare");
						builder.appendQueryParameter("st._surl", appUrl);
						shareUrl = builder.toString();
						break;
					}
					case 4: {
						builder.scheme(context.getString(R.string.app_share_scheme));
						builder.authority(context.getString(R.string.app_share_facebook_authority));
						builder.path(context.getString(R.string.app_share_facebook_path));
						builder.appendQueryParameter(context.getString(R.string.app_share_key_text), appUrl);
						shareUrl = builder.toString();
						break;
					}
					case 5: {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						// FLAG_ACTIVITY_NEW_DOCUMENT opens the chooser as its own recents entry;
						// the case returns directly, so the view step below is never reached with
						// a null shareUrl.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						intent.putExtra(Intent.EXTRA_SUBJECT, subject);
						intent.putExtra(Intent.EXTRA_TEXT, text);
						context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_share_title)));
						return;
					}
					default:
						return;
				}
				// Only cases 0 to 4 get here, and case 0 has already started its activity, so only
				// cases 1 to 4 open shareUrl.
				if (which != 0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(shareUrl));
					context.startActivity(intent);
				}
			}
		});
		AlertDialog dialog = builderDialog.create();
		dialog.show();
	}

	public static Date parseDate(String date) {
		// A new formatter on each call avoids sharing a SimpleDateFormat instance across threads;
		// parsing uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Starts as the current time, so when parsing fails the caller receives now instead of
		// null and only the log shows the failure.
		Date dateFormatted = new Date();
		try {
			dateFormatted = format.parse(date);
		} catch (ParseException e) {
			LogUtils.logError(log, e);
		}
		return dateFormatted;
	}

	public static String readRawResource(Resources resources, int resourceId) {
		String result;
		try (InputStream inputStream = resources.openRawResource(resourceId)) {

			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);

			// The bytes are decoded with the platform default charset.
			result = new String(bytes);
		} catch (IOException e) {
			LogUtils.logError(log, e);
			// An IOException yields an empty string, and try-with-resources still closes the
			// stream.
			result = "";
		}
		return result;
	}

}
