package com.ralberel.mobile.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.blur.BlurFiles;
import com.ralberel.mobile.blur.BlurRemoteService;
import com.ralberel.mobile.common.MapSettings;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.AppUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.ObjectFileStore;
import com.ralberel.mobile.common.views.AutoResizeTextView;
import com.ralberel.mobile.common.views.ClipImageSwitcher;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.common.views.MonitorSizeLayout;
import com.ralberel.mobile.common.views.SizeListener;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.data.WeatherObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.ConfigurationOutDao;
import com.ralberel.mobile.fetch.ConfigurationLoader;
import com.ralberel.mobile.fetch.WeatherListener;
import com.ralberel.mobile.fetch.WeatherTask;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.navigation.CategorySelectionListener;
import com.ralberel.mobile.offline.OfflineEventStage;
import com.ralberel.mobile.offline.OfflineFetchService;
import com.ralberel.mobile.offline.OfflineFetchStep;
import com.ralberel.mobile.offline.OfflineProgressEvent;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.offline.OfflineStatusChangedEvent;
import com.ralberel.mobile.theme.DefaultTheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Showing main menu view. Also it will fetch weather for selected city and will display background image for that city.
 */
public class MainMenuFragment extends BaseFragment implements ItemState, AvailabilityCheck {

    static final Logger logger = LoggerFactory.getLogger(MainMenuFragment.class);

    /**
     * Configuration loader id
     */
    private static final int WEATHER_LOADER = 1;

    /**
     * Page for main menu buttons.
     */
    private static final int PAGE_MAIN = 0;

    /**
     * Page for list of cities.
     */
    private static final int PAGE_CITIES = 1;

    /**
     * Page for weather details.
     */
    private static final int PAGE_WEATHER = 2;

    /**
     * Animation duration for background images transition.
     */
    private static final long BACKGROUND_ANIMATION_DURATION_MS = 500;

    /**
     * Base duration of the weather description animation in ms.
     */
    private static final long WEATHER_ANIMATION_DURATION = 300;

    /**
     * Currently selected city.
     */
    CityObject city;

    /**
     * Root categories.
     */
    List<CategoryObject> rootCategories;

    /**
     * Current weather.
     */
    WeatherObject weather;

    /**
     * Category list adapter.
     */
    CategoryAdapter categoryAdapter;

    /**
     * Flag to track if background is loaded and should animate when being updated.
     */
    boolean backgroundLoaded;

    /**
     * Flag to track if blur request should be sent once the service is bound.
     */
    boolean backgroundPending;

    /**
     * Flag to track if the fetch failed dialog still needs to be shown.
     */
    private boolean fetchDialogPending;

    /**
     * Flag to track if configuration was just refreshed.
     */
    boolean configRefreshed;

    /**
     * Flag to track if configuration is being loaded.
     */
    boolean loading;

    /**
     * Background switcher view.
     */
    ImageSwitcher backgroundSwitcher;

    /**
     * Blurred background switcher view.
     */
    private ClipImageSwitcher blurSwitcher;

    /**
     * User interface handler.
     */
    Handler handler;

    /**
     * Page flipper.
     */
    ViewFlipper pageFlipper;

    /**
     * Current panel width.
     */
    int sizeWidth;

    /**
     * Current panel height.
     */
    int sizeHeight;

    /**
     * Flag to track current state blur service bound.
     */
    boolean serviceBound;

    /**
     * Flag to track if bindService was called and not yet matched by unbindService.
     */
    boolean serviceBindRequested;

    /**
     * Uri of the background image currently chosen for display.
     */
    String backgroundUri;

    /**
     * Messenger for communicating with the remote blur service.
     */
    Messenger serviceMessenger;

    /**
     * Cached options for background image.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Layout size monitor.
     */
    private MonitorSizeLayout sizeLayout;

    /**
     * Categories list.
     */
    private RecyclerView categoryList;

    /**
     * Cities list.
     */
    private RecyclerView cityList;

    /**
     * Weather panel
     */
    private View weatherPanel;

    /**
     * Progress bar.
     */
    ProgressBar progressBar;

    /**
     * Version number text view.
     */
    private TextView versionView;

    /**
     * Selected city name view.
     */
    private AutoResizeTextView cityNameView;

    /**
     * Temperature text view.
     */
    private TextView temperatureView;

    /**
     * Weather description text view.
     */
    private TextView descriptionView;

    /**
     * Weather view stub.
     */
    private ViewStub weatherStub;

    /**
     * Weather table view.
     */
    private TableLayout weatherTable;

    /**
     * Header text view.
     */
    private TextView headerText;

    /**
     * Offline status text view.
     */
    private TextView offlineStatus;

    /**
     * Grid spacing.
     */
    private int gridSpacing;

