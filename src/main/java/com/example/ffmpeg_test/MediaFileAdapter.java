/*
 * Shows media files in a RecyclerView, one row per entry of items, with thumbnail, name,
 * description, optional folder line, badge, progress, status label and optional checkbox.
 * onBindViewHolder reads each item and the packed displayMode, and attaches click, long-click,
 * menu and checkbox listeners that capture the bound position. Binding and getSelectedPaths cast
 * every item to PlayItem, so only PlayItem instances may be added. Selection lives on the items in
 * checked: binding writes it and getSelectedPaths reads it back.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public final class MediaFileAdapter extends RecyclerView.Adapter {
    /**
     * From this item count on, binding stops starting a loader thread per row and shows only the
     * cached bitmap or the default icon.
     */
    private static final int IMAGE_THRESHOLD = 3000;
    public int layoutRes = R.layout.media_file_list_item;
    public OnItemActionListener listener;
    public boolean selectionMode = false;
    public ArrayList<MediaItem> items = new ArrayList<>();

    public Context context;
    /**
     * Holds major * 256 + minor as set by setDisplayMode; binding splits it again with / 256 and %
     * 256.
     */
    public int displayMode;

    public void addItem(MediaItem item) {
        this.items.add(item);
    }

    public MediaItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Keeps list order. Only checked 1 counts, so both 0 and the initial -1 mean unselected.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : this.items) {
            if (((PlayItem) item).checked == 1) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows from position on are also marked changed so they rebind, because their click listeners
     * hold the position captured at bind time.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onItemMore(View anchor, int position);

        void onEntryQueue(int position, String path);

        void onEntryPlay(int position, String path);
    }

    public static class MediaItem {
        public Bitmap thumbnail;
        public String title;
        public String subtitle;
        public String thumbnailPath;
        public String path;
        public int defaultIconRes;

        public MediaItem(String path, int defaultIconRes) {
            this.path = path;
            this.defaultIconRes = defaultIconRes;
        }

        /**
         * A null or empty path is replaced by a placeholder text that is stored into path, so
         * later reads of path see it too.
         */
        public String getDisplayName() {
            if (this.path == null || this.path.length() == 0) {
                this.path = "未知";
            }
            return this.path;
        }
    }

    /**
     * Progress below 0 leaves the progress bar untouched, playFlags is a bit set read by binding,
     * checked 1 means selected and badgeState 1 shows the top badge.
     */
    public static final class PlayItem extends MediaItem {
        public int progress;
        public int playFlags;
        public int checked;
        public int badgeState;

        public PlayItem(String path, int defaultIconRes) {
            super(path, defaultIconRes);
            this.progress = -1;
            this.playFlags = 0;
            this.checked = -1;
            this.badgeState = 0;
        }

        /**
         * Shows only the last path segment; for example, /music/a/b.mp3 gives b.mp3.
         */
        @Override
        public String getDisplayName() {
            return new File(this.path).getName();
        }
    }

    /**
     * findViewById gives null for an id the inflated layout lacks, which is why binding
     * null-checks several of these views.
     */
    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ImageView defaultThumbView;
        public ImageView topBadge;
        public TextView titleView;
        public TextView folderView;
        public TextView albumView;
        public TextView descView;
        public TextView propertyView;
        public ProgressBar progressBar;
        public View moreButton;
        public CheckBox checkBox;

        public MediaViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id.media_file_pic);
            this.defaultThumbView = itemView.findViewById(R.id.media_file_pic_def);
            this.titleView = itemView.findViewById(R.id.media_file_txt);
            this.folderView = itemView.findViewById(R.id.media_file_folder);
            this.albumView = itemView.findViewById(R.id.tv_media_file_album);
            this.descView = itemView.findViewById(R.id.tv_media_file_list_desc);
            this.propertyView = itemView.findViewById(R.id.tv_media_file_property);
            this.progressBar = itemView.findViewById(R.id.recent_process);
            this.moreButton = itemView.findViewById(R.id.btn_item_more);
            this.topBadge = itemView.findViewById(R.id.media_file_top);
            this.checkBox = itemView.findViewById(R.id.check_multi_sel);
        }
    }
    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself; the
     * parent still supplies the layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder =(MediaViewHolder) holder;
        MediaItem item = this.items.get(position);
        // --- 封面图 ---
        if (this.items.size() < IMAGE_THRESHOLD) {
            // Below 3000 items, each bind starts a new thread running VideoThumbnailLoader for
            // this row. context must be an Activity here or the cast throws.
            new Thread(new VideoThumbnailLoader(item, item.thumbnailPath,
                    (Activity)context, viewHolder.thumbnailView, viewHolder.defaultThumbView)).start();
        } else {
            // The cached bitmap wins; otherwise the icon resource is used only if its id is
            // positive.
            viewHolder.thumbnailView.setVisibility(View.GONE);
            viewHolder.defaultThumbView.setVisibility(View.VISIBLE);

            if (item.thumbnail != null) {
                viewHolder.defaultThumbView.setImageBitmap(item.thumbnail);
            } else if (item.defaultIconRes > 0) {
                viewHolder.defaultThumbView.setImageResource(item.defaultIconRes);
            }
        }
        // --- 标题 -----
        viewHolder.titleView.setText(item.getDisplayName());

        // --- 设置描述 ---
        viewHolder.descView.setText(item.title);

        // --- Set subtitle：显示所属文件夹 ---
        int major = this.displayMode / 256;
        int minor = this.displayMode % 256;
        // setDisplayMode(1, 1) stores 257, giving major 1 and minor 1, so the folder line shows.
        // setDisplayMode(1, 2) gives 258 and hides it, while major 2 shows it for any minor.
        if ((major == 1 && minor == 1) || major == 2) {
            if (item.subtitle != null) {
                viewHolder.folderView.setText(item.subtitle);
                viewHolder.folderView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.folderView.setVisibility(View.GONE);
            }
        } else if (viewHolder.folderView != null) {
            viewHolder.folderView.setVisibility(View.GONE);
        }

        // --- Hide album view ---
        PlayItem pitem = (PlayItem) item;
        // The cast requires a PlayItem. The album line is made invisible, so it still takes its
        // space in the row.
        if (viewHolder.albumView != null) {
            viewHolder.albumView.setVisibility(View.INVISIBLE);
        }

        if (pitem.badgeState==1) {
            if (viewHolder.topBadge != null) {
                viewHolder.topBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.topBadge != null) {
                viewHolder.topBadge.setVisibility(View.GONE);
            }
        }

        // --- 进度 ---
        if (viewHolder.progressBar != null && pitem.progress >= 0) {
            viewHolder.progressBar.setProgress(pitem.progress);
        }

        // --- 设定属性 ---
        String attrTxt = "";
        // Bit 1 picks the first label and takes precedence over bit 4, and bit 2 appends its label
        // either way. Flags 5 give only the first label; flags 6 give the second label plus the
        // loop label.
        if ((pitem.playFlags & 1) != 0) {
            attrTxt += "播放中";
        } else if ((pitem.playFlags & 4) != 0) {
            attrTxt += "上次播放";
        }
        if ((pitem.playFlags & 2) != 0) {
            attrTxt += " 本次循环";
        }
        // With no label, major 3 makes the view invisible, and other majors leave whatever
        // visibility the recycled row already had.
        if (attrTxt.length() > 0) {
            viewHolder.propertyView.setVisibility(View.VISIBLE);
        } else if (this.displayMode/256 == 3) {
            viewHolder.propertyView.setVisibility(View.INVISIBLE);
        }
        viewHolder.propertyView.setText(attrTxt);

        // --- 多文选择 ---
        if (this.selectionMode) {
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // In selection mode, items with bit 2 of playFlags are set to checked on every bind,
            // overwriting a stored 0; other items keep their stored value.
            boolean hit = (pitem.playFlags & 2) != 0;
            if (hit || pitem.checked == 1) {
                pitem.checked = 1;
                viewHolder.checkBox.setChecked(true);
            } else {
                pitem.checked = 0;
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }

        int dispMode = this.displayMode;
        // Runs last, so for major 1 with any minor other than 1 it overrides the label visibility
        // chosen above.
        if (dispMode/256 == 1 && dispMode % 256 != 1) {
            viewHolder.propertyView.setVisibility(View.INVISIBLE);
        }

        // --- A button to show the menu ---
        viewHolder.moreButton.setVisibility(View.VISIBLE);
        // The menu listener receives major, minor and badgeState as they were at bind time.
        viewHolder.moreButton.setOnClickListener(
                new ItemMoreClickListener(this, position, major, minor, pitem.badgeState));

        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
        if (viewHolder.checkBox != null) {
            viewHolder.checkBox.setOnClickListener(
                    new CheckBoxClickListener(viewHolder, item));
        }
    }

    public MediaFileAdapter(Context context) {
        this.context = context;
    }
    /**
     * Uses the recent-file row layout instead of the default one.
     */
    public MediaFileAdapter(Context context, int mode) {
        this.context = context;
        layoutRes = R.layout.recent_file_view_item;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * minor must stay within 0..255 or it spills into major; for example, major 1 with minor 256
     * reads back as major 2, minor 0.
     */
    public void setDisplayMode(int major, int minor) {
        this.displayMode = major * 256 + minor;
    }
    /**
     * Only bf 0 turns selection on. Every row rebinds so the checkboxes appear or hide.
     */
    public void setSelectionMode(int bf) {
        this.selectionMode = bf == 0;
        notifyDataSetChanged();
    }


}
