/*
 * Loads clicked links inside the same web view and toggles the fragment's placeholder view. The
 * placeholder is visible when a page starts loading and becomes invisible, though it still takes
 * layout space, once the page finishes.
 */
package com.ralberel.mobile.object_details;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl extends WebViewClient {
    final WebViewFragment fragment;

    public WebViewClientImpl(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    // Keeps navigation inside the WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.fragment.placeholderView.setVisibility(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 4 is View.INVISIBLE rather than GONE, so the layout does not shift when the placeholder
        // hides.
        this.fragment.placeholderView.setVisibility(4);
    }
}
