/*
 * Binds UserAgreementFragment's one text view to the view found in the source, failing through
 * findRequiredView when it is absent, and clears that field on unbind.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class UserAgreementFragment$$ViewBinder<T extends UserAgreementFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755382, "field 'tvUserAgreement'");
    target.tvUserAgreement = finder.castView(view, 2131755382, "field 'tvUserAgreement'");
  }

  @Override public void unbind(T target) {
    target.tvUserAgreement = null;
  }
}
