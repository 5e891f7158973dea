/*
 * Runs a standby slideshow: every 15 seconds it shows a random image of an item from the selected
 * city, with name, preview, address and, once a location is known, distance. The constructor
 * assembles the reactive chain from function objects: standby categories read from the database
 * with a retry and an error fallback, the selected city, the items loaded for it and a shuffle,
 * merged by combineLatest with a 15-second timer. The static helpers build a units request from
 * categories, fetch it, save results, combine flags, load the city and its items, shuffle and pick
 * by tick. onStart subscribes, onStop unsubscribes, and any touch leaves for the splash screen.
 */
package com.ralberel.mobile.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.UnitsByCategoriesIn;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.fetch.FieldLists;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.DistanceFormatter;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.image.SharedImageLoader;
import com.ralberel.mobile.location.LocationHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;


public class StandbyActivity extends BaseActivity {

    ImageSwitcher imageSwitcher;

    View infoPanel;

    TextView nameView;

    TextView previewView;

    TextView addressView;

    View distanceLayout;

    TextView distanceView;

    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    private rx.Subscription subscription;
    private Random random;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ViewSwitcher.ViewFactory viewFactory;
    private rx.Observable<ItemObject> standbyItem;
    private rx.Observable<Boolean> categoriesObservable;
    private rx.Observable<CityObject> cityObservable;
    private rx.Observable<List<ItemObject>> cityItems;
    private rx.Observable<List<ItemObject>> categoryItems;
    private rx.Observable<List<ItemObject>> shuffledItems;
    private Location location;

    /**
     * The standby categories query and the selected city id are read here, when the activity
     * object is created rather than at subscription, because Observable.just takes an already
     * computed value.
     */
    public StandbyActivity() {
        // Seeded from the clock; used only to choose which image of an item to show.
        random = new Random(System.currentTimeMillis());

        imageLoader = SharedImageLoader.getInstance();
        viewFactory = StandbyViewFactory.create(this);

        categoriesObservable = rx.Observable.just((Object) DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao()
                .getCategoriesForStandby())
                .flatMap(StandbyGroupTransform.getInstance())
                .flatMap(StandbyUnitsFunction.getInstance())
                .retryWhen(new RetryWithDelay(2, 2000));

        categoriesObservable = categoriesObservable
                .flatMap(StandbyFilterTransform.getInstance())
                .onErrorReturn(StandbyThrowableFunction.getInstance());

        cityObservable = rx.Observable.just(AppPreferences.getSelectedCityId())
                .map(StandbyIdFunction.getInstance());

        cityItems = cityObservable.map(CityObjectFunction.getInstance());
        categoryItems = categoriesObservable.flatMap(StandbyCityItemsFunction.create(this));

        // Shuffle the items:
        shuffledItems = categoryItems
                .map(ListFunction.getInstance());

        // interval emits 0 at once and then every 15 seconds; combineLatest pairs each tick, and
        // each new list, with the latest of the other, and StandbyMergeFunction turns that pair
        // into the item to display.
        standbyItem = rx.Observable.combineLatest(rx.Observable.interval(0L, 15L, TimeUnit.SECONDS), shuffledItems, StandbyMergeFunction.getInstance());
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, StandbyActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standby);

