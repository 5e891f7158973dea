/*
 * Opens a fixed object connection when its view is clicked. The fragment's activity is looked up
 * at click time, not at construction, so the fragment must be attached when the click arrives.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.object_list.ConnectionActions;

class ConnectionClickListener implements View.OnClickListener {
    final BaseObjectDetailsPageFragment fragment;
    private ObjectConnection connection;

    public ConnectionClickListener(BaseObjectDetailsPageFragment baseObjectDetailsPageFragment, ObjectConnection connection) {
        this.fragment = baseObjectDetailsPageFragment;
        this.connection = connection;
    }

    @Override
    public void onClick(View v) {
        ConnectionActions.openObjectConnection(this.fragment.getActivity(), this.connection);
    }
}
