/*
 * Shows the user agreement in one text view by reading the user_agreement.txt asset through
 * AppUtils.readAsset when the view is created. ButterKnife binds the text view in onCreateView and
 * unbinds it in onDestroyView.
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

public class UserAgreementFragment extends Fragment {

    @Bind(R.id.user_agreement) TextView tvUserAgreement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_user_agreement, container, false);
        ButterKnife.bind(this, fragment);

        // The asset is read again on every view creation, so the text is never kept in the saved
        // instance state.
        tvUserAgreement.setText(AppUtils.readAsset(getActivity(), "user_agreement.txt"));

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
