/*
 * Click listener for the notification switch that calls
 * NavigationDrawerFragment.onNotifSwitchClick with the clicked view; it keeps the finder so the
 * view can be cast to Switch first.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rey.material.widget.Switch;

class NavigationDrawerFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final NavigationDrawerFragment$$ViewBinder binder;
  final NavigationDrawerFragment target;
  final ButterKnife.Finder finder;

  NavigationDrawerFragment$$ViewBinder$1(NavigationDrawerFragment$$ViewBinder binder, NavigationDrawerFragment fragment, ButterKnife.Finder finder)
  {
    this.binder = binder;
    this.target = fragment;
    this.finder = finder;
  }

  @Override
  public void doClick(View view) {
    // castParam throws if the view is not a Switch, naming parameter 0 of doClick and of
    // onNotifSwitchClick in the error.
    this.target.onNotifSwitchClick((Switch)this.finder.castParam(view, "doClick", 0, "onNotifSwitchClick", 0));
  }
}
