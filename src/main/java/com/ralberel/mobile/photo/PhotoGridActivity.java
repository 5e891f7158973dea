/*
 * Shows a list of media units as a three-column vertical staggered grid, received through the
 * launching intent along with an optional starting index. launch packs the list and index into
 * extras, and onCreate reads them back under the same keys. Tapping a cell passes its index
 * through an OnPhotoSelectedListener to openPhotoPager, which opens the full-screen pager over the
 * same list. The close icon just finishes the activity.
 */
package com.ralberel.mobile.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.common.views.RecyclerViewWorkaround;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.main.BaseActivity;

import java.util.ArrayList;

public class PhotoGridActivity extends BaseActivity {

    private ArrayList<MediaUnit> mediaUnits;

    public static void launch(Context context, ArrayList<MediaUnit> mediaUnits, int photoIndex) {
        Intent intent = new Intent(context, PhotoGridActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_MEDIA_UNITS", mediaUnits);
        intent.putExtra("EXTRA_CURRENT_PHOTO_INDEX", photoIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaUnits = getIntent().getParcelableArrayListExtra("EXTRA_MEDIA_UNITS");
        // A missing index reads as -1, which the check below treats as having nothing to scroll
        // to.
        int currentIndex = getIntent().getIntExtra("EXTRA_CURRENT_PHOTO_INDEX", -1);

        setContentView(R.layout.activity_photo_grid);

        View closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this::onCloseClick);

        RecyclerViewWorkaround recyclerView = (RecyclerViewWorkaround) findViewById(R.id.recycler_view);

        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The method reference to openPhotoPager satisfies the listener, so the adapter reports
        // taps without knowing which screen they open.
        OnPhotoSelectedListener listener = this::openPhotoPager;
        PhotoGridAdapter adapter = new PhotoGridAdapter(this, mediaUnits, listener);

        recyclerView.setAdapter(adapter);

        if(currentIndex >= 0) {
            // bring the given photo into view
            recyclerView.scrollToPosition(currentIndex);
        }

        Analytics.logScreen(getString(R.string.screen_photo_grid));
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void openPhotoPager(int index) {
        // The pager gets the whole list, not one item, so it can page away from index in either
        // direction.
        PhotoPagerActivity.launch(this, mediaUnits, index);
    }
}