        infoPanel = findViewById(R.id.info_panel);
        infoPanel.setVisibility(View.INVISIBLE);
        nameView = (TextView) infoPanel.findViewById(R.id.name);
        previewView = (TextView) infoPanel.findViewById(R.id.preview);
        addressView = (TextView) infoPanel.findViewById(R.id.address);
        distanceLayout = infoPanel.findViewById(R.id.distance_layout);
        distanceView = (TextView) distanceLayout.findViewById(R.id.distance);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);

        imageSwitcher.setFactory(viewFactory);

        imageSwitcher.setInAnimation(createFadeInAnimation());
        imageSwitcher.setOutAnimation(createFadeOutAnimation());

        // Images are cached on disk but not in memory, decoded as RGB_565 at two bytes per pixel
        // instead of four, and scaled exactly to the target size.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribed here and unsubscribed in onStop, so the timer and the loading chain stop
        // while the screen is hidden; each start begins again from tick 0.
        subscription = standbyItem
                .compose(SchedulerTransformers.<ItemObject>getSchedulerTransformer())
                .subscribe(StandbyItemAction.create(this),
                        StandbyErrorAction.create(this));
    }

    /**
     * Prefers media units targeted at standby and falls back to gallery ones; with neither,
     * nothing changes and the previous image and texts stay. Texts are only updated once the
     * bitmap has loaded, so image and info change together.
     */
    void loadImage(final ItemObject item) {
        List<MediaUnit> standbyMediaUnits = MediaUnits.filterByTarget(item.mediaunits, "standby");
        if (standbyMediaUnits == null || standbyMediaUnits.isEmpty()) {
            standbyMediaUnits = MediaUnits.filterByTarget(item.mediaunits, "gallery");
        }

        if (standbyMediaUnits != null && !standbyMediaUnits.isEmpty()) {
            // Pick a random image unit:
            MediaUnit unit = standbyMediaUnits.get(random.nextInt(standbyMediaUnits.size()));
            String uri = ImageUrls.getFitWidthHeightUrl(unit);

            imageLoader.loadImage(uri, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(), loadedImage));

                    infoPanel.setVisibility(View.VISIBLE);
                    nameView.setText(LocaleUtils.selectLocalizedText(item.name_ru, item.name_en));
                    previewView.setText(LocaleUtils.selectLocalizedText(item.preview_ru, item.preview_en));
                    addressView.setText(LocaleUtils.selectLocalizedText(item.address_ru, item.address_en));

                    String distance = getDistanceText(item);
                    distanceView.setText(distance != null ? distance : "");
                    // INVISIBLE keeps the distance row's space so the panel does not shift between
                    // items.
                    distanceLayout.setVisibility(distance != null ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    final void goToSplash(Throwable e) {
        SplashActivity.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected boolean allowsStandby() {
        return false;
    }

    /**
     * Any touch starts the splash in a cleared task and finishes this screen; the event is still
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        SplashActivity.start(this);
        finish();

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null, which hides the distance row, until a location has arrived or when the item
     * lacks coordinates.
     */
    private String getDistanceText(ItemObject item) {
        return (location != null && item.latitude != null && item.longitude != null)
                ? DistanceFormatter.formatDistance(getResources(),
                location.getLatitude(), location.getLongitude(), item.latitude, item.longitude)
                : null;
    }

    /**
     * Stores the latest location for later distance texts; the item already on screen is not
     * updated.
     */
    public void onEventMainThread(LocationHolder event) {
        location = event.getLocation();
    }

    /**
     * Builds a full-size ImageView scaled with FIT_CENTER, the kind of child the ImageSwitcher
     * switches between.
     */
    final View refresh() {
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return view;
    }

    // Fade in/out animations:

    private Animation createFadeInAnimation() {
        final Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(500);
        return in;
    }

    private Animation createFadeOutAnimation() {
        final Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(500);
        return out;
    }

    /**
     * Both zipped streams come from the same list, so zip pairs each category with the value
     * mapped from that same category, in order, and toList gathers every pair before the final map
     * runs once.
     */
    static rx.Observable buildStandbyItems(List<CategoryObject> categories) {
        // Pair each category with its change date:
        return rx.Observable.zip(rx.Observable.from(categories),
                rx.Observable.from(categories).map(StandbyCategoryFunction.getInstance()),
                StandbyDateFunction.getInstance())
                // Collect into one request:
                .toList()
                .map(StandbyListTransform.getInstance());
    }

    /**
     * Yields null when no ObjectsByCategoriesOut has been stored for the category's id yet.
     */
    static Date loadItemsChanged(CategoryObject category) {
        ObjectsByCategoriesOut itemsByCategory = DatabaseManager.getInstance().getDatabaseHelper()
                .getObjectsByCategoriesDao().getObjectsByCategoriesOutById(category.id);
        return itemsByCategory != null ? itemsByCategory.itemschanged : null;
    }

    /**
     * A null itemschanged is passed on as null in the request.
     */
    static UnitsByCategoriesIn.Category createCategoryRequest(CategoryObject category, Date itemschanged) {
        UnitsByCategoriesIn.Category categoryRequest = new UnitsByCategoriesIn.Category();
        categoryRequest.id = category.id;
        categoryRequest.itemschanged = itemschanged;
        return categoryRequest;
    }

    /**
     * Asks for the full object field list and declares the supported languages alongside the given
     * categories.
     */
    static UnitsByCategoriesIn createUnitsRequest(List<UnitsByCategoriesIn.Category> categoryRequestList) {
        UnitsByCategoriesIn request = new UnitsByCategoriesIn();
        request.fields = Arrays.asList(FieldLists.fullObjectFields);
        UnitsByCategoriesIn.Supports supports = new UnitsByCategoriesIn.Supports();
        supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        request.supports = supports;
        request.categories = categoryRequestList;
        return request;
    }

    /**
     * Creates a DataApi from the shared adapter on each call and returns its request stream as is.
     */
    static rx.Observable fetchUnits(UnitsByCategoriesIn categoryRequest) {
        return ApiClient.getAdapter().create(DataApi.class).getUnitsByCategories(categoryRequest);
    }

    /**
     * A null list yields a single false; otherwise each entry is mapped to a flag and reduce
     * combines them pairwise. RxJava's reduce without a seed fails with NoSuchElementException on
     * an empty list.
     */
    static rx.Observable fetchIfNeeded(List<ObjectsByCategoriesOut> unusedCategories) {
        return (unusedCategories != null) ? rx.Observable.from(unusedCategories)
                .map(StandbyCategoriesFunction.getInstance())
                .reduce(StandbyBooleanFunction.getInstance()) : rx.Observable.just(false);
    }

    /**
     * Links the fetched record to a parent category carrying only the id, marks every item as
     * fetched and saves the whole record even when it has no items. Returns true only when at
     * least one item came back.
     */
    static Boolean saveCategoryItems(ObjectsByCategoriesOut itemsByCategory) {
        itemsByCategory.setupRelations();

        CategoryObject categoryParent = new CategoryObject();
        categoryParent.id = itemsByCategory.id;
        itemsByCategory.setCategoryParent(categoryParent);

        boolean value = false;
        if (itemsByCategory.items != null && !itemsByCategory.items.isEmpty()) {
            value = true;

            // Mark the items as fetched:
            for (ItemObject item : itemsByCategory.items) {
                item.fetched = true;
            }
        }

        DatabaseManager.getInstance().getDatabaseHelper().getObjectsByCategoriesDao()
                .saveObjectsByCategoriesOut(itemsByCategory);

        return value;
    }

    /**
     * True when either flag is true, such as false with true; a null argument fails on unboxing.
     */
    static Boolean orFlags(Boolean lhs, Boolean rhs) {
        return lhs || rhs;
    }

    static Boolean ignoreError(Throwable throwable) {
        return false;
    }

    static CityObject loadCity(Long cityId) {
        return DatabaseManager.getInstance().getDatabaseHelper().getCityDao()
                .getCityById(cityId);
    }

    static List<ItemObject> loadStandbyItems(CityObject city) {
        return DatabaseManager.getInstance().getDatabaseHelper().getItemDao()
                .getItemsForStandby(city);
    }

    rx.Observable getCityItems(Boolean prefetch) {
        return cityItems;
    }

    /**
     * Shuffles the given list in place and returns that same list, so the list must be modifiable.
     */
    static List<ItemObject> shuffleItems(List<ItemObject> items) {
        Collections.shuffle(items);
        return items;
    }

    /**
     * Wraps the tick around the list: tick 7 with 3 items picks index 1. An empty list makes the
     * modulo throw ArithmeticException.
     */
    static ItemObject pickItem(Long index, List<ItemObject> items) {
        Integer i = index.intValue() % items.size();
        return items.get(i);
    }
}
