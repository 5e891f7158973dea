/*
 * Forwards clicks on the map view to CreateCrashFragment.onMapClicked. The ButterKnife
 * DebouncingOnClickListener base passes each accepted click to doClick and drops repeat clicks
 * that arrive in quick succession.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateCrashFragment$$ViewBinder$1 extends DebouncingOnClickListener {
    final  CreateCrashFragment$$ViewBinder binder;
    final  CreateCrashFragment target;

    CreateCrashFragment$$ViewBinder$1(CreateCrashFragment$$ViewBinder binder,  CreateCrashFragment target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        this.target.onMapClicked();
    }
}
