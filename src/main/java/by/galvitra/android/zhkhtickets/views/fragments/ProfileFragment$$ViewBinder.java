/*
 * Binds ProfileFragment's seven text fields, two click handlers and four-view divider list to
 * views looked up in the given source, then clears the fields again on unbind. ButterKnife.bind in
 * the fragment's onCreateView runs bind, and ButterKnife.unbind in onDestroyView runs unbind, so
 * the bound fields hold views only between those two calls.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the view is absent, and the quoted description names the member
    // in that error, so a layout missing any of these views fails at bind time rather than later.
    view = finder.findRequiredView(source, 2131755338, "field 'etFirstName'");
    target.etFirstName = finder.castView(view, 2131755338, "field 'etFirstName'");
    view = finder.findRequiredView(source, 2131755339, "field 'etMiddleName'");
    target.etMiddleName = finder.castView(view, 2131755339, "field 'etMiddleName'");
    view = finder.findRequiredView(source, 2131755337, "field 'etLastName'");
    target.etLastName = finder.castView(view, 2131755337, "field 'etLastName'");
    view = finder.findRequiredView(source, 2131755341, "field 'etPhone'");
    target.etPhone = finder.castView(view, 2131755341, "field 'etPhone'");
    view = finder.findRequiredView(source, 2131755343, "field 'etEmail'");
    target.etEmail = finder.castView(view, 2131755343, "field 'etEmail'");
    view = finder.findRequiredView(source, 2131755345, "field 'etCity'");
    target.etCity = finder.castView(view, 2131755345, "field 'etCity'");
    view = finder.findRequiredView(source, 2131755347, "field 'etAddress'");
    target.etAddress = finder.castView(view, 2131755347, "field 'etAddress'");
    view = finder.findRequiredView(source, 2131755349, "method 'onExitClick'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onExitClick();
      }
    });
    view = finder.findRequiredView(source, 2131755348, "method 'onPasswordChangeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onPasswordChangeClick();
      }
    });
    // The four divider views are gathered in this order into one list, which the fragment walks
    // with ButterKnife.apply to switch their visibility together.
    target.dividers = Finder.listOf(finder.findRequiredView(source, 2131755340, "field 'dividers'"), finder.findRequiredView(source, 2131755342, "field 'dividers'"), finder.findRequiredView(source, 2131755344, "field 'dividers'"), finder.findRequiredView(source, 2131755346, "field 'dividers'"));
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.etFirstName = null;
    target.etMiddleName = null;
    target.etLastName = null;
    target.etPhone = null;
    target.etEmail = null;
    target.etCity = null;
    target.etAddress = null;
    target.dividers = null;
  }
}
