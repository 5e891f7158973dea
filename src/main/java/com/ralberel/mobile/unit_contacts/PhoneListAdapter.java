/*
 * Backs the phone-choice dialog's list with one extra row in front of the phones. That row,
 * position 0, maps to a null item and shows the "save to address book" text. Every later position
 * maps to phones.get(position - 1). ItemClickHandler relies on the same null at position 0, so the
 * offset must stay the same in both places. Row views are recycled through PhoneViewHolder tags.
 */
package com.ralberel.mobile.unit_contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.PhoneObject;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;

	public PhoneListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged makes an attached list redraw with the new phones.
     */
    public void setPhones(List<PhoneObject> phones) {
        this.phones = phones;
        notifyDataSetChanged();
    }

    private List<PhoneObject> phones;

    /**
     * Three phones give four rows. An empty list still gives one row, just the save row. A null
     * list gives no rows.
     */
    @Override
    public int getCount() {
        // One more item for a phone book
        return phones != null ? phones.size() + 1 : 0;
    }

    /**
     * Position 0 returns null, and position 2 returns phones.get(1).
     */
    @Override
    public Object getItem(int position) {
        // The first item is a phone book item
        return position == 0 ? null : phones.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhoneViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.phone_list_item, parent, false);
            holder = new PhoneViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (PhoneViewHolder) view.getTag();
        }

        PhoneObject phoneObject = (PhoneObject) getItem(position);

        if (phoneObject == null) {
            holder.numberView.setText(context.getString(R.string.save_to_addressbook));
            // The save row never shows a comment, so the comment view is hidden for it.
            holder.commentView.setVisibility(View.GONE);
        } else {
            String number = phoneObject.number;
            if (!TextUtils.isEmpty(number)) {
                holder.numberView.setText(number);
            } else {
                // An empty number is set explicitly, because a recycled view may still show the
                // number of a different phone.
                holder.numberView.setText("");
            }
            String comment = phoneObject.getLocalizedComment();
            if (!TextUtils.isEmpty(comment)) {
                holder.commentView.setText(comment);
                holder.commentView.setVisibility(View.VISIBLE);
            } else {
                // Hidden when there is no comment, so a comment left on a recycled row does not
                // show.
                holder.commentView.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
