/*
 * Wraps a RecyclerView in a PopupWindow. MenuAdapter creates and binds the row views, while the
 * inner RowAdapter forwards to it and adds the click handlers. Because of that split, setItems
 * swaps MenuAdapter's list and then notifies RowAdapter, the adapter the RecyclerView actually
 * watches. The window is focusable and also closes on outside touches.
 */
package popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.player.MenuAdapter;

/**
 * The app's drop-down menu: a popup window listing MenuAdapter.MenuItem rows (text and icon,
 * drawn by MenuAdapter). A tap on a row calls listener.onItemClick, a long press
 * listener.onItemLongClick, each with the row's position; the listener closes the menu.
 */
public class PopupMenu extends PopupWindow {

    /**
     * Must be set before a row is tapped or long-pressed, because the row handlers call it
     * directly.
     */
    public PopupMenuListener listener;

    private final Context context;
    private final MenuAdapter rows;
    /**
     * The adapter attached to the list; rows only does the view work, so change notifications go
     * through this one.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.rows = new MenuAdapter(context);
        this.adapter = new RowAdapter();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        setContentView(list);
        // The theme's windowBackground becomes the popup background; the TypedArray is recycled
        // after its single read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
        // Focusable plus outside-touchable lets a touch outside the window, or Back, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItems(ArrayList<MenuAdapter.MenuItem> items) {
        rows.items = items;
        // The list reference itself is stored, so later changes to it appear only after another
        // notify.
        adapter.notifyDataSetChanged();
    }

    /** Sets the window size in dp. */
    public void setSize(float widthDp, float heightDp) {
        // Converts dp to px by display density; for example, 160dp at density 2.0 gives 320px, and
        // the cast drops any fraction.
        float density = context.getResources().getDisplayMetrics().density;
        setWidth((int) (widthDp * density));
        setHeight((int) (heightDp * density));
    }

    /** The row at index, or null when there is none. */
    public MenuAdapter.MenuItem getItem(int index) {
        // Bounds are checked, so -1 or a position past the end gives null instead of throwing.
        return index >= 0 && index < rows.items.size() ? rows.items.get(index) : null;
    }

    /** Row callbacks, with the row's position. */
    public interface PopupMenuListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /** Draws rows with MenuAdapter and sends their taps and long presses to the listener. */
    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return rows.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            rows.onBindViewHolder(holder, position);
            // Each bind captures the position at that moment, so rows rebound after setItems
            // report their new positions.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
            holder.itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(position);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return rows.getItemCount();
        }
    }
}
