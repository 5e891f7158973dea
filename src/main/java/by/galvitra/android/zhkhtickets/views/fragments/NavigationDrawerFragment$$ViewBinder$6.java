/*
 * Forwards a click on its view to NavigationDrawerFragment.onLicenseClick once
 * DebouncingOnClickListener has filtered out clicks that follow too closely.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavigationDrawerFragment$$ViewBinder$6 extends DebouncingOnClickListener {
  final NavigationDrawerFragment$$ViewBinder binder;
  final NavigationDrawerFragment target;

  NavigationDrawerFragment$$ViewBinder$6(NavigationDrawerFragment$$ViewBinder binder, NavigationDrawerFragment fragment)
  {
    this.binder = binder;
    this.target = fragment;
  }

  @Override
  public void doClick(View view) {
    this.target.onLicenseClick();
  }
}
