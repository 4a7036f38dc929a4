/*
 * Posts and removes an ongoing status bar notification that opens the home screen when tapped.
 * Both public methods first obtain the shared notification manager lazily. On Android 8.0 and
 * later, that first call also registers a low-importance channel. Posting and cancelling use the
 * same id, 12, so cancelling removes what showing posted.
 */
package app.server.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.views.v2.HomeActivity;

@TargetApi(28)
public class ServiceNotification {

    /**
     * Volatile, so the unlocked null checks in the public methods see a manager fully set by
     * initManager.
     */
    private static volatile NotificationManager manager;
    private static NotificationChannel channel;
    static {
        if(isChannelSupported()) {
            channel = new NotificationChannel("wfb_notification_channel", "WiFi File Browser start", NotificationManager.IMPORTANCE_LOW);
        }
    }


    /**
     * Removes the shown status bar notification.
     */
    public static void cancelNotification(Context ctx) {
        if(manager == null) {
            initManager(ctx);
        }
        manager.cancel(12);
    }


    /**
     * Rechecks null under the lock, so concurrent first calls fetch the manager and register the
     * channel only once.
     */
    private static synchronized void initManager(Context ctx) {
        if(manager == null) {
            manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if(isChannelSupported()) {
                manager.createNotificationChannel(channel);
            }
        }
    }


    private static boolean isChannelSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }


    /**
     * Shows a status bar notification to the user.
     * @param ctx Context used to build and post the notification.
     */
    public static void showNotification(Context ctx) {
        if(manager == null) {
            initManager(ctx);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder b;
        if(isChannelSupported()) {
            // The id must match the channel registered in the static block, or the notification
            // does not appear on Android 8.0 and later.
            b = new Notification.Builder(ctx, "wfb_notification_channel");
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setAutoCancel(false);
        b.setTicker("WiFi File Browser started");
        b.setContentTitle("WiFi File Browser");
        b.setContentText("Service started");
        b.setSmallIcon(R.drawable.wfbstatus);
        b.setContentIntent(contentIntent);
        // Together with disabling auto-cancel, this keeps the notification shown until
        // cancelNotification removes it.
        b.setOngoing(true);

        manager.notify(12, b.build());
    }
}
