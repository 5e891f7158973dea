/*
 * Connects an InquiryListFragment to its inflated layout. bind looks up four views by id and
 * stores them in the fragment's fields, then gives three more views a click listener that calls
 * the matching fragment handler. unbind clears only the four fields, so the listeners stay on
 * their views.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;

public class InquiryListFragment$$ViewBinder<T extends InquiryListFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws if the id is not found in source, and castView throws if the view
    // has another type; the description string names the field in either error.
    target.mListView = ((ListView)finder.castView((View)finder.findRequiredView(source, 2131755246, "field 'mListView'"), 2131755246, "field 'mListView'"));
    target.swipeRefreshLayout = ((SwipeRefreshLayout)finder.castView((View)finder.findRequiredView(source, 2131755245, "field 'swipeRefreshLayout'"), 2131755245, "field 'swipeRefreshLayout'"));
    target.mFloatingActionMenu = ((FloatingActionMenu)finder.castView((View)finder.findRequiredView(source, 2131755247, "field 'mFloatingActionMenu'"), 2131755247, "field 'mFloatingActionMenu'"));
    target.mLayoutStub = ((View)finder.findRequiredView(source, 2131755532, "field 'mLayoutStub'"));
    ((View)finder.findRequiredView(source, 2131755248, "method 'onQuestionClick'")).setOnClickListener(new InquiryListFragment$$ViewBinder$1(this, target));
    ((View)finder.findRequiredView(source, 2131755250, "method 'onComplaintClick'")).setOnClickListener(new InquiryListFragment$$ViewBinder$2(this, target));
    ((View)finder.findRequiredView(source, 2131755249, "method 'onAccidentClick'")).setOnClickListener(new InquiryListFragment$$ViewBinder$3(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.swipeRefreshLayout = null;
    target.mFloatingActionMenu = null;
    target.mLayoutStub = null;
  }
}
