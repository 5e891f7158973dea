/*
 * Renders one of four pages, where the position argument picks a background color, a status bar
 * color, a text and an image. The position is read in onCreate, and the page content is chosen and
 * applied in onCreateView. The status bar color changes only when a caller invokes
 * applyStatusBarColor, which must come after onCreateView has set statusBarColorRes. That change
 * also needs API 21 or newer and an attached activity.
 */
package by.galvitra.android.zhkhtickets.views.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;

public class HelloScreenFragment extends Fragment {

    @Bind(R.id.imv_image)
    ImageView imv_image;
    @Bind(R.id.tv_text)
    TextView tv_text;

    private AppCompatActivity activity;

    /**
     * Page index taken from the arguments; it stays 0 when there are no arguments, which shows the
     * first page.
     */
    private int position;
    /**
     * Resource ids for color, string and drawable, chosen in onCreateView from position.
     */
    private int bgColorRes;
    private int statusBarColorRes;
    private int textRes;
    private int imageRes;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
    }

    public static HelloScreenFragment newInstance(int position) {
        HelloScreenFragment fragment = new HelloScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hello_screen, container, false);
        ButterKnife.bind(this, view);
        // Example: position 2 gives a teal 500 background, a teal 800 status bar, hello_screen_3
        // and the valve image. Any position other than 0 to 3 leaves all four ids at 0.
        switch (position) {
            case 0:
                bgColorRes = R.color.material_purple_500;
                statusBarColorRes = R.color.material_deep_purple_800;
                textRes = R.string.hello_screen_1;
                imageRes = R.drawable.ic_;
                break;
            case 1:
                bgColorRes = R.color.material_blue_500;
                statusBarColorRes = R.color.material_light_blue_800;
                textRes = R.string.hello_screen_2;
                imageRes = R.drawable.ic_house;
                break;
            case 2:
                bgColorRes = R.color.material_teal_500;
                statusBarColorRes = R.color.material_teal_800;
                textRes = R.string.hello_screen_3;
                imageRes = R.drawable.valve;
                break;
            case 3:
                bgColorRes = R.color.material_light_green_500;
                statusBarColorRes = R.color.material_light_green_800;
                textRes = R.string.hello_screen_4;
                imageRes = R.drawable.ic_rating;
                break;
        }

        view.setBackgroundColor(getResources().getColor(bgColorRes));
        tv_text.setText(textRes);
        imv_image.setImageResource(imageRes);
        return view;
    }

    /**
     * Uses the status bar color picked in onCreateView; a call made before that passes 0.
     */
    public void applyStatusBarColor() {
        setStatusBarColor(statusBarColorRes);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int colorRes) {
        // The runtime check keeps the API 21 window calls off older devices, where this does
        // nothing; @TargetApi only silences lint. The activity is null until onAttach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity != null) {
                Window window = activity.getWindow();
                // The window has to draw the system bar background, and translucent status has to
                // be cleared, before setStatusBarColor takes effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(colorRes));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the two bound view fields when the fragment itself is destroyed.
        ButterKnife.unbind(this);
    }


}
