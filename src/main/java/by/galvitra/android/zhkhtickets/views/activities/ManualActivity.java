/*
 * Builds four pages with HelloScreenFragment.newInstance(0..3), shows them in a ViewPager through
 * FragmentListAdapter with a CircleIndicator bound to it, and gives the same fragment list to a
 * HelloScreenPageListener that receives page changes.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.views.adapters.FragmentListAdapter;
import by.galvitra.android.zhkhtickets.views.fragments.HelloScreenFragment;
import by.galvitra.android.zhkhtickets.views.pages.HelloScreenPageListener;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * User manual from the drawer: the four intro pages, with an exit button that finishes the activity.
 */
public class ManualActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        List<Fragment> fragments = new ArrayList<>();
        // The page count is fixed at four, with indexes 0 to 3.
        for (int i = 0; i < 4; i++) {
            fragments.add(HelloScreenFragment.newInstance(i));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_fragments);
        // The adapter gets the support FragmentManager, so the pages are managed by this
        // activity's fragment manager.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        ((CircleIndicator) findViewById(R.id.cp_indicator)).setViewPager(viewPager);
        HelloScreenPageListener pageListener = new HelloScreenPageListener();
        // The listener gets the same list instance as the adapter, so its indexes match the
        // pager's positions.
        pageListener.setFragments(fragments);
        viewPager.addOnPageChangeListener(pageListener);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes this activity, returning to whatever screen started it.
                finish();
            }
        });
    }
}
