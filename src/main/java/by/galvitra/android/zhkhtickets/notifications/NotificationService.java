/*
 * Runs a repeating background check while the service lives and posts a notification when the
 * check calls for one. Every start request goes through onStartCommand, which calls onHandleIntent
 * directly on the calling thread instead of the IntentService worker; the static started flag lets
 * only the first call schedule checkNotifications on a single-thread scheduler, at once and then
 * every hour. Each check does nothing when notifications are off in preferences, otherwise it runs
 * GetClosedCasesRequest and shows a notification when the request reports no error and a false
 * result. onDestroy clears the flag and shuts the scheduler down, so a later start schedules
 * again.
 */
package by.galvitra.android.zhkhtickets.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.networking.GetClosedCasesRequest;
import by.galvitra.android.zhkhtickets.views.activities.GeneralActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends IntentService {

    /**
     * Static, so it is shared by every instance in the process; onDestroy resets it so the next
     * service instance can schedule again.
     */
    public static boolean started = false;

    private ScheduledExecutorService scheduler;

    /**
     * Field initializer, so it always refers to this service; the scheduler thread and the request
     * listener use it.
     */
    private Context context = this;

    public NotificationService() {
        super("ZhkhNotificationService");
        // One thread, so runs of checkNotifications never overlap each other.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // schedule the hourly check only once per service lifetime
        if (!started) {
            started = true;
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    checkNotifications();
                }
            }, 0L, 1L, TimeUnit.HOURS);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        onHandleIntent(intent);

        // START_STICKY asks the system to recreate the service after it is killed; a new process
        // starts with started false, so the hourly check is scheduled again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        started = false;
        scheduler.shutdown();
        scheduler = null;
    }

    final void checkNotifications() {
        // the drawer's notification switch
        if (!AppPreferences.isNotifEnabled())
            return;

        // The listener treats a null errors as success and only then lets a false result trigger
        // the notification; on an error nothing is shown and the next hourly run tries again.
        new GetClosedCasesRequest(context, new ErrorListener<Boolean>() {
            @Override
            public void onError(ErrorResponseModel errors, Boolean result) {
                if (errors == null) {
                    if (!result) {
                        showNotification();
                    }
                }
            }
        }).execute();
    }

    final void showNotification() {

        // Starts GeneralActivity as a launcher entry; SINGLE_TOP reuses the activity when it is
        // already on top instead of stacking another copy.
        Intent in = new Intent();
        in.setAction(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        in.setClass(this, GeneralActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent rather than creating a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibrate pattern is off and on times in milliseconds, starting with a delay: wait 1
        // s, buzz 1 s, pause 1 s, buzz 1 s, pause 1 s; the light flashes 200 ms on and 5000 ms
        // off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(context.getResources().getString(R.string.new_notifications))
                .setContentText(context.getResources().getString(R.string.view_new_notifications))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(0xFF0000FF, 200, 5000)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id of 1 makes each new notification replace one still shown, and
        // setOnlyAlertOnce keeps the sound, vibration and light from repeating while it stays
        // shown.
        notificationManager.notify(1, builder.build());
    }
}