    /**
     * View factory for background image switcher.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ImageSwitcher.LayoutParams(
                    ImageSwitcher.LayoutParams.MATCH_PARENT,
                    ImageSwitcher.LayoutParams.MATCH_PARENT));
            return view;
        }
    };

    /**
     * Configuration loader callbacks listener.
     */
    private LoaderManager.LoaderCallbacks<Boolean> weatherLoaderCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new ConfigurationLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
            loading = false;
            progressBar.setVisibility(View.GONE);
            boolean populate = false;
            // true means the configuration was updated, and categories are always repopulated.
            // false populates only when the database already has root categories for the city;
            // otherwise the fetch-failed dialog is posted.
            if (result) {
                // Configuration was updated
                configRefreshed = true;
                populate = true;
            } else {
                // Configuration was not updated
                populate = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao()
                        .hasRootCategories(city);
                if (populate) {
                    animateHeaderIn();
                } else {
                    // Show alert dialog because we have no data on this copy
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showFetchFailedDialog();
                        }
                    });
                }
            }

            if (populate) {
                // Populate menu with categories
                populateCategories();

                // Start loading chosen city
                reloadSelectedCity();
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
            // A reset loader leaves no load in progress and no fresh configuration, so the next
            // view creation refreshes again.
            configRefreshed = false;
            loading = false;
        }
    };

    /**
     * Category selection listener.
     */
    private PositionListener categoryClickListener = new PositionListener() {
        @Override
        public void onSelected(int position) {
            if (rootCategories != null) {
                if (rootCategories.size() >= position && rootCategories.get(position) != null) {
                    if (rootCategories.get(position).viewtype == ViewType.FAKE_SEARCH) {
                        // The fake search category posts an event instead of opening a category.
                        de.greenrobot.event.EventBus.getDefault().post(new Placeholder());
                    } else {
                        if (getActivity() instanceof CategorySelectionListener) {
                            ((CategorySelectionListener) getActivity())
                                    .onCategorySelected(rootCategories.get(position));
                        } else {
                            // The activity must implement CategorySelectionListener; otherwise
                            // only an error toast is shown.
                            Toast.makeText(getActivity(), getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Layout size changed listener.
     */
    private SizeListener sizeChangedListener = new SizeListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            sizeWidth = width;
            sizeHeight = height;

            updateCategoryHeight();
            updateClipRect();
        }
    };

    /**
     * Blur service connection.
     */
    private ServiceConnection blurConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;

            // A blur request made before the connection existed was only recorded. Passing null
            // makes sendBlurRequest resolve the file from the current background uri.
            if (backgroundPending) {
                sendBlurRequest(null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;

            // Try to reconnect
            bindBlurService();
            showBlurredBackground();
        }
    };

    /**
     * Reply from the blur service carrying file status.
     */
    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a reply with what == 1 and arg1 == 1 reloads the blurred file from disk; any
            // other reply is ignored and the blur stays cleared.
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    showBlurredBackground();
                }
            }
        }
    };

    /**
     * Preference change listener.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("selected_city_id")) {
                // Reload selected city
                reloadSelectedCity();
            }
        }
    };

    /**
     * Selected city panel click listener.
     */
    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Do not allow city change in landscape only mode
            if (!CatalogApplication.isLandscapeOnly()) {
                int nextPage = PAGE_MAIN;
                // Tapping the city name toggles: from the city list it goes back to the main page,
                // from anywhere else it opens the list.
                if (pageFlipper.getDisplayedChild() != PAGE_CITIES) {
                    nextPage = PAGE_CITIES;
                    showCityList();
                }
                setDisplayedPage(nextPage);
            }
        }
    };

    /**
     * City click listener for cities list.
     */
    private ItemSelectionListener citySelectListener = (cityId, cityName) -> selectCity(cityId, cityName);

    /**
     * Weather click listener.
     */
    private View.OnClickListener weatherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nextPage = PAGE_MAIN;
            // Same toggle for weather details: a second tap returns to the main page.
            if (pageFlipper.getDisplayedChild() != PAGE_WEATHER) {
                nextPage = PAGE_WEATHER;
                showWeatherDetails();
            }
            setDisplayedPage(nextPage);
        }
    };

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // Log screen view
        Analytics.logScreen(getString(R.string.analytics_main_menu));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset background loaded flag - creating a new view triggers full reload of the image
        backgroundLoaded = false;
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Apply theme
        applyStatusAndBackground(new DefaultTheme(), false);

        // Bind image views
        bindViews(view);

        // Set image view factories
        backgroundSwitcher.setFactory(viewFactory);
        blurSwitcher.setFactory(viewFactory);

        // Cache spacing
        Resources res = getResources();
        gridSpacing = res.getDimensionPixelOffset(R.dimen.spacing_major);

        // Size changes listener
        sizeLayout.setOnSizeChangedListener(sizeChangedListener);

        // Setup category grid
        android.support.v7.widget.GridLayoutManager layoutManager
                = new android.support.v7.widget.GridLayoutManager(getActivity(), 2, android.support.v7.widget.GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has 2 columns, so a wide item fills a whole row and others take half.
                return categoryAdapter.isWide(position) ? 2 : 1;
            }
        });
        categoryList.setLayoutManager(layoutManager);

        // Decorate category grid
        com.ralberel.mobile.main.DividerItemDecoration divider = new com.ralberel.mobile.main.DividerItemDecoration(
                res.getDimensionPixelOffset(R.dimen.card_spacing),
                res.getDimensionPixelOffset(R.dimen.spacing_size),
                res.getColor(R.color.bg_white));
        categoryList.addItemDecoration(divider);

        // Setup cities
        cityNameView.setOnClickListener(cityClickListener);
        cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityList.addItemDecoration(new DividerItemDecoration(res.getDrawable(R.drawable.list_divider), false));

        // Build display options
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();

        // Show application version number
        updateVersionLabel();

        // Delete the stored configuration once when requested by the preferences flag
        if (AppPreferences.isDeleteConfiguration()) {
            // The flag is cleared before the delete, so the stored configuration is deleted at
            // most once, even when the delete throws.
            AppPreferences.setDeleteConfiguration(false);
            ConfigurationOutDao outDao = DatabaseManager.getInstance().getDatabaseHelper().getConfigurationOutDao();
            try {
                outDao.deleteById(Long.valueOf(1));
            } catch (SQLException e) {
                LogUtils.logError(logger, e);
            }
        }

        // Load/refresh configuration
        boolean offline = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
        // && binds tighter than ||, so this reads force || (!configRefreshed && !offline). With
        // offline data enabled the refresh is skipped unless forced. After a refresh has
        // completed, a recreated view populates from the database instead.
        if (AppPreferences.isForceConfigurationUpdate() || !configRefreshed && !offline) {
            startWeatherLoader();
        } else {
            logger.trace("Skipping refreshing configuration, as the app was restored from the background");
            progressBar.setVisibility(View.GONE);
            populateCategories();
        }

        // Start offline update if required
        maybeStartOfflineFetch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Free memory of linked views
        weatherTable = null;
    }

    /**
     * Binds view references
     * @param view fragment root view
     */
    private void bindViews(View view) {
        backgroundSwitcher = (ImageSwitcher) view.findViewById(R.id.background_image);
        blurSwitcher = (ClipImageSwitcher) view.findViewById(R.id.background_blur);
        cityNameView = (AutoResizeTextView) view.findViewById(R.id.city_name);
        weatherPanel = view.findViewById(R.id.weather_panel);
        temperatureView = (TextView) view.findViewById(R.id.temperature);
        descriptionView = (TextView) view.findViewById(R.id.weather_text);
        versionView = (TextView) view.findViewById(R.id.version);
        sizeLayout = (MonitorSizeLayout) view.findViewById(R.id.monitor_layout);
        pageFlipper = (ViewFlipper) view.findViewById(R.id.page_flipper);
        categoryList = (RecyclerView) view.findViewById(R.id.category_list);
        cityList = (RecyclerView) view.findViewById(R.id.city_list);
        weatherStub = (ViewStub) view.findViewById(R.id.weather_stub);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        headerText = (TextView) view.findViewById(R.id.header_text);
        offlineStatus = (TextView) view.findViewById(R.id.offline_status);
    }

    /**
     * Launches offline fetch if required.
     */
    private void maybeStartOfflineFetch() {
        boolean updateChecked = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED
                && AppPreferences.isOfflineAutoupdate();
        // Offline data older than 20 hours is refreshed
        if (updateChecked && AppPreferences.getOfflineDate().getTime() + 72000000L
                < System.currentTimeMillis()) {
            OfflineFetchService.startFetch(getActivity(), true);
        }
    }

    /**
     * Reload city that is currently selected in the preferences.
     */
    final void reloadSelectedCity() {
        // Get the new selected city
        long newCityId = AppPreferences.getSelectedCityId();
        city = null;
        if (newCityId >= 0) {
            city = DatabaseManager.getInstance().getDatabaseHelper().getCityDao().getCityById(newCityId);
        }

        // Default city name
        if (city == null && newCityId != MapSettings.getCatalogId()) {
            AppPreferences.setSelectedCityId(MapSettings.getCatalogId());
        }

        // Show new city name
        updateCityName();

        // Load new cities categories
        populateCategories();

        // Reload background
        loadBackground();

        // Reload weather for selected city.
        loadWeather(false);
    }

    /**
     * Updates city name text view.
     */
    private void updateCityName() {
        String cityName = city == null ? getString(R.string.select_city) : city.name.getLocalizedString();
        // Upper-cased with the default locale.
        cityNameView.setText(cityName.toUpperCase());
    }

    /**
     * Fills display with the weather data.
     */
    final void updateWeatherView() {
        if (weather != null && !TextUtils.isEmpty(weather.temperature) && !TextUtils.isEmpty(weather.content)) {
            weatherPanel.setVisibility(View.VISIBLE);

            // Set text
            temperatureView.setText(Html.fromHtml(weather.temperature + "&#176;C"));
            boolean newText = !descriptionView.getText().toString().equalsIgnoreCase(weather.content);
            descriptionView.setText(weather.content);

            // Scale text up if it is new
            if (newText) {
                // Pivot 0 grows the text downward from its top edge.
                descriptionView.setPivotY(0);
                descriptionView.setScaleY(0);
                descriptionView.animate()
                        .scaleY(1)
                        .setDuration(WEATHER_ANIMATION_DURATION)
                        .start();
            }

            // Bind click
            weatherPanel.setOnClickListener(weatherClickListener);
        } else {
            weatherPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads background image for a given city.
     */
    private void loadBackground() {
        // Apply image switcher animations
        if (backgroundLoaded) {
            applyBackgroundAnimations();
            applyBlurAnimations();
        }

        // Pick new random image or application background
        final String imagePath = pickBackgroundUri();
        backgroundUri = imagePath;

        // Load image
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        File cacheFile = getCachedImageFile(imagePath);
        if (cacheFile != null && cacheFile.exists()) {
            Bitmap bitmap = loader.loadImageSync(imagePath, displayOptions);
            BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);

            // New bitmap was loaded from cache
            backgroundSwitcher.setImageDrawable(image);
            backgroundLoaded = true;

            // Also start blurred image request
            showBlurredBackground();
        } else {
            // The placeholder is shown only when no background exists yet. Otherwise the current
            // image stays until the asynchronous load finishes.
            if (!backgroundLoaded) {
                // Display placeholder image while no background has been loaded yet
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applike_screen);
                BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);

                // Place placeholder
                backgroundSwitcher.setImageDrawable(image);

                // Clear blur background because it is not actual any longer
                clearBlurBackground();
            }

            // Load the bitmap asynchronously
            loader.loadImage(imagePath, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a result whose uri equals the current background uri is applied. A
                    // load finishing after the city changed is dropped, so it cannot replace the
                    // newer city's background.
                    if (!imageUri.equals(backgroundUri)) {
                        // Image loaded, but for another city
                        logger.warn("City changed while loading");
                        return;
                    }

                    // When o() is false the callback changes nothing and only logs, so a late load
                    // does not touch views or resources after that point.
                    if (!isAdded()) {
                        // Fragment was detached
                        logger.trace("Not changing background - fragment is not attached");
                        return;
                    }

                    BitmapDrawable image = new BitmapDrawable(getResources(), loadedImage);
                    backgroundSwitcher.setImageDrawable(image);
                    backgroundLoaded = true;

                    // Also start blurred image request
                    showBlurredBackground();
                }
            });
        }

        // The blur switcher gets fades on every call, including the first load.
        applyBlurAnimations();
    }

    /**
     * Applies animations used for both forward and backward animations.
     */
    private void applyBackgroundAnimations() {
        backgroundSwitcher.setInAnimation(fadeInAnimation());
        backgroundSwitcher.setOutAnimation(fadeOutAnimation());
    }

    /**
     * Applies fade animations to the blurred image switcher.
     */
    private void applyBlurAnimations() {
        blurSwitcher.setInAnimation(fadeInAnimation());
        blurSwitcher.setOutAnimation(fadeOutAnimation());
    }

    /**
     * Randomly picks background image for a city or application background if city has no images.
     * @return image path uri
     */
    final String pickBackgroundUri() {
        String imagePath;
        if (city == null || city.mediaunits == null || city.mediaunits.isEmpty()) {
            // Fallback to application background
            imagePath = "drawable://" + R.drawable.applike_screen;
        } else {
            // Select random image of those that are available
            int position = new Random().nextInt(city.mediaunits.size());
            // Copied into a list so the random position can be read by index.
            List<MediaUnit> mediaUnits = new ArrayList<MediaUnit>(city.mediaunits);
            imagePath = ImageUrls.getScreenCropUrl(mediaUnits.get(position));
        }

        return imagePath;
    }

    /**
     * Returns the uri of the displayed background, or a new pick if none was chosen yet.
     * @return image path uri
     */
    private String currentBackgroundUri() {
        return backgroundUri != null ? backgroundUri : pickBackgroundUri();
    }

    /**
     * Creates fade in animation for background image switcher.
     * @return fade in animation
     */
    private Animation fadeInAnimation() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(BACKGROUND_ANIMATION_DURATION_MS);
        return animation;
    }

    /**
     * Creates fade out animation for background image switcher.
     * @return fade out animation
     */
    private Animation fadeOutAnimation() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(BACKGROUND_ANIMATION_DURATION_MS);
        return animation;
    }

    /**
     * Loads blurred image for a blur switcher.
     */
    final void showBlurredBackground() {
        // No-op when o() is false, so callbacks arriving late do not touch views.
        if (isAdded()) {
            File cacheFile = getCachedImageFile(currentBackgroundUri());
            if (cacheFile != null && cacheFile.exists()) {
                File blurredFile = BlurFiles.getBlurredFile(cacheFile);
                if (blurredFile != null && blurredFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(blurredFile.getAbsolutePath());
                    BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);

                    // New bitmap was loaded from cache
                    blurSwitcher.setImageDrawable(image);
                } else {
                    // Clear drawable during calculation
                    clearBlurBackground();

                    // Create new blurred image
                    sendBlurRequest(cacheFile);
                }
            } else {
                // There is nothing to blur until the original image is in the cache; the
                // asynchronous load calls this method again when it finishes.
                logger.warn("Original background image file does not exist");

                // Clear drawable because there is no image to blur on this instance of app
                clearBlurBackground();
            }
        }
    }

    /**
     * Clears blur background making it transparent.
     */
    private void clearBlurBackground() {
        // Clear blurred drawable immediate
        blurSwitcher.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sends a blur request for the original image file to the blur service, or marks it pending until bound.
     */
    private void sendBlurRequest(File originalFile) {
        if (serviceBound) {
            backgroundPending = false;

            // A null file means "use the current background". The cache file is looked up again
            // because it may have appeared since the request was deferred.
            if (originalFile == null) {
                originalFile = getCachedImageFile(currentBackgroundUri());
            }

            if (originalFile != null && originalFile.exists()) {
                // Build message
                Message msg = Message.obtain();
                msg.what = 1;
                msg.replyTo = new Messenger(replyHandler);
                int dimensionPixelOffset = getResources()
                        .getDimensionPixelOffset(R.dimen.background_blur_ratio);
                // arg1 carries the blur ratio read from the background_blur_ratio dimension. The
                // reply comes back to replyHandler.
                msg.arg1 = dimensionPixelOffset;
                msg.getData().putSerializable("file", originalFile);

                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    LogUtils.logError(logger, e);
                }
            } else {
                logger.warn("Original background image file does not exist");
            }
        } else {
            // Until onServiceConnected runs, requests only set this flag. Several requests
            // collapse into one send for the current background.
            backgroundPending = true;
        }
    }

    /**
     * Returns cached image file for an image uri.
     * @param uri image uri
     * @return cached file
     */
    private File getCachedImageFile(String uri) {
        return com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(uri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Fetches weather for the selected city.
     * @param forceUpdate true to refresh weather immediately
     */
    private void loadWeather(boolean forceUpdate) {
        long cityId = AppPreferences.getSelectedCityId();
        // One file per city, e.g. city 42 uses "weather_info_42". The same key is captured for the
        // save below, so a city change during the fetch still stores under the requesting city.
        final String weatherFileKey = String.format("weather_info_%d", cityId);
        long passed = (System.currentTimeMillis() - AppPreferences.getWeatherDate(cityId)) / 1000;
        // passed is in seconds, so 60 * 60 keeps cached weather for one hour. Loaded 30 min ago
        // gives passed = 1800, and the file is used. forceUpdate always goes to the server.
        if (passed < 60 * 60 && !forceUpdate) {
            // No need for updating, file is new
            weather = (WeatherObject) ObjectFileStore.loadObject(getActivity(), weatherFileKey);
            logger.info("Weather loaded from file");

            // Display weather in home screen
            updateWeatherView();
        } else {
            // Fetch weather from the server
            new WeatherTask(new WeatherListener() {
                @Override
                public void onWeatherReceived(WeatherObject object) {
                    // Refresh the view
                    weather = object;
                    logger.info("Weather loaded from server");
                    updateWeatherView();

                    // Save weather info only if it is valid
                    if (object != null && !TextUtils.isEmpty(object.temperature) && !TextUtils.isEmpty(object.content)) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            ObjectFileStore.saveObject(activity, object, weatherFileKey);
                        }

                        // Save new weather date
                        AppPreferences.setWeatherDate(cityId, System.currentTimeMillis());
                    } else {
                        // Reset weather date so it would be loaded again on next application launch
                        AppPreferences.setWeatherDate(cityId, 0);
                    }
                }
            }).execute(String.valueOf(cityId));
        }
    }

    /**
     * Updates version text view with supplied application version number.
     */
    private void updateVersionLabel() {
        if (CatalogApplication.isTablet()) {
            versionView.setVisibility(View.VISIBLE);
            try {
                PackageInfo packageInfo = getActivity()
                        .getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0);
                String version = packageInfo.versionName;
                int code = packageInfo.versionCode;
                versionView.setText(getString(R.string.version_formatted, version, code));
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logError(logger, e);
            }
        } else {
            versionView.setVisibility(View.GONE);
        }
    }

    /**
     * Launches configuration loader.
     */
    private void startWeatherLoader() {
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        configRefreshed = false;
        getLoaderManager().restartLoader(WEATHER_LOADER, null, weatherLoaderCallbacks);
    }

    /**
     * Shows fetch failed dialog.
     */
    final void showFetchFailedDialog() {
        // When r() is false the dialog is not shown but remembered. w() calls this again through
        // fetchDialogPending.
        if (isResumed()) {
            fetchDialogPending = false;
            FetchFailedDialog.newInstance().show(getFragmentManager(), "dialog");
        } else {
            fetchDialogPending = true;
        }
    }

    /**
     * Animates header text view in.
     */
    final void animateHeaderIn() {
        headerText.setPivotY(getResources().getDimension(R.dimen.action_bar_size));
        // The scale grows from a line one action bar height down in the header.
        headerText.setScaleY(0);
        headerText.setVisibility(View.VISIBLE);
        headerText.animate()
                .scaleY(1)
                .setDuration(WEATHER_ANIMATION_DURATION)
                .start();
    }

    public void onEventMainThread(EmptyStub event) {
        startWeatherLoader();
    }

    public void onEventMainThread(EmptyMarker event) {
        // Just close activity
        getActivity().finish();
    }

    /**
     * Finds root categories of given selected city and displays them in category list.
     */
    final void populateCategories() {
        rootCategories = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao()
                .getRootCategories(city);
        // With no k() or no categories the previous adapter stays in place.
        if (getActivity() != null && rootCategories != null) {
            categoryAdapter = new CategoryAdapter(getActivity(), rootCategories);
            categoryAdapter.setListener(categoryClickListener);

            // Decorate category list
            categoryAdapter.setSpacing(getResources().getDimensionPixelOffset(R.dimen.card_spacing));

            // Setup category list
            categoryList.setAdapter(categoryAdapter);

            // Update category height
            updateCategoryHeight();
        }
    }

    /**
     * Sets current calculated category width to an adapter.
     */
    final void updateCategoryHeight() {
        // Skipped until the first size callback gives a positive height; onSizeChanged calls this
        // again.
        if (categoryAdapter != null && sizeHeight > 0) {
            // The column width comes from the panel height minus spacing on both sides. A height
            // of 600 px with 16 px spacing gives 568.
            categoryAdapter.updateColumnWidth(sizeHeight - gridSpacing * 2);
        }
    }

    /**
     * Sets exact clip area to the switcher.
     */
    final void updateClipRect() {
        // The rectangle uses sizeLayout's position in its parent plus the last reported size, e.g.
        // left 0, top 100, 400 × 600 → (0, 100, 400, 700).
        blurSwitcher.setClipRect(new Rect(sizeLayout.getLeft(), sizeLayout.getTop(),
                sizeLayout.getLeft() + sizeWidth, sizeLayout.getTop() + sizeHeight));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start communication with blur service
        bindBlurService();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Close communication with blur service
        unbindBlurService();
    }

    /**
     * Binds to blur remote service.
     */
    final void bindBlurService() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Paired with unbindBlurService in g(). Nothing is bound when k() is null.
            activity.bindService(new Intent(activity, BlurRemoteService.class),
                    blurConnection, Context.BIND_AUTO_CREATE);
            serviceBindRequested = true;
        }
    }

    /**
     * Unbinds blur service.
     */
    private void unbindBlurService() {
        // Unbinding follows any bindService call, even when the connection never came up.
        if (serviceBindRequested) {
            getActivity().unbindService(blurConnection);
            serviceBindRequested = false;
        }
        serviceBound = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show dialog if needed
        if (fetchDialogPending) {
            showFetchFailedDialog();
        }

        // Reload selected city and listen for its changes
        reloadSelectedCity();
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .registerOnSharedPreferenceChangeListener(preferenceListener);

        // Update offline status
        updateOfflineStatus(null, null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener registered in w().
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public boolean isAvailable() {
        // true means the call consumed the action by returning to the main page. false means the
        // main page was already showing.
        if (pageFlipper.getDisplayedChild() != PAGE_MAIN) {
            setDisplayedPage(PAGE_MAIN);
            return true;
        }

        return false;
    }

    /**
     * Shows city list.
     */
    final void showCityList() {
        // Load cities
        List<CityObject> cities = DatabaseManager.getInstance().getDatabaseHelper().getCityDao().getCities();

        CityListAdapter adapter = new CityListAdapter(getActivity(), cities);
        adapter.setListener(citySelectListener);
        cityList.setAdapter(adapter);
    }

    /**
     * Select city which id is provided.
     * @param cityId city id
     */
    void selectCity(long cityId, String cityName) {
        // The preference write, not this method, reloads the city through preferenceListener.
        AppPreferences.setSelectedCityId(cityId);
        // 0 is PAGE_MAIN, so the backward animations are used.
        setDisplayedPage(0);

        String label = "City Id";
        String city = getString(R.string.analytics_city, cityName, label, cityId);
        Analytics.logEvent(AnalyticsCategory.SETTINGS, city);
    }

    /**
     * Expands view stub with weather info.
     */
    final void showWeatherDetails() {
        // The stub is inflated only once per view. h() nulls weatherTable, so a recreated view
        // inflates its own stub again.
        if (weatherTable == null) {
            // Inflate stub
            View weatherInfo = weatherStub.inflate();
            weatherTable = (TableLayout) weatherInfo.findViewById(R.id.weather_table);
            weatherInfo.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDisplayedPage(PAGE_MAIN);
                }
            });

            // Only allow admin access in landscape only mode
            if (CatalogApplication.isLandscapeOnly()) {
                // The cloud view, with its long-press admin dialog, exists only in landscape-only
                // mode; elsewhere it keeps its layout visibility and has no listener.
                View cloud = weatherInfo.findViewById(R.id.weather_cloud);
                cloud.setVisibility(View.VISIBLE);
                cloud.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showAdminDialog();
                        return true;
                    }
                });
            }
        }

        // Clear table
        weatherTable.removeAllViews();

        // Check weather info validness
        if (weather != null) {
            // Fill table
            Resources res = getResources();
            // Rows are inserted at increasing indices starting from 0. Each add, dividers
            // included, must increment rowNumber, or addView gets an index past the current child
            // count.
            int rowNumber = 0;

            if (!TextUtils.isEmpty(weather.temperature)) {
                String temp = res.getString(R.string.temperature);
                // The degree entity is rendered because addDetailRow passes both texts through
                // Html.fromHtml.
                String value = weather.temperature + "&#176;C";
                addDetailRow(temp, value, rowNumber++);
            }

            // Description
            if (!TextUtils.isEmpty(weather.content)) {
                // Add description text view
                addFullRow(weather.content, rowNumber++);
            }

            // Humidity, pressure, rain, snow
            addDivider(rowNumber++);
            if (!TextUtils.isEmpty(weather.humidity)) {
                String temp = res.getString(R.string.humidity);
                String value = weather.humidity + "%";
                addDetailRow(temp, value, rowNumber++);
            }

            if (!TextUtils.isEmpty(weather.pressure)) {
                String temp = res.getString(R.string.pressure);
                String value = weather.pressure + res.getString(R.string.pressure_units);
                addDetailRow(temp, value, rowNumber++);
            }

            if (!TextUtils.isEmpty(weather.rain)) {
                String temp = res.getString(R.string.rain);
                String value = weather.rain + "%";
                addDetailRow(temp, value, rowNumber++);
            }

            if (!TextUtils.isEmpty(weather.snow)) {
                String temp = res.getString(R.string.snow);
                String value = weather.snow + "%";
                addDetailRow(temp, value, rowNumber++);
            }

            // Wind and clouds
            addDivider(rowNumber++);
            if (!TextUtils.isEmpty(weather.windspeed)) {
                try {
                    // %.1f turns "5.25" into "5.3" (decimal separator per default locale).
                    // Unparsable text is shown unchanged with the units.
                    String speed = String.format("%.1f", Float.parseFloat(weather.windspeed));
                    String temp = res.getString(R.string.wind_speed);
                    String value = speed + res.getString(R.string.wind_speed_units);
                    addDetailRow(temp, value, rowNumber++);
                } catch (Exception e) {
                    // Value for speed is invalid - we display as is
                    String temp = res.getString(R.string.wind_speed);
                    String value = weather.windspeed + res.getString(R.string.wind_speed_units);
                    addDetailRow(temp, value, rowNumber++);
                }
            }

            if (!TextUtils.isEmpty(weather.winddegree)) {
                try {
                    String[] directions = res.getStringArray(R.array.wind_directions);
                    double degree = Double.parseDouble(weather.winddegree);
                    // Converts degrees to one of 16 sectors of 22.5°, rounding to the nearest.
                    // 100° gives 4.44 + 0.5 → 4; 350° gives 15.56 + 0.5 → 16, and % 16 wraps it to
                    // 0. The array must hold at least 16 entries. A parse failure or a short array
                    // falls to the catch and shows the raw value.
                    int position = (int) (degree / 22.5 + 0.5);

                    String temp = res.getString(R.string.wind_dir);
                    String value = directions[position % 16].toUpperCase();
                    addDetailRow(temp, value, rowNumber++);
                } catch (Exception e) {
                    // Value for directions is invalid, display as is
                    String temp = res.getString(R.string.wind_dir);
                    String value = weather.winddegree;
                    addDetailRow(temp, value, rowNumber++);
                }
            }


            if (!TextUtils.isEmpty(weather.windgust)) {
                String temp = res.getString(R.string.wind_gust);
                String value = weather.windgust + res.getString(R.string.wind_speed_units);
                addDetailRow(temp, value, rowNumber++);
            }

            if (!TextUtils.isEmpty(weather.clouds)) {
                String temp = res.getString(R.string.clouds);
                String value = weather.clouds + "%";
                addDetailRow(temp, value, rowNumber++);
            }

            // Sunrise and sunset
            if (!TextUtils.isEmpty(weather.sunrise)) {
                String value = DateFormat.format("hh:mm",
                        AppUtils.parseDate(weather.sunrise)).toString();
                String temp = res.getString(R.string.sun_rise);
                addDetailRow(temp, value, rowNumber++);
            }

            if (!TextUtils.isEmpty(weather.sunset)) {
                String value = (String) DateFormat.format("kk:mm",
                        AppUtils.parseDate(weather.sunset).getTime());
                String temp = res.getString(R.string.sun_set);
                addDetailRow(temp, value, rowNumber++);
            }
        } else {
            // This should never happen, but just for safety - log a warning
            logger.warn("Cannot display weather details, mWeatherInfo is null");
        }
    }

    /**
     * Creates table row view and adds it to weather row.
     * @param temperatureText left text
     * @param descriptionText right text
     * @param row row to put on
     */
    private void addDetailRow(String temperatureText, String descriptionText, int row) {
        Context context = getActivity();
        Resources res = context.getResources();
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
        // Rows get 3 dp padding above and below; dpToPx converts for the screen density.
        int padding = (int) AppUtils.dpToPx(3, context);
        tableRow.setPadding(0, padding, 0, padding);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.weather_size));
        textView.setText(Html.fromHtml(temperatureText));
        textView.setTextColor(res.getColor(android.R.color.white));
        tableRow.addView(textView);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.weather_size));
        textView.setText(Html.fromHtml(descriptionText));
        textView.setTextColor(res.getColor(android.R.color.white));
        textView.setGravity(Gravity.RIGHT);
        tableRow.addView(textView);

        // Add to table
        weatherTable.addView(tableRow, row);
    }

    /**
     * Creates table row view and adds it to weather row. The row view stretched over full screen width.
     * @param descriptionText right text
     * @param row row to put on
     */
    private void addFullRow(String descriptionText, int row) {
        Context context = getActivity();
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
        int padding = (int) AppUtils.dpToPx(3, context);
        tableRow.setPadding(0, padding, 0, padding);

        // Create new row layout params
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);

        // Stretch it over two columns
        layoutParams.span = 2;

        // Create and setup view
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weather_size));
        textView.setText(Html.fromHtml(descriptionText));
        textView.setTextColor(context.getResources().getColor(android.R.color.white));
        textView.setGravity(Gravity.RIGHT);
        tableRow.addView(textView);

        // Add to table
        weatherTable.addView(tableRow, row);
    }

    /**
     * Adds image view divider which stretches through two cells of the row.
     * @param row table element position
     */
    private void addDivider(int row) {
        Context context = getActivity();
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));

        // Create new row layout params for the divider
        TableRow.LayoutParams layoutParams
                = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                (int) AppUtils.dpToPx(1, context));
        // The divider is 1 dp high with 10 dp space above and below, spanning both columns.
        layoutParams.topMargin = layoutParams.bottomMargin = (int) AppUtils.dpToPx(10, context);

        // Stretch over two screen cells
        layoutParams.span = 2;

        // Create image view
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
        tableRow.addView(imageView);

        // Add to table
        weatherTable.addView(tableRow, row);
    }

    /**
     * Sets currently displayed page and adjust animation to the difference between two pages.
     * @param pageId page identifier
     */
    private void setDisplayedPage(int pageId) {
        // Returning to the main page slides backward; every other page slides forward.
        if (pageId == PAGE_MAIN) {
            applyBackwardAnimations();
        } else {
            applyForwardAnimations();
        }

        pageFlipper.setDisplayedChild(pageId);
    }

    /**
     * Applies forward animations to the view flipper.
     */
    private void applyForwardAnimations() {
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_in_left));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out_right));
    }

    /**
     * Applies backward animations to the view flipper.
     */
    private void applyBackwardAnimations() {
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in_right));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_out_left));
    }

    /**
     * Shows admin access dialog.
     */
    final void showAdminDialog() {
        AdminAccessDialog.newInstance().show(getFragmentManager(), "admin_dialog");
    }

    @Override
    public boolean isAvailable2() {
        // true only when no configuration load is running, the main page is shown, and the first
        // category card sits at least spacing_major below the list top.
        if (loading || pageFlipper.getDisplayedChild() != PAGE_MAIN || categoryList == null) {
            return false;
        }
        View child = categoryList.getChildAt(0);
        if (child == null || child.getTop() < getResources().getDimensionPixelOffset(R.dimen.spacing_major)) {
            return false;
        }

        return true;
    }

    @Override
    public Long getSelectedId() {
        // Always null.
        return null;
    }

    /**
     * Updates offline status view when offline state changes.
     * @param event event
     */
    public void onEventMainThread(OfflineStatusChangedEvent event) {
        updateOfflineStatus(null, null, 0);
    }

    /**
     * Updates offline status view when offline update event occurs.
     * @param event offline progress event.
     */
    public void onEventMainThread(OfflineProgressEvent event) {
        logger.trace("Received event {}", OfflineProgressEvent.class.getSimpleName());
        updateOfflineStatus(event.getStage(), event.getStatus(), event.getPercent());
    }

    /**
     * Updates offline status view.
     * @param step last finished step
     * @param stage event stage
     * @param percent event progress in percents
     */
    private void updateOfflineStatus(OfflineFetchStep step, OfflineEventStage stage, float percent) {
        boolean enabled = (AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED);
        if (enabled) {
            // Show status either about result date, last update progress, failure or status of the current update.
            boolean fetching = (AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_FETCHING);
            // Any stage other than PENDING or RUNNING ends fetching, whatever the stored offline
            // status says.
            if (stage != null && stage != OfflineEventStage.PENDING && stage != OfflineEventStage.RUNNING) {
                fetching = false;
            }
            Date date = AppPreferences.getOfflineDate();
            String status;
            offlineStatus.setVisibility(View.VISIBLE);
            if (stage != null) {
                switch (stage) {
                    case PENDING:
                        // We don't have any progress yet
                        status = getString(R.string.offline_pending);
                        break;
                    case RUNNING:
                        String format;
                        // A RUNNING stage needs step FETCH_CATALOGS or FETCH_AVATARS. Any other
                        // step throws here, and a null step throws NullPointerException from the
                        // switch.
                        switch (step) {
                            case FETCH_CATALOGS:
                                format = getString(R.string.offline_running_template);
                                break;
                            case FETCH_AVATARS:
                                format = getString(R.string.offline_avatars_template);
                                break;
                            default:
                                throw new RuntimeException("Unsupported offline stage");
                        }
                        // percent is formatted by the template's own specifier, e.g. 42.5 passed
                        // to a "%.0f%%" template.
                        status = String.format(format, percent);
                        break;
                    case FINISHED:
                        status = formatDate(date);
                        status = getString(R.string.offline_finished, status);
                        break;
                    case INTERRUPTED:
                        status = getString(R.string.offline_interrupted);
                        break;
                    case FAILED:
                        status = getString(R.string.offline_failed);
                        break;
                    case FAILED_NO_WIFI:
                        status = getString(R.string.offline_failed_no_wifi);
                        break;
                    // An unknown stage returns without setting text, leaving the previous status
                    // visible.
                    default:
                        return;
                }
            } else if (fetching) {
                // Fetching with no stage is ambiguous, so the status is hidden rather than showing
                // a stale date.
                logger.warn("No sticky event for offline state, though it is in fetching state");
                offlineStatus.setVisibility(View.GONE);
                return;
            } else if (date.getTime() == 0) {
                // No data fetched yet
                status = getString(R.string.last_update_before);
            } else {
                // Display date
                status = formatDate(date);
                status = getString(R.string.last_update, status);
            }
            offlineStatus.setText(status);
        } else {
            offlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Formats given date.
     * @param date date
     * @return formatted string
     */
    private String formatDate(Date date) {
        // The pattern comes from resources and is applied in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_format_offline));
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }
}
