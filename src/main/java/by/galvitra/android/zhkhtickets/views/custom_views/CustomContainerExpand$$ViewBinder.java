/*
 * Connects a CustomContainerExpand to the views of its inflated layout. bind looks up ten required
 * views by resource id in source, casts each to its field's type and stores it on the target. Two
 * of them get click handlers through debounced listeners: the "before" photo calls
 * onPhotoBeforeClick and the address image calls onMapClick. unbind nulls the same ten fields and
 * leaves the listeners attached.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class CustomContainerExpand$$ViewBinder<T extends CustomContainerExpand> implements ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If any id is missing from source, findRequiredView fails with the quoted description, so the
    // layout must contain all ten views.
    view = finder.findRequiredView(source, 2131755512, "field 'panel'");
    target.panel = finder.castView(view, 2131755512, "field 'panel'");
    view = finder.findRequiredView(source, 2131755517, "field 'ivButton'");
    target.ivButton = finder.castView(view, 2131755517, "field 'ivButton'");
    view = finder.findRequiredView(source, 2131755516, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, 2131755516, "field 'tvMessage'");
    view = finder.findRequiredView(source, 2131755525, "field 'tvCreateDate'");
    target.tvCreateDate = finder.castView(view, 2131755525, "field 'tvCreateDate'");
    view = finder.findRequiredView(source, 2131755527, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, 2131755527, "field 'tvAddress'");
    // The same view is both field and click target, so the listener goes on the view just cast.
    view = finder.findRequiredView(source, 2131755531, "field 'ivBefore' and method 'onPhotoBeforeClick'");
    target.ivBefore = finder.castView(view, 2131755531, "field 'ivBefore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onPhotoBeforeClick();
      }
    });
    view = finder.findRequiredView(source, 2131755529, "field 'ivAddress' and method 'onMapClick'");
    target.ivAddress = finder.castView(view, 2131755529, "field 'ivAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onMapClick();
      }
    });
    view = finder.findRequiredView(source, 2131755526, "field 'llTextAddress'");
    target.llTextAddress = finder.castView(view, 2131755526, "field 'llTextAddress'");
    view = finder.findRequiredView(source, 2131755528, "field 'llPhotoAddress'");
    target.llPhotoAddress = finder.castView(view, 2131755528, "field 'llPhotoAddress'");
    view = finder.findRequiredView(source, 2131755530, "field 'llPhotoBefore'");
    target.llPhotoBefore = finder.castView(view, 2131755530, "field 'llPhotoBefore'");
  }

  /**
   * Fields are cleared in the order they were bound, and the views keep their click listeners
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.panel = null;
    target.ivButton = null;
    target.tvMessage = null;
    target.tvCreateDate = null;
    target.tvAddress = null;
    target.ivBefore = null;
    target.ivAddress = null;
    target.llTextAddress = null;
    target.llPhotoAddress = null;
    target.llPhotoBefore = null;
  }
}
