/*
 * Shares a weak reference to the current activity, and the static lock NotificationClickReceiver
 * reads it under.
 */
package app.player;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
    public static WeakReference<Activity> currentActivity = null;

    public int createdCount = 0;
    public int startedCount = 0;

    public static Object lock = new Object();
}
