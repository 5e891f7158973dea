/*
 * Collects a review for one object, posts it and reports the outcome. newInstance packs the object
 * id and theme into the fragment arguments, onCreate reads them back, and onViewCreated binds the
 * views and click listeners. The submit listener checks the input and either flashes the invalid
 * fields red or builds a PostReviewIn and sends it through SwitcherApi. The Retrofit callback
 * updates posting and postingState and calls showPostResult, which shows either the progress view
 * or a result dialog. The posting flag blocks back and repeated submits while a request is open.
 * onResume calls showPostResult again, so a result that arrived while the fragment was hidden is
 * shown later.
 */
package com.ralberel.mobile.object_reviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.common.ArgbEvaluator;
import com.ralberel.mobile.data.PostReviewIn;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.navigation.NavigationCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewReviewFragment extends BaseFragment {

    /**
     * Argument keys for the Bundle that newInstance builds; values kept in fragment arguments are
     * available again when the system recreates the fragment.
     */
    private static final String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";
    private static final String EXTRA_PALETTE = "EXTRA_PALETTE";

    String objectId;
    EditText contentInput;
    EditText nameInput;
    EditText emailInput;

    private Theme palette;

    /**
     * Starts as NOT_VOTED and is only ever changed to VOTED_UP or VOTED_DOWN, so once a thumb is
     * picked the user can switch it but not clear it.
     */
    VoteState voteState = VoteState.NOT_VOTED;
    /**
     * Outcome of the last request. showPostResult resets POSTING_FAIL to NOT_POSTING after showing
     * its dialog, while POSTING_SUCCESS stays set.
     */
    PostingState postingState = PostingState.NOT_POSTING;

    private ImageButton thumbUpButton;
    private ImageButton thumbDownButton;

    private View voteButtons;
    private View progressView;

    FrameLayout nameContainer;
    FrameLayout contentContainer;

    /**
     * True from the moment a request is enqueued until its success or failure callback runs. While
     * it is true, back and submit clicks are ignored and the progress view is shown.
     */
    boolean posting;

    public static NewReviewFragment newInstance(String objectId, Theme palette) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_OBJECT_ID, objectId);
        arguments.putSerializable(EXTRA_PALETTE, palette);

        NewReviewFragment screen = new NewReviewFragment();
        screen.setArguments(arguments);
        return screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Read in onCreate so that objectId is already set when the submit listener and the
        // success callback use it.
        objectId = arguments.getString(EXTRA_OBJECT_ID);
        palette = (Theme) arguments.getSerializable(EXTRA_PALETTE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyStatusAndBackground(palette, false);

        bindViews(view);
        // Must run after bindViews, because it sets listeners on the views that bindViews looks
        // up.
        bindListeners();
    }

    private void bindViews(View view) {
        backView = view.findViewById(R.id.object_backView);
        submitView = view.findViewById(R.id.review_submitView);
        voteButtons = view.findViewById(R.id.review_voteButtons);
        thumbUpButton = (ImageButton) voteButtons.findViewById(R.id.review_thumbUp);
        thumbDownButton = (ImageButton) voteButtons.findViewById(R.id.review_thumbDown);
        nameInput = (EditText) view.findViewById(R.id.review_nameInput);
        emailInput = (EditText) view.findViewById(R.id.review_emailInput);
        contentInput = (EditText) view.findViewById(R.id.review_contentInput);
        progressView = view.findViewById(R.id.review_progressView);
        nameContainer = (FrameLayout) view.findViewById(R.id.review_nameContainer);
        contentContainer = (FrameLayout) view.findViewById(R.id.review_contentContainer);
    }

    private void bindListeners() {
        backView.setOnClickListener(backListener);
        submitView.setOnClickListener(submitListener);
        thumbUpButton.setOnClickListener(voteUpListener);
        thumbDownButton.setOnClickListener(voteDownListener);
    }

    // Controls

    private View submitView;
    private View backView;

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a post is in flight, so the screen cannot be left before the result
            // dialog appears.
            if (!posting) {
                Activity activity = getActivity();
                if (activity instanceof NavigationCallback) {
                    ((NavigationCallback) activity).onAction();
                }
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!posting) {
                String name = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                String content = contentInput.getText().toString().trim();

                // Values are trimmed first, so "  Al  " becomes "Al" with 2 characters and fails
                // the name rule. Content only has to be non-empty, and email is passed on without
                // any check.
                boolean validName = name.length() >= 3;
                boolean validContent = !content.isEmpty();

                if (validName && validContent) {
                    PostReviewIn postReviewIn = new PostReviewIn();
                    // good is left unset when the user did not vote; otherwise it is true for
                    // VOTED_UP and false for VOTED_DOWN.
                    if (voteState != VoteState.NOT_VOTED) {
                        postReviewIn.good = voteState == VoteState.VOTED_UP;
                    }
                    postReviewIn.name = name;
                    postReviewIn.content = content;
                    postReviewIn.email = email;
                    postReviewIn.objectid = objectId;

                    ApiClient.getAdapter().create(SwitcherApi.class)
                            .postReview(postReviewIn, new Callback<Void>() {
                                @Override
                                public void success(Void result, Response response) {
                                    posting = false;
                                    postingState = PostingState.POSTING_SUCCESS;
                                    // Records locally that this object has a published review.
                                    // ObjectReviewsFragment checks the same flag before it allows
                                    // another review.
                                    DatabaseManager.getInstance().getDatabaseHelper().getReviewsDao().markReviewPublished(objectId);
                                    showPostResult();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    posting = false;
                                    postingState = PostingState.POSTING_FAIL;
                                    showPostResult();
                                }
                            });
                    // Set once the request is enqueued; showPostResult then shows the progress
                    // view because posting is true.
                    posting = true;
                    showPostResult();
                } else {
                    List<View> containers = new ArrayList<>();
                    if (!validName) {
                        containers.add(nameContainer);
                    }
                    if (!validContent) {
                        containers.add(contentContainer);
                    }
                    // Each invalid container's foregroundColor runs from transparent red to opaque
                    // red and back. Both ends share the red, green and blue channels of
                    // R.color.red, so only the alpha changes.
                    int originalColor = getResources().getColor(R.color.red);
                    int invisibleColor = Color.argb(
                            0, Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));
                    List<Animator> animations = new ArrayList<>();
                    for (View container : containers) {
                        Animator animator = ObjectAnimator.ofObject(container,
                                "foregroundColor",
                                new ArgbEvaluator(),
                                invisibleColor, originalColor, invisibleColor);
                        animations.add(animator);
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    // All invalid containers pulse together. The 500 ms duration is set on the
                    // set, so it applies to every animator; with a 2-character name and empty
                    // content, both containers flash at once.
                    animatorSet.playTogether(animations);
                    animatorSet.setDuration(500);
                    animatorSet.start();
                }
            }
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener voteUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            voteUp(v);
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    private final View.OnClickListener voteDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            voteDown(v);
        }
    };

    final void showPostResult() {
        // Does nothing while the fragment is not visible, for example when a callback arrives
        // while it is paused. onResume calls this method again, so the pending result is shown
        // then.
        if (isVisible()) {
            progressView.setVisibility(posting ? View.VISIBLE : View.GONE);
            if (!posting) {
                switch (postingState) {
                    case POSTING_FAIL:
                        AlertDialog.Builder failBuilder = new AlertDialog.Builder(getActivity());
                        failBuilder.setTitle(getActivity().getString(R.string.error_dialog_title));
                        failBuilder.setMessage(getActivity().getString(R.string.new_review_error));
                        failBuilder.setPositiveButton(android.R.string.ok, null);
                        failBuilder.show();
                        // Reset so the failure dialog is not shown again on the next onResume, and
                        // the user can then submit again.
                        postingState = PostingState.NOT_POSTING;
                        break;
                    case POSTING_SUCCESS:
                        AlertDialog.Builder successBuilder = new AlertDialog.Builder(getActivity());
                        successBuilder.setMessage(getActivity().getString(R.string.new_review_success));
                        // Not cancelable, so the only way out is OK, which leaves the screen
                        // through the activity's NavigationCallback.
                        successBuilder.setCancelable(false);
                        successBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((NavigationCallback) getActivity()).onAction();
                            }
                        });
                        successBuilder.show();
                        break;
                }
            }
        }
    }

    private void voteUp(View v) {
        voteState = VoteState.VOTED_UP;
        updateVoteIcons();
    }

    private void voteDown(View v) {
        voteState = VoteState.VOTED_DOWN;
        updateVoteIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the thumb icons from voteState and shows any result that arrived while the
        // fragment was hidden.
        updateVoteIcons();
        showPostResult();
    }

    /**
     * At most one button shows its active icon; with NOT_VOTED both buttons show their idle icons.
     */
    private void updateVoteIcons() {
        thumbUpButton.setImageResource(voteState == VoteState.VOTED_UP ? R.drawable.thumb_up_active : R.drawable.thumb_up_idle);
        thumbDownButton.setImageResource(voteState == VoteState.VOTED_DOWN ? R.drawable.thumb_down_active : R.drawable.thumb_down_idle);
    }
}
