/*
 * Connects an ImageViewMap to its layout. bind looks up the map image and the hint text by
 * resource id in source, casts them and stores them on the target. unbind nulls both fields, and
 * no click handlers are set.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

import butterknife.ButterKnife.ViewBinder;

public class ImageViewMap$$ViewBinder<T extends ImageViewMap> implements ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755523, "field 'ivMap'");
    target.ivMap = finder.castView(view, 2131755523, "field 'ivMap'");
    view = finder.findRequiredView(source, 2131755524, "field 'tvHint'");
    target.tvHint = finder.castView(view, 2131755524, "field 'tvHint'");
  }

  @Override public void unbind(T target) {
    target.ivMap = null;
    target.tvHint = null;
  }
}
