/*
 * Handles a tap on one of the phone rows built by the contacts screen. It opens the phone-choice
 * dialog for the whole item and logs an analytics event tagged with the fragment's unit id.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.PhoneObject;

class CallPhoneClickListener implements View.OnClickListener {
    final ContactsFragment fragment;
	private final ItemObject item;

	public CallPhoneClickListener(ContactsFragment fragment, ItemObject item, PhoneObject phone) {
        this.fragment = fragment;
	    this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The dialog gets only the item, so it lists every phone of the item rather than just the
        // tapped one.
        CallPhoneFragmentDialog.newInstance(item).show(fragment.getActivity().getSupportFragmentManager(), null);
        Analytics.logEventWithParams(AnalyticsCategory.CATALOG, fragment.getString(R.string.CATALOG_CONTACTS_PHONE_CLICKED), item.getLocalizedName(), "Item Id", fragment.unitId);
    }
}
