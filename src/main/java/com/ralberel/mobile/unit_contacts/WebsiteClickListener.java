/*
 * Opens a website or social page link in a browser from a contacts page row and logs the click.
 * The URL is completed once in the constructor, and each tap sends an ACTION_VIEW intent for it.
 * The label decides which analytics key is used.
 */
package com.ralberel.mobile.unit_contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ItemObject;

class WebsiteClickListener implements View.OnClickListener {
    final ContactsFragment fragment;
	private final String url;
	private final String label;
	private final ItemObject item;

	public WebsiteClickListener(ContactsFragment fragment, String url, String label, ItemObject item) {
        this.fragment = fragment;
        if (!url.startsWith("http")) {
            this.url = "http://" + url;
        } else {
            this.url = url;
        }
	    // ContactsFragment passes a null label only for the plain website row, and a page label
	    // for social rows.
	    this.label = label;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(browserIntent);
	        // A null label is logged as a website click and any other label as a social click.
	        String eventAction = fragment.getString(label == null ? R.string.CATALOG_CONTACTS_WEBSITE_CLICKED: R.string.CATALOG_CONTACTS_SOCIAL_CLICKED);
	        Analytics.logEventWithParams(AnalyticsCategory.CATALOG, eventAction, item.getLocalizedName(), "Item Id", fragment.unitId);
        } catch (Exception e) {
            // A failure at any step, including having no browser, is only logged. Because the
            // event is logged after startActivity, a failed launch also skips the analytics event.
            LogUtils.logError(ContactsFragment.LOG, e);
        }
    }
}
