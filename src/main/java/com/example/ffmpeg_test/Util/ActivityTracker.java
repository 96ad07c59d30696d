/*
 * Counts activity lifecycle events into the ActivityHolder that SuperPlayerApplication creates,
 * and remembers the most recently resumed activity. The create, destroy, start and stop callbacks
 * all read the static SuperPlayerApplication.activityHolder, so the tracker can only be registered
 * after that field is set. The current activity lives in a static field of ActivityHolder and is
 * guarded by its lock.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.player.ActivityHolder;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Keeps the shared ActivityHolder up to date. createdCount rises on every create. startedCount rises
 * on start and falls on stop, and isAppForeground reads startedCount > 0.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityHolder holder = SuperPlayerApplication.activityHolder;
        // Fails fast if SuperPlayerApplication has not yet assigned activityHolder.
        Objects.requireNonNull(holder);
        // A null activity is not counted. The start and stop callbacks below have no such check.
        if (activity != null) {
            holder.createdCount = holder.createdCount + 1;
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ActivityHolder holder = SuperPlayerApplication.activityHolder;
        Objects.requireNonNull(holder);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        synchronized (ActivityHolder.lock) {
            // The reference is weak, so the holder does not keep a finished activity alive. Pause
            // does not clear it, so it keeps pointing at the last resumed activity.
            ActivityHolder.currentActivity = new WeakReference(activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityHolder holder = SuperPlayerApplication.activityHolder;
        holder.startedCount = holder.startedCount + 1;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityHolder holder = SuperPlayerApplication.activityHolder;
        holder.startedCount = holder.startedCount - 1;
    }
}
