/*
 * Opens an advert row's uri with a generic view intent, so whichever app handles that link is
 * launched from the given context.
 */
package com.ralberel.mobile.settings.advert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.ralberel.mobile.common.util.LogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertLinkOpener {

    private static final Logger LOG = LoggerFactory.getLogger(AdvertLinkOpener.class);

    private final Context context;

    public AdvertLinkOpener(Context context) {
        this.context = context;
    }

    public void open(@NonNull AdvertDataItem item) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(item.getRow().uri));

        // startActivity throws when no activity can handle the intent; catching the exception here
        // logs it instead of letting it escape the click handler.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError(LOG, e);
        }
    }
}
