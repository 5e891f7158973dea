/*
 * Builds a non-cancelable error alert whose message resource and retry button visibility travel
 * through fragment arguments, so instances must come from newInstance for onCreateDialog to find
 * them. The negative button only dismisses; the optional retry button dismisses and then posts a
 * RetryEvent on the default EventBus.
 */
package com.ralberel.mobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralberel.mobile.R;

import de.greenrobot.event.EventBus;

/**
 * Connection error dialog with an optional retry action.
 */
public class ConnectionErrorDialogFragment extends DialogFragment {

    public static ConnectionErrorDialogFragment newInstance(int messageStrId, boolean showRetryAction) {
        ConnectionErrorDialogFragment instance = new ConnectionErrorDialogFragment();

        Bundle args = new Bundle();
        // Arguments survive fragment recreation, unlike plain fields; these keys must match the
        // ones read in onCreateDialog.
        args.putInt("EXTRA_MESSAGE_STR_ID", messageStrId);
        args.putBoolean("EXTRA_SHOW_RETRY_ACTION", showRetryAction);
        instance.setArguments(args);
        // Back press and outside taps cannot close it, so the user must pick a button.
        instance.setCancelable(false);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int messageStrId = args.getInt("EXTRA_MESSAGE_STR_ID");
        boolean showRetryAction = args.getBoolean("EXTRA_SHOW_RETRY_ACTION");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.error_title)
                .setMessage(messageStrId)
                .setNegativeButton(R.string.error_negative_option, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        if (showRetryAction) {
            builder.setPositiveButton(R.string.error_retry_option, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    // Subscribers on the default bus decide what to retry, since the event carries
                    // no data.
                    EventBus.getDefault().post(new RetryEvent());
                }
            });
        }

        return builder.create();
    }

}
