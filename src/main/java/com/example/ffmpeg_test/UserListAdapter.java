/*
 * Holds UserItem rows filled by the owning screen through clearItems and addItem, and binds each
 * to a row with an info text and a more button. Every bind attaches new listeners that carry the
 * adapter and the bound position, so they can read the row with getItemAt and reach the owner
 * through actionCallback. clearItems and addItem do not notify the RecyclerView; the owner must
 * call a notify method before the change shows.
 */
package com.example.ffmpeg_test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the admin user list (UserListActivity): one text per user, order, feedback or statistics
 * line, with a "more" button that opens the per-user menu.
 */
public final class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    public List<UserItem> items = new ArrayList<>();
    /** The screen that owns the list; the row listeners reach it through this. */
    public ListActionCallback actionCallback;

    public UserListAdapter() {
    }

    public final void clearItems() {
        items.clear();
    }

    public final void addItem(UserItem item) {
        items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public final UserItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
        return new UserViewHolder(view);
    }

    /** Shows the parsed user text, else the raw JSON row, else the statistics line. */
    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        UserItem item = items.get(position);
        // Precedence is info, then json, then name; an item with info null and json set shows the
        // json text.
        holder.infoView.setText(item.info != null ? item.info : item.json != null ? item.json : item.name);
        // New listeners are made on every bind, so a recycled holder always carries the position
        // of the row it shows now.
        holder.itemView.setOnClickListener(new EmptyClickListener(this, position));
        holder.moreView.setOnClickListener(new UserMoreMenuListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Marks the screen that owns the list. */
    public interface ListActionCallback {
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {
        public final TextView infoView;
        public final View moreView;

        public UserViewHolder(View view) {
            super(view);
            infoView = view.findViewById(R.id.tv_user_info);
            moreView = view.findViewById(R.id.btn_user_more);
        }
    }

    /** One row: a user parsed from the server list, or a JSON text / statistics line. Times in seconds. */
    public static class UserItem {
        public String uid = "";
        public String userName;
        public String info;
        public String json;
        public String name;
        public long expireTime;
        public int accTime;
        public long firstTime;
        public int vip;
        public int remainingDays;

        public UserItem() {
        }
    }
}
