/*
 * Collects a new unit's details (name, optional business, hours, phones, address, website, text
 * and an optional map position), checks the required fields and posts them through the API.
 * onCreate reads the category and the directory-section flag from the launch intent, binds the
 * views and wires the click listeners. The map is created the first time the toggle opens it, and
 * onMapReady sets it up. A map click places or moves a single marker, and confirming copies its
 * position into selectedPosition, which survives instance-state saves and goes into the
 * submission. A failed post shows a connection dialog, held back through retryPending until the
 * activity is resumed, and a RetryEvent resubmits the form.
 */
package com.ralberel.mobile.feedback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.common.ArgbEvaluator;
import com.ralberel.mobile.common.ConnectionErrorDialogFragment;
import com.ralberel.mobile.common.ProgressDialogFragment;
import com.ralberel.mobile.common.RetryEvent;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.PostNewUnitIn;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewUnitActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra keys read back in onCreate; launch is the only place shown that writes them.
     */
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_SHOW_DIRECTORY_SECTION = "EXTRA_SHOW_DIRECTORY_SECTION";

    /**
     * Guaranteed non-null by launch; its id and, when the directory section is hidden, its
     * localized name go into the submission.
     */
    private CategoryObject category;

    /**
     * When true the business field is shown and required; when false it is hidden and the business
     * is taken from the category name. A missing extra counts as true.
     */
    private boolean showDirectorySection;
    private FrameLayout businessOverlay, nameOverlay;
    private EditText businessInput, nameInput, workingTimeInput, phonesInput, addressInput, websiteInput, contentInput;
    private View closeButton, submitButton;

    InterceptScrollView scrollView;
    ImageButton mapToggleButton;
    View mapContainer;
    View confirmButton;

    /**
     * Null until onMapReady runs, so the toggle listener uses it to decide whether the map
     * fragment still has to be created.
     */
    GoogleMap map;
    /**
     * Null until the first map click; onMapReady clears it because a fresh map carries no markers.
     */
    Marker marker;
    /**
     * Only set by the confirm button or by restored state; null means no position is sent and the
     * map icon is shown as inactive.
     */
    LatLng selectedPosition;
    /**
     * Set when a post fails while the activity is not resumed, so onResume can show the connection
     * dialog then.
     */
    private boolean retryPending;

    /**
     * Last fix delivered through a LocationHolder; used as a camera fallback when the map has no
     * location of its own.
     */
    private Location lastLocation;

    public static void launch(Context context, CategoryObject category, boolean showDirectorySection) {
        // Rejects a null category up front, because onCreate and the submission read its fields
        // without checks.
        if (category == null) {
            throw new IllegalArgumentException("category == null");
        }
        Intent intent = new Intent(context, NewUnitActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_SHOW_DIRECTORY_SECTION, showDirectorySection);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a confirmed position is saved; without one the key is absent and nothing is
        // restored.
        if (selectedPosition != null) {
            outState.putParcelable("STATE_SAVED_POSITION", selectedPosition);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("STATE_SAVED_POSITION")) {
            selectedPosition = savedInstanceState.getParcelable("STATE_SAVED_POSITION");
            // Restoring happens after onCreate, whose icon update still saw a null position, so
            // the icon is recoloured here.
            updateMapButtonIcon();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        category = (CategoryObject) intent.getSerializableExtra(EXTRA_CATEGORY);
        showDirectorySection = intent.getBooleanExtra(EXTRA_SHOW_DIRECTORY_SECTION, true);
        setContentView(R.layout.activity_new_unit);

        // Views must be bound after setContentView and before the listeners and visibility calls
        // below use them.
        getCategoryIds();
        onAction();

        // Without Play services the toggle is hidden, so the map can never be opened and no
        // position is sent.
        boolean googlePlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        mapToggleButton.setVisibility(googlePlayAvailable ? View.VISIBLE : View.GONE);
        updateMapButtonIcon();
        businessOverlay.setVisibility(showDirectorySection ? View.VISIBLE : View.GONE);
    }

    private void getCategoryIds() {
        businessOverlay = (FrameLayout) findViewById(R.id.newUnitBusinessOverlay);
        nameOverlay = (FrameLayout) findViewById(R.id.newUnitNameOverlay);
        businessInput = (EditText) findViewById(R.id.newUnitBusinessTextBox);
        nameInput = (EditText) findViewById(R.id.newUnitNameTextBox);
        workingTimeInput = (EditText) findViewById(R.id.newUnitWorkingTimeTextBox);
        phonesInput = (EditText) findViewById(R.id.newUnitPhonesTextBox);
        addressInput = (EditText) findViewById(R.id.newUnitAddressTextBox);
        websiteInput = (EditText) findViewById(R.id.newUnitWebsiteTextBox);
        contentInput = (EditText) findViewById(R.id.newUnitContentTextBox);
        closeButton = findViewById(R.id.newUnitCloseButton);
        submitButton = findViewById(R.id.newUnitSubmitButton);
        scrollView = (InterceptScrollView) findViewById(R.id.scrollView);
        mapToggleButton = (ImageButton) findViewById(R.id.mapToggleButton);
        mapContainer = findViewById(R.id.mapContainer);
        confirmButton = findViewById(R.id.confirmButton);
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onAction() {
        closeButton.setOnClickListener(this::onCloseClicked);
        submitButton.setOnClickListener(submitListener);
        mapToggleButton.setOnClickListener(mapToggleListener);
        confirmButton.setOnClickListener(confirmListener);
    }

    private View.OnClickListener mapToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening first creates the map fragment if no map has arrived yet; the map field is
            // only filled once onMapReady calls back.
            if (mapContainer.getVisibility() == View.GONE) {
                if (map == null) {
                    scrollView.addInterceptView(mapContainer);
                    SupportMapFragment fragment = SupportMapFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.map, fragment).commit();
                    fragment.getMapAsync(NewUnitActivity.this);
                }
                mapContainer.setVisibility(View.VISIBLE);
            } else {
                mapContainer.setVisibility(View.GONE);
            }
        }
    };

    private final View.OnClickListener submitListener = this::onSubmitClicked;

    private void onSubmitClicked(View v) {
        refresh();
    }

    /**
     * Reads and trims every field, validates, then either posts or flashes the missing required
     * fields. Also called again when a RetryEvent arrives, using whatever the fields hold then.
     */
    private void refresh() {
        String business = getTrimmedText(businessInput);
        String name = getTrimmedText(nameInput);
        String workingTime = getTrimmedText(workingTimeInput);
        String phones = getTrimmedText(phonesInput);
        String address = getTrimmedText(addressInput);
        String website = getTrimmedText(websiteInput);
        String content = getTrimmedText(contentInput);

        // Business only counts when its section is shown; with the section hidden, an empty
        // business still passes.
        boolean businessValid = showDirectorySection ? !business.isEmpty() : true;
        boolean nameValid = !name.isEmpty();

        // Both flags are computed before combining, so highlightMissingFields can flag both fields
        // at once.
        boolean valid = businessValid & nameValid;
        if (valid) {
            PostNewUnitIn in = new PostNewUnitIn();
            in.categoryid = category.id;
            in.name = name;
            // Empty optional fields become null instead of empty strings.
            in.workingtime = workingTime.isEmpty() ? null : workingTime;
            if (showDirectorySection) {
                in.business = business.isEmpty() ? null : business;
            } else {
                // With the section hidden the user's business text is ignored and the category's
                // localized name is sent.
                in.business = category.name.getLocalizedString();
            }
            in.phones = phones.isEmpty() ? null : phones;
            in.address = address.isEmpty() ? null : address;
            in.website = website.isEmpty() ? null : website;
            // Unlike the other optional fields, content is sent as the trimmed string even when
            // empty.
            in.content = content;
            // Coordinates stay unset when no position was confirmed.
            if (selectedPosition != null) {
                in.latitude = selectedPosition.latitude;
                in.longitude = selectedPosition.longitude;
            }

            // The progress dialog is dismissed in both callbacks; dismissAllowingStateLoss keeps
            // that from failing if the reply comes after the activity's state was saved.
            final ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(R.string.progress_saving);
            fragment.show(getSupportFragmentManager(), "dialog");

            SwitcherApi api = ApiClient.getAdapter().create(SwitcherApi.class);
            api.postNewUnit(in, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    fragment.dismissAllowingStateLoss();
                    // A successful post closes the screen.
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    fragment.dismissAllowingStateLoss();
                    checkConnection();
                }
            });
        } else {
            highlightMissingFields(businessValid, nameValid);
        }
    }

    /**
     * Shows the connection dialog only when isActivityResumed reports true; otherwise it sets
     * retryPending and onResume calls back here.
     */
    final void checkConnection() {
        if (isActivityResumed()) {
            retryPending = false;
            ConnectionErrorDialogFragment.newInstance(
                    R.string.connection_dialog_message,
                    true
            ).show(getSupportFragmentManager(), "dialog");
        } else {
            retryPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a connection dialog that was held back while the activity was not resumed.
        if (retryPending) {
            checkConnection();
        }
    }

    public void onEventMainThread(RetryEvent event) {
        refresh();
    }

    /**
     * Flashes the overlay of each invalid field from transparent to the error colour and back, all
     * in step over 500 ms. With only the name empty, the list holds just nameOverlay and one
     * animator runs.
     */
    private void highlightMissingFields(boolean businessValid, boolean nameValid) {
        ArrayList<FrameLayout> overlays = new ArrayList<FrameLayout>();
        if (!businessValid) {
            overlays.add(businessOverlay);
        }
        if (!nameValid) {
            overlays.add(nameOverlay);
        }
        int color = getResources().getColor(R.color.validation_error);
        // Same RGB as the error colour with alpha 0, so the animation fades only the alpha and
        // does not pass through another hue.
        int transparentColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));

        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (FrameLayout overlay : overlays) {
            animators.add(ObjectAnimator.ofObject(overlay, "foregroundColor", new ArgbEvaluator(),
                    transparentColor, color, transparentColor));
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(500);
        set.start();
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void onEventMainThread(LocationHolder holder) {
        lastLocation = holder.getLocation();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The confirm button stays disabled until a map click creates the marker it reads.
        marker = null;
        map = googleMap;
        confirmButton.setEnabled(false);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnMapClickListener(markerListener);
        // Every marker click is consumed.
        googleMap.setOnMarkerClickListener(NewUnitActivity::acceptMarkerClick);
        googleMap.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.map_padding_bottom));
        // Camera target order: a confirmed position first, then the map's own location, then
        // lastLocation, at zoom 14.
        LatLng target = null;
        if (selectedPosition == null) {
            Location location = googleMap.getMyLocation();
            if (location != null) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
            } else if (lastLocation != null) {
                target = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        } else {
            target = selectedPosition;
        }
        if (target != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
        } else {
            // With no location at all, the camera falls back to a default centre and zoom stored
            // as strings and parsed as numbers; a resource that is not a number throws here.
            Resources resources = getResources();
            double lat = Double.parseDouble(resources.getString(R.string.map_default_lat));
            double lng = Double.parseDouble(resources.getString(R.string.map_default_lng));
            float zoom = Float.parseFloat(resources.getString(R.string.map_default_zoom));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        }
    }

    private com.google.android.gms.maps.GoogleMap.OnMapClickListener markerListener = new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Only one marker exists: the first click creates a draggable one, later clicks move
            // it.
            if (marker != null) {
                marker.setPosition(latLng);
            } else {
                MarkerOptions options = new MarkerOptions();
                options.draggable(true);
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.endless_corridor_pointer));
                marker = map.addMarker(options);
            }
            confirmButton.setEnabled(true);
        }
    };

    // Marker clicks are always reported as handled.
    private static boolean acceptMarkerClick(Marker marker) {
        return true;
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The marker's current position is read here, so a drag after the last click is
            // included.
            selectedPosition = marker.getPosition();
            mapContainer.setVisibility(View.GONE);
            updateMapButtonIcon();
            // With PulseInterpolator the scale goes from 1 to 1.5 at the midpoint and back toward
            // 1 by the end; the listener then resets it to exactly 1, also on cancel.
            mapToggleButton.animate().scaleX(1.5f).scaleY(1.5f).setDuration(500).setInterpolator(
                    new PulseInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetMapButtonScale();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetMapButtonScale();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    };

    final void resetMapButtonScale() {
        mapToggleButton.setScaleX(1);
        mapToggleButton.setScaleY(1);
    }

    /**
     * Tints the map icon with the active colour once a position is confirmed, otherwise with the
     * inactive one. mutate() keeps the colour filter off other users of the same drawable
     * resource.
     */
    final void updateMapButtonIcon() {
        Resources resources = getResources();
        int color = resources.getColor(selectedPosition == null ?
                R.color.map_button_icon_inactive : R.color.map_button_icon_active);
        Drawable icon = resources.getDrawable(R.drawable.map_location_icon);
        icon.mutate();
        icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mapToggleButton.setImageDrawable(icon);
    }
}
