/*
 * Collects a free-text question and submits it through VerifyPresenter once the host passes its
 * send button to setButton. On view creation it calls setPhotoVisible(false) on the host. It
 * attaches the presenter between onStart and onStop and asks for the soft keyboard on start.
 * Errors re-enable the button and show a dialog, and a confirmed success message finishes the host
 * activity.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.InputView;
import by.galvitra.android.zhkhtickets.mvp.presenters.VerifyPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.DialogView;
import by.galvitra.android.zhkhtickets.views.activities.CreateInquiryActivity;
import by.galvitra.android.zhkhtickets.views.dialogs.ErrorDialogs;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;

public class CreateQuestionFragment extends Fragment implements InputView, DialogView {

    @Bind(R.id.tvFrom)
    TextView tvFrom;
    @Bind(R.id.etQuestion)
    EditText etInput;

    private com.rey.material.app.DialogFragment dialog;
    private ImageButton sendButton;

    /**
     * Set in onAttach; the host must be a CreateInquiryActivity or the cast there fails.
     */
    CreateInquiryActivity activity;

    private VerifyPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CreateInquiryActivity) activity;
    }

    public static CreateQuestionFragment newInstance(String accidentFrom) {
        CreateQuestionFragment fragment = new CreateQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", accidentFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_question, container, false);
        ButterKnife.bind(this, view);
        tvFrom.setText(getArguments().getString("extra_from"));
        // This form sends no photo, so the host's photo option is turned off.
        activity.setPhotoVisible(false);
        presenter = new VerifyPresenter(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Here the presenter follows start and stop rather than resume and pause, so it stays
        // attached while the fragment is paused but still visible.
        presenter.attach();
        // Asks for the soft keyboard to be shown when the window takes focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void showProgress() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        builder.contentView(R.layout.dialog_progress);
        dialog = com.rey.material.app.DialogFragment.newInstance(builder);
        // The progress dialog is not cancelable and is kept in dialog so hideProgress can dismiss
        // it; hideProgress must follow showProgress.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void hideProgress() {
        dialog.dismiss();
    }

    @Override
    public void showError(String message) {
        // Lets the user send again after an error; the error dialog has no callback.
        sendButton.setEnabled(true);
        ErrorDialogs.showError(getContext(), message, null);
    }


    @Override
    public void showDialogMessage(String message) {
        sendButton.setEnabled(true);
        // Finishes the host activity once the user confirms the success message.
        ErrorDialogs.showMessage(getContext(), message, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setButton(ImageButton button) {
        // The button is disabled before submitting, so repeated taps do not send duplicates. The
        // field's raw text goes to the presenter, and an empty field is passed as an empty string.
        this.sendButton = button;
        this.sendButton.setEnabled(false);
        presenter.submit(etInput.getText().toString());
    }

    @Override
    public void showText(String text) {

    }
}
