/*
 * After inflation, takes its first two children as handle and content, sets the content's height
 * to collapsedHeight and puts a ToggleClickListener on the handle. Every measure pass records the
 * content's unconstrained height in expandedHeight. The listener defaults to an
 * EmptyPanelListener.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Panel whose first child (the handle) expands and collapses the second (the content) when tapped.
 */
public class ExpandablePanel extends LinearLayout {

    View handle;
    View content;
    boolean collapsed = true;
    int collapsedHeight;
    int expandedHeight;
    PanelListener listener = new EmptyPanelListener(this);
    int animationDuration = 300;

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandablePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnExpandListener(PanelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children, handle and content stay null, no click listener is set,
        // and onMeasure skips the extra measurement.
        if (getChildCount() < 2)
            return;
        handle = getChildAt(0);
        content = getChildAt(1);
        // collapsedHeight has no setter here and starts at 0, so the content starts with a height
        // of 0.
        content.getLayoutParams().height = collapsedHeight;
        handle.setOnClickListener(new ToggleClickListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null) {
            // the content's full height, whatever height it is laid out with now
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // With an UNSPECIFIED height spec, this value is the content's full height even while
            // it is laid out collapsed.
            expandedHeight = content.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
