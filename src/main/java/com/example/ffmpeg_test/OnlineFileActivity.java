/*
 * Screen that lists the server's online albums in a paged grid. onCreate sets up the two-row,
 * three-column pager with page dots, then asks for the album count; once that request ends, either
 * way, it asks for the list. OnlineFileCallback hands the result to showList. showList fills
 * albums, rebuilds one tab per page and selects the first page. OnlineTabSelectedListener and
 * OnlineTabClickListener then turn tab choices into showTab calls, while the pager's own page
 * changes move the dots.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.DownloadTipListener;
import app.listeners.IndicatorPageListener;
import app.listeners.OnlineFileCallback;
import app.listeners.OnlineTabSelectedListener;
import app.listeners.OnlineFileCountCallback;
import app.listeners.OnlineTabClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online files (from the files page): the server's albums (/getOnlineFileList) in a paged
 * grid, six to a page, with one tab per page and page dots under the grid; the album count
 * (/getOnlineFileCount) above it. A tab shows its page; an album opens its tracks
 * (OnlineFileDetailActivity). 下载说明 shows the download tip.
 */
public class OnlineFileActivity extends ToolbarActivity {
    /**
     * Together with PAGE_COLUMNS this sets the page size (2 × 3 = 6), which is used both by the
     * pager and by the tab count in showList.
     */
    private static final int PAGE_ROWS = 2;
    private static final int PAGE_COLUMNS = 3;

    /** An online album: its name and number of files. */
    public static final class Album {
        public String name;
        public int fileCount;
    }

    /** The files the albums hold, all of which can be downloaded (the tip's second number). */
    public int maxDownloadCount;
    /** The tabs' views, one per page. */
    public ArrayList<View> tabList = new ArrayList<>();
    public TabLayout tabLayout;
    /** The album count the server gives. */
    public int totalCount;
    public final ArrayList<Album> albums = new ArrayList<>();
    private PagerGridLayoutManager pager;
    private RecyclerView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file);
        title = "在线文件";
        actionBarId = R.id.online_file_abc;
        setupActionBar();
        tabLayout = findViewById(R.id.tl_online_file);
        CircleIndicatorView indicator = findViewById(R.id.online_file_indicator);
        findViewById(R.id.tv_online_download_tip).setOnClickListener(new DownloadTipListener(this));
        pager = new PagerGridLayoutManager(PAGE_ROWS, PAGE_COLUMNS);
        // The dots follow the grid's own paging (swipes); tab selection moves them separately
        // through OnlineTabSelectedListener.
        pager.setPagerChangedListener(new IndicatorPageListener(indicator));
        grid = findViewById(R.id.rv_online_file);
        grid.setLayoutManager(pager);
        grid.setAdapter(new AlbumAdapter());
        // Added after the grid is set up, so a selection that fires from showList can scroll the
        // pager at once.
        tabLayout.addOnTabSelectedListener(new OnlineTabSelectedListener(this, indicator));

        // The same body, carrying only the uid, is sent to both requests.
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OnlineFileCountCallback count = new OnlineFileCountCallback(this);
        // The list is asked for once the count is in, so the list's view shows the count.
        HttpClient.post("/getOnlineFileCount", body.toString(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                count.onResponse(code, text);
                requestList(body);
            }

            @Override
            public void onFailure(int code, String text) {
                // On failure the list is still requested, so the albums show; totalCount then
                // stays at its default of 0 unless the count callback set it.
                requestList(body);
            }
        });
    }

    private void requestList(JSONObject body) {
        HttpClient.post("/getOnlineFileList", body.toString(), new OnlineFileCallback(this));
    }

    /** Shows the albums: the count, the grid, a tab per page, the first page selected. */
    public void showList(ArrayList<Album> list) {
        // Replaces rather than appends, so a second answer doesn't double the albums.
        albums.clear();
        albums.addAll(list);
        // Recomputed from scratch each time: albums of 3 and 5 files give 8.
        maxDownloadCount = 0;
        for (Album album : albums) {
            maxDownloadCount += album.fileCount;
        }
        ((TextView) findViewById(R.id.tv_online_file_count)).setText("共" + totalCount + "个专辑");
        findViewById(R.id.tv_online_no_data).setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        grid.getAdapter().notifyDataSetChanged();
        tabLayout.removeAllTabs();
        tabList.clear();
        // Ceiling division into pages of six: 7 albums give (7 + 5) / 6 = 2 pages, 6 give 1, none
        // give 0.
        int pages = (albums.size() + PAGE_ROWS * PAGE_COLUMNS - 1) / (PAGE_ROWS * PAGE_COLUMNS);
        for (int i = 0; i < pages; i++) {
            View tabView = getLayoutInflater().inflate(R.layout.online_tab_item, tabLayout, false);
            ((TextView) tabView.findViewById(R.id.online_text_desc)).setText("第" + (i + 1) + "页");
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView);
            // The custom view covers the tab, so it gets its own click listener to select that
            // tab.
            tabView.setOnClickListener(new OnlineTabClickListener(this, tab));
            tabList.add(tabView);
            // Added unselected so that adding tabs fires no selections; exactly one selection is
            // made after the loop.
            tabLayout.addTab(tab, false);
        }
        // With no albums there are no tabs, and getTabAt(0) would return null.
        if (pages > 0) {
            // Selecting fires OnlineTabSelectedListener, which shows the first page and the
            // matching dot.
            tabLayout.getTabAt(0).select();
        }
    }

    /** Shows page pos of the grid. */
    public void showTab(int pos) {
        // Pages count from 0, matching the tab index.
        pager.scrollToPagerIndex(pos);
    }

    /** The album cells: name and file count; a tap opens the album's tracks. */
    private final class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated cell.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.online_file_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Album album = albums.get(position);
            ((TextView) holder.itemView.findViewById(R.id.online_file_name)).setText(album.name);
            ((TextView) holder.itemView.findViewById(R.id.online_file_count)).setText(album.fileCount + "个文件");
            // The listener is set on every bind and captures this position's album, so a reused
            // cell opens the album it now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(OnlineFileActivity.this, OnlineFileDetailActivity.class);
                intent.putExtra("online_file_name", album.name);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
