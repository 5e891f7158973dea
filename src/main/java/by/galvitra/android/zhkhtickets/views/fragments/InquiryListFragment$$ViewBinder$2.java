/*
 * Calls InquiryListFragment.onComplaintClick when its view is clicked; DebouncingOnClickListener
 * passes a click on to doClick only if it was not made in quick succession after another.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InquiryListFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final InquiryListFragment$$ViewBinder binder;
  final InquiryListFragment target;

  InquiryListFragment$$ViewBinder$2(InquiryListFragment$$ViewBinder binder, InquiryListFragment fragment)
  {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onComplaintClick();
  }
}
