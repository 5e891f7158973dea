/*
 * Click handler that toggles an ExpandablePanel. It animates the content from collapsed to
 * expanded height or back, notifies the panel's listener, and flips the panel's collapsed flag.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;
import android.view.animation.Animation;

class ToggleClickListener implements View.OnClickListener {

    final ExpandablePanel panel;

    ToggleClickListener(ExpandablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Animation a;
        if (panel.collapsed) {
            a = new PanelHeightAnimation(panel, panel.collapsedHeight, panel.expandedHeight);
            // The listener is called when the animation starts, not when it ends.
            panel.listener.onExpand(panel.handle, panel.content);
        } else {
            a = new PanelHeightAnimation(panel, panel.expandedHeight, panel.collapsedHeight);
            panel.listener.onCollapse(panel.handle, panel.content);
        }
        a.setDuration(panel.animationDuration);
        // Starting a new animation on the content replaces any one still running, so repeated taps
        // restart from the stored start height.
        panel.content.startAnimation(a);
        // Flipping the flag after starting means the next click runs the opposite animation.
        panel.collapsed = !panel.collapsed;
    }
}
