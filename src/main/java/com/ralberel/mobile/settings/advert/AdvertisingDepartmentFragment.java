/*
 * Settings screen listing advertising links. It inflates its layout, attaches an AdvertListAdapter
 * and a click listener to the list, then loads the department from the database and hands it to
 * the adapter. Clicking a row opens that row's link through AdvertLinkOpener.
 */
package com.ralberel.mobile.settings.advert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.AdvertDepartment;
import com.ralberel.mobile.db.DatabaseManager;

public class AdvertisingDepartmentFragment extends Fragment {

    private ListView listView;

    /**
     * Created along with the fragment so it is ready to attach in onViewCreated; getActivity is
     * read at click time, not when the listener is created.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AdvertItem item = (AdvertItem) parent.getAdapter().getItem(position);

            // only data rows are enabled, so the clicked item is always a link
            new AdvertLinkOpener(getActivity())
                    .open((AdvertDataItem) item);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertising_department, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.list_view);

        AdvertListAdapter adapter = new AdvertListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // The department is read synchronously while the view is being created, before the
        // fragment returns from onViewCreated.
        AdvertDepartment advertDepartment = DatabaseManager.getInstance()
                .getDatabaseHelper()
                .getAdvertDepartmentDao()
                .getAdvertInfo();

        // With no stored department the adapter keeps its null items, and the list stays empty.
        if (advertDepartment != null) {
            adapter.setDepartment(advertDepartment);
        }
    }
}
