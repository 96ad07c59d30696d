package app.player;

import android.view.View;

import app.listeners.DownloadMenuListener;

import com.example.ffmpeg_test.DownloadActivity;

/* 列表项的点击事件回调 */
public final class MenuItemClickListener implements View.OnClickListener
{
    public final MenuAdapter menu;
    public final int position;

    public MenuItemClickListener(final MenuAdapter adapter, final int position)
    {
        this.menu = adapter;
        this.position = position;
    }

    /**
     * Throws ClassCastException unless the adapter's listener is a DownloadMenuListener.
     */
    @Override
    public final void onClick(final View view)
    {
        final MenuAdapter.MenuListener listener = this.menu.listener;
        final int i = this.position;

        DownloadMenuListener callback = ((DownloadMenuListener) listener);

        DownloadActivity activity = callback.activity;

        if (i < activity.itemList.size())
        {
            if (activity.itemList != null && activity.itemList.size() != 0) {
                activity.selectItem(activity.itemList.get(i));
            }
        }
        // Runs even when i is outside activity.itemList, so the adapter highlight can move without
        // selectItem being called.
        callback.manager.setSelectedPosition(i);
    }
}
