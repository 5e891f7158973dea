/*
 * Shows a list of inquiries with pull-to-refresh and lets the user start a new inquiry from a
 * floating menu. The fragment is the view side of InquiryListPresenter: it creates the presenter
 * in onCreateView, attaches it in onStart and detaches it in onStop. The presenter calls back
 * through the InquiriesView methods to show progress, errors, the list or one inquiry. It also
 * receives swipe refreshes and adapter events, and its wrapper is saved with the instance state so
 * that a recreated view restores it.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.mvp.presenters.InquiryListPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.InquiriesView;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModelReview;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryWrapper;
import by.galvitra.android.zhkhtickets.views.activities.CreateInquiryActivity;
import by.galvitra.android.zhkhtickets.views.activities.ReviewQuiryActivity;
import by.galvitra.android.zhkhtickets.views.adapters.InquiryAdapter;
import by.galvitra.android.zhkhtickets.views.dialogs.ErrorDialogs;

import com.github.clans.fab.FloatingActionMenu;

import java.util.Collections;
import java.util.List;

/**
 * Фрагмент, который отвечает за список обращений
 */
public class InquiryListFragment extends Fragment implements InquiriesView {

    /**
     * One presenter per instance of this fragment. Each onCreateView replaces it, so it belongs
     * to the most recently created view of this instance.
     */
    private InquiryListPresenter presenter;

    /**
     * Replaced by each showInquiries call and null until the first one; isEmpty2 counts null as
     * empty, while updateEmptyStub and clearInquiries need it set.
     */
    private InquiryAdapter adapter;

    @Bind(R.id.listView)
    ListView mListView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.floating_menu)
    FloatingActionMenu mFloatingActionMenu;

    @Bind(R.id.listview_stub)
    View mLayoutStub;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateView reads back, so the two strings must stay
        // equal; presenter is set only once onCreateView has run.
        outState.putSerializable("key_inquiry_model", presenter.getWrapper());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inquiry_list, container, false);
        // The bound fields are used below, so binding must come first; ButterKnife.unbind in
        // onDestroyView clears them again.
        ButterKnife.bind(this, rootView);

        // A fresh start gets a new presenter, while a recreation hands the saved wrapper to the
        // presenter so it resumes from it.
        if (savedInstanceState == null) {
            presenter = new InquiryListPresenter(this);
        } else {
            InquiryWrapper wrapper = (InquiryWrapper) savedInstanceState.getSerializable("key_inquiry_model");
            presenter = new InquiryListPresenter(this, wrapper);
        }

        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        // Two empty views are added, one as header and one as footer. With header and footer
        // dividers enabled, dividers are drawn at both ends of the list.
        View v = new View(getContext());
        mListView.addHeaderView(v);
        mListView.addFooterView(new View(getContext()));

        // Tapping outside the open menu closes it.
        mFloatingActionMenu.setClosedOnTouchOutside(true);

        // The presenter handles pull-to-refresh, so it has to exist before this line.
        swipeRefreshLayout.setOnRefreshListener(presenter);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_primary,
                R.color.swipe_refresh_accent);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // attach and detach pair with onStart and onStop, so the presenter is attached only while
        // the fragment is started.
        presenter.attach();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    public void reloadInquiries() {
        presenter.reloadInquiries();
    }

    /**
     * Returns false after onDestroyView, since unbind sets the field to null; check it before
     * isFloatingMenuOpened or closeFloatingMenu, which dereference the field.
     */
    public boolean hasFloatingMenu() {
        return mFloatingActionMenu != null;
    }

    public boolean isFloatingMenuOpened() {
        return mFloatingActionMenu.isOpened();
    }

    public void closeFloatingMenu() {
        // Passing true animates the closing, unlike the click handlers below, which close without
        // animation before opening another screen.
        mFloatingActionMenu.close(true);
    }

    @OnClick(R.id.menu_item_question)
    public void onQuestionClick() {
        mFloatingActionMenu.close(false);
        // Each menu item passes its own title string, primary and dark colour and type value:
        // question 1, complaint 2, accident 4.
        openCreateInquiry(getResources().getString(R.string.inquiry_type_question),
                R.color.inquiry_question_primary,
                R.color.inquiry_question_primary_dark,
                1);
    }

    @OnClick(R.id.menu_item_complaint)
    public void onComplaintClick() {
        mFloatingActionMenu.close(false);
        openCreateInquiry(getResources().getString(R.string.inquiry_type_complaint),
                R.color.inquiry_complaint_primary,
                R.color.inquiry_complaint_primary_dark,
                2);
    }

    @OnClick(R.id.menu_item_accident)
    public void onAccidentClick() {
        mFloatingActionMenu.close(false);
        openCreateInquiry(getResources().getString(R.string.inquiry_type_accident),
                R.color.inquiry_accident_primary,
                R.color.inquiry_accident_primary_dark,
                4);
    }

    // the two resource ids are colour resources for the created inquiry screen
    private void openCreateInquiry(String title, int colorId, int darkColorId,
                                   int type) {
        // Passes the four values unchanged to CreateInquiryActivity.createIntent and starts the
        // returned intent.
        startActivity(CreateInquiryActivity.createIntent(getContext(), title, colorId,
                darkColorId, type));
    }

    @Override
    public void hideProgress() {
        // Progress is shown with the swipe layout's own refresh indicator.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showProgress() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showInquiries(List<InquiryModel> inquiries) {
        // Sorts the list passed in, in place, by InquiryModel's natural order, so the caller's
        // list is reordered too.
        Collections.sort(inquiries);
        // A new adapter is built on each call instead of updating the old one, and the presenter
        // is set as its listener.
        adapter = new InquiryAdapter(getContext(), inquiries);
        adapter.setListener(presenter);
        mListView.setAdapter(adapter);
        updateEmptyStub();
    }

    private void updateEmptyStub() {
        // Uses the adapter's own count, so the header and footer views added to the list are not
        // counted: zero inquiries show the stub, three hide it.
        if (adapter.getCount() == 0) {
            mLayoutStub.setVisibility(View.VISIBLE);
        } else {
            mLayoutStub.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEmpty2() {
        // True with no adapter yet, or with an adapter whose list is empty; false if
        // getAllInquiries returns null or a non-empty list.
        return adapter == null || (adapter.getAllInquiries() != null &&
                adapter.getAllInquiries().isEmpty());
    }

    @Override
    public void showError(String error) {
        ErrorDialogs.showError(getContext(), error, null);
    }

    @Override
    public void showInquiry(InquiryModelReview inquiry) {
        startActivity(ReviewQuiryActivity.createIntent(getContext(), inquiry));
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is not attached, so every caller of
        // getContext here gets null then.
        return getActivity();
    }

    public void clearInquiries() {
        // Needs showInquiries to have set adapter; after refresh the stub is shown again if the
        // adapter reports no items.
        adapter.refresh();
        updateEmptyStub();
    }
}
