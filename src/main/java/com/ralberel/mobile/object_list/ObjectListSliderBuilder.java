/*
 * Builds the slider header for a list of connections. It inflates one of two layouts, sets up an
 * auto-scrolling pager with an adapter and a circle indicator, and sizes the pager from the window
 * width and two aspect dimensions. It then installs the whole view as the list controller's
 * header. The auto-scroll interval comes from the category's JSON extras, and an empty connection
 * list leaves the controller untouched.
 */
package com.ralberel.mobile.object_list;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.views.AutoScrollViewPager;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.SliderAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Creates the slider header view and hands it to the list controller */
public class ObjectListSliderBuilder {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectListSliderBuilder.class);

    /**
     * smallSliderToShow chooses the layout and is passed inverted to the adapter; listener is set
     * as the adapter's callback for slide clicks.
     */
    public static void populateSlider(ListController listController,
                                      List<ConnectionListItem> connections,
                                      boolean smallSliderToShow,
                                      Activity activity,
                                      LayoutInflater inflater,
                                      CategoryObject categoryObject,
                                      ConnectionItemCallback listener) {

        if (connections.isEmpty()) {
            return;
        }

        // True selects slider_list_header and false the landscape header layout.
        int sliderResourceId = smallSliderToShow ? R.layout.slider_list_header : R.layout.slider_list_header_landscape;

        // The layout is inflated with a null parent, so the inflater generates no layout params
        // for the root view; the pager's own params are adjusted further down.
        View sliderHolder = inflater.inflate(sliderResourceId, null);

        AutoScrollViewPager pager = (AutoScrollViewPager) sliderHolder.findViewById(R.id.pager);
        // Auto scrolling only starts when a positive interval (in seconds) is configured
        int sliderInterval = getSlidingInterval(categoryObject);
        if (sliderInterval > 0) {
            // The interval is configured in seconds and converted to milliseconds, so 5 becomes
            // 5000.
            pager.setInterval(sliderInterval * 1000);
            pager.setSwipeScrollDurationFactor(2);
            pager.startAutoScroll();
        }
        SliderAdapter adapter = new SliderAdapter(inflater, connections, !smallSliderToShow);
        adapter.setCallback(listener);
        pager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) sliderHolder.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        Resources resources = activity.getResources();
        // The ratio of the two dimension resources is used as width over height; if portrait were
        // 3 and landscape 2, aspect would be 1.5.
        float aspect = resources.getDimension(R.dimen.catalog_slider_device_portrait_ratio) /
            resources.getDimension(R.dimen.catalog_slider_device_landscape_ratio);

        ViewGroup.LayoutParams params = pager.getLayoutParams();
        // The pager width is the decor view's width, which is 0 until the window has been laid
        // out, leaving a height of only the bottom padding.
        params.width = activity.getWindow().getDecorView().getWidth();
        // Height is the width divided by aspect and truncated to int: a 1080-pixel width with
        // aspect 1.5 gives 720.
        params.height = (int) (params.width / aspect);
        // Extra height for the slider's bottom padding is added on top, so 720 plus a 24-pixel
        // offset gives 744.
        params.height += resources.getDimensionPixelOffset(R.dimen.slider_bottom_padding);

        // The header is set last, after the pager, adapter, indicator and size are configured.
        listController.setHeader(sliderHolder);
    }

    /**
     * Reads sliding_interval from the category's extras JSON; missing extras, a missing key or
     * unparsable JSON all give 0, which leaves auto scrolling off.
     */
    private static int getSlidingInterval(CategoryObject categoryObject) {
        int interval = 0;
        if (categoryObject.extras != null) {
            String json = categoryObject.extras.getValue();
            try {
                JSONObject jsonObject = new JSONObject(json);
                interval = jsonObject.optInt("sliding_interval", 0);
            } catch (JSONException e) {
                LogUtils.logError(LOG, e);
            }
        }
        return interval;
    }

}
