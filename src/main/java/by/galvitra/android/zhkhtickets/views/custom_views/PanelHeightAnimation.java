/*
 * Animates the height of an ExpandablePanel's content view linearly from a start height to an end
 * height by rewriting its layout params on every frame.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PanelHeightAnimation extends Animation {

    final ExpandablePanel panel;

    private final int startHeight;
    private final int heightDelta;

    public PanelHeightAnimation(ExpandablePanel panel, int startHeight, int endHeight) {
        this.panel = panel;
        this.startHeight = startHeight;
        heightDelta = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float iTime, Transformation t) {
        ViewGroup.LayoutParams lp = panel.content.getLayoutParams();
        // Example: start 0, end 300, iTime 0.5 gives a height of 150. At iTime 1 the height is
        // exactly the end height.
        lp.height = (int) (startHeight + heightDelta * iTime);
        panel.content.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        // The view's size changes during the animation, so layout must follow each frame.
        return true;
    }
}
