/*
 * Shows a message taken from its arguments with three buttons. It maps the pressed button to a
 * MobileDataChoice, hands that to the hosting activity and then dismisses itself. The text is read
 * in onCreate and applied once the view exists.
 */
package com.ralberel.mobile.offline;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class OfflineWarningDialogFragment extends DialogFragment {
  private String messageText;
  private TextView messageView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs an arguments bundle; if the key is absent the message view ends up empty.
    messageText = getArguments().getString("extra_message_text");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dialog_offline_warning, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // All three buttons share one listener, which tells them apart by view id.
    messageView = (TextView) view.findViewById(R.id.offline_warning_message);

    view.findViewById(R.id.offline_warning_allow_once).setOnClickListener(clickListener);
    view.findViewById(R.id.offline_warning_cancel).setOnClickListener(clickListener);
    view.findViewById(R.id.offline_warning_allow_always).setOnClickListener(clickListener);

    messageView.setText(messageText);
  }

  /**
   * Assigned when the fragment is constructed, so it already exists when onViewCreated attaches
   * it.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      MobileDataChoice choice;
      switch (v.getId()) {
        case R.id.offline_warning_allow_once:
          choice = MobileDataChoice.ALLOW_ONCE;
          break;
        case R.id.offline_warning_allow_always:
          choice = MobileDataChoice.ALLOW_ALWAYS;
          break;
        case R.id.offline_warning_cancel:
          choice = MobileDataChoice.CANCEL;
          break;
        default:
          // Any other id means the listener sits on an unexpected view, so no choice is reported.
          throw new RuntimeException(String.format("Unexpected view id: %d", v.getId()));
      }

      // The host is checked when a button is pressed, not on attach, so a host without the
      // interface fails only on a click.
      if (!(getActivity() instanceof MobileDataChoiceListener)) {
        throw new RuntimeException(String.format("Activity must implement %s",
            MobileDataChoiceListener.class.getSimpleName()));
      }

      ((MobileDataChoiceListener) getActivity()).onChoice(choice);
      // Dismissed only after the activity has received the choice.
      OfflineWarningDialogFragment.this.dismiss();
    }
  };
}
