/*
 * Turns a service property and its value into one display line, or null when there is nothing to
 * show.
 */
package com.ralberel.mobile.object_details;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.data.ServicePropertyObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyFormatter {
    private static final Logger LOG = LoggerFactory.getLogger(PropertyFormatter.class);

    /**
     * A null property, a missing name or an empty localized name each give null, and the rest
     * depends on type_id. Type 1 with number 3 gives "Parking: 3" and type 6 with string "Free"
     * gives "Parking: Free". Types 1 and 6 without a value, and type 2, give just the name. Any
     * other type logs an error and returns null. The value must be non-null for types 1 and 6,
     * since its fields are read directly.
     */
    @SuppressLint({"DefaultLocale"})
    public static String formatProperty(ServicePropertyObject property, PropertyValue value) {
        if (property == null) {
            return null;
        }
        if (property.name == null) {
            LOG.warn("No property name for property {}, skipping it", Long.valueOf(property.id));
            return null;
        }
        String propertyName = property.name.getLocalizedString();
        String propertyText = null;
        if (TextUtils.isEmpty(propertyName)) {
            return null;
        }
        switch (property.type_id) {
            case 1:
                if (value.number != null) {
                    propertyText = String.format("%s: %d", new Object[]{propertyName, value.number});
                    break;
                }
                propertyText = propertyName;
                break;
            case 2:
                propertyText = propertyName;
                break;
            case 6:
                if (!TextUtils.isEmpty(value.string)) {
                    propertyText = String.format("%s: %s", new Object[]{propertyName, value.string});
                    break;
                }
                propertyText = propertyName;
                break;
            default:
                LOG.error("Unknown property type: {}", Integer.valueOf(property.type_id));
                break;
        }
        return propertyText;
    }
}
