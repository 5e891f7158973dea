/*
 * Hosts the app's main screen: a navigation drawer plus one content fragment at a time in the
 * container, under a custom action bar whose title and actions follow the selected section. A
 * MenuPresenter receives drawer and action bar events and calls back into the show, drawer, logout
 * and progress methods here; it is attached in onStart and detached in onStop. The selected
 * section index is the shared state: each show method sets it, updateActionBar renders it, and it
 * survives recreation through the saved instance state. Back presses close the drawer first, then
 * an open floating menu of the inquiry list, and otherwise finish the activity.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.PresenterView;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.mvp.presenters.MenuPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.GeneralView;
import by.galvitra.android.zhkhtickets.notifications.NotificationService;
import by.galvitra.android.zhkhtickets.views.custom_views.ActionbarView;
import by.galvitra.android.zhkhtickets.views.fragments.AboutAppFragment;
import by.galvitra.android.zhkhtickets.views.fragments.InquiryListFragment;
import by.galvitra.android.zhkhtickets.views.fragments.NavigationDrawerFragment;
import by.galvitra.android.zhkhtickets.views.fragments.ProfileFragment;
import by.galvitra.android.zhkhtickets.views.fragments.UserAgreementFragment;

public class GeneralActivity extends AppCompatActivity implements PresenterView, GeneralView {
    @Bind(R.id.actionbarView)
    ActionbarView mActionbarView;


    /**
     * Index of the shown section: 0 inquiry list, 1 profile, 2 about app, 3 user agreement;
     * updateActionBar maps each index to a title and action set.
     */
    private int selectedPosition;
    private final static String STATE_SELECTED_POSITION = "state_selected_position";

    private NavigationDrawerFragment drawerFragment;
    private MenuPresenter presenter;

    public static Intent newIntent(Context context) {
        return new Intent(context, GeneralActivity.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can rebuild the matching action bar after recreation, when the
        // fragment manager restores the shown fragment itself.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_view);
        ButterKnife.bind(this);

        presenter = new MenuPresenter(this);

        mActionbarView.setActionBarListener(this);
        mActionbarView.setTitleText(R.string.input_face_feedback_text);
        // On a fresh start the inquiry list becomes the first section; after recreation the
        // restored fragment is kept and only the action bar is rebuilt from the saved index, so
        // the content is not replaced.
        if (savedInstanceState == null) {
            showInquiryList();
        }
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            updateActionBar();
        }
        // The drawer fragment is declared in the layout, so it is looked up rather than created,
        // and it must be set up here before openDrawer, closeDrawer or onBackPressed use it; its
        // item selections go to the presenter.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        drawerFragment.setNavigationCallbacks(presenter);

        // Runs on every creation, including recreation; startService on a service that is already
        // running does not create a second instance.
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attach here and detach in onStop are paired, so the presenter is connected for the
        // visible lifetime of the screen.
        presenter.attach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void openDrawer() {
        drawerFragment.openDrawer();
    }

    @Override
    public void closeDrawer() {
        drawerFragment.closeDrawer();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showInquiryList() {
        // Uses section 0 and tags the new list with its simple class name so reloadInquiryList and
        // onBackPressed can find it; only this transaction is added to the back stack.
        selectedPosition = 0;
        updateActionBar();
        InquiryListFragment inquiryList = new InquiryListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, inquiryList, InquiryListFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void showProfile() {
        selectedPosition = 1;
        updateActionBar();
        ProfileFragment inquiryList = new ProfileFragment();
        // The profile screen gets the presenter as its navigator, and its tag lets showError find
        // it later.
        inquiryList.setNavigator(presenter);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, inquiryList, ProfileFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void showUserAgreement() {
        selectedPosition = 3;
        updateActionBar();
        UserAgreementFragment inquiryList = new UserAgreementFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, inquiryList, UserAgreementFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void showAboutApp() {
        selectedPosition = 2;
        updateActionBar();
        AboutAppFragment inquiryList = new AboutAppFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, inquiryList, AboutAppFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void openManual() {
        startActivity(new Intent(GeneralActivity.this, ManualActivity.class));
    }

    @Override
    public void logout() {
        // The session is cleared before the logo screen starts, and finish removes this screen so
        // it is not left behind the logo screen.
        AppPreferences.clearSession();
        startActivity(new Intent(GeneralActivity.this, LogoActivity.class));
        finish();
    }

    @Override
    public void reloadInquiryList() {
        // Finds the list by the tag set in showInquiryList and does nothing when no fragment with
        // that tag exists.
        InquiryListFragment inquiryList = (InquiryListFragment) getSupportFragmentManager().findFragmentByTag(InquiryListFragment.class.getSimpleName());
        if (inquiryList != null) {
            inquiryList.reloadInquiries();
        }
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an open drawer is closed first; then, if the inquiry list exists and
        // has a floating menu, an open menu is closed; every other case finishes the activity
        // rather than popping the fragment back stack.
        if (drawerFragment.isDrawerOpened()) {
            drawerFragment.closeDrawer();
        } else {
            InquiryListFragment inquiryList = (InquiryListFragment) getSupportFragmentManager().findFragmentByTag("InquiryListFragment");
            if (inquiryList != null && inquiryList.hasFloatingMenu()) {
                if (inquiryList.isFloatingMenuOpened()) {
                    inquiryList.closeFloatingMenu();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Inquiry actions show only for section 0 and profile actions only for section 1, sections 2
     * and 3 show neither, and any other value leaves the bar unchanged.
     */
    private void updateActionBar() {
        switch (selectedPosition) {
            case 0:
                mActionbarView.setTitleText(R.string.input_face_feedback_text);
                mActionbarView.showInquiryActions();
                mActionbarView.hideProfileActions();
                break;
            case 1:
                mActionbarView.setTitleText(R.string.input_face_profile_text);
                mActionbarView.hideInquiryActions();
                mActionbarView.showProfileActions();
                break;
            case 2:
                mActionbarView.setTitleText(R.string.input_face_about_text);
                mActionbarView.hideInquiryActions();
                mActionbarView.hideProfileActions();
                break;
            case 3:
                mActionbarView.setTitleText(R.string.input_face_user_agreement_text);
                mActionbarView.hideInquiryActions();
                mActionbarView.hideProfileActions();
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showContent() {
        presenter.onContentShown();
    }

    @Override
    public void showProgress() {
        presenter.onProgressShown();
    }

    @Override
    public void hideProgress() {
        presenter.onProgressHidden();
    }

    @Override
    public void showError() {
        // An error toggles editing on the profile fragment when it is present; while any other
        // section is shown nothing happens.
        ProfileFragment profile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName());
        if (profile != null) {
            profile.toggleEditing();
        }
    }
}
