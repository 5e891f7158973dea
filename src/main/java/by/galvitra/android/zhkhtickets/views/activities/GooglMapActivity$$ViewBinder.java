/*
 * Wires the map screen's layout to the activity: binds the hint text and pin image fields by view
 * id and attaches click listeners that call onCancelClick and onSaveLocationClick. Unbind clears
 * only the two fields, and the click listeners stay on their views.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GooglMapActivity$$ViewBinder<T extends GooglMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755174, "field 'tvUserHint'");
    target.tvUserHint = finder.castView(view, 2131755174, "field 'tvUserHint'");
    view = finder.findRequiredView(source, 2131755050, "field 'pin'");
    target.pin = finder.castView(view, 2131755050, "field 'pin'");
    view = finder.findRequiredView(source, 2131755178, "method 'onCancelClick'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still
    // pending, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
    view = finder.findRequiredView(source, 2131755179, "method 'onSaveLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSaveLocationClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvUserHint = null;
    target.pin = null;
  }
}
