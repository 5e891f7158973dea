/*
 * Binds ContactModel rows into SimpleViewHolder views. Each row gets the localized name as title,
 * the phone numbers as subtitle, a background that alternates by position, and a click handler
 * that reports the contact id and position to the config's ItemActionListener.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.db.model.ContactModel;
import com.ralberel.mobile.db.model.CursorModel;

public class SimpleObjectAdapter extends ViewBinderBase {

    public SimpleObjectAdapter(ListConfig config) {
        super(config);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final int position, CursorModel model) {

        final SimpleViewHolder viewHolder = (SimpleViewHolder)holder;
        final ContactModel item = (ContactModel) model;
        final String id = item.getId();

        final String title = LocaleUtils.selectLocalizedText(item.getNameRu(), item.getNameEn());
        String subtitle = item.getPhoneNumbers();
        // A null phone number is shown as empty text.
        if (subtitle == null) {
            subtitle = "";
        }
        viewHolder.title.setText(title);
        viewHolder.subtitle.setText(subtitle);
        // Even positions get the even drawable and odd ones the odd drawable; for example,
        // position 0 is even and 1 is odd.
        viewHolder.root.setBackgroundResource(position % 2 == 0 ? R.drawable.even_list_item : R.drawable.odd_list_item);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionClick(id, position, view);
            }
        });
    }

    /**
     * Casts the config to ListConfig; does nothing when no ItemActionListener is set.
     */
    private void onActionClick(String id, int position, View view) {
        ItemActionListener listener = ((ListConfig)getConfig()).getItemActionListener();
        if (listener != null) {
            listener.onItemAction(id, position);
        }
    }
}
