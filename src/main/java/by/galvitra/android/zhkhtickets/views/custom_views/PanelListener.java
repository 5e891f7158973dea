/*
 * Callback pair an expandable panel uses to report expand and collapse, passing its handle and
 * content views.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.View;

public interface PanelListener {

    void onExpand(View handle, View content);
    void onCollapse(View handle, View content);

}
