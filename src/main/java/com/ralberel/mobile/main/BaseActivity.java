/*
 * Common base for the app's activities. It binds LocationService while started and keeps
 * ImageLoader's network access in line with the offline setting while resumed. It restarts itself
 * when the selected locale has changed since its first start. In landscape-only mode it runs a
 * standby countdown: each resume and each touch cancel the pending countdown and start a new one,
 * pause cancels it, and when it fires StandbyActivity or SplashActivity starts depending on a
 * preference.
 */
package com.ralberel.mobile.main;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.common.EmptyPlaceholder;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.location.LocationService;
import com.ralberel.mobile.offline.OfflineProgressEvent;
import com.ralberel.mobile.offline.OfflineStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements SimpleListener
{
    private static final String STATE_FIRST_START = "STATE_FIRST_START";
    private static final String STATE_INITIAL_LOCALE = "STATE_INITIAL_LOCALE";

    private String initialLocale;
    /**
     * Saved and restored across recreation, so a recreated activity keeps comparing against the
     * locale of its first start instead of recording a new one.
     */
    private boolean firstStart = true;

	private Timer standbyTimer;

    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Intent locationService = new Intent(this, LocationService.class);
        // Bound here and unbound in onStop, so each start has one matching unbind.
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(locationService, serviceConnection, Context.BIND_AUTO_CREATE);
        if (firstStart)
        {
            initialLocale = AppPreferences.getSelectedLocale();
            firstStart = false;
        }
        else
        {
            String currentLocale = AppPreferences.getSelectedLocale();
            // Example: first started with a null locale, the user then picks one; the next onStart
            // sees a non-null locale, equalStrings returns false and the activity restarts.
            if (!equalStrings(initialLocale, currentLocale))
            {
                restartActivity();
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        unbindService(serviceConnection);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(STATE_FIRST_START, firstStart);
        bundle.putString(STATE_INITIAL_LOCALE, initialLocale);
    }

    private void restoreState(Bundle bundle)
    {
        firstStart = bundle.getBoolean(STATE_FIRST_START);
        initialLocale = bundle.getString(STATE_INITIAL_LOCALE);
    }

    public static boolean equalStrings(String a, String b)
    {
        // Null-safe: two nulls are equal, while a null and a non-null string are not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sticky registration also delivers the last sticky event of each subscribed type right
        // away, so an OfflineProgressEvent posted while paused is still applied.
        EventBus.getDefault().registerSticky(this);
        resumed = true;
        getCategoryIds();
		if (CatalogApplication.isLandscapeOnly())
		{
			onAction();
		}
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
        resumed = false;
		if (CatalogApplication.isLandscapeOnly())
		{
			refresh();
		}
    }

    public void onEvent(EmptyPlaceholder ignored)
    {
        // Nothing to do.
    }

    /**
     * Reapplies the offline status on offline events.
     */
    public void onEventMainThread(OfflineProgressEvent ignored)
    {
        getCategoryIds();
    }

    /**
     * Applies the current offline status.
     */
    private void getCategoryIds()
    {
        boolean offline = AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_ENABLED;
        // When offline mode is enabled the image loader stops network downloads.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().denyNetworkDownloads(offline);
    }

    /**
     * Start this activity again to reinitialize UI with new locale.
     */
    @Override
    public void restartActivity()
    {
        // Reuses the launching intent, so the new instance gets the same action and extras.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (CatalogApplication.isLandscapeOnly())
		{
			onAction();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onAction()
	{
		refresh();
		// Makes a fresh Timer per countdown; refresh cancels the previous one first, so only one
		// countdown is pending.
		standbyTimer = new Timer("standby");
		// The delay preference is in seconds: a value of 60 schedules the task 60000 ms later.
		standbyTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the timer thread, not the UI thread.
				if (allowsStandby())
				{
					if (AppPreferences.isStandbyEnabled())
					{
						StandbyActivity.start(BaseActivity.this);
					}
					else
					{
						SplashActivity.start(BaseActivity.this);
					}
				}
			}
		}, TimeUnit.SECONDS.toMillis(AppPreferences.getStandbyDelay()));
	}

	private void refresh()
	{
		if (standbyTimer != null)
		{
			standbyTimer.cancel();
			// purge drops the cancelled task from the queue before the timer is discarded.
			standbyTimer.purge();
			standbyTimer = null;
		}
	}

	/**
	 * Subclasses return false to stop the countdown from opening another screen.
	 */
	protected boolean allowsStandby()
	{
		return true;
	}

    /**
     * Returns {@code true} while the activity is resumed.
     *
     * @return true if activity is resumed
     */
    public boolean isActivityResumed()
    {
        return resumed;
    }

    /**
     * Written by LocationServiceConnection when the bind completes; serviceBound tells whether a
     * connection is live.
     */
    LocationService locationService;
    boolean serviceBound = false;
    /**
     * One connection object per activity, so bindService and unbindService receive the same
     * instance, which unbindService requires.
     */
    private ServiceConnection serviceConnection = new LocationServiceConnection(this);
}
