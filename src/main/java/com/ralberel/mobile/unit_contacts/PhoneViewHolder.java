/*
 * Holds the number and comment text views of one phone row, so PhoneListAdapter looks them up once
 * per inflated view rather than on every bind.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

class PhoneViewHolder {
    final PhoneListAdapter adapter;
    TextView numberView;
    TextView commentView;

    PhoneViewHolder(PhoneListAdapter adapter, View parent) {
        this.adapter = adapter;
        numberView = (TextView) parent.findViewById(R.id.phoneNumber);
        commentView = (TextView) parent.findViewById(R.id.phoneComment);
    }
}
