/*
 * Shows a URL in a WebView under a title bar, themed with a Theme passed in the arguments. The
 * URL, title and theme are all read in onViewCreated, where the WebView is configured and starts
 * loading. navigateBack first steps back through the page history. Only when there is no history
 * left does it ask the activity's NavigationCallback to navigate.
 */
package com.ralberel.mobile.object_details;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.main.AvailabilityCheck;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.theme.Theme;

public class WebViewFragment extends BaseFragment implements AvailabilityCheck {

    private WebView webView;
    View placeholderView;

    /**
     * The arguments hold the URL, the title and the Serializable theme, and onViewCreated reads
     * them all back.
     */
    public static WebViewFragment newInstance(final String url, final String title, final Theme palette) {
        final Bundle arguments = new Bundle();
        arguments.putString("extra_url", url);
        arguments.putString("extra_title", title);
        arguments.putSerializable("extra_palette", palette);
        final WebViewFragment instance = new WebViewFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();

        final Theme palette = (Theme) arguments.getSerializable("extra_palette");
        // The theme is applied as soon as the view exists, before the page starts loading.
        applyStatusAndBackground(palette, false);

        view.findViewById(R.id.fragment_object_details_header).setOnClickListener(backClickListener);

        placeholderView = view.findViewById(R.id.view_placeholder);

        final TextView title = (TextView) view.findViewById(R.id.title);
        final String titleString = arguments.getString("extra_title");
        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(titleString)) {
            title.setText(titleString);
        }

        webView = (WebView) view.findViewById(R.id.webView);
        // Configured before loadUrl, so the first page already loads with this client and these
        // settings.
        configureWebView();

        webView.loadUrl(arguments.getString("extra_url"));
    }

    void navigateBack(final View view) {
        // isAvailable is evaluated first and may itself go back one page; the activity is told to
        // navigate only when there was no web history to go back through.
        if (!isAvailable() && getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).onAction();
        }
    }

    @Override
    public boolean isAvailable() {
        // When the WebView has history, this goes back one page and returns true; otherwise it
        // returns false and changes nothing.
        final boolean canGoBack = webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
        }
        return canGoBack;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.setWebViewClient(new WebViewClientImpl(this));
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom works, while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Initialised while the fragment is being constructed, before any lifecycle callback, with
     * this fragment as the target.
     */
    private final View.OnClickListener backClickListener = WebViewClickListener.create(this);
}
