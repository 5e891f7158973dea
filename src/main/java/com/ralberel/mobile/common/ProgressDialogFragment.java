/*
 * Shows a non-cancelable progress dialog whose message resource id is stored in fragment arguments
 * by newInstance and turned into text in onCreateDialog, so instances must be created through
 * newInstance.
 */
package com.ralberel.mobile.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Progress dialog displayed while activity performs any blocking task.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(int messageStrId) {
        ProgressDialogFragment instance = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt("EXTRA_MESSAGE_STR_ID", messageStrId);
        instance.setArguments(args);
        // Back press and outside taps can't dismiss it, so the owner must dismiss it when the task
        // ends.
        instance.setCancelable(false);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int messageStrId = args.getInt("EXTRA_MESSAGE_STR_ID");
        String message = getActivity().getString(messageStrId);

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);

        return dialog;
    }

}
