/*
 * Wires LoginActivity's views to its fields and click methods. bind looks up each view by id in
 * the source, casts it into the target's field, and gives the two buttons a debounced listener
 * that calls the target's click method. unbind nulls the four fields again. bind must run after
 * the layout is set, because findRequiredView fails when an id is absent.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import by.galvitra.android.zhkhtickets.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.vp_fragments, "field 'viewPager'"), R.id.vp_fragments, "field 'viewPager'");
    target.indicators = finder.castView((View) finder.findRequiredView(source, R.id.cp_indicator, "field 'indicators'"), R.id.cp_indicator, "field 'indicators'");
    View view;
    // One lookup serves both the field and the click listener. The description names both, so a
    // missing view reports which bindings needed it.
    view = finder.findRequiredView(source, R.id.btn_registration, "field 'etPassword' and method 'onRegistrationClick'");
    target.etPassword = finder.castView(view, R.id.btn_registration, "field 'etPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRegistrationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicators = null;
    target.etPassword = null;
    target.btnLogin = null;
  }
}
