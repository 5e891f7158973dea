/*
 * Binds the eight views of one inquiry list row into an InquiryAdapter.ViewHolder. Each view is
 * looked up as required in the source and cast into its field, and unbind sets those fields back
 * to null. No click listeners are attached here. InquiryAdapter.getView sets the card's click
 * listener itself each time a row is filled. The holder's constructor calls this binding once per
 * newly inflated row, and the rows that are reused after that keep the bound fields.
 */
package by.galvitra.android.zhkhtickets.views.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InquiryAdapter$ViewHolder$$ViewBinder<T extends InquiryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755387, "field 'ivStatus'");
    target.ivStatus = finder.castView(view, 2131755387, "field 'ivStatus'");
    view = finder.findRequiredView(source, 2131755389, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, 2131755389, "field 'ivIcon'");
    view = finder.findRequiredView(source, 2131755391, "field 'tvCreateDate'");
    target.tvCreateDate = finder.castView(view, 2131755391, "field 'tvCreateDate'");
    view = finder.findRequiredView(source, 2131755394, "field 'tvCloseDate'");
    target.tvCloseDate = finder.castView(view, 2131755394, "field 'tvCloseDate'");
    view = finder.findRequiredView(source, 2131755392, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, 2131755392, "field 'tvMessage'");
    view = finder.findRequiredView(source, 2131755393, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, 2131755393, "field 'tvStatus'");
    // The tvTitle field is filled from the view that the holder annotates as R.id.tvType, so the
    // field name and the view it holds do not match.
    view = finder.findRequiredView(source, 2131755390, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131755390, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131755388, "field 'cardView'");
    target.cardView = finder.castView(view, 2131755388, "field 'cardView'");
  }

  /**
   * Only the fields are cleared. The views themselves keep whatever text and images getView last
   * put into them.
   */
  @Override public void unbind(T target) {
    target.ivStatus = null;
    target.ivIcon = null;
    target.tvCreateDate = null;
    target.tvCloseDate = null;
    target.tvMessage = null;
    target.tvStatus = null;
    target.tvTitle = null;
    target.cardView = null;
  }
}
