/*
 * Collects a report and submits it through TicketPresenter when the host passes its send button to
 * setButton. The report holds a text, an address, a photo path, coordinates and an inquiry type.
 * The presenter is created in onCreateView and attached only between onResume and onPause, and it
 * reports back through the progress, error and success callbacks. Coordinates start at 0,0 and
 * change only when the map screen returns a result. A success message, once confirmed, finishes
 * the host activity.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.DoneListener;
import by.galvitra.android.zhkhtickets.b.InputView;
import by.galvitra.android.zhkhtickets.mvp.presenters.TicketPresenter;
import by.galvitra.android.zhkhtickets.mvp.views.DialogView;
import by.galvitra.android.zhkhtickets.views.activities.CreateInquiryActivity;
import by.galvitra.android.zhkhtickets.views.activities.GooglMapActivity;
import by.galvitra.android.zhkhtickets.views.custom_views.ImageViewMap;
import by.galvitra.android.zhkhtickets.views.custom_views.SinglePhotoContainer;
import by.galvitra.android.zhkhtickets.views.dialogs.ErrorDialogs;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;

public class CreateCrashFragment extends Fragment implements InputView, DoneListener, DialogView {

    private TicketPresenter presenter;
    /**
     * Holds the latest progress dialog so hideProgress can dismiss it; each showProgress replaces
     * it, so hideProgress must follow a showProgress.
     */
    private com.rey.material.app.DialogFragment dialog;

    @Bind(R.id.tvFrom)
    TextView tvFrom;
    @Bind(R.id.etInput)
    EditText etInput;
    @Bind(R.id.etAdress)
    EditText etAdress;
    @Bind(R.id.ivPhoto)
    SinglePhotoContainer ivPhoto;
    @Bind(R.id.ivMap)
    ImageViewMap ivMap;

    /**
     * Send button handed over by the host in setButton and null until then. It is disabled while a
     * submission runs and re-enabled by showError and showDialogMessage.
     */
    private ImageButton sendButton;

    /**
     * Inquiry type read from the arguments and passed unchanged to the presenter.
     */
    private int inquiryType;

    /**
     * Both coordinates stay 0 until the map screen returns RESULT_OK; if no location is picked,
     * they are sent as 0.
     */
    private double latitude = 0;
    private double longitude = 0;

    private int color;

    CreateInquiryActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CreateInquiryActivity or this cast fails. openMap later reads the
        // host's action bar and status bar colors.
        this.activity = (CreateInquiryActivity) activity;
    }

    /**
     * Arguments go into a Bundle so the platform can recreate the fragment with them. onCreateView
     * reads them back under the same keys.
     */
    public static CreateCrashFragment newInstance(String accidentFrom, int type, int color) {
        CreateCrashFragment fragment = new CreateCrashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", accidentFrom);
        bundle.putInt("type", type);
        bundle.putInt("color", color);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_crash, container, false);
        ButterKnife.bind(this, view);

        tvFrom.setText(getArguments().getString("extra_from"));
        this.inquiryType = getArguments().getInt("type");
        // If there is no color argument, the fallback is the resource id
        // R.color.theme_orange_primary itself. newInstance always stores a color, so this fallback
        // only applies to instances created some other way.
        this.color = getArguments().getInt("color", R.color.theme_orange_primary);

        // A new presenter is created each time the view is created, so each recreated view gets
        // its own presenter.
        presenter = new TicketPresenter(this);
        // Registers this fragment as the photo container's listener; onDone clears the photo, and
        // showText passes a string to ivPhoto.setBitmap.
        ivPhoto.setListener(this);
        ivMap.setColor(color);


        etInput.requestFocus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with detach in onPause, so the presenter is attached only while the fragment is
        // resumed.
        presenter.attach();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
    }

    @Override
    public void showProgress() {
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        builder.contentView(R.layout.dialog_progress);
        dialog = com.rey.material.app.DialogFragment.newInstance(builder);
        // The progress dialog is not cancelable, so the user cannot close it while a submission
        // runs; it is shown on the child fragment manager.
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void hideProgress() {
        dialog.dismiss();
    }

    @Override
    public void showError(String message) {
        // Re-enables the send button so the user can try again; the error dialog has no callback.
        sendButton.setEnabled(true);
        ErrorDialogs.showError(getContext(), message, null);
    }

    @Override
    public void showDialogMessage(String message) {
        sendButton.setEnabled(true);
        // On success, tapping the dialog button finishes the host activity.
        ErrorDialogs.showMessage(getContext(), message, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which ErrorDialogs casts to AppCompatActivity.
        return getActivity();
    }

    @Override
    public void setButton(ImageButton button) {
        this.sendButton = button;
        this.sendButton.setEnabled(false);
        presenter.submit(etInput, etAdress, latitude, longitude, ivPhoto.getPhotoPath(), inquiryType);
    }

    @Override
    public void showText(String text) {
        ivPhoto.setBitmap(text);
    }

    @OnClick(R.id.ivMap)
    public void onMapClicked() {
        openMap();
    }

    public void openMap() {
        // Opens the map with the host's bar colors and the current coordinates. Request code 100
        // is matched again in onActivityResult.
        startActivityForResult(GooglMapActivity.newIntent(activity, activity.getActionBarColor(), activity.getStatusBarColor(), latitude, longitude), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 updates the location, and a missing extra becomes
        // 0. For example, a reply with lat 53.9 and no lng sets the coordinates to 53.9, 0 and
        // moves the preview there.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            latitude = data.getDoubleExtra("lat", 0);
            longitude = data.getDoubleExtra("lng", 0);
            ivMap.setMapLocation(latitude, longitude);
        }
    }

    @Override
    public void onDone() {
        ivPhoto.clear();
    }


}
