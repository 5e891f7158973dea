/*
 * Shows a non-cancelable dialog after a failed fetch and reports the user's choice on the default
 * EventBus. Retry posts an EmptyStub and Cancel posts an EmptyMarker. Subscribers tell the answers
 * apart only by event type.
 */
package com.ralberel.mobile.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralberel.mobile.R;

import de.greenrobot.event.EventBus;

/**
 * Asks the user what to do after a failed fetch.
 */
public class FetchFailedDialog extends DialogFragment
{
	public static FetchFailedDialog newInstance()
	{
		FetchFailedDialog dialog = new FetchFailedDialog();
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_cannot_load_data)
				.setMessage(R.string.message_fetch_failed)
				.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// The dialog is dismissed first, then the choice is posted; the event
						// itself carries no data.
						dismiss();
						EventBus.getDefault().post(new EmptyStub());
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						dismiss();
						EventBus.getDefault().post(new EmptyMarker());
					}
				})
				.create();
	}
}
