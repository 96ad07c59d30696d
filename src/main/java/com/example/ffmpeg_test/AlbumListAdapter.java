/*
 * Binds a list of AlbumItem records into RecyclerView rows. Each row shows the name, a count line
 * with an optional colored HTML status tag, the creation time with extra info, and a pin icon and
 * a more button that item flags show or hide. Callers fill and read the public items list by
 * position. clear() empties it and forces a full rebind. Each bind attaches click, long-click and
 * more-button listener objects built from this adapter and that row's position.
 */
package com.example.ffmpeg_test;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the album list.
 */
public final class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
    /**
     * Inflated for every row. The layout must hold album_name, album_time and album_content;
     * btn_item_more and media_file_top are optional because binding null-checks them.
     */
    public int itemLayoutId = R.layout.album_list_view_item;
    /**
     * Callers may change this list directly, but RecyclerView only redraws after a notify call, as
     * clear() does with notifyDataSetChanged.
     */
    public ArrayList<AlbumItem> items;

    public AlbumItemListener listener;

    public static interface AlbumItemListener {
        public void onMoreClick(View anchor, int position);
        public void onItemClick(View anchor, int position);
        public void onItemLongClick(View anchor, int position);
    }

    public AlbumListAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public final AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; passing parent
        // still lets the layout params resolve against it.
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId,parent,false));
    }

    @Override
    public final void onBindViewHolder(AlbumViewHolder holder, int position) {
        AlbumViewHolder viewHolder = holder;
        AlbumItem item = this.items.get(position);
        // The count text is built first so that a status tag can be appended after it as HTML
        // markup.
        StringBuilder sb = android.support.v4.media.AppHelpers.newBuilder("数量: ");
        sb.append(item.count);
        String info = sb.toString();

        // status 2 and status 1 each append a different bold colored label; any other value leaves
        // only the count text.
        if(item.status == 2){
            StringBuilder sbStatus = android.support.v4.media.AppHelpers.newBuilder(info);
            sbStatus.append("<b><font color=\"#c0c000\">     播放中</font></b>");
            info = sbStatus.toString();
        } else if(item.status == 1){
            StringBuilder sbStatus = android.support.v4.media.AppHelpers.newBuilder(info);
            sbStatus.append("<b><font color=\"#c0c000\">     上次播放</font></b>");
            info = sbStatus.toString();
        }

        // Html.fromHtml makes the b and font tags render as style instead of showing as literal
        // text.
        viewHolder.contentText.setText(Html.fromHtml(info));
        viewHolder.nameText.setText(item.name);
        // Only pinned == 1 shows the icon; every other value hides it with GONE, so it takes no
        // space.
        if(item.pinned == 1){
            if(viewHolder.topIcon != null){
                viewHolder.topIcon.setVisibility(View.VISIBLE);
            }
        }else{
            if(viewHolder.topIcon != null)
                viewHolder.topIcon.setVisibility(View.GONE);
        }

        // The more button follows the same rule as the pin icon, with selected == 1 as the only
        // visible case.
        if(item.selected == 1) {
            if (viewHolder.moreButton != null) {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(viewHolder.moreButton != null)
                viewHolder.moreButton.setVisibility(View.GONE);
        }

        // createTime holds whole seconds as a decimal string and Date needs milliseconds; for
        // example "60" becomes 60000. A null or non-numeric value makes parseLong throw
        // NumberFormatException during bind.
        long timestamp = Long.parseLong(item.createTime) * 1000L;

        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
        viewHolder.timeText.setText("创建时间: " + timeStr + "  " + item.info);

        // Listeners are rebuilt on every bind so that the captured position matches the item now
        // in a recycled holder.
        if (viewHolder.moreButton != null)
            viewHolder.moreButton.setOnClickListener(new AlbumMoreClickListener(this, position));

        viewHolder.itemView.setOnClickListener(new AlbumItemClickListener(this, position));

        viewHolder.itemView.setOnLongClickListener(new AlbumItemLongClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public AlbumItem getItem(int pos) {
        return this.items.get(pos);
    }

    /**
     * notifyDataSetChanged is needed so that RecyclerView drops the rows of the removed items.
     */
    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Mutable row record. pinned and selected use 1 for true, and status uses codes 1 and 2 for
     * the two playback labels.
     */
    public static final class AlbumItem {
        public int count;
        public String createTime;
        public String info;
        public String name;
        public int pinned = 0;

        public int selected;
        public int status;

        public AlbumItem(String albumName) {
            this.name = albumName;
        }
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public View moreButton;
        public TextView nameText;
        public ImageView topIcon;
        public TextView timeText;

        /**
         * Views are looked up once per holder, not on each bind. moreButton and topIcon may be
         * null when the layout lacks them.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.album_name);
            this.timeText = itemView.findViewById(R.id.album_time);
            this.contentText = itemView.findViewById(R.id.album_content);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
            this.topIcon = itemView.findViewById(R.id.media_file_top);
        }
    }
}
