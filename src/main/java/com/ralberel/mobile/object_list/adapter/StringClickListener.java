/*
 * Click handler that forwards a fixed string id and the clicked view to the owning
 * GroupedListAdapter's notifyCodeSelected; instances are built only through the create factory.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

final class StringClickListener implements View.OnClickListener {

    private final GroupedListAdapter owner;
    private final String id;

    private StringClickListener(GroupedListAdapter owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    public static View.OnClickListener create(GroupedListAdapter owner, String id) {
        return new StringClickListener(owner, id);
    }

    @Override
    public void onClick(View v) {
        owner.notifyCodeSelected(id, v);
    }
}
