/*
 * Binds RestoreUserPasswordActivity. tv_title and ed_user_email go into the tvTitle and etEmail
 * fields. btn_action_send and btn_back get debounced listeners that call onSendClick and
 * onExitClick. unbind nulls just the two fields, since the buttons are looked up only for their
 * listeners.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import by.galvitra.android.zhkhtickets.R;

public class RestoreUserPasswordActivity$$ViewBinder<T extends RestoreUserPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.etEmail = finder.castView((View) finder.findRequiredView(source, R.id.ed_user_email, "field 'etEmail'"), R.id.ed_user_email, "field 'etEmail'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_action_send, "method 'onSendClick'");
    // The debouncing listener drops a click that follows another before the next frame, so a quick
    // double tap triggers one send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onExitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onExitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.etEmail = null;
  }
}
