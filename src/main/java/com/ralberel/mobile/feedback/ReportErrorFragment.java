/*
 * Builds the form from the review layout with its vote buttons hidden, and on submit sends a
 * ReportErrorIn through SwitcherApi. The posting flag and postingState carry the request's outcome
 * from the callback to showPostResult(), which also runs in onResume(). That way a result that
 * arrived while the fragment was not visible still gets its dialog later.
 */
package com.ralberel.mobile.feedback;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.data.ReportErrorIn;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.theme.Theme;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Form (name, email, text) that reports an error in one object's data to the server. It uses the
 * review form without its vote buttons.
 */
public class ReportErrorFragment extends BaseFragment {

    /**
     * Argument keys, used only by newInstance and onCreate.
     */
    private static final String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";
    private static final String EXTRA_PALETTE = "EXTRA_PALETTE";

    private String objectId;
    private Theme palette;

    private EditText nameInput;
    private EditText emailInput;
    private EditText contentInput;
    private View progressView;

    /**
     * True while a request is in flight. It blocks a second submit and the back button.
     */
    private boolean posting;
    /**
     * The last outcome not yet shown in a dialog. It is kept across visibility changes so onResume
     * can show it.
     */
    private PostingState postingState = PostingState.NOT_POSTING;

    public static ReportErrorFragment newInstance(String objectId, Theme palette) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_OBJECT_ID, objectId);
        arguments.putSerializable(EXTRA_PALETTE, palette);

        ReportErrorFragment screen = new ReportErrorFragment();
        screen.setArguments(arguments);
        return screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance; without arguments, getArguments()
        // returns null and this line throws.
        objectId = getArguments().getString(EXTRA_OBJECT_ID);
        palette = (Theme) getArguments().getSerializable(EXTRA_PALETTE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStatusAndBackground(palette, false);

        // The review layout is reused, and its vote buttons are hidden because an error report has
        // no vote.
        view.findViewById(R.id.review_voteButtons).setVisibility(View.GONE);
        nameInput = (EditText) view.findViewById(R.id.review_nameInput);
        emailInput = (EditText) view.findViewById(R.id.review_emailInput);
        contentInput = (EditText) view.findViewById(R.id.review_contentInput);
        progressView = view.findViewById(R.id.review_progressView);
        // Back is ignored while posting, so the screen stays until the result is known.
        view.findViewById(R.id.object_backView).setOnClickListener(v -> {
            if (!posting) {
                goBack();
            }
        });
        view.findViewById(R.id.review_submitView).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentInput.getText().toString().trim();
        // Submitting does nothing while a request is pending or when the trimmed text is empty.
        // Name and email may be empty.
        if (posting || content.isEmpty()) {
            return;
        }
        ReportErrorIn in = new ReportErrorIn();
        in.objectid = objectId;
        in.name = nameInput.getText().toString().trim();
        in.email = emailInput.getText().toString().trim();
        in.content = content;

        ApiClient.getAdapter().create(SwitcherApi.class).reportError(in, new Callback<Void>() {
            @Override
            public void success(Void result, Response response) {
                onPosted(PostingState.POSTING_SUCCESS);
            }

            @Override
            public void failure(RetrofitError error) {
                onPosted(PostingState.POSTING_FAIL);
            }
        });
        // The spinner is shown once the request has been handed to the API.
        posting = true;
        showPostResult();
    }

    /**
     * Both callbacks go through here. posting is cleared before showPostResult so the spinner
     * hides and a dialog can show.
     */
    private void onPosted(PostingState state) {
        posting = false;
        postingState = state;
        showPostResult();
    }

    private void showPostResult() {
        // When not visible, nothing is touched and postingState is kept for onResume.
        if (!isVisible()) {
            return;
        }
        progressView.setVisibility(posting ? View.VISIBLE : View.GONE);
        // A dialog appears only when no request is pending and a result is stored.
        if (posting || postingState == PostingState.NOT_POSTING) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (postingState == PostingState.POSTING_FAIL) {
            builder.setTitle(R.string.error_dialog_title);
            builder.setMessage(R.string.new_review_error);
            builder.setPositiveButton(android.R.string.ok, null);
            // A failure is reset at once, so its dialog shows only once and the user may submit
            // again.
            postingState = PostingState.NOT_POSTING;
        } else {
            builder.setMessage(R.string.new_review_success);
            // The success dialog can't be dismissed without OK, and OK leaves the screen.
            // postingState stays POSTING_SUCCESS until then.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> goBack());
        }
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        showPostResult();
    }

    private void goBack() {
        // Going back only works when the host activity implements NavigationCallback; otherwise
        // nothing happens.
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).onAction();
        }
    }
}
