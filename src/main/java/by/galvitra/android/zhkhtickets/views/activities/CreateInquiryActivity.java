/*
 * Screen for composing a new inquiry. The launching intent carries the title, the action bar and
 * status bar colors and an inquiry type; onCreate picks the matching form fragment, or after
 * recreation reattaches the one the fragment manager restored under the "child_fragment" tag. The
 * form is held as an InputView: the send button hands its ImageButton to it, and a photo taken
 * with the camera or picked from the gallery reaches it as a file path through showText.
 * PhotoCapturePresenter starts the camera through startCaptureActivity and is attached only
 * between onStart and onStop. Request code 1 means camera, 2 means gallery.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.InputView;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.presenters.PhotoCapturePresenter;
import by.galvitra.android.zhkhtickets.mvp.views.IntentView;
import by.galvitra.android.zhkhtickets.views.dialogs.ErrorDialogs;
import by.galvitra.android.zhkhtickets.views.fragments.CreateCrashFragment;
import by.galvitra.android.zhkhtickets.views.fragments.CreateQuestionFragment;

import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;

public class CreateInquiryActivity extends AppCompatActivity implements IntentView {

    @Bind(R.id.actionbar)
    LinearLayout actionbar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.view_photo)
    View viewPhoto;

    /**
     * Created once in onCreate; onActivityResult reads its photoPath after a camera result.
     */
    PhotoCapturePresenter presenter;

    /**
     * Null until a form fragment is set; every use here checks for null first.
     */
    private InputView form;

    private int statusBarColor;
    private int actionBarColor;
    /**
     * 1 selects the question form, and 2, 3 or 4 select the crash form with that type; any other
     * value leaves no form.
     */
    public int inquiryType;

    /**
     * Builds the intent that onCreate reads back, so the extra keys must match on both sides; both
     * colors are color resource ids, which onCreate resolves.
     */
    public static Intent createIntent(Context context, String title, int actionBarColor, int statusBarColor, int inquiry_type) {

        Intent intent = new Intent(context, CreateInquiryActivity.class);
        intent.putExtra("subject", title);
        intent.putExtra("actionbar_background", actionBarColor);
        intent.putExtra("status_bar_background", statusBarColor);
        intent.putExtra("type", inquiry_type);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_inquiry);
        ButterKnife.bind(this);

        final String title = getIntent().getStringExtra("subject");
        // The defaults are color resource ids used when the extra is absent; the type defaults to
        // 1, the question form.
        actionBarColor = getIntent().getIntExtra("actionbar_background", R.color.colorPrimary);
        statusBarColor = getIntent().getIntExtra("status_bar_background", R.color.colorPrimaryDeep);
        inquiryType = getIntent().getIntExtra("type", 1);

        // Only a fresh start builds a form; after recreation the fragment manager has already
        // restored it, and building a new one would replace it and lose its state.
        if (savedInstanceState == null) {
            setupForm(inquiryType, title);
        } else {

            // Same tag as in showChildFragment; the form field is empty again in a recreated
            // activity, so it is set from the restored fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("child_fragment");
            if (fragment != null && form == null) {
                setForm((InputView) fragment);
            }
        }

        // actionBarColor holds a resource id, so it is resolved to a color value here.
        actionbar.setBackgroundColor(getResources().getColor(actionBarColor));
        AppUtils.setStatusBarColor(CreateInquiryActivity.this, statusBarColor);

        if (presenter == null) {
            presenter = new PhotoCapturePresenter(this);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    public void setPhotoVisible(boolean b) {
        viewPhoto.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Types 2 to 4 share CreateCrashFragment, which gets the type and the action bar color; an
     * unknown type shows no fragment and leaves form null.
     */
    private void setupForm(int inquiryType, String title) {

        final String username = currentUsername();

        setTitle(title);

        Fragment fragment;
        switch (inquiryType) {

            case 1:
                fragment = CreateQuestionFragment.newInstance(username);
                setForm((InputView) fragment);

                showChildFragment(fragment);

                break;

            case 2:
                fragment = CreateCrashFragment.newInstance(username, 2, actionBarColor);
                setForm((InputView) fragment);

                showChildFragment(fragment);

                break;

            case 3:
                fragment = CreateCrashFragment.newInstance(username, 3, actionBarColor);
                setForm((InputView) fragment);

                showChildFragment(fragment);

                break;

            case 4:
                fragment = CreateCrashFragment.newInstance(username, 4, actionBarColor);
                setForm((InputView) fragment);

                showChildFragment(fragment);

                break;
        }
    }

    private String currentUsername() {
        return AppPreferences.getProfile().getUsername();
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with detach in onStop, so the presenter is attached only while the activity is
        // visible.
        presenter.attach();
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.detach();
    }

    @OnClick(R.id.btn_exit)
    public void onExitClick() {
        finish();
    }

    @OnClick(R.id.view_photo)
    public void onPhotoClick() {

        // The positive button takes a new photo through the presenter; the negative one opens the
        // gallery picker with request code 2, handled in onActivityResult.
        final com.rey.material.app.Dialog.Builder builder = new com.rey.material.app.SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);

                presenter.capturePhoto();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 2);
            }
        };

        String pick_photo_message = getResources().getString(R.string.pick_photo_message);
        String gallery = getResources().getString(R.string.gallery);

        builder.positiveAction(pick_photo_message).negativeAction(gallery);
        ((com.rey.material.app.SimpleDialog.Builder) builder).message(getContext().getString(R.string.camera));
        DialogFragment dlg = DialogFragment.newInstance(builder);
        dlg.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.btn_send)
    public void onSendClick(final ImageButton button) {

        // With no form set, the tap does nothing.
        if (form != null) {
            form.setButton(button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1: photo taken with the camera
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A null photoPath leaves no file to pass to the form, so an error dialog is shown
            // instead.
            if (presenter.photoPath != null) {
                presenter.notifyGallery();

                if (form != null) {
                    form.showText(presenter.photoPath);
                }
            } else {
                showToast(getContext().getString(R.string.photo_error));
            }
        }

        // 2: photo picked from the gallery
        if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            // Copies the picked content into a file so the form gets a path; any exception while
            // reading or copying shows the photo error.
            try {
                Uri uri = data.getData();
                String path = AppUtils.copyUriToFile(getContext(), uri);

                if (form != null) {
                    form.showText(path);
                }
            } catch (Exception ex) {
                showToast(getContext().getString(R.string.photo_error));
            }
        }

        // The result is also passed on to the form fragment, so it sees every result, including
        // those already handled above.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, used here for dialogs and string lookups.
        return CreateInquiryActivity.this;
    }

    @Override
    public void startCaptureActivity(Intent intent) {
        // Request code 1 routes the result to the camera branch in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showToast(String message) {

        // Shows the message in an error dialog rather than a toast.
        ErrorDialogs.showError(getContext(), message, null);
    }

    private void showChildFragment(Fragment fragment) {

        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, and the tag lets onCreate find
        // this one after recreation.
        manager.replace(R.id.fragment_container, fragment, "child_fragment");
        // commit runs the transaction later on the main thread, not at once.
        manager.commit();
    }

    public void setForm(InputView form) {
        this.form = form;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getActionBarColor() {
        return actionBarColor;
    }
}
