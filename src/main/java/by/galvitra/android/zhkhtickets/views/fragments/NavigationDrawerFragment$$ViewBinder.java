/*
 * Connects a NavigationDrawerFragment to its inflated layout. bind stores the switch in mSwitch
 * and gives it and six more views a click listener, each calling one drawer handler. unbind clears
 * only mSwitch, so the listeners stay attached.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.rey.material.widget.Switch;

public class NavigationDrawerFragment$$ViewBinder<T extends NavigationDrawerFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The switch is found once and used both for the field and for its listener; its listener also
    // gets the finder so it can cast the clicked view.
    View view = (View)finder.findRequiredView(source, 2131755277, "field 'mSwitch' and method 'onNotifSwitchClick'");
    target.mSwitch = ((Switch)finder.castView(view, 2131755277, "field 'mSwitch'"));
    view.setOnClickListener(new NavigationDrawerFragment$$ViewBinder$1(this, target, finder));
    ((View)finder.findRequiredView(source, 2131755235, "method 'onHomeClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$2(this, target));
    ((View)finder.findRequiredView(source, 2131755275, "method 'onInquiryClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$3(this, target));
    ((View)finder.findRequiredView(source, 2131755276, "method 'onProfileClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$4(this, target));
    ((View)finder.findRequiredView(source, 2131755278, "method 'onAboutClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$5(this, target));
    ((View)finder.findRequiredView(source, 2131755279, "method 'onLicenseClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$6(this, target));
    ((View)finder.findRequiredView(source, 2131755280, "method 'onManualClick'")).setOnClickListener(new NavigationDrawerFragment$$ViewBinder$7(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mSwitch = null;
  }
}
