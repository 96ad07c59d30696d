/*
 * Long-press handler created per row by the menu adapter. It only checks the adapter's listener
 * and returns true, so Android performs no click after the long press.
 */
package app.player;

import android.view.View;

import java.util.Objects;

/* 列表项的长按事件回调 */
public final class MenuItemLongClickListener implements View.OnLongClickListener
{
    public final MenuAdapter adapter;

    public MenuItemLongClickListener(final MenuAdapter adapter, final int position)
    {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(final View view)
    {
        /* 要求已设置监听器，并消费长按事件 */
        Objects.requireNonNull(this.adapter.listener);
        return true;
    }
}
