/*
 * Pages the activity's file list ten entries at a time when the rebound scroll view asks for more;
 * the top and bottom rebound callbacks only log. It shares fileList and loadedCount with the
 * activity, so paging does nothing until the activity has filled fileList.
 */
package app.listeners;

import android.util.Log;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ReboundScrollView;

public final class BaiduPanReboundListener implements ReboundScrollView.OnReboundListener {

    public final BaiduPanActivity activity;

    @Override
    public final void onReboundBottomComplete() {
        Log.d("12345678", "onTouch onReboundBottomComplete");
    }

    @Override
    public final void onLoadMore() {
        // With no list loaded yet there is nothing to page, so the gesture is ignored.
        if (this.activity.fileList != null) {
            // Once loadedCount exceeds the list size, everything is shown and state -1 is set.
            // Example: with 25 files and loadedCount 20, 20 is not above 25, so the count becomes
            // 30; the next pull sees 30 > 25 and sets -1.
            if (this.activity.loadedCount > this.activity.fileList.size()) {
                BaiduPanActivity.setLoadMoreState(this.activity, -1);
            } else {
                BaiduPanActivity.setLoadMoreState(this.activity, 1);
                this.activity.loadedCount += 10;
                BaiduPanActivity.loadNextPage(this.activity);
            }

        }
    }

    @Override
    public final void onReboundTopComplete() {
        Log.d("12345678", "onTouch onReboundTopComplete");
    }

    public BaiduPanReboundListener(BaiduPanActivity activity) {
        this.activity = activity;
    }
}
