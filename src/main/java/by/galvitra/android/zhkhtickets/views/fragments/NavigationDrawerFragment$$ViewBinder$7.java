/*
 * Calls NavigationDrawerFragment.onManualClick when its view is clicked; DebouncingOnClickListener
 * drops clicks that come in quick succession.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavigationDrawerFragment$$ViewBinder$7 extends DebouncingOnClickListener {
  final NavigationDrawerFragment$$ViewBinder binder;
  final NavigationDrawerFragment target;

  NavigationDrawerFragment$$ViewBinder$7(NavigationDrawerFragment$$ViewBinder binder, NavigationDrawerFragment fragment)
  {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onManualClick();
  }
}
