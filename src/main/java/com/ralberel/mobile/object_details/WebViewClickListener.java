/*
 * Sends a click to the web view fragment's navigateBack with the clicked view; the static factory
 * captures the fragment once, at creation.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class WebViewClickListener implements View.OnClickListener {
    private final WebViewFragment fragment;

    private WebViewClickListener(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    public static View.OnClickListener create(WebViewFragment webViewFragment) {
        return new WebViewClickListener(webViewFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.navigateBack(view);
    }
}
