/*
 * A PanelListener whose expand and collapse callbacks do nothing; it holds a reference to its
 * ExpandablePanel but never reads it.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

class EmptyPanelListener implements PanelListener {

    final ExpandablePanel panel;

    EmptyPanelListener(ExpandablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onExpand(View handle, View content) {}

    @Override
    public void onCollapse(View handle, View content) {}
}
