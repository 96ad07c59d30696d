/*
 * Activity that signs the user in to the cloud drive in a WebView, then lists and downloads files
 * through the app server. LoginClient catches the first page address that carries access_token,
 * and signedIn stores it, hides the WebView, loads the user name and lists the root. Folder lists
 * go out through list with BaiduPanCallback; the handler then gets message 1 or 2, and
 * loadNextPage draws rows from fileEntries PAGE_SIZE at a time. pathStack, currentPosition and
 * accessToken are shared by every later request.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.BaiduPanBackClickListener;
import app.listeners.BaiduPanCallback;
import app.listeners.BaiduPanReboundListener;
import app.listeners.LoadUserInfoRunnable;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.CircleBarView;
import com.example.ffmpeg_test.Util.HttpUtil;
import com.example.ffmpeg_test.Util.ReboundScrollView;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;

import per.goweii.actionbarex.ActionBarEx;

/**
 * The cloud drive, opened with the drive's sign-in address (IntentExtraUrlPath, type 9). The
 * sign-in page runs in a WebView; the address it is sent on to carries the access token
 * (#access_token=...). Then the screen shows the user, the folder path and the folder's files,
 * ten rows at a time (pulling up shows ten more). A folder row opens the folder and 上一级 goes
 * back up (pathStack, "/" at the bottom); a file row's download icon fetches the file's link and
 * downloads it to download/&lt;folder key&gt;/ with the row's ring showing the progress. The menu
 * has the downloaded files and logout. The drive's calls go to HttpUtil.getPanRoot().
 */
public class BaiduPanActivity extends ToolbarActivity {
    /** Rows shown per step. */
    private static final int PAGE_SIZE = 10;

    /** One entry of a folder list as the drive gives it. */
    public static class PanFile {
        public String serverFileName;
        public int isDir;
        public int category;
        public long size;
        public String modifyTime;
        public long fsId;
        public int from;
    }

    /** One row: the entry's name and description, type 1 for a folder, its source (position),
     *  the folder key of its folder (path), its id, icon, and the row view once drawn. */
    public static class FileEntry {
        public String name;
        public String description;
        public int type;
        public int position;
        public String path;
        public long fileId;
        public int iconId;
        /**
         * Null until row() inflates the entry's view.
         */
        public View rootView;
    }

