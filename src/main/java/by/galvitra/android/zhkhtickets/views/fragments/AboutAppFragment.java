/*
 * Shows a static text about the app. The layout is inflated, its text view is bound through
 * ButterKnife and then filled from the bundled asset about_app.txt.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppUtils;

public class AboutAppFragment extends Fragment {

    @Bind(R.id.tv_text)
    TextView tvText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        ButterKnife.bind(this, view);
        tvText.setText(AppUtils.readAsset(getActivity(), "about_app.txt"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here clears tvText, so the fragment keeps no reference to its destroyed view
        // while the fragment itself lives on.
        ButterKnife.unbind(this);
    }
}
