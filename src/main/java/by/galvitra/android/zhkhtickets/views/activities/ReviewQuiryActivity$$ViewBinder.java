/*
 * Wires the views of a ReviewQuiryActivity into its fields and click handlers through
 * ButterKnife's Finder. bind looks up each required view in the source, casts it into the field of
 * the same name on the target, and attaches debouncing click listeners that call onPhotoAfterClick
 * and exit. unbind clears the same eight fields so the activity stops holding those views. bind
 * needs the target's layout to be in place already, because every lookup goes through
 * findRequiredView.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ReviewQuiryActivity$$ViewBinder<T extends ReviewQuiryActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755220, "field 'expandBlock'");
    target.expandBlock = finder.castView(view, 2131755220, "field 'expandBlock'");
    view = finder.findRequiredView(source, 2131755510, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131755510, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131755506, "field 'layoutActionBar'");
    target.layoutActionBar = finder.castView(view, 2131755506, "field 'layoutActionBar'");
    view = finder.findRequiredView(source, 2131755540, "field 'tvDateClose'");
    target.tvDateClose = finder.castView(view, 2131755540, "field 'tvDateClose'");
    view = finder.findRequiredView(source, 2131755541, "field 'tvDatePlanned'");
    target.tvDatePlanned = finder.castView(view, 2131755541, "field 'tvDatePlanned'");
    view = finder.findRequiredView(source, 2131755542, "field 'tvResolusion'");
    target.tvResolusion = finder.castView(view, 2131755542, "field 'tvResolusion'");
    // One view serves both a field and a click method, so it is cast into ivPhotoAfter and also
    // gets a listener that calls onPhotoAfterClick.
    view = finder.findRequiredView(source, 2131755544, "field 'ivPhotoAfter' and method 'onPhotoAfterClick'");
    target.ivPhotoAfter = finder.castView(view, 2131755544, "field 'ivPhotoAfter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoAfterClick();
      }
    });
    view = finder.findRequiredView(source, 2131755543, "field 'llPhotoAfter'");
    target.llPhotoAfter = finder.castView(view, 2131755543, "field 'llPhotoAfter'");
    // The exit button only gets a listener and no field holds it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, 2131755507, "method 'exit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit(v);
      }
    });
  }

  /**
   * Only the fields are reset here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.expandBlock = null;
    target.tvTitle = null;
    target.layoutActionBar = null;
    target.tvDateClose = null;
    target.tvDatePlanned = null;
    target.tvResolusion = null;
    target.ivPhotoAfter = null;
    target.llPhotoAfter = null;
  }
}
