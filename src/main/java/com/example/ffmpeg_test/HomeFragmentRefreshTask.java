/*
 * Runnable that, when the home fragment is still available, recomputes its playIndex for task.path
 * and then refreshes the queue view according to the play and queue modes. Mode 2 tasks stop after
 * the index update.
 */
package com.example.ffmpeg_test;

import java.util.LinkedList;

import com.example.ffmpeg_test.Util.AppSettings;

public final class HomeFragmentRefreshTask implements Runnable {
    public final HomeFragment.HomeFragmentTask task;

    public HomeFragmentRefreshTask(HomeFragment.HomeFragmentTask task) {
        this.task   = task;
    }

    @Override
    public final void run() {
        if (!this.task.home.isAvailable()) {
            return;
        }
        HomeFragment.HomeFragmentTask task   = this.task;
        HomeFragment fragment   = task.home;
        // && binds tighter than ?:, so playIndex is 0 only when playMode is 2 and queueMode is 1;
        // otherwise it is task.path's index in the playback router.
        fragment.playIndex = fragment.playMode == 2 && 
            fragment.queueMode == 1 ? 0 : fragment.playback.router.indexOf(task.path);

        {
            if (task.mode == 2) return;
            if (fragment.queueEnabled && fragment.playMode == 2 &&
                            fragment.queueMode == 1) {
                LinkedList<AppSettings.QueueItem> list = fragment.queueList;
                // A non-empty queue in that mode keeps its contents and only moves the highlight
                // to getQueueIndex(); every other case rebuilds the queue and highlights
                // currentIndex.
                if (list != null && list.size() > 0) {
                    this.task.home.queueAdapter.notifyPosition(this.task.home.getQueueIndex());
                    return;
                }
            }

            task.home.refreshQueue();
            task.home.queueAdapter.notifyPosition(this.task.home.currentIndex);
        }
    }
}
