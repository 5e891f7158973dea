/*
 * Holds the inflated data-row view and its title text view, and fills the title from an
 * AdvertDataItem. bindView must run before bind, because bind writes to the title view it caches.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.LocalizationBundle;

public class AdvertDataViewHolder implements AdvertViewHolder {

    private View itemView;
    private TextView titleView;

    @Override
    public void bindView(View itemView) {
        this.itemView = itemView;
        this.titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(@NonNull AdvertItem item) {
        final AdvertDataItem dataItem = (AdvertDataItem) item;
        final LocalizationBundle bundle = dataItem.getRow().title;
        // When the row has no localized title, the row's uri string is shown in its place.
        titleView.setText(bundle != null ? bundle.getLocalizedString() : dataItem.getRow().uri);
    }

    @Override
    public View getView() {
        return itemView;
    }
}