    public Context context;
    /** 1: a folder list arrived and was parsed; 2: the list request failed. */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    public ArrayList<PanFile> fileList = new ArrayList<>();
    /** The rows of the folder shown. */
    public ArrayList<FileEntry> fileEntries = new ArrayList<>();
    /** The source (from) of the folder shown. */
    public int currentPosition;
    public TextView pathText;
    /**
     * Pieces are joined with no separator, so each carries its own slashes: "/", "music/", "a/"
     * give "/music/a/".
     */
    public Stack<String> pathStack = new Stack<>();
    /**
     * Empty until sign-in; LoginClient treats a nonempty token as signed in and ignores later
     * token addresses.
     */
    public String accessToken = "";
    /** How many rows are meant to be shown. */
    public int loadedCount;
    /** The file-info address with the token, to which "&fsids=[id]&from=n" is added. */
    public String fileInfoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_pan);
        context = this;
        // The root must be on the stack before any list request, as getCurrentPath joins the
        // stack.
        pathStack.push("/");
        ActionBarEx bar = findViewById(R.id.baidu_pan_abc);
        ((TextView) bar.getView(R.id.abc_common_title)).setText("百度网盘");
        bar.getView(R.id.btn_menu_quit).setOnClickListener(v -> finish());
        bar.getView(R.id.btn_menu_more).setOnClickListener(new BaiduPanMenuListener(this));
        pathText = findViewById(R.id.tv_baidu_pan_path);
        findViewById(R.id.tv_baidu_pan_back).setOnClickListener(new BaiduPanBackClickListener(this));
        ((ReboundScrollView) findViewById(R.id.baidu_pan_scroll)).setOnReboundListener(new BaiduPanReboundListener(this));
        WebView login = findViewById(R.id.baidu_pan_login);
        login.getSettings().setJavaScriptEnabled(true);
        login.setWebViewClient(new LoginClient());
        // Sign-in starts at the address the caller passes in IntentExtraUrlPath.
        login.loadUrl(getIntent().getStringExtra("IntentExtraUrlPath"));
    }

    /** The folder path shown, e.g. "/" or "/music/a/". */
    public String getCurrentPath() {
        // Stack iterates bottom to top, so the root "/" comes first.
        return String.join("", pathStack);
    }

    /** Lists the folder at the top of pathStack from the current source. */
    public static void requestFileList(BaiduPanActivity activity, int mode, String token) {
        // Differs from loadFolder only in taking the token as a parameter and the source from
        // currentPosition.
        list(activity, mode, activity.currentPosition, token);
    }

    /** Lists the folder at the top of pathStack from source position (mode 1: a folder opened). */
    public static void loadFolder(BaiduPanActivity activity, int mode, int position) {
        list(activity, mode, position, activity.accessToken);
    }

    /**
     * Shared by both entry points: shows the loading footer, then sends GET baidu/list with the
     * URL-encoded token and path and the source position; BaiduPanCallback gets the answer
     * together with position and mode.
     */
    private static void list(BaiduPanActivity activity, int mode, int position, String token) {
        setLoadMoreState(activity, 1);
        ApiClient.get(HttpUtil.getPanRoot() + "baidu/list?access_token=" + encode(token) + "&dir="
                + encode(activity.getCurrentPath()) + "&from=" + position, "fileList",
                new BaiduPanCallback(activity, position, mode));
    }

    /** The footer under the rows: -1 all shown, 1 loading, 0 more to show. */
    public static void setLoadMoreState(BaiduPanActivity activity, int state) {
        TextView more = activity.findViewById(R.id.tv_baidu_pan_more);
        // -1 gives the no-more text, 1 the loading text, and any other value the pull-up hint.
        more.setText(state == -1 ? "没有更多了" : state == 1 ? "加载中..." : "上拉加载更多");
    }

    /** Adds the rows up to loadedCount. */
    public static void loadNextPage(BaiduPanActivity activity) {
        LinearLayout list = activity.findViewById(R.id.baidu_pan_list);
        // Never past the loaded entries: with 25 entries and loadedCount 30, end is 25.
        int end = Math.min(activity.loadedCount, activity.fileEntries.size());
        // Starts from the rows already in the layout, so repeated calls add only new rows: with 10
        // rows and loadedCount 20, rows 10 to 19 are added.
        for (int i = list.getChildCount(); i < end; i++) {
            list.addView(activity.row(activity.fileEntries.get(i), list));
        }
        // End 20 of 25 entries gives 0 and the pull-up hint; end 25 of 25 gives -1 and the no-more
        // text.
        setLoadMoreState(activity, end < activity.fileEntries.size() ? 0 : -1);
    }

    /**
     * Downloads a file whose link arrived into download/folderKey/fileName, on its row (the row
     * with this id in the folder shown; none when the folder has changed since).
     */
    public void startDownload(String dlink, long fsId, String fileName, String folderKey) {
        // A blank entry stands in when no listed row has this id, so the download thread always
        // has an owner; its rootView is null.
        FileEntry owner = new FileEntry();
        for (FileEntry entry : fileEntries) {
            // If ids repeat, the last match wins.
            if (entry.fileId == fsId) {
                owner = entry;
            }
        }
        // The folder key becomes a subdirectory of download, so files from different folders stay
        // apart.
        File file = new File(AppHelper.getDirectory("download/" + folderKey), fileName);
        // The download runs on its own thread, off the UI thread.
        new Thread(new DownloadHolder(owner, this, dlink, file)).start();
    }

    private boolean handleMessage(Message message) {
        LinearLayout list = findViewById(R.id.baidu_pan_list);
        if (message.what == 1) {
            // A new list replaces the old rows and restarts at one page of PAGE_SIZE rows.
            list.removeAllViews();
            loadedCount = PAGE_SIZE;
            loadNextPage(this);
        } else {
            // On failure the rows stay and the loading text gives way to the pull-up hint or the
            // no-more text.
            setLoadMoreState(this, list.getChildCount() < fileEntries.size() ? 0 : -1);
        }
        // true tells the Handler the message was handled.
        return true;
    }

    private View row(FileEntry entry, ViewGroup parent) {
        // Inflated against parent for its layout params but not attached; loadNextPage adds it.
        View row = getLayoutInflater().inflate(R.layout.baidu_pan_file_item, parent, false);
        entry.rootView = row;
        ((ImageView) row.findViewById(R.id.pan_file_icon)).setImageResource(entry.iconId);
        ((TextView) row.findViewById(R.id.pan_file_name)).setText(entry.name);
        ((TextView) row.findViewById(R.id.pan_file_desc)).setText(entry.description);
        ImageView download = row.findViewById(R.id.pic_download);
        // Folders get no download icon; files get a click handler on it that is given their
        // progress ring.
        if (entry.type == 1) {
            download.setVisibility(View.GONE);
        } else {
            CircleBarView progress = row.findViewById(R.id.pan_file_progress);
            download.setOnClickListener(new DownloadClickListener(this, download, progress, entry));
        }
        // Every row, folder or file, gets FolderClickListener for taps.
        row.setOnClickListener(new FolderClickListener(this, entry));
        return row;
    }

    /** Signed in: keeps the token, shows the drive and lists its root. */
    private void signedIn(String token) {
        accessToken = token;
        fileInfoUrl = HttpUtil.getPanRoot() + "baidu/filemetas?dlink=1&access_token=" + encode(token);
        // Swaps the sign-in WebView for the file views.
        findViewById(R.id.baidu_pan_login).setVisibility(View.GONE);
        findViewById(R.id.baidu_pan_files).setVisibility(View.VISIBLE);
        // The user info loads on its own thread while the root list request goes out.
        new Thread(new LoadUserInfoRunnable(this, new UserInfoCallback())).start();
        // Mode 0 for the first list; currentPosition still has its initial value 0 here.
        requestFileList(this, 0, token);
    }

    private static String encode(String text) {
        try {
            // Java always supports UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Watches the sign-in pages for the address that carries the access token. */
    private final class LoginClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start is checked, redirects included, since the token arrives in the
            // address.
            int at = url.indexOf("access_token=");
            // Once a token is stored, later pages are ignored, so signedIn runs only once.
            if (at < 0 || accessToken.length() > 0) {
                return;
            }
            // The token ends at the next '&' or at the end of the address:
            // "...#access_token=abc&expires_in=1" gives "abc".
            int end = url.indexOf('&', at);
            // Loading stops so the page the token was sent to is not shown.
            view.stopLoading();
            signedIn(url.substring(at + "access_token=".length(), end < 0 ? url.length() : end));
        }
    }

    /** Shows the drive's user name (netdisk_name) above the list. */
    private final class UserInfoCallback implements ApiClient.ApiCallback {
        @Override
        public void onResponse(int code, String text) {
            // Only code 0 updates the name; other codes and failures leave the label as it is.
            if (code == 0) {
                String name = ApiClient.getString(text, "netdisk_name");
                // The callback may run off the UI thread, so the label is set through
                // runOnUiThread.
                runOnUiThread(() -> ((TextView) findViewById(R.id.tv_baidu_pan_user)).setText("用户: " + name));
            }
        }

        @Override
        public void onFailure(int code, String text) {
        }
    }
}
