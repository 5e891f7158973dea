/*
 * Runs the offline fetch as an Android started service, controlled by intent actions, and mirrors
 * its progress in notifications. FETCH and RETRY replace any OfflineManager worker with a new one,
 * ABORT and DISABLE cancel it, and DISMISS clears result notifications. The worker's
 * OfflineProgressEvents arrive on the main thread through the default EventBus. A foreground
 * notification is shown when the catalog stage starts and is updated as progress comes in. It is
 * replaced by a success, failure or abort notification before the service stops itself.
 */
package com.ralberel.mobile.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.MainActivity;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineFetchService extends Service {
  /**
   * These action strings are also put into the PendingIntents of the notification buttons, so a
   * tap comes back into onStartCommand.
   */
  private static final String ACTION_FETCH = "ACTION_FETCH";
  private static final String ACTION_ABORT = "ACTION_ABORT";
  private static final String ACTION_DISABLE = "ACTION_DISABLE";
  private static final String ACTION_DISMISS = "ACTION_DISMISS";
  private static final String ACTION_RETRY = "ACTION_RETRY";
  private static final String EXTRA_FROM_AUTOUPDATE = "from_autoupdate";
  private static final Logger LOG = LoggerFactory.getLogger(OfflineFetchService.class);
  /**
   * Each notification kind has its own id, so result notifications can be cancelled one by one,
   * apart from the running one.
   */
  private static final int NOTIFICATION_ID_RUNNING = 11890,
      NOTIFICATION_ID_SUCCESS = 11891,
      NOTIFICATION_ID_FAILED = 11892,
      NOTIFICATION_ID_ABORTED = 11893;

  /**
   * Decides whether success and failure notifications are posted; it survives between start
   * commands.
   */
  private boolean fromAutoupdate;
  /**
   * Created only in showForegroundNotification; later progress updates reuse it, so they rely on
   * the catalog stage's PENDING event arriving first.
   */
  private NotificationCompat.Builder notificationBuilder;
  private NotificationManager notificationManager;

  /**
   * The current worker, or null when none is tracked; replaced on each FETCH or RETRY and cleared
   * on ABORT, DISABLE and destroy.
   */
  private volatile OfflineManager fetchWorker;

  @Override
  public IBinder onBind(Intent intent) {
    // Only started use is supported; binding returns null.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LOG.trace("onCreate");
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Registered for the life of the service so worker progress events reach onEventMainThread.
    EventBus.getDefault().register(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Only a started fetch asks to be recreated by the system; every other action, and a null
    // intent, returns START_NOT_STICKY.
    int serviceStartMode = START_NOT_STICKY;
    if (intent != null) {
      final String intentAction = intent.getAction();
      if (intentAction != null) {
        LOG.trace("Started service with action {}", intentAction);
        switch (intentAction) {
          case ACTION_FETCH:
          case ACTION_RETRY:
            if (fetchWorker != null) {
              // A new FETCH or RETRY cancels the running worker before starting a fresh one, so
              // the field never tracks two.
              fetchWorker.cancel(true);
            }

            // RETRY intents carry no extra, so a retry keeps the flag of the last fetch, while
            // startFetch always sets it.
            if (intent.hasExtra(EXTRA_FROM_AUTOUPDATE)) {
              fromAutoupdate = intent.getBooleanExtra(EXTRA_FROM_AUTOUPDATE, false);
            }

            LOG.trace("Starting worker thread");
            fetchWorker = new OfflineManager(this, fromAutoupdate);
            fetchWorker.start();
            // START_STICKY asks the system to recreate the service if it is killed during the
            // fetch.
            serviceStartMode = START_STICKY;
            break;

          case ACTION_ABORT:
            notificationManager.cancel(NOTIFICATION_ID_RUNNING);
            // The disabled status and the aborted notification apply only while the stored offline
            // date is still at zero time; a later date leaves the status untouched.
            if (AppPreferences.getOfflineDate().getTime() == 0) {
              AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_DISABLED);
              showAbortedNotification();
            }

            // Unregistering first stops later progress events from reaching this service while the
            // worker is being cancelled.
            EventBus.getDefault().unregister(this);

            if (fetchWorker != null) {
              // ABORT and DISABLE cancel with false, whereas a replaced worker and onDestroy use
              // true.
              fetchWorker.cancel(false);
              fetchWorker = null;
            }

            // false leaves foreground state but keeps any notification still shown, such as the
            // aborted one.
            stopForeground(false);
            stopSelf();
            break;

          case ACTION_DISABLE:
            // Unlike ABORT, the disabled status is set without checking the offline date, and no
            // notification replaces the running one.
            notificationManager.cancel(NOTIFICATION_ID_RUNNING);
            if (fetchWorker != null) {
              fetchWorker.cancel(false);
              fetchWorker = null;
            }

            AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_DISABLED);
            break;

          case ACTION_DISMISS:
            // Dismiss clears all three result notifications and stops the service, which may have
            // been started only to handle this tap.
            notificationManager.cancel(NOTIFICATION_ID_FAILED);
            notificationManager.cancel(NOTIFICATION_ID_SUCCESS);
            notificationManager.cancel(NOTIFICATION_ID_ABORTED);
            stopSelf();
            break;
        }
      }
    }

    return serviceStartMode;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LOG.trace("onDestroy");
    if (fetchWorker != null) {
      // Any worker still running is cancelled when the service is destroyed.
      fetchWorker.cancel(true);
      fetchWorker = null;
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Builds the running notification. It has an indeterminate bar and cannot be swiped away. It
   * alerts only once across repeated updates, and a tap opens MainActivity. Its abort button sends
   * ACTION_ABORT back to this service.
   */
  private void showForegroundNotification() {
    notificationBuilder = new NotificationCompat.Builder(this);
    notificationBuilder.setContentTitle(getString(R.string.offline_status_title));
    notificationBuilder.setContentText(getString(R.string.offline_text_catalogs));
    notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
    notificationBuilder.setProgress(0, 0, true);
    notificationBuilder.setTicker(getString(R.string.offline_status_ticker));
    notificationBuilder.setOngoing(true);
    notificationBuilder.setOnlyAlertOnce(true);

    final PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
        new Intent(this, MainActivity.class), 0);
    notificationBuilder.setContentIntent(contentIntent);

    final Intent cancelActionIntent = new Intent(this, OfflineFetchService.class);
    cancelActionIntent.setAction(ACTION_ABORT);
    // All PendingIntents here share request code 0; their differing actions are what keep the
    // service intents apart.
    final PendingIntent cancelIntent = PendingIntent.getService(this, 0, cancelActionIntent, 0);

    notificationBuilder.addAction(R.drawable.ic_cancel, getString(R.string.offline_action_abort),
        cancelIntent);

    // Clears leftover result notifications from an earlier run before the running one is posted.
    notificationManager.cancelAll();

    final Notification notification = notificationBuilder.build();
    notificationManager.notify(NOTIFICATION_ID_RUNNING, notification);
    // Using the same id for notify and startForeground ties the foreground state to this
    // notification.
    startForeground(NOTIFICATION_ID_RUNNING, notification);
  }

  /**
   * The onEventMainThread name makes EventBus deliver these events on the main thread. Status and
   * stage together choose the change: PENDING creates or relabels the notification, and RUNNING
   * shows progress. FINISHED for avatars, FAILED, FAILED_NO_WIFI and INTERRUPTED each leave
   * foreground and stop the service.
   */
  public void onEventMainThread(OfflineProgressEvent event) {
    switch (event.getStatus()) {
      case PENDING:
        switch (event.getStage()) {
          case FETCH_CATALOGS:
            showForegroundNotification();
            break;

          case FETCH_AVATARS:
            // The avatar stage reuses the builder and resets the bar to indeterminate until counts
            // arrive.
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.setContentText(getString(R.string.offline_text_avatars));
            notificationManager.notify(NOTIFICATION_ID_RUNNING, notificationBuilder.build());
            break;
        }
        break;

      case RUNNING:
        switch (event.getStage()) {
          case FETCH_CATALOGS:
            notificationBuilder.setContentText(getString(R.string.offline_text_catalogs));
            break;
          case FETCH_AVATARS:
            notificationBuilder.setContentText(getString(R.string.offline_text_avatars));
            break;
        }

        // The total is the maximum and the finished count the progress; for example 10 of 40 tasks
        // fills a quarter of the bar.
        notificationBuilder.setProgress(event.getTotalTasks(), event.getFinishedTasks(), false);
        notificationBuilder.setOngoing(true);
        notificationManager.notify(NOTIFICATION_ID_RUNNING, notificationBuilder.build());
        break;

      case FINISHED:
        // Only the avatar stage's FINISHED ends the run; a FINISHED for the catalog stage is only
        // logged.
        if (event.getStage() == OfflineFetchStep.FETCH_AVATARS) {
          stopForeground(false);
          // cancelAll also removes the running notification that stopForeground(false) left in
          // place.
          notificationManager.cancelAll();

          // Only show the final notification when not started by an automatic update
          if (!fromAutoupdate) {
            final Intent dismissActionIntent = new Intent(this, OfflineFetchService.class);
            dismissActionIntent.setAction(ACTION_DISMISS);
            final PendingIntent dismissIntent
                = PendingIntent.getService(this, 0, dismissActionIntent, 0);

            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getString(R.string.offline_status_title));
            mBuilder.setContentText(getString(R.string.offline_notification_success));
            mBuilder.setTicker(getString(R.string.offline_notification_success_ticker));
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setPriority(Notification.PRIORITY_LOW);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0));
            mBuilder.setAutoCancel(true);

            mBuilder.addAction(R.drawable.ic_dismiss, getString(R.string.offline_result_dismiss),
                dismissIntent);

            final Notification notification = mBuilder.build();
            notificationManager.notify(NOTIFICATION_ID_SUCCESS, notification);
          }

          // The service stops whether or not a success notification was posted.
          stopSelf();
        } else {
          LOG.warn("Not updating notification when first stage of offline is finished");
        }
        break;

      case FAILED:
        String title, text;

        stopForeground(false);
        // Unlike FINISHED, only the running notification is cancelled here; other notifications
        // stay.
        notificationManager.cancel(NOTIFICATION_ID_RUNNING);

        // A failed automatic update stops the service without any failure notification.
        if (!fromAutoupdate) {
          final Intent dismissActionIntent = new Intent(this, OfflineFetchService.class);
          dismissActionIntent.setAction(ACTION_DISMISS);
          final PendingIntent dismissIntent = PendingIntent
              .getService(this, 0, dismissActionIntent, 0);

          final Intent restartActionIntent = new Intent(this, OfflineFetchService.class);
          restartActionIntent.setAction(ACTION_RETRY);
          final PendingIntent restartIntent = PendingIntent
              .getService(this, 0, restartActionIntent, 0);

          final NotificationCompat.Builder failureNotificationBuilder = new NotificationCompat.Builder(this);
          final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
          failureNotificationBuilder.setContentTitle(getString(R.string.offline_status_title));

          switch (event.getStage()) {
            case FETCH_CATALOGS:
              // A stored offline date above zero time selects the update-failure wording;
              // otherwise the first-fetch wording is used.
              if (AppPreferences.getOfflineDate().getTime() > 0) {
                title = getString(R.string.offline_result_failed_catalogs_update);
                text = getString(R.string.offline_result_failed_text_catalogs_update);
              } else {
                title = getString(R.string.offline_result_failed_catalogs);
                text = getString(R.string.offline_result_failed_text_catalogs);
              }
              break;

            case FETCH_AVATARS:
              title = getString(R.string.offline_result_failed_avatars);
              text = getString(R.string.offline_result_failed_text_thumbnails);
              break;

            default:
              // Only the two fetch stages are handled; any other stage throws instead of posting.
              throw new RuntimeException("Unsupported offline stage");
          }

          // The short title becomes the collapsed content text, while the longer text is shown
          // expanded and as the ticker.
          bigTextStyle.bigText(text);
          failureNotificationBuilder.setContentText(title);
          failureNotificationBuilder.setTicker(text);

          failureNotificationBuilder.setStyle(bigTextStyle);
          failureNotificationBuilder.setSmallIcon(R.drawable.ic_launcher);
          failureNotificationBuilder.setPriority(Notification.PRIORITY_LOW);
          failureNotificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
              new Intent(this, MainActivity.class), 0));
          failureNotificationBuilder.setAutoCancel(true);

          failureNotificationBuilder.addAction(R.drawable.ic_dismiss,
              getString(R.string.offline_result_dismiss), dismissIntent);

          // Retry sends ACTION_RETRY, which starts a new worker; since this branch runs only when
          // fromAutoupdate is false, the retry runs with it false as well.
          failureNotificationBuilder.addAction(R.drawable.ic_retry,
              getString(R.string.offline_retry_result_retry), restartIntent);

          final Notification failureNotification = failureNotificationBuilder.build();
          notificationManager.notify(NOTIFICATION_ID_FAILED, failureNotification);
        }

        stopSelf();
        break;

      case FAILED_NO_WIFI:
        // FAILED_NO_WIFI ends the run with no notification, and cancelAll also removes earlier
        // results.
        stopForeground(false);
        notificationManager.cancelAll();
        stopSelf();
        break;

      case INTERRUPTED:
        // true removes the foreground notification together with foreground state; no result
        // notification follows.
        stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID_RUNNING);
        stopSelf();
        break;
    }
  }

  /**
   * Reached from ABORT when the offline date is at zero time. It leaves foreground, clears all
   * notifications, posts the aborted notification with a dismiss button and stops the service.
   */
  private void showAbortedNotification() {
    stopForeground(false);
    notificationManager.cancelAll();

    final Intent dismissActionIntent = new Intent(this, OfflineFetchService.class);
    dismissActionIntent.setAction(ACTION_DISMISS);
    final PendingIntent dismissIntent = PendingIntent.getService(this, 0, dismissActionIntent, 0);

    final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    mBuilder.setStyle(bigTextStyle);
    mBuilder.setContentTitle(getString(R.string.offline_status_title));
    mBuilder.setContentText(getString(R.string.offline_notification_aborted));
    bigTextStyle.bigText(getString(R.string.offline_notification_aborted));
    mBuilder.setSmallIcon(R.drawable.ic_launcher);
    mBuilder.setTicker(getString(R.string.offline_notification_aborted));
    mBuilder.setPriority(Notification.PRIORITY_LOW);
    mBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
        new Intent(this, MainActivity.class), 0));
    mBuilder.setAutoCancel(true);

    mBuilder.addAction(R.drawable.ic_dismiss, getString(R.string.offline_result_dismiss), dismissIntent);

    final Notification notification = mBuilder.build();
    notificationManager.notify(NOTIFICATION_ID_ABORTED, notification);
    stopSelf();
  }

  /**
   * Sends FETCH with the extra always set, so it overwrites the service's flag, unlike a RETRY.
   */
  public static void startFetch(Context context, final boolean fromAutoupdate) {
    final Intent intent = new Intent(context, OfflineFetchService.class);
    intent.putExtra(EXTRA_FROM_AUTOUPDATE, fromAutoupdate);
    intent.setAction(ACTION_FETCH);
    context.startService(intent);
  }

  /**
   * Sends DISABLE, which cancels any worker and records the disabled status; startService creates
   * the service first if needed.
   */
  public static void disableOffline(Context context) {
    final Intent intent = new Intent(context, OfflineFetchService.class);
    intent.setAction(ACTION_DISABLE);
    context.startService(intent);
  }

  /**
   * Sends ABORT, the same action as the notification's abort button.
   */
  public static void abortFetch(Context context) {
    final Intent intent = new Intent(context, OfflineFetchService.class);
    intent.setAction(ACTION_ABORT);
    context.startService(intent);
  }
}
