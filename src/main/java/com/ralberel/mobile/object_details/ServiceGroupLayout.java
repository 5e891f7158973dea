/*
 * A LinearLayout that shows one service group's title and its property values, packed into as few
 * lines as fit the layout's width, with a separator between the values on each line. The caller
 * must set the group, the group-to-properties map and the property-to-value map before the view is
 * first sized, because a size change starts the fill. The fill is posted to the message queue. It
 * looks up the group's properties, wraps their values with wrapLines and sets both texts. It then
 * applies the reduced two-line limit and reports the line count to an optional listener.
 */
package com.ralberel.mobile.object_details;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.ServiceGroupObject;
import com.ralberel.mobile.data.ServicePropertyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceGroupLayout extends LinearLayout {

    private static final Logger logger = LoggerFactory.getLogger(ServiceGroupLayout.class);

    HashMap<ServiceGroupObject, List<ServicePropertyObject>> servicesMap;
    HashMap<ServicePropertyObject, String> propertyValuesMap;
    ServiceGroupObject serviceGroup;
    private String separator;
    /**
     * When true, the values text is capped at two lines; see updateMaxLines.
     */
    private boolean reduced;

    TextView titleView, servicesView;
    IndexChangeListener linesCountedListener;

    public ServiceGroupLayout(final Context context) {
        super(context);
    }

    public ServiceGroupLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only once inflation finishes. A view built with the one-argument
        // constructor in code never receives this call, so both of its text views stay null.
        separator = getContext().getString(R.string.service_separator);
        titleView = (TextView) findViewById(R.id.title);
        servicesView = (TextView) findViewById(R.id.service_group_services);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final boolean sizeChanged = w != oldw || h != oldh;
        logger.trace("onSizeChanged: width = {}; height = {}", w, h);

        // Skipped in the layout editor preview, and also when the new size equals the old one.
        if (!isInEditMode() && sizeChanged) {
            logger.trace("Filling services");
            fillServices(w);
        }
    }

    private void fillServices(final int w) {
        // Posted so that the text is set after the current layout pass rather than from inside
        // onSizeChanged.
        post(new Runnable() {
            @Override
            public void run() {
                // Fails if servicesMap has no entry for serviceGroup, so the group must be one of
                // the map's keys.
                final List<ServicePropertyObject> serviceProperties = servicesMap.get(serviceGroup);
                final List<String> propertyValueStrings = new ArrayList<>();
                for (final ServicePropertyObject servicePropertyObject : serviceProperties) {
                    propertyValueStrings.add(propertyValuesMap.get(servicePropertyObject));
                }
                // Wraps to the layout's new width w, which was captured when the size changed.
                final String wrappedLines = wrapLines(servicesView.getPaint(), w, propertyValueStrings);
                servicesView.setText(wrappedLines);
                final String title = serviceGroup.name == null ? null : serviceGroup.name.getLocalizedString();
                titleView.setText(title);
                updateMaxLines();
                // report the number of content lines to the listener, if any
                if (linesCountedListener != null) {
                    final String substitute = "\n";
                    // Counts line breaks as the drop in length once every newline is removed. For
                    // example, "a\nb\nc" loses 2 characters, so the listener receives 3.
                    final int count = wrappedLines.length() - wrappedLines.replace(substitute, "").length();
                    final int maxLines = count + 1;
                    linesCountedListener.onIndexChanged(maxLines);
                }
            }
        });
    }

    /**
     * The null check covers setReduced being called before onFinishInflate has bound the view.
     */
    final void updateMaxLines() {
        if (servicesView != null) {
            if (reduced) {
                servicesView.setMaxLines(2);
            } else {
                servicesView.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Wrap property values into lines that fit the given width
     * @param tp     paint used to measure the text
     * @param width  text view measured width
     * @param values property values
     * @return wrapped string values
     */
    final String wrapLines(final TextPaint tp, int width, final List<String> values) {
        // Greedy packing: each value is added to the current line while the line's width plus the
        // separator and value still fits. Otherwise the line is flushed and the same value is
        // retried on a fresh line. For example, with width 100, a line measuring 89 and a
        // separator-plus-value measuring 50 give 139 > 100, so that value starts a new line.
        final StringBuilder receiver = new StringBuilder();
        StringBuilder chunk = null;
        for (int i = 0; i < values.size(); i++) {
            final int existingWidth;
            if (chunk == null) {
                existingWidth = 0;
                chunk = new StringBuilder();
            } else {
                // Each measurement is truncated to an int and then has 1 added, so a fractional
                // width is never counted as smaller than it really is.
                existingWidth = (int) tp.measureText(chunk.toString()) + 1;
            }
            final String newValue = values.get(i);
            // if first value on the line (a value wider than the line stands alone on it)
            if (existingWidth == 0) {
                chunk.append(newValue);
            } else {
                final String candidate = separator + newValue;
                final int candidateWidth = (int) tp.measureText(candidate) + 1;

                if (existingWidth + candidateWidth > width) {
                    // decrement index to force current index check
                    i--;
                    receiver.append(chunk.toString()).append("\n");
                    chunk = null;
                } else {
                    chunk.append(candidate);
                }
            }
        }
        // Flushes the last line; chunk is still null at this point only when values is empty.
        if (chunk != null && chunk.length() > 0) {
            receiver.append(chunk.toString()).append("\n");
        }

        // remove trailing line break
        if (receiver.length() > 0) {
            // Every line, including the last, was appended with a newline, so dropping one
            // character removes exactly the final break.
            receiver.setLength(receiver.length() - 1);
        }

        return receiver.toString();
    }

    public void setReduced(final boolean reduced) {
        this.reduced = reduced;
        // Applied at once, so the change takes effect without waiting for the next fill.
        updateMaxLines();
    }

    public void setServiceGroup(final ServiceGroupObject serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServicesMap(final HashMap<ServiceGroupObject, List<ServicePropertyObject>> servicesMap) {
        this.servicesMap = servicesMap;
    }

    public void setPropertyValuesMap(final HashMap<ServicePropertyObject, String> propertyValuesMap) {
        this.propertyValuesMap = propertyValuesMap;
    }

    public void setOnContentLinesCountedListener(final IndexChangeListener listener) {
        linesCountedListener = listener;
    }
}
