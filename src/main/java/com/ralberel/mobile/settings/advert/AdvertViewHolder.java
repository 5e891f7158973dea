/*
 * Contract for per-row holders: bindView caches the inflated view once, bind fills it for each
 * item, and getView returns it.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;
import android.view.View;

public interface AdvertViewHolder {

    void bindView(View itemView);

    void bind(@NonNull AdvertItem item);

    View getView();
}
