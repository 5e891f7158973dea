package by.galvitra.android.zhkhtickets.views.pages;

import android.support.v4.app.Fragment;
import android.support.v4.view.dr;

import by.galvitra.android.zhkhtickets.views.fragments.HelloScreenFragment;

import java.util.List;

public class HelloScreenPageListener implements dr {

    private List<Fragment> fragments;

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {

        // setFragments must be called first, and every page must be a HelloScreenFragment, or this
        // throws.
        HelloScreenFragment fragment = (HelloScreenFragment) fragments.get(position);
        fragment.applyStatusBarColor();
    }

    @Override
    public void a(int state) {

    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
