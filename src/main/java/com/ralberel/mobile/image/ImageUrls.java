package com.ralberel.mobile.image;

import android.content.res.Resources;
import android.graphics.Point;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.common.util.ScreenSizes;
import com.ralberel.mobile.data.MediaUnit;

/**
 * Builds server image URLs whose sizes are pixels for the current device.
 */
public class ImageUrls {

    public static String getCropUrl(MediaUnit mediaUnit) {
        return getCropUrlForId(mediaUnit.id);
    }

    public static String getCropUrlForId(String id) {
        // These are resource ids, resolved to pixels in buildUrlFromSizes.
        int width = R.dimen.thumb_crop_width_360;
        int height = R.dimen.thumb_crop_height;
        return buildUrlFromSizes(id, width, height, ScaleMode.CROP);
    }

    public static String getFitHeightUrl(MediaUnit mediaUnit) {
        return buildUrlFromSizes(mediaUnit.id, R.dimen.thumb_width, R.dimen.thumb_height_520, ScaleMode.DECREASE_TO_FIT_HEIGHT);
    }

    public static String getFitHeightSmallUrl(MediaUnit mediaUnit) {
        return buildUrlFromSizes(mediaUnit.id, R.dimen.thumb_width_small, R.dimen.thumb_height_small, ScaleMode.DECREASE_TO_FIT_HEIGHT);
    }

    public static String getFitWidthThirdUrl(MediaUnit mediaUnit) {
        Point size = ScreenSizes.getScreenSize();
        // Only the width is sent in this mode, e.g. a 1080-wide screen requests width=360 and
        // height=-.
        size.x = size.x / 3;
        return buildUrl(mediaUnit.id, size, ScaleMode.DECREASE_TO_FIT_WIDTH);

    }

    public static String getFitWidthHeightUrl(MediaUnit mediaUnit) {
        Point size = ScreenSizes.getScreenSize();
        return buildUrl(mediaUnit.id, size, ScaleMode.DECREASE_TO_FIT_WIDTH_HEIGHT);

    }

    public static String getScreenCropUrl(MediaUnit mediaUnit) {
        Point size = ScreenSizes.getScreenSize();
        return buildUrl(mediaUnit.id, size, ScaleMode.CROP);
    }

    public static String getFitBoundsUrl(MediaUnit mediaUnit) {
        return buildUrlFromSizes(mediaUnit.id, R.dimen.thumb_max_width, R.dimen.thumb_max_height, ScaleMode.DECREASE_TO_FIT_WIDTH_HEIGHT);
    }

    public static String getFitBoundsSmallUrl(MediaUnit mediaUnit) {
        return buildUrlFromSizes(mediaUnit.id, R.dimen.thumb_max_width_small, R.dimen.thumb_max_height_small, ScaleMode.DECREASE_TO_FIT_WIDTH_HEIGHT);
    }

    public static String getHalfScreenWideUrl(String id) {
        Point size = ScreenSizes.getScreenSize();
        size.x = size.x / 2; //put half screen width
        // 16:9 from the halved width, e.g. 1080 becomes 540 wide and 540*9/16 = 303 high after
        // integer division.
        size.y = size.x * 9 / 16; //calculate height
        return buildUrl(id, size, ScaleMode.CROP);
    }

    public static String getBannerCropUrl(MediaUnit mediaUnit) {
        //calculate image size
        Point size = ScreenSizes.getScreenSize();

        CatalogApplication application = CatalogApplication.getInstance();
        Resources res = application.getResources();

        int bannerWidth = res.getDimensionPixelOffset(R.dimen.detail_banner_width);
        // Height is multiplied before dividing to keep precision, e.g. a 320x180 banner on a
        // 1080-wide screen gives 180*1080/320 = 607.
        int bannerHeight = res.getDimensionPixelOffset(R.dimen.detail_banner_height);

        //scale the height to the screen width keeping the detail banner ratio
        size.y = bannerHeight * size.x / bannerWidth;

        return buildUrl(mediaUnit.id, size, ScaleMode.CROP); // use mode CROP (by changing width/height ratio)
    }

    public static String getCropUrlSmall(String id) {
        // These literals are passed as dimension resource ids and resolved the same way as the
        // R.dimen constants.
        int width = R.dimen.thumb_crop_width_small;
        int height = R.dimen.thumb_crop_height_small;
        return buildUrlFromSizes(id, width, height, ScaleMode.CROP);
    }

    public static String getCropUrlMedium(String id) {
        int width = R.dimen.thumb_crop_width_medium;
        int height = R.dimen.thumb_crop_height_medium;
        return buildUrlFromSizes(id, width, height, ScaleMode.CROP);
    }

    public static String getCropUrlLarge(MediaUnit mediaUnit) {
        int width = R.dimen.thumb_crop_width;
        int height = R.dimen.thumb_crop_height_large;
        return buildUrlFromSizes(mediaUnit.id, width, height, ScaleMode.CROP);
    }

    /**
     * result url as follows:
     * <p/>
     * {@link ApiClient#getMobileUrl()}/{id}?width={width}&height={height}&mode={mode}
     * <p/>
     * where "id" - is the unique name of image on server,
     * "width" and "height" - these are the wanted dimensions
     * "mode" - is an integer which specifies how to handle scaling
     *
     * @param widthResId  dimension resource id for width attribute, or 0
     * @param heightResId dimension resource id for height attribute, or 0
     * @param mode        for scaling strategy
     * @return an url of the appropriate image
     */
    private static String buildUrlFromSizes(String id, int widthResId, int heightResId, ScaleMode mode) {
        // A resource id of 0 skips the lookup and sends 0 for that side.
        Resources r = CatalogApplication.getInstance().getResources();
        Point size = new Point(
                widthResId != 0 ? r.getDimensionPixelSize(widthResId) : 0,
                heightResId != 0 ? r.getDimensionPixelSize(heightResId) : 0
        );
        return buildUrl(id, size, mode);
    }

    private static String buildUrl(String id, Point size, ScaleMode mode) {
        // Both sides are sent by default, which covers CROP and DECREASE_TO_FIT_WIDTH_HEIGHT; a
        // side not sent is written as "-".
        boolean isWidth = true;
        boolean isHeight = true;

        //determine what we need send to server - more precision dimensions or max dimensions?
        switch (mode) {
            case DECREASE_TO_FIT_WIDTH: {
                isHeight = false;
                break;
            }
            case DECREASE_TO_FIT_HEIGHT: {
                isWidth = false;
                break;
            }
            case ORIGINAL: {
                isWidth = isHeight = false;
                break;
            }
        }
        // For example, id "abc" at 360x200 in CROP gives {mobile
        // url}/abc?width=360&height=200&mode=2, and a null size gives "-" for both sides.
        return String.format("%s/%s?width=%s&height=%s&mode=%d",
                ApiClient.getMobileUrl(),
                id,
                (size != null && isWidth) ? String.valueOf(size.x) : "-",
                (size != null && isHeight) ? String.valueOf(size.y) : "-",
                mode.getValue());

    }
}
