/*
 * Connects an ActionbarView to the views inside its inflated layout. bind looks up each required
 * view in source by resource id and stores the title and the two image buttons in the target's
 * fields. It also sets debounced click listeners that call onMoreClick (passing the clicked view),
 * onProfileEditClick and onMenuClick. unbind clears the three fields but leaves the listeners on
 * the views.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ActionbarView$$ViewBinder<T extends ActionbarView> implements ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not found in source, so
    // every listed view must exist in the layout.
    view = finder.findRequiredView(source, 2131755160, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131755160, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131755161, "field 'ibMenu' and method 'onMoreClick'");
    target.ibMenu = finder.castView(view, 2131755161, "field 'ibMenu'");
    // The debounced listener ignores rapid repeat clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onMoreClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131755162, "field 'ibEditProfile' and method 'onProfileEditClick'");
    target.ibEditProfile = finder.castView(view, 2131755162, "field 'ibEditProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onProfileEditClick();
      }
    });
    // This view gets only a click listener and no field on the target.
    view = finder.findRequiredView(source, 2131755159, "method 'onMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onMenuClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ibMenu = null;
    target.ibEditProfile = null;
  }
}
