/*
 * Host activity for settings pages that places MainSettingsFragment in the settings_content
 * container. showPage replaces the current content with a new instance of the page's fragment
 * class and adds it to the back stack. Both the back button and onAction go through onBackPressed,
 * so they pop the last shown page.
 */
package com.ralberel.mobile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.main.BaseActivity;
import com.ralberel.mobile.navigation.NavigationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsActivity extends BaseActivity implements NavigationCallback, SettingsNavigator {

    private static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private View.OnClickListener backClickListener = this::onBackClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Setup activity's layout
         */
        setContentView(R.layout.activity_settings);

        /*
         * Setup back button
         */
        findViewById(R.id.button_back).setOnClickListener(backClickListener);

        /*
         * Setup main fragment.
         */
        FragmentManager mgr = getSupportFragmentManager();
        // A new main fragment is placed only on first creation; restored state keeps its pages.
        if (savedInstanceState == null) {
            Fragment mainFragment = new MainSettingsFragment();
            mgr.beginTransaction()
                    .replace(R.id.settings_content, mainFragment)
                    .commit();
        }

        Analytics.logScreen(getString(R.string.screen_settings));
    }

    @Override
    public void showPage(SettingsPage page) {
        // The page's fragment class needs an accessible no-argument constructor for newInstance.
        // If instantiation fails, the error is logged and the current page stays.
        Class<? extends Fragment> fragmentClass = page.getFragmentClass();
        Fragment fragment;
        try {
            fragment = fragmentClass.newInstance();
            FragmentManager mgr = getSupportFragmentManager();
            mgr.beginTransaction()
                    .setTransition(4097)
                    .replace(R.id.settings_content, fragment)
                    .addToBackStack((String)null)
                    .commit();
            // Runs the commit at once so the new page is in place when showPage returns.
            mgr.executePendingTransactions();
        } catch (InstantiationException e) {
            LogUtils.logError(logger, e);
        } catch (IllegalAccessException e) {
            LogUtils.logError(logger, e);
        }

    }

    @Override
    public void onAction() {
        // Behaves exactly like a system back press.
        onBackPressed();
    }

    /**
     * Back button click slot
     * @param button
     */
    void onBackClicked(View button) {
        onBackPressed();
    }
}
