/*
 * Builds and updates an ongoing custom notification with playback buttons through a lazily created
 * singleton. showNotification builds the RemoteViews and the notification, wires each button to a
 * broadcast and registers NotificationClickReceiver, but posts nothing; updateMarkState and
 * updatePlayback edit the same views and post id 1 while shown. refresh builds only when enabled
 * and not shown, and cancelNotification unregisters the receiver, cancels all of the app's
 * notifications and clears shown so the next refresh builds again.
 */
package app.player;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;

import java.io.File;

import androidx.core.app.NotificationCompat;

public final class NotificationController {
    public RemoteViews remoteViews;
    public Notification notification;

    public Context context = null;

    public static NotificationController instance = null;

    public NotificationClickReceiver receiver;

    /**
     * Once an instance exists ctx is ignored, so every caller shares the context passed first.
     */
    public static NotificationController getInstance(Context ctx) {
        if (NotificationController.instance == null) {
            NotificationController.instance = new NotificationController(ctx);
        }
        return instance;
    }

    public NotificationController(Context ctx) {
        context = ctx;
    }
    /**
     * True from showNotification until cancelNotification; refresh and both update methods check
     * it.
     */
    public boolean shown = false;

    public final void cancelNotification() {
        shown = false;
        try {
            // Each field is nulled only after its own step succeeds; an exception is printed and
            // skips the remaining steps.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            if (notificationManager != null) {
                notificationManager.cancelAll();
                notificationManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NotificationManager notificationManager;
    public final void showNotification() {
        shown = true;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);

        // Each button sends a broadcast whose action names its control; this class registers a
        // receiver only for NotificationClickAction.
        Intent iPlay = new Intent("PlayCtrolPlay");
        iPlay.putExtra("", 1);
        int pendingIntentFlag;
        int sdkInt = Build.VERSION.SDK_INT;

        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; older versions pass no flags.
        if (sdkInt >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        else {
            pendingIntentFlag = 0;
        }
        // Every button uses request code 0; the PendingIntents stay distinct because intent
        // matching compares their differing actions.
        PendingIntent piPlay = PendingIntent.getBroadcast(context, 0, iPlay, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, piPlay);
        Intent iPrev = new Intent("PlayCtrolPrev");
        PendingIntent piPrev = PendingIntent.getBroadcast(context, 0, iPrev, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_previous, piPrev);
        Intent iNext = new Intent("PlayCtrolNext");
        PendingIntent piNext = PendingIntent.getBroadcast(context, 0, iNext, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_next, piNext);
        Intent iExpand = new Intent("PlayCtrolExpand");
        PendingIntent piExpand = PendingIntent.getBroadcast(context, 0, iExpand, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_expand, piExpand);
        Intent iRemove = new Intent("PlayCtrolRemoveSeg");
        PendingIntent piRemove = PendingIntent.getBroadcast(context, 0, iRemove, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_remove, piRemove);
        Intent iMark = new Intent("PlayCtrolMarkSeg");
        PendingIntent piMark = PendingIntent.getBroadcast(context, 0, iMark, pendingIntentFlag);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_mark_seg, piMark);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("play_control", "播放控制",
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);

        PendingIntent piClick;

        // From Android 12 an activity may not be started from a receiver triggered by a
        // notification tap, so the click opens HomeActivity directly; earlier versions broadcast
        // NotificationClickAction to the receiver below.
        if (sdkInt >= Build.VERSION_CODES.S) {
            Intent targetIntent = new Intent(context, HomeActivity.class);
            piClick = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            Intent clickIntent = new Intent("NotificationClickAction");
            piClick = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "play_control");
        builder.setContentIntent(piClick);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.app);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app));
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Taps leave it in place, and ongoing marks it as an ongoing background task;
        // cancelNotification removes it.
        builder.setAutoCancel(false);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setContent(remoteViews);

        notification = builder.build();

        // The receiver is registered on every version, though only before Android 12 does a click
        // send this action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("NotificationClickAction");

        receiver = new NotificationClickReceiver();
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);

    }

    // Brings the last known activity back to the front when the notification is clicked
    public static final class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // activity stays null when no activity was recorded or it has been collected, and then the
            // click does nothing.
            Activity activity = null;
            synchronized (ActivityHolder.lock) {
                if (ActivityHolder.currentActivity != null)
                    activity = ActivityHolder.currentActivity.get();
            }
            if (activity == null) {
                return;
            }
            // NEW_TASK is required when starting from a receiver's context; with the launcher
            // action and category and RESET_TASK_IF_NEEDED, this resumes the app's task like a
            // launcher tap.
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            intent2.setClass(context, activity.getClass());
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent2);
        }
    }

    public final void refresh() {
        // A stored 0 turns the notification off, and the default 1 shows it; shown stops a second
        // build and a second receiver registration.
        if (AppSettings.getInstance().getInt("last_notify_switch", 1) == 0) return;
        if (shown) return;
        showNotification();
    }
    public final void updateMarkState(boolean isRepeat) {
        // Nothing changes before showNotification or after cancelNotification. The mark button
        // text turns red in repeat mode and white otherwise, and id 1 is re-posted with the edited
        // views.
        if (remoteViews != null && shown) {
            remoteViews.setTextColor(R.id.btn_notification_mark_seg,
                    isRepeat ? Color.RED : Color.WHITE);

            notificationManager.notify(1, notification);
        }
    }

    public final void updatePlayback(boolean isPlaying, String path) {
        // The play button shows the pause icon while playing. Name and cover are guarded, so a
        // null path, which makes new File throw, still lets the icon update post.
        if (remoteViews != null && shown) {
            remoteViews.setImageViewResource(R.id.btn_notification_play, isPlaying ?
                    R.mipmap.icon_pause : R.mipmap.icon_play);

            try {
                remoteViews.setTextViewText(R.id.tv_notification_song_name, new File(path).getName());

                remoteViews.setImageViewBitmap(R.id.iv_album_cover,
                        AppHelper.getAlbumCover(context, path, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificationManager.notify(1, notification);
        }
    }
}
