/*
 * Installs CrashHandler as the process-wide uncaught-exception handler and keeps the old handler
 * for it to fall back on. It also registers SystemCallbacks and creates the ActivityHolder that
 * ActivityTracker and isAppForeground reach through static fields.
 */
package com.example.ffmpeg_test.Util;

import android.app.Application;

import app.player.ActivityHolder;
import app.player.SystemCallbacks;

public class SuperPlayerApplication extends Application {
    public static SuperPlayerApplication instance;
    /**
     * Valid only after onCreate has assigned activityHolder.
     */
    public static boolean isAppForeground() {
        return activityHolder.startedCount > 0;
    }
    public static ActivityHolder activityHolder;

    @Override
    public final void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.instance;
        crashHandler.context = this;
        // The previous default handler is saved before it is replaced, so CrashHandler can pass
        // exceptions on to it.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        SystemCallbacks compo = new SystemCallbacks();
        registerComponentCallbacks(compo);
        ActivityHolder ac = new ActivityHolder();
        // activityHolder must be set before ActivityTracker is registered, because its callbacks
        // dereference it.
        SuperPlayerApplication.activityHolder = ac;
        SuperPlayerApplication.instance = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
