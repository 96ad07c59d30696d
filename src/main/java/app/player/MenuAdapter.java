/*
 * Binds a list of menu items to grid rows. A row shows its icon only when it has one, and the
 * selected row gets a highlight background and the selected color. Selection is held twice, as
 * each item's selected flag and as selectedPosition, and setSelectedPosition keeps the two in
 * step. Every bind gives the row new click and long-click handlers that capture its position and
 * this adapter, whose listener they read.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.util.ArrayList;

/* 自定义的菜单适配器类 */
public final class MenuAdapter extends RecyclerView.Adapter
{
    public MenuAdapter(final Context context)
    {
        // Both colors are resolved once from the theme here and reused for every row bound later.
        this.normalColor = ThemeUtil.resolveThemeColor(context, R.attr.colorG4, R.color.Grey400);
        this.selectedColor = ThemeUtil.resolveThemeColor(context, R.attr.colorY0, R.color.Yellow50);
    }

    public int normalColor;

    public int selectedColor;

    /*
     * 假如选择了一个项目，就将其索引值放在selectedPosition
     */
    public int selectedPosition = -1;

    public MenuAdapter.MenuListener listener;

    /**
     * The inflated layout must contain the menu_text_desc and menu_pic_desc views that the holder
     * looks up.
     */
    public int itemLayoutId = R.layout.header_item_grid;

    public final void setSelectedPosition(final int position)
    {
        // Choosing the current position does nothing. With an empty list the call returns before
        // storing the position; otherwise position must be a valid index. Example: going from -1
        // to 2 flags item 2 and clears nothing; going from 2 to 0 flags item 0, clears item 2, and
        // every row rebinds.
        if (this.selectedPosition != position)
        {
            if (this.items.size() == 0)
            {
                return;
            }
            (this.items.get(position)).selected = true;

            /*
             * 如果selectedPosition是一个非负整数，即先前已经有一个项目被选中
             * 就将其状态信息设为未选中
             */
            if (this.selectedPosition >= 0)
            {
                (this.items.get(this.selectedPosition)).selected = false;
            }
            /*
             * 更新数据
             */
            super.notifyDataSetChanged();
        }
        this.selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final MenuViewHolder menuViewHolder = ((MenuViewHolder) holder);
        final MenuItem menuItem = (this.items.get(position));

        menuViewHolder.titleView.setText(menuItem.text);

        if (menuItem.iconRes != 0)
        {
            menuViewHolder.iconView.setVisibility(View.VISIBLE);
            menuViewHolder.iconView.setImageResource(menuItem.iconRes);
            menuViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else
        {
            menuViewHolder.iconView.setVisibility(View.GONE);
        }

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous item's highlight.
        if (menuItem.selected)
        {
            menuViewHolder.titleView.setBackgroundResource(R.drawable.lab_select);
            menuViewHolder.titleView.setTextColor(this.selectedColor);
        }
        else
        {
            menuViewHolder.titleView.setBackground(null);
            menuViewHolder.titleView.setTextColor(this.normalColor);
        }

        // New listeners are made on every bind, each capturing the position of this bind.
        menuViewHolder.itemView.setOnClickListener(new MenuItemClickListener(this, position));
        menuViewHolder.itemView.setOnLongClickListener(new MenuItemLongClickListener(this, position));
    }

    @Override
    public final int getItemCount()
    {
        return this.items.size();
    }

    /* 自定义的菜单项持有者类 */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView iconView;

        public TextView titleView;

        public MenuViewHolder(View itemView)
        {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.menu_text_desc);
            this.iconView = itemView.findViewById(R.id.menu_pic_desc);
        }

    }

    /* 自定义的菜单项的点击事件回调接口*/
    public interface MenuListener
    {
    }

    /* 自定义的菜单项*/
    public static final class MenuItem
    {
        /**
         * Read by onBindViewHolder; change it through setSelectedPosition so that selectedPosition
         * stays in step.
         */
        public boolean selected;

        public String text;

        public int iconRes;

        /** The row's id, which menu listeners match on. */
        public String key;

        /**
         * A text-only item: its key is null and its icon is 0, so no icon is shown.
         */
        public MenuItem(String text)
        {
            this.text = text;
            iconRes = 0;
        }

        public MenuItem(String text, String key, int iconRes)
        {
            this.text = text;
            this.key = key;
            this.iconRes = iconRes;
        }

    }

    /**
     * Positions passed to setSelectedPosition and to the row handlers index into this list.
     */
    public ArrayList<MenuItem> items = new ArrayList<>();

}
