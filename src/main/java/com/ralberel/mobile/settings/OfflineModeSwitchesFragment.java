/*
 * Offline-mode settings screen whose switches and start/stop buttons read and write offline
 * preferences in AppPreferences and call OfflineFetchService. Each switch listener writes its
 * preference, and refreshSwitches then re-reads all preferences to set checked states and
 * visibility. The suppress flags are raised around each programmatic setChecked so that the
 * listeners ignore those changes. Status and progress events arrive through onEventMainThread, and
 * the latest progress event is kept in lastFetchEvent. updateFetchStatus combines that event with
 * the stored offline status and last fetch date to choose which buttons show and what the status
 * text says.
 */
package com.ralberel.mobile.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.offline.OfflineEventStage;
import com.ralberel.mobile.offline.OfflineFetchService;
import com.ralberel.mobile.offline.OfflineFetchStep;
import com.ralberel.mobile.offline.OfflineProgressEvent;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.offline.OfflineStatusChangedEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineModeSwitchesFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(OfflineModeSwitchesFragment.class);

    private View fetchStatusContainer;
    private TextView fetchStatusText;
    private View autoFetchContainer;
    private View wifiOnlyContainer;
    private Button startButton;
    private Button stopButton;
    private SwitchCompat offlineSwitch;
    private SwitchCompat wifiOnlySwitch;
    private SwitchCompat autoFetchSwitch;
    private TextView offlineDisabledText;

    /**
     * Both formats are built once in onCreate from string resources; timeFormat is used for
     * fetches made on the current day and dateFormat otherwise.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * Each flag is true only while a refresh method calls setChecked, so the matching listener
     * returns early instead of treating the change as a user action that writes preferences or
     * starts a fetch.
     */
    boolean suppressMainListener;
    boolean suppressWifiListener;
    boolean suppressAutoFetchListener;

    /**
     * Last progress event in progress fetch
     */
    OfflineProgressEvent lastFetchEvent;

    public static Fragment newInstance() {
        Fragment fragment = new OfflineModeSwitchesFragment();
        return fragment;
    }

    /**
     * Turning the switch on only marks offline as enabled, while turning it off also tells the
     * service to disable offline. In both cases the stored progress event is dropped so the status
     * area is rebuilt from preferences alone.
     */
    private CompoundButton.OnCheckedChangeListener offlineSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            if (suppressMainListener) {
                return;
            }

            if (checked) {
                AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_ENABLED);

            } else {
                AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_DISABLED);

                OfflineFetchService.disableOffline(getActivity());
            }
            refreshSwitches();

            // Clearing the event sends updateFetchStatus into its status == null branch, which
            // shows the not-fetched text or the last fetch date.
            lastFetchEvent = null;
            updateFetchStatus();

            Analytics.logEvent(AnalyticsCategory.SETTINGS, getString(checked ? R.string.a_enable_offline : R.string.a_disable_offline));
        }
    };

    /**
     * Writes the offline auto-update preference and, when it is turned on and no fetch is already
     * running, starts a fetch at once with true as the service's second argument. The manual start
     * button passes false instead. The refresh afterwards shows or hides the auto-fetch container,
     * which depends on this preference.
     */
    private CompoundButton.OnCheckedChangeListener wifiOnlyListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            if (suppressWifiListener) {
                return;
            }

            AppPreferences.setOfflineAutoupdate(checked);

            OfflineStatus status = AppPreferences.getOfflineStatus();
            if (checked && status != OfflineStatus.OFFLINE_FETCHING) {
                OfflineFetchService.startFetch(getActivity(), true);
            }

            refreshSwitches();

            Analytics.logEvent(AnalyticsCategory.SETTINGS, getString(checked ? R.string.a_enable_offline_autoupdate : R.string.a_disable_offline_autoupdate));
        }
    };

    /**
     * Writes only the update-only-on-wifi preference and calls no refresh, since no visibility set
     * in refreshSwitches reads this preference.
     */
    private CompoundButton.OnCheckedChangeListener autoFetchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            if (suppressAutoFetchListener) {
                return;
            }

            AppPreferences.setOfflineUpdateOnlyOnWifi(checked);

            Analytics.logEvent(AnalyticsCategory.SETTINGS, getString(checked ? R.string.a_enable_offline_wifi_autoupdate : R.string.a_disable_offline_wifi_autoupdate));
        }
    };

    private View.OnClickListener startClickListener = this::startFetch;

    private View.OnClickListener stopClickListener = this::stopFetch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both formats use the device default time zone, so the stored fetch date is shown in
        // local time.
        dateFormat = new SimpleDateFormat(getString(R.string.date_format));
        dateFormat.setTimeZone(TimeZone.getDefault());
        timeFormat = new SimpleDateFormat(getString(R.string.time_format));
        timeFormat.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_offline_switches, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The offline switch gets its checked state later, inside refreshSwitches and under
        // suppression. The other two switches are set from their preferences before their
        // listeners are attached, so this first setChecked reaches no listener.
        offlineSwitch = (SwitchCompat) view.findViewById(R.id.offline_switch);
        offlineSwitch.setOnCheckedChangeListener(offlineSwitchListener);

        wifiOnlyContainer = view.findViewById(R.id.container_offline_wifi_only);
        wifiOnlySwitch = (SwitchCompat) wifiOnlyContainer.findViewById(R.id.wifi_only_switch);
        wifiOnlySwitch.setChecked(AppPreferences.isOfflineAutoupdate());
        wifiOnlySwitch.setOnCheckedChangeListener(wifiOnlyListener);

        autoFetchContainer = view.findViewById(R.id.container_offline_autofetch);
        autoFetchSwitch = (SwitchCompat) autoFetchContainer.findViewById(R.id.autofetch_switch);
        autoFetchSwitch.setChecked(AppPreferences.isOfflineUpdateOnlyOnWifi());
        autoFetchSwitch.setOnCheckedChangeListener(autoFetchListener);

        fetchStatusContainer = view.findViewById(R.id.container_offline_fetch_status);
        fetchStatusText = (TextView) view.findViewById(R.id.text_fetch_status);
        startButton = (Button) view.findViewById(R.id.button_start);
        startButton.setOnClickListener(startClickListener);
        stopButton = (Button) view.findViewById(R.id.button_stop);
        stopButton.setOnClickListener(stopClickListener);

        offlineDisabledText = (TextView) view.findViewById(R.id.offline_disabled);

        // Must run after every view above is bound, because each refresh method dereferences them.
        refreshSwitches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch status is rebuilt on each resume from the current preferences and the last
        // kept progress event.
        updateFetchStatus();
    }

    /**
     * Quick refresh of the switches state
     */
    final void refreshSwitches() {
        // Order does not matter, because each method reads preferences directly and never reads
        // the state of the other switches.
        refreshOfflineSwitch();
        refreshWifiOnlySwitch();
        refreshAutoFetchSwitch();
    }

    private void refreshOfflineSwitch() {
        // The disabled notice is visible only while the status is OFFLINE_DISABLED. Any other
        // status, including OFFLINE_FETCHING, checks the switch and hides the notice.
        int visibility = View.VISIBLE;

        suppressMainListener = true;
        boolean offline = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
        offlineSwitch.setChecked(offline);
        suppressMainListener = false;

        if (offline) {
            visibility = View.GONE;
        }

        offlineDisabledText.setVisibility(visibility);
    }

    private void refreshWifiOnlySwitch() {
        suppressWifiListener = true;
        boolean wifiOnly = AppPreferences.isOfflineAutoupdate();
        wifiOnlySwitch.setChecked(wifiOnly);
        suppressWifiListener = false;

        // The container is hidden whenever offline is disabled, whatever the switch value is.
        boolean mainVisible = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
        wifiOnlyContainer.setVisibility(!mainVisible ? View.GONE : View.VISIBLE);
    }

    private void refreshAutoFetchSwitch() {
        suppressAutoFetchListener = true;
        boolean autoUpdate = AppPreferences.isOfflineUpdateOnlyOnWifi();
        autoFetchSwitch.setChecked(autoUpdate);
        suppressAutoFetchListener = false;

        // Shown only when offline is not disabled and the auto-update preference is on. For
        // example, a disabled status, or an enabled status with auto-update off, both give GONE.
        boolean autoUpdateVisible = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
        boolean wifiOnly = AppPreferences.isOfflineAutoupdate();
        autoFetchContainer.setVisibility(!autoUpdateVisible || !wifiOnly ? View.GONE : View.VISIBLE);

    }

    /**
     * Manual start from the button, which passes false where the auto-update listener passes true.
     */
    void startFetch(View v) {
        OfflineFetchService.startFetch(getActivity(), false);
    }

    void stopFetch(View v) {
        // The view is not updated here; it changes when a later event, resume or refresh runs.
        OfflineFetchService.abortFetch(getActivity());
    }

    /**
     * A status change can affect every switch and container, so both the switches and the fetch
     * status are rebuilt, while lastFetchEvent is kept as it is.
     */
    public void onEventMainThread(OfflineStatusChangedEvent e) {
        logger.trace("Received event {}", e.toString());
        refreshSwitches();
        updateFetchStatus();
    }

    /**
     * Each progress event replaces the stored one, so the status text follows the most recent
     * event; the switches are left untouched.
     */
    public void onEventMainThread(OfflineProgressEvent e) {
        logger.trace("Received event {}", e.toString());
        lastFetchEvent = e;
        updateFetchStatus();
    }

    final void updateFetchStatus() {
        // With no stored event, both stage and status are null, which later selects the branch
        // that relies on preferences only.
        OfflineFetchStep stage = lastFetchEvent != null ? lastFetchEvent.getStage() : null;
        OfflineEventStage status = lastFetchEvent != null ? lastFetchEvent.getStatus() : null;

        // When offline is disabled, the whole status area is hidden and nothing else is updated.
        boolean offline = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
        fetchStatusContainer.setVisibility(offline ? View.VISIBLE : View.GONE);
        if (!offline) {
            return;
        }

        // A fetch counts as running only while the last event (if any) is still pending or running
        boolean fetching = AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_FETCHING
                && (status == null || status == OfflineEventStage.PENDING || status == OfflineEventStage.RUNNING);
        // Start and Stop are never shown together. For example, OFFLINE_FETCHING with a FINISHED
        // event gives fetching false, so Start shows and Stop hides.
        startButton.setVisibility(fetching ? View.GONE : View.VISIBLE);
        // The label is reset on every call so that a retry label set by an earlier failure does
        // not stay.
        startButton.setText(R.string.button_update_offline_data);

        stopButton.setVisibility(fetching ? View.VISIBLE : View.GONE);

        // A stored time of 0 is treated below as never fetched.
        Date lastFetchDate = AppPreferences.getOfflineDate();
        fetchStatusText.setVisibility(View.VISIBLE);

        if (status == null) {
            // Fetching with no event leaves no progress to report, so the text is hidden and a
            // warning is logged.
            if (fetching) {
                logger.warn("No sticky event for offline state, though it is in fetching state");
                fetchStatusText.setVisibility(View.GONE);
            } else if (lastFetchDate.getTime() == 0) {
                fetchStatusText.setText(R.string.offline_not_fetched);
            } else {
                String lastFetchDateText = formatDate(lastFetchDate);
                fetchStatusText.setText(getString(R.string.offline_no_pending, lastFetchDateText));
            }
        } else {
            // Each event status maps to one text, and the two failure cases also relabel Start as
            // retry.
            switch (status) {
                case PENDING:
                    fetchStatusText.setText(getString(R.string.offline_fetch_pending));
                    break;
                case RUNNING:
                    String stageLabel;
                    // Only the catalog and avatar stages are handled; any other stage while
                    // RUNNING throws.
                    switch (stage) {
                        case FETCH_CATALOGS: {
                            stageLabel = getString(R.string.offline_fetching_catalogs);
                        } break;
                        case FETCH_AVATARS: {
                            stageLabel = getString(R.string.offline_fetching_avatar);
                        } break;
                        default:
                            throw new RuntimeException("Unsupported offline stage");
                    }
                    // The stage string is used as a format pattern and filled with the event's
                    // percent value.
                    fetchStatusText.setText(String.format(stageLabel, lastFetchEvent.getPercent()));
                    break;
                case FINISHED:
                    // FINISHED shows the stored last fetch date, not a time taken from the event.
                    String lastFetchDateText = formatDate(lastFetchDate);
                    fetchStatusText.setText(getString(R.string.offline_completed, lastFetchDateText));
                    break;
                case INTERRUPTED:
                    fetchStatusText.setText(getString(R.string.offline_interrupted));
                    break;
                case FAILED:
                    fetchStatusText.setText(getString(R.string.offline_failed));
                    startButton.setText(R.string.button_retry);
                    break;
                case FAILED_NO_WIFI:
                    fetchStatusText.setText(getString(R.string.offline_failed_nowifi));
                    startButton.setText(R.string.button_retry);
                    break;
            }
        }
    }

    /**
     * Dates on the current local day get the time-only format, and older dates get the full date
     * format.
     */
    private String formatDate(Date date) {
        SimpleDateFormat formatter = isToday(date) ? timeFormat : dateFormat;
        return formatter.format(date);
    }

    /**
     * Compares era, year and day of year in the default calendar and time zone. For example, a
     * fetch at 23:50 yesterday is not today even if it was only minutes ago.
     */
    private boolean isToday(Date lastFetchDate) {
        Calendar now = Calendar.getInstance();
        Calendar lastFetch = Calendar.getInstance();
        lastFetch.setTime(lastFetchDate);
        return now.get(Calendar.ERA) == lastFetch.get(Calendar.ERA) &&
                now.get(Calendar.YEAR) == lastFetch.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == lastFetch.get(Calendar.DAY_OF_YEAR);
    }
}
