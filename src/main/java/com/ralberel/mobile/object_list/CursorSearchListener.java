/*
 * Adapts the cursor list fragment to MessageListener: each message passed to showMessage becomes
 * the fragment's title through updateTitle, with no other handling.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.main.MessageListener;

final class CursorSearchListener implements MessageListener {

    private final CursorObjectListFragment fragment;

    private CursorSearchListener(CursorObjectListFragment fragment) {
        this.fragment = fragment;
    }

    public static MessageListener create(CursorObjectListFragment fragment) {
        return new CursorSearchListener(fragment);
    }

    @Override
    public void showMessage(String message) {
        this.fragment.updateTitle(message);
    }
}
