/*
 * Reacts to taps in the phone-choice dialog's list. The adapter puts null at position 0 for the
 * "save to address book" row and real phones after it. A null item therefore triggers
 * saveToContacts, while a phone opens the dialer with its normalized number.
 */
package com.ralberel.mobile.unit_contacts;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.PhoneObject;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final CallPhoneFragmentDialog dialog;

    ItemClickHandler(CallPhoneFragmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the only position for which PhoneListAdapter returns null, so a null here
        // always means the save-to-contacts row.
        PhoneObject phone = (PhoneObject) dialog.adapter.getItem(position);
        if (phone == null) {
            Uri uri = dialog.saveToContacts(dialog.item);
            // The toast reports success or failure from the URI alone; a null URI means the batch
            // failed.
            int messageId = uri != null ? R.string.contact_created : R.string.create_contact_error;
            Toast.makeText(dialog.getActivity(), messageId, Toast.LENGTH_LONG).show();
            if (uri != null) {
                // Opening the new contact is wrapped in a try so that a failure, such as no
                // activity handling the URI, is only logged after the contact is already saved.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    dialog.getActivity().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.logError(CallPhoneFragmentDialog.LOG, e);
                }
            }
        } else {
            if (!TextUtils.isEmpty(phone.number)) {
                String number = CallPhoneFragmentDialog.normalizePhone(phone.number);

                // ACTION_DIAL only fills in the dialer with the "tel:" URI; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                dialog.startActivity(intent);

            }
        }
    }
}
