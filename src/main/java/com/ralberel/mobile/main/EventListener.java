/*
 * Callback that receives the event object that was selected.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.EventObject;

public interface EventListener {
    void eventSelected(EventObject event);
}
