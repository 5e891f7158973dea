/*
 * Connects PhotoViewingActivity's layout to it. bind stores the iv_photo view in imageViewPhoto
 * and makes toolbar_close call onExitClick through a debounced listener. unbind clears only the
 * image field.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import by.galvitra.android.zhkhtickets.R;

public class PhotoViewingActivity$$ViewBinder<T extends PhotoViewingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.imageViewPhoto = finder.castView((View) finder.findRequiredView(source, R.id.iv_photo, "field 'imageViewPhoto'"), R.id.iv_photo, "field 'imageViewPhoto'");
    View view;
    // Looked up only to attach its listener, so no field is assigned.
    view = finder.findRequiredView(source, R.id.toolbar_close, "method 'onExitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onExitClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageViewPhoto = null;
  }
}
