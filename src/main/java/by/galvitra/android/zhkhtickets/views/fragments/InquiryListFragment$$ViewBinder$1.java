/*
 * Forwards a click on its view to InquiryListFragment.onQuestionClick, and
 * DebouncingOnClickListener drops repeated clicks that arrive in quick succession before doClick
 * runs.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InquiryListFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final InquiryListFragment$$ViewBinder binder;
  final InquiryListFragment target;

  InquiryListFragment$$ViewBinder$1(InquiryListFragment$$ViewBinder binder, InquiryListFragment fragment)
  {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onQuestionClick();
  }
}
