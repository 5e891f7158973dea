/*
 * Callback that opens object details from an input and a current position index.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.object_details.ObjectDetailsInput;

public interface ObjectDetailsOpener {
    void openObjectDetails(ObjectDetailsInput input, int currentPosition);
}
