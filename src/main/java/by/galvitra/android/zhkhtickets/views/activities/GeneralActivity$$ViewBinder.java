/*
 * Binds the activity's action bar view field from its layout by view id, failing when that view is
 * absent, and clears the field on unbind so the view can be released.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;

public class GeneralActivity$$ViewBinder<T extends GeneralActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755172, "field 'mActionbarView'");
    target.mActionbarView = finder.castView(view, 2131755172, "field 'mActionbarView'");
  }

  @Override public void unbind(T target) {
    target.mActionbarView = null;
  }
}
