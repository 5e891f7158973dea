/*
 * Page-change listener that asks the selected page's HelloScreenFragment to apply its status bar
 * color; setFragments must supply the list, in the pager's page order, before any page is
 * selected.
 */
package by.galvitra.android.zhkhtickets.views.pages;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import by.galvitra.android.zhkhtickets.views.fragments.HelloScreenFragment;

import java.util.List;

public class HelloScreenPageListener implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Each entry must be a HelloScreenFragment, or the cast fails.
        HelloScreenFragment fragment = (HelloScreenFragment) fragments.get(position);
        fragment.applyStatusBarColor();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
