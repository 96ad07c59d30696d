package app.player;

import android.view.View;

import app.listeners.DownloadMenuListener;

import com.example.ffmpeg_test.DownloadActivity;

/* 列表项的点击事件回调 */
public final class MenuItemClickListener implements View.OnClickListener
{
    public final MenuAdapter adapter;
    public final int position;

    public MenuItemClickListener(final MenuAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Throws ClassCastException unless the adapter's listener is a DownloadMenuListener.
     */
    @Override
    public final void onClick(final View view)
    {
        DownloadMenuListener callback = (DownloadMenuListener) this.adapter.listener;

        DownloadActivity activity = callback.activity;

        if (this.position < activity.itemList.size())
        {
            if (activity.itemList != null && activity.itemList.size() != 0) {
                activity.selectItem(activity.itemList.get(this.position));
            }
        }
        // Runs even when position is outside activity.itemList, so the adapter highlight can move
        // without selectItem being called.
        callback.manager.setSelectedPosition(this.position);
    }
}
