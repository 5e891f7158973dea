/*
 * Full-screen swipeable viewer for a list of media units handed over by launch through intent
 * extras, opening at an optional index. onCreate builds the image display options, wires the close
 * icon and a depth-style page transformer, then attaches a PhotoPagerAdapter. That adapter reads
 * this activity's imageLoader and displayOptions when it creates each page. A text indicator shows
 * the current page number against the total and is refreshed whenever a page is selected.
 */
package com.ralberel.mobile.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.SharedImageLoader;
import com.ralberel.mobile.main.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity {

    private View closeButton;
    private ViewPager viewPager;
    private TextView pageIndicator;
    private ArrayList<MediaUnit> mediaUnits;
    private int initialIndex;

    private PhotoPagerAdapter adapter;
    /**
     * Package-visible, like the protected imageLoader, so PhotoPagerAdapter can load every page
     * with these same options.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = SharedImageLoader.getInstance();

    public static void launch(Context context, ArrayList<MediaUnit> mediaUnits, int index) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_MEDIA_UNIT", mediaUnits);
        intent.putExtra("EXTRA_CURRENT_PHOTO_INDEX", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaUnits = getIntent().getParcelableArrayListExtra("EXTRA_MEDIA_UNIT");
        // A missing index reads as -1 and leaves the pager on its default first page.
        initialIndex = getIntent().getIntExtra("EXTRA_CURRENT_PHOTO_INDEX", -1);

        // Built before the adapter is attached, since the adapter reads these options whenever it
        // instantiates a page.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig( Bitmap.Config.RGB_565 )
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        setContentView(R.layout.activity_photo_pager);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);

        closeButton = findViewById(R.id.close_icon);
        closeButton.setOnClickListener(this::onCloseClick);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Passing true makes the pager draw pages in reverse position order, so a page is drawn
        // above the one to its right while the transformer shrinks and fades it.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only selection matters here; scroll progress and scroll-state changes are
                // ignored.
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        adapter = new PhotoPagerAdapter(this, mediaUnits);
        viewPager.setAdapter(adapter);
        if(initialIndex >= 0) {
            viewPager.setCurrentItem(initialIndex);
        }

        // Set once by hand for the first page shown, after setCurrentItem; from then on
        // onPageSelected keeps it current. It must run after the adapter is set, because it reads
        // the page count.
        updatePageIndicator(viewPager.getCurrentItem());
        Analytics.logScreen(getString(R.string.screen_photo_page));
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Positions are zero-based, so position 2 in a list of 10 passes 3 and 10 to the format
     * string.
     */
    protected void updatePageIndicator(int position) {
        pageIndicator.setText(getString(R.string.photo_pager_page_indicator,
                position + 1, adapter.getCount()));
    }
}
