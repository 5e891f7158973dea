/*
 * Calls NavigationDrawerFragment.onHomeClick when its view is clicked, after
 * DebouncingOnClickListener has dropped clicks repeated in quick succession.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavigationDrawerFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final NavigationDrawerFragment$$ViewBinder binder;
  final NavigationDrawerFragment target;

  NavigationDrawerFragment$$ViewBinder$2(NavigationDrawerFragment$$ViewBinder binder, NavigationDrawerFragment fragment)
  {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onHomeClick();
  }
}
