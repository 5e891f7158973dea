/*
 * Caches the inflated header view and its title text view, then shows the section's localized
 * title. bindView has to run first, because bind writes into the cached title view and casts the
 * item to AdvertSectionItem.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class AdvertSectionViewHolder implements AdvertViewHolder {

    private View itemView;
    private TextView titleView;

    @Override
    public void bindView(View itemView) {
        this.itemView = itemView;
        this.titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(@NonNull AdvertItem item) {
        final AdvertSectionItem sectionItem = (AdvertSectionItem) item;

        titleView.setText(sectionItem.getSection().title.getLocalizedString());
    }

    @Override
    public View getView() {
        return itemView;
    }
}
