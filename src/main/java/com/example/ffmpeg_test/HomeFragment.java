/*
 * Drives one playback at a time through the shared PlayerController and keeps the page's views in
 * step with it. playFile is the single entry point: it records the file in settings, starts the
 * player, rebuilds the list with buildRouter and binds the services. Neighbour plays, list rows,
 * the picker and the FileListAction receiver all end in playFile. A 200 ms ticker on the main
 * looper pulls position and state from the player between onResume and onPause. The expired flag
 * is computed from expire_time at creation and refreshed by recheckNetwork, whose callbacks run on
 * the main thread through the same handler.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FragmentHomeBinding;
import app.home.HomeState;
import app.listeners.HideControlLongClickListener;
import app.listeners.HideTipLineRunnable;
import app.listeners.HomeFilterOneClickListener;
import app.listeners.HomeFilterThreeClickListener;
import app.listeners.HomeFilterTwoClickListener;
import app.listeners.FileNameLongClickListener;
import app.listeners.AllFilesLongClickListener;
import app.listeners.HomePagerListener;
import app.listeners.OpenAllFilesClickListener;
import app.listeners.OpenDetailLongClickListener;
import app.listeners.PlaySettingDialogListener;
import app.listeners.PollRunnable;
import app.listeners.RandomNextCommandListener;
import app.listeners.TipLineHolder;
import app.listeners.ViewPagerListener;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.GestureTouchListener;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;

import listeners.PlayerTouchHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * The player page, the first page of the launcher's pager. It plays one file through the shared
 * PlayerController: from the document picker of its "more" menu (FileMenuListener), from the file
 * screens (FileListAction: a file, or an album from one of its tracks), from the folder's
 * previous/next, or from its list. It shows the file's name, its lyrics (LyricView), the list it
 * plays through (the file's folder, or its album, filtered by HomeState), the time ruler
 * (WaveView) and the seek bar, which follow the position and seek when dragged, and the play and
 * pause buttons. Gestures on the lyrics (GestureTouchListener): a tap toggles play (PlayCtrolPlay),
 * holding plays at triple speed, swipes left/right play the next/previous file and swipes up/down
 * step the speed (in trial mode they show the upgrade tip instead); the rest of the page takes the
 * same taps and swipes (ViewPagerListener), its tap always toggling play. While a file plays the
 * page keeps PlayerService (notification, play-control broadcasts) and RepeatService (segment
 * repeat, with its RepeatTask) bound. It also asks the server for the licence (VIP expiry) and
 * polls whether that answer could be had (PollRunnable).
 */
public class HomeFragment extends Fragment {
    /** Request code of the document picker (StoragePermissionCallback). */
    public static final int REQUEST_OPEN_FILE = 1;

    /**
     * Null until onCreateView; isAvailable checks it before any view is touched.
     */
    public FragmentHomeBinding binding;
    public final AppSettings settings = AppSettings.getInstance();
    /**
     * The app-wide instance; this page replaces the player's listener in onCreate.
     */
    public PlayerController player;
    public final HomeState homeState = new HomeState();

    /** The texts of the tip line. */
    public final List<String> tipList = Arrays.asList(
            "单击画面: 播放 / 暂停",
            "按住画面: 3倍速播放, 松开后恢复",
            "左右滑动画面: 下一个 / 上一个文件",
            "上下滑动画面: 加快 / 减慢播放速度",
            "拖动时间标尺或进度条: 跳到该时间",
            "长按文件名: 打开所在文件夹");
    /** When the tip line was shown (ms); HideTipLineRunnable hides it two seconds later. */
    public long tipShownTime;

    /** The file being played ("" before the first). */
    public String currentPath = "";
    /** The media library's entry of the file being played; null before the first. */
    public MediaLibrary.MediaItem currentItem;
    /** Where the file plays from: 1 its folder, 2 the album albumName. */
    public int playFileContainerMode = 1;
    /**
     * The album played from when playFileContainerMode is 2; playFile clears it for folder plays,
     * so playAlbum sets it before calling playFile.
     */
    public String albumName = "";
    /**
     * 1 one file (it loops, or goes on to the next file of its folder after album_repeat_cnt
     * plays; the repeat-count setting applies), 2 a list (an album).
     */
    public int playMode = 1;
    /** In list mode, 1 plays the next file when one ends; otherwise the file loops. */
    public int orderMode = 1;
    /**
     * Queue mode (queueEnabled, queueMode 1, list mode): the page plays the play queue queueList,
     * whose head is the entry playing.
     */
    public boolean queueEnabled;
    public int queueMode;
    public LinkedList<AppSettings.QueueItem> queueList = new LinkedList<>();
    public QueueAdapter queueAdapter;
    /** The files the page plays through, in order: the list shown. */
    public final Playback playback = new Playback();
    /** The playing file's place in playback.router, and the row marked in the list. */
    public int playIndex = -1;
    /**
     * -1 when the playing file is not in the list, for example when the type filter hides it.
     */
    public int currentIndex = -1;

    /** Plays of a segment (last_repeat_cnt_setting). */
    public int repeatCount;
    /** 1 once the play-settings dialog changed the media volume. */
    public int volumeChanged;
    /** The licence has expired (no VIP time left): the Pro parts of the settings are off. */
    public boolean expired;
    /**
     * Pro unlocked on this device. Nothing sets it: the hidden VipCracked code unlocks nothing,
     * so only the server's licence answer (expired) opens the gated settings.
     */
    public boolean proUnlocked;
    /** The file played to its end. */
    public boolean playbackCompleted;
    /** Lyrics are looked for beside each file; lyricExist: the file has some. */
    public boolean lyricEnabled = true;
    public boolean lyricExist;
    /** The lyric line at the play position (-1 none). */
    public int lyricLineState = -1;

    /** Licence answers missed in a row; the answer's state (-1 not asked yet, 0 no answer, 1 answered). */
    public int checkCount;
    public int onlineState = -1;
    /** When the last licence answer came (epoch seconds; 0 = none, or more than 5 hours ago). */
    public long lastOnlineTime;

    /**
     * The main-looper handler runs the ticker, the tip hiding and the network callbacks, so the
     * fields they touch change on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            // Re-posts itself every 200 ms until onPause removes it.
            handler.postDelayed(this, 200);
        }
    };
    private final HomeReceiver receiver = new HomeReceiver();
    private PlayerEventListener playerListener;
    /**
     * True while the seek bar is dragged, so the ticker does not pull the thumb back to the play
     * position mid-drag.
     */
    private boolean seekBarTracking;
    private ServiceConnection playerConnection;
    private ServiceConnection repeatConnection;
    private PlayerService.PlayerBinder playerBinder;
    private RepeatService.RepeatBinder repeatBinder;
    /**
     * The RepeatTask thread this page started; onDestroy compares it with the binder's thread
     * before clearing that.
     */
    private Thread repeatThread;

    /** The list the page plays through: router the paths, items their library entries. */
    public static final class Playback {
        /**
         * buildRouter fills router and items together in the same order, so a row index means the
         * same file in both.
         */
        public final ArrayList<String> router = new ArrayList<>();
        public final ArrayList<MediaLibrary.MediaItem> items = new ArrayList<>();
    }

    /** A list refresh after a file started (HomeFragmentRefreshTask). */
    public static final class HomeFragmentTask {
        public final HomeFragment home;
        /** The path of the file started. */
        public final String path;
        /** 1 refreshes the list; 2 only the play index. */
        public final int mode;

        public HomeFragmentTask(HomeFragment home, String path, int mode) {
            this.home = home;
            this.path = path;
            this.mode = mode;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = PlayerController.getInstance(getContext());
        playerListener = new PlayerEventListener(this);
        // Setting the listener replaces any listener set before, so player events reach this
        // instance.
        player.setListener(playerListener);
        // Made again (a new skin), the page shows the file the player still has.
        if (player.dataSource != null && new File(player.dataSource).isFile()) {
            currentPath = player.dataSource;
            currentItem = libraryItem(currentPath);
        }
        // Defaults to 3 plays per segment when nothing is saved.
        repeatCount = settings.getInt("last_repeat_cnt_setting", 3);
        long expireTime = settings.getLong("expire_time", 0);
        // expire_time is in epoch seconds, hence the multiplication by 1000 before comparing with
        // milliseconds; 0 (never answered) counts as expired, as does any time already past.
        expired = !(expireTime != 0 && expireTime * 1000L >= System.currentTimeMillis());
        IntentFilter filter = new IntentFilter();
        filter.addAction("FileListAction");
        filter.addAction("setting_data_change_repeat_cnt");
        // API 33 and later require the export flag.
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter);
        }
        recheckNetwork();
        Thread poll = new Thread(new PollRunnable(this, 30000));
        // A daemon thread, so it never keeps the runtime from exiting on its own.
        poll.setDaemon(true);
        poll.start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container);
        binding.playButton.setOnClickListener(v -> resumePlay());
        binding.pauseButton.setOnClickListener(v -> pausePlay());
        binding.waveView.setTouchEvent(new WaveProgressListener(this));
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the ruler follows the thumb; the player seeks once, on
                // release.
                if (fromUser) {
                    binding.waveView.setCurrentTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTracking = false;
                // Without a file there is nothing to seek, and the thumb stays where it was
                // dropped.
                if (isReady()) {
                    player.seekToMillis(seekBar.getProgress());
                    refreshProgress();
                }
            }
        });
        GestureTouchListener gesture = new GestureTouchListener();
        gesture.listener = new HomePagerListener(this);
        gesture.player = new PlayerTouchHandler(this);
        binding.lyricView.setOnTouchListener(gesture);
        // Taps and swipes on the page outside the lyrics: a tap always toggles play.
        GestureTouchListener pageGesture = new GestureTouchListener();
        pageGesture.listener = new ViewPagerListener(this);
        binding.root.setOnTouchListener(pageGesture);
        binding.tipView.setOnClickListener(new RandomNextCommandListener(this));
        binding.tipView.setOnLongClickListener(new HideControlLongClickListener(this));
        binding.root.findViewById(R.id.btn_home_speech).setOnClickListener(v -> startActivity(new Intent(getContext(), WordToSpeechActivity.class)));
        // Video files open MainLandActivity and other files MainActivity, each given the current
        // path, which is empty before the first file.
        binding.root.findViewById(R.id.btn_home_full).setOnClickListener(v -> startActivity(new Intent(getContext(), AppHelper.isVideoFile(currentPath) ? MainLandActivity.class : MainActivity.class).putExtra("file_path", currentPath)));
        binding.settingButton.setOnClickListener(new PlaySettingDialogListener(this, binding.repeatPicker, binding.repeatLabel));
        binding.moreButton.setOnClickListener(new FileMenuListener(this));
        binding.moreButton.setOnLongClickListener(new OpenDetailLongClickListener(this));
        binding.fileName.setOnLongClickListener(new FileNameLongClickListener(this));
        binding.allFilesButton.setOnClickListener(new OpenAllFilesClickListener(this));
        binding.allFilesButton.setOnLongClickListener(new AllFilesLongClickListener(this));
        binding.filterType.setOnClickListener(new HomeFilterOneClickListener(this));
        binding.filterSort.setOnClickListener(new HomeFilterTwoClickListener(this));
        binding.filterOrder.setOnClickListener(new HomeFilterThreeClickListener(this));
        queueAdapter = new QueueAdapter(this);
        binding.queueView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.queueView.setAdapter(queueAdapter);

        ArrayList<String> counts = new ArrayList<>();
        // The picker offers 1 to last_repeat_cnt_max plays as text, up to 100 when the setting is
        // unset.
        int maxCount = settings.getInt("last_repeat_cnt_max", 100);
        for (int i = 1; i <= maxCount; i++) {
            counts.add("" + i);
        }
        binding.repeatPicker.setItems(counts);
        binding.repeatPicker.selectByText("" + repeatCount);
        binding.repeatPicker.setOnSelectListener(text -> {
            // The same licence gate as the play-settings dialog's repeat bar.
            if (expired && !proUnlocked) {
                // The picker is put back on the current count, so the refused choice does not stay
                // shown.
                binding.repeatPicker.selectByText("" + repeatCount);
                AppHelper.showTip(getContext(), "播放设置 (部分不可用, 请升级Pro版)");
                return;
            }
            // The items are all digit strings, so parsing cannot fail here.
            repeatCount = Integer.parseInt(text);
            settings.putString("last_repeat_cnt_setting", text);
            Intent intent = new Intent("setting_data_change_repeat_cnt");
            intent.putExtra("extra_play_segment_cnt", repeatCount);
            // This page's own HomeReceiver also gets the broadcast and sets repeatCount to the
            // same value; other listeners of the action learn the new count.
            requireContext().sendBroadcast(intent);
        });
        // The picker and its label show only when last_repeat_cnt_on_main is 1.
        int onMain = settings.getInt("last_repeat_cnt_on_main", 0) == 1 ? View.VISIBLE : View.GONE;
        binding.repeatPicker.setVisibility(onMain);
        binding.repeatLabel.setVisibility(onMain);
        showFilterLabels();
        // A page made again while the player still holds a file redraws that file's name, lyrics
        // and list and rebinds the services, without restarting playback.
        if (isReady()) {
            binding.fileName.setText(currentItem.title);
            refreshLyric(currentPath);
            buildRouter();
            refreshQueue();
            queueAdapter.notifyPosition(currentIndex);
            bindServices();
        }
        // A random tip is shown each time the view is made.
        showTip(tipList.get(new Random().nextInt(tipList.size())));
        return binding.root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker runs from resume to pause, so it stops while another tab or screen is in
        // front.
        handler.post(ticker);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops the ticker and every pending tip-hiding runnable before the views go.
        handler.removeCallbacksAndMessages(null);
        Activity activity = getActivity();
        // Playback is paused only when the activity is finishing; a recreate for a new skin keeps
        // it running for the next page.
        if (activity != null && activity.isFinishing() && isReady()) {
            player.pause();
        }
        Context context = requireContext();
        context.unregisterReceiver(receiver);
        // Clears the binder's thread only when it is still the one this page started, leaving a
        // thread set by a newer page alone.
        if (repeatBinder != null && repeatBinder.thread == repeatThread) {
            repeatBinder.thread = null;
        }
        // Both connections are created together in bindServices, so a non-null playerConnection
        // means both were bound.
        if (playerConnection != null) {
            context.unbindService(playerConnection);
            context.unbindService(repeatConnection);
        }
        super.onDestroy();
    }

    /** The picked document (REQUEST_OPEN_FILE) plays as a file of its folder. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without a Uri are ignored.
        if (requestCode != REQUEST_OPEN_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = pathOf(requireContext(), data.getData());
        if (path == null) {
            Toast.makeText(getContext(), "无法打开该文件", Toast.LENGTH_SHORT).show();
            return;
        }
        playFile(path, 1);
    }

    /**
     * The file path of a picked document: a file Uri's path, the path on the primary storage of
     * an external-storage document, and for any other provider a copy in the app's "open" folder
     * (null when it cannot be read).
     */
    static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // An external-storage document id looks like primary:Music/a.mp3; split with a limit
            // of 2, it gives primary and Music/a.mp3, which joined to the primary storage root is
            // the file itself. Ids of other volumes fall through to copying.
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (id.length == 2 && "primary".equalsIgnoreCase(id[0])) {
                return new File(Environment.getExternalStorageDirectory(), id[1]).getPath();
            }
        }
        String name = null;
        // For any other provider the display name is read first, to name the local copy; a failing
        // query is logged and the name falls back to the one below.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) {
            String last = uri.getLastPathSegment();
            // Without a display name, the last path segment is cut after its last / or :, so
            // msf:123 gives 123; with no segment at all the copy is named file.
            name = last == null ? "file" : last.substring(Math.max(last.lastIndexOf('/'), last.lastIndexOf(':')) + 1);
        }
        // The copy goes to the open folder under the same name, so a later pick with that name
        // writes over it.
        File out = new File(AppHelper.getDirectory("open"), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write failure gives null, which onActivityResult reports as a file that
            // cannot be opened.
            return null;
        }
        return out.getPath();
    }

    /** There is a file to play. */
    public boolean isReady() {
        return currentItem != null && currentPath.length() > 0;
    }

    /** The page is on screen: added, with its views. */
    public boolean isAvailable() {
        return isAdded() && binding != null;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Plays path from the start: from 1 as a file of its folder, from 2 as a track of the album
     * albumName. The list, the lyrics and the services follow.
     */
    public void playFile(String path, int from) {
        // A path that no longer names a regular file stops here, before any state changes.
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        currentPath = path;
        currentItem = libraryItem(path);
        // Both the list source and the play mode follow from the argument: 1 is folder and single
        // file, 2 is album and list.
        playFileContainerMode = from;
        playMode = from;
        playbackCompleted = false;
        // For an album, albumName was set by playAlbum before this call and is saved along with
        // the track as recent; folder plays clear it.
        if (from == 2) {
            settings.putString("last_album_name", albumName);
            settings.addRecentTrack(albumName, path);
        } else {
            albumName = "";
        }
        // The source, the recent list and the last file are saved before the player is tried.
        settings.putString("last_play_file_from", "" + from);
        settings.addRecentFile(path);
        settings.putString("last_file", path);
        // If the player cannot take the file, a toast names it and the list, lyrics and services
        // stay as they were.
        if (!player.setDataSource(path)) {
            Toast.makeText(getContext(), "无法播放: " + currentItem.title, Toast.LENGTH_SHORT).show();
            return;
        }
        player.start();
        if (lyricEnabled) {
            refreshLyric(path);
        }
        // The list is rebuilt after the player has started, then HomeFragmentRefreshTask with mode
        // 1 refreshes what is shown from it.
        buildRouter();
        new HomeFragmentRefreshTask(new HomeFragmentTask(this, path, 1)).run();
        // Views are touched only when the page has them; the receiver is registered in onCreate,
        // so a play can arrive before onCreateView.
        if (isAvailable()) {
            binding.fileName.setText(currentItem.title);
            refreshProgress();
        }
        bindServices();
    }

    /** Plays the album's track at index (album order) and its other tracks after it. */
    public void playAlbum(String name, int index) {
        AppSettings.AlbumEntry album = settings.getAlbums().get(name);
        if (album == null) {
            return;
        }
        // Tracks are loaded before the index is checked; an index outside 0 to size-1 (3 for a
        // three-track album) does nothing.
        album.loadTracks();
        if (index < 0 || index >= album.tracks.size()) {
            return;
        }
        albumName = name;
        playFile(album.tracks.get(index).path, 2);
    }

    private static MediaLibrary.MediaItem libraryItem(String path) {
        // Uses the cached library; a file the library does not hold gets a bare item whose title
        // is its file name passed through AppHelper.stripExtension.
        LinkedHashMap<String, MediaLibrary.MediaItem> library = MediaLibrary.loadAll(false);
        MediaLibrary.MediaItem item = library != null ? library.get(path) : null;
        if (item == null) {
            item = new MediaLibrary.MediaItem();
            item.path = path;
            item.title = AppHelper.stripExtension(new File(path).getName());
        }
        return item;
    }

    /**
     * Makes the list to play through: the album's tracks, or the files of the playing file's
     * folder in the media library (the file alone when the library has none), keeping the type
     * of homeState.filterMode, by title when sortMode is 1, reversed when sortOrder is 1.
     */
    void buildRouter() {
        ArrayList<MediaLibrary.MediaItem> items = new ArrayList<>();
        // Album plays take the album's tracks in album order; folder plays ask the library for the
        // folder of the playing file.
        if (playFileContainerMode == 2) {
            AppSettings.AlbumEntry album = settings.getAlbums().get(albumName);
            if (album != null) {
                album.loadTracks();
                items.addAll(album.tracks);
            }
        } else {
            ArrayList<MediaLibrary.MediaItem> folder = MediaLibrary.queryByCategory(new File(currentPath).getParent(), 2, 0);
            if (folder != null) {
                items.addAll(folder);
            }
        }
        // The playing file is added alone only when the source gave nothing, and before the type
        // filter, so a hidden type can still leave the list empty.
        if (items.isEmpty()) {
            items.add(currentItem);
        }
        playback.items.clear();
        playback.router.clear();
        for (MediaLibrary.MediaItem item : items) {
            boolean video = AppHelper.isVideoFile(item.path);
            // filterMode 1 drops videos and 2 drops everything else; for a.mp3, b.mp4 and c.mp3
            // with filterMode 1, sortMode 1 and sortOrder 1, the list becomes c.mp3, a.mp3.
            if (homeState.filterMode == 1 && video || homeState.filterMode == 2 && !video) {
                continue;
            }
            playback.items.add(item);
        }
        if (homeState.sortMode == 1) {
            playback.items.sort((a, b) -> AppHelper.compareTitles(a.title, b.title, 0));
        }
        if (homeState.sortOrder == 1) {
            Collections.reverse(playback.items);
        }
        // router is filled last from the sorted, filtered items, so both lists stay in the same
        // order.
        for (MediaLibrary.MediaItem item : playback.items) {
            playback.router.add(item.path);
        }
    }

    /** Shows the list and finds the playing file's row in it. */
    public void refreshQueue() {
        // indexOf gives -1 when the playing file is filtered out, and then no row is marked.
        currentIndex = playback.router.indexOf(currentPath);
        queueAdapter.notifyDataSetChanged();
    }

    /** The queue entry playing: the head of the queue. */
    public int getQueueIndex() {
        return playIndex;
    }

    /**
     * Steps a filter of the list: which 0 the file type (all, audio, video), 1 the sort (the
     * library's order, by title), 2 the order (ascending, descending), from the values given.
     */
    public static void applyFilter(HomeFragment fragment, int which, int filterMode, int sortMode, int sortOrder) {
        HomeState state = fragment.homeState;
        if (which == 0) {
            // Each value cycles with wrap-around: a filterMode of 2 steps to 0, and a sort or
            // order of 1 steps back to 0.
            state.filterMode = (filterMode + 1) % 3;
        } else if (which == 1) {
            state.sortMode = (sortMode + 1) % 2;
        } else {
            state.sortOrder = (sortOrder + 1) % 2;
        }
        fragment.showFilterLabels();
        // Without a file only the labels change; otherwise the list is rebuilt and the playing row
        // is marked again.
        if (fragment.isReady()) {
            fragment.buildRouter();
            fragment.refreshQueue();
            fragment.queueAdapter.notifyPosition(fragment.currentIndex);
        }
    }

    void showFilterLabels() {
        // The arrays are indexed directly, so the three states must stay in range; applyFilter's
        // modulo steps keep them there.
        binding.filterType.setText(new String[]{"全部", "音频", "视频"}[homeState.filterMode]);
        binding.filterSort.setText(new String[]{"默认排序", "按名称"}[homeState.sortMode]);
        binding.filterOrder.setText(new String[]{"升序", "降序"}[homeState.sortOrder]);
    }

    /** Loads the lyrics beside path into the lyric view. */
    public void refreshLyric(String path) {
        LyricLoader.LyricList lyrics = LyricLoader.getInstance(path).lyrics;
        // Lyrics count only when a list with at least one line was found.
        lyricExist = lyrics != null && lyrics.lines != null && !lyrics.lines.isEmpty();
        lyricLineState = -1;
        if (isAvailable()) {
            // null clears the view, so the last file's lyrics do not stay on screen.
            binding.lyricView.setLyrics(lyricExist ? lyrics.lines : null);
        }
    }

    /** Moves the ruler, the seek bar, the lyrics and the play/pause buttons to the player's state. */
    public void refreshProgress() {
        if (!isAvailable() || !isReady()) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // The maximum changes only when a positive duration differs from it, as when a new file's
        // length becomes known; a duration of 0 before prepare leaves the old scale.
        if (duration > 0 && duration != binding.seekBar.getMax()) {
            binding.seekBar.setMax(duration);
            binding.waveView.setDuration(duration);
        }
        // The thumb is not moved while the user drags it, but the ruler and the lyrics still
        // follow the play position.
        if (!seekBarTracking) {
            binding.seekBar.setProgress(position);
        }
        binding.waveView.setCurrentTime(position);
        // The lyric view returns the line at this time, which is kept as lyricLineState.
        lyricLineState = binding.lyricView.setTime(position);
        showPlaying(player.isPlaying());
    }

    private void showPlaying(boolean playing) {
        binding.playButton.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        binding.pauseButton.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
    }

    /** The player prepared a file (or became ready again after a seek): the duration is known. */
    public static void onPlayerPrepared(HomeFragment fragment) {
        // The duration is saved as text under file_duration on each prepare.
        fragment.settings.putString("file_duration", "" + fragment.player.getDuration());
        fragment.refreshProgress();
    }

    /** A file ended in list mode: the next one plays (backward: the previous one). */
    public void handleCompletion(boolean backward) {
        if (!isAvailable()) {
            return;
        }
        playNeighbour(backward ? -1 : 1);
    }

    void resumePlay() {
        if (!isReady()) {
            Toast.makeText(getContext(), "请先打开文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // After resuming, the bound player service is told the current path again.
        player.resume();
        showPlaying(true);
        if (playerBinder != null) {
            playerBinder.setFilePath(currentPath);
        }
    }

    void pausePlay() {
        if (!isReady()) {
            return;
        }
        player.pause();
        showPlaying(false);
        if (playerBinder != null) {
            playerBinder.setFilePath(currentPath);
        }
    }

    /** Plays the file step places away in the list, wrapping around. */
    private void playNeighbour(int step) {
        // With fewer than two files there is no neighbour; a tip says so.
        if (!isReady() || playback.router.size() < 2) {
            showTip("没有多的文件了");
            return;
        }
        int index = playback.router.indexOf(currentPath);
        // Java's % can be negative, so the size is added before the second %: with 5 files, index
        // 0 and step -1 give (-1 + 5) % 5 = 4, the last file. A current file missing from the list
        // (index -1) gives 0 going forward and 3 going backward.
        String next = playback.router.get(((index + step) % playback.router.size() + playback.router.size()) % playback.router.size());
        showTip((step > 0 ? "下一个: " : "上一个: ") + new File(next).getName());
        // The neighbour plays from the same source, so an album stays an album.
        playFile(next, playFileContainerMode);
    }

    /** Steps the speed by 10 % (up > 0) and keeps it as last_speed; in trial mode only the upgrade tip shows. */
    private void changeSpeed(int up) {
        if (!isReady()) {
            return;
        }
        // The same licence gate as the settings screen's speed buttons.
        if (expired && !proUnlocked) {
            AppHelper.showTip(getContext(), "部分设置为体验功能 请升级为Pro版");
            return;
        }
        // setLevel returns the new speed in hundredths: 150 is shown as 1.5x and saved as
        // last_speed 150.
        int speed = player.setLevel(up, 1);
        settings.putString("last_speed", "" + speed);
        showTip(String.format("播放速度 %.1fx", speed / 100f));
    }

    /** Swipe up: faster. */
    public static void handleSwipeUp(HomeFragment fragment, int toolType) {
        fragment.changeSpeed(1);
    }

    /** Swipe down: slower. */
    public static void handleSwipeDown(HomeFragment fragment, int toolType) {
        fragment.changeSpeed(-1);
    }

    /** Swipe left: the next file. */
    public void handleSwipeLeft(int toolType) {
        playNeighbour(1);
    }

    /** Swipe right: the previous file. */
    public void handleSwipeRight(int toolType) {
        playNeighbour(-1);
    }

    /** Shows text in the tip line, hidden again two seconds later (HideTipLineRunnable). */
    void showTip(String text) {
        if (!isAvailable()) {
            return;
        }
        binding.tipView.setText(text);
        binding.tipView.setVisibility(View.VISIBLE);
        // Each call posts its own hiding runnable; tipShownTime records when this text appeared.
        tipShownTime = System.currentTimeMillis();
        handler.postDelayed(new HideTipLineRunnable(new TipLineHolder(this)), 2000);
    }

    /** Binds PlayerService and RepeatService for the file (once); later files are told to the player service. */
    private void bindServices() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // A set connection means binding was already done; the player service is then only told
        // the new path, and only once it is connected.
        if (playerConnection != null) {
            if (playerBinder != null) {
                playerBinder.setFilePath(currentPath);
            }
            return;
        }
        playerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof PlayerService.PlayerBinder) {
                    playerBinder = (PlayerService.PlayerBinder) service;
                    // The path is also sent on connect, since files started before the connection
                    // came found playerBinder null.
                    playerBinder.setFilePath(currentPath);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                playerBinder = null;
            }
        };
        repeatConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof RepeatService.RepeatBinder) {
                    repeatBinder = (RepeatService.RepeatBinder) service;
                    // Each connection starts a new RepeatTask thread and records it both in the
                    // binder's thread field and in repeatThread.
                    repeatThread = new Thread(new RepeatTask(repeatBinder));
                    repeatBinder.thread = repeatThread;
                    repeatThread.start();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                repeatBinder = null;
            }
        };
        Intent intent = new Intent(context, PlayerService.class);
        intent.putExtra("file_path", currentPath);
        // BIND_AUTO_CREATE creates each service if it is not already running; the file path also
        // goes in the intents.
        context.bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        Intent repeatIntent = new Intent(context, RepeatService.class);
        repeatIntent.putExtra("file_path", currentPath);
        context.bindService(repeatIntent, repeatConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the server for the licence (/getExpireTime). An answer stores expire_time and tells
     * the app (UserDataChanged, intent_extra_expire 1 = expired); no answer counts in checkCount,
     * which PollRunnable watches.
     */
    public void recheckNetwork() {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            String userName = settings.getString("last_user_name");
            // userName is sent only when a non-empty one was saved.
            if (userName.length() > 0) {
                body.put("userName", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getExpireTime", body.toString(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                // The result is handled on the main thread through handler, in order with the
                // ticker and the UI work.
                handler.post(() -> {
                    // Any reply counts as online and resets the miss count, even one with a
                    // nonzero code, which changes nothing else.
                    onlineState = 1;
                    checkCount = 0;
                    lastOnlineTime = System.currentTimeMillis() / 1000;
                    if (code != 0) {
                        return;
                    }
                    long expireTime = ApiClient.getLong(text, "expireTime");
                    settings.putString("expire_time", "" + expireTime);
                    // The same test as in onCreate: an expireTime of 0 or one in the past means
                    // expired.
                    boolean isExpired = !(expireTime != 0 && expireTime * 1000L >= System.currentTimeMillis());
                    expired = isExpired;
                    // The page may be detached by now; without a context no broadcast is sent.
                    Context context = getContext();
                    if (context != null) {
                        Intent intent = new Intent("UserDataChanged");
                        // HomeActivity stores this as expire_state and sets expired on its player
                        // page.
                        intent.putExtra("intent_extra_expire", isExpired ? 1 : 0);
                        context.sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onFailure(int code, String text) {
                handler.post(() -> {
                    onlineState = 0;
                    // Each failure adds one miss and marks the server unreachable, which
                    // HomeActivity checks when ActionConfigDataChanged arrives.
                    checkCount++;
                });
            }
        });
    }

    /** Files to play from the file screens, and the repeat count from the play settings. */
    public final class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The repeat count comes from the play settings, or from this page's own picker.
            if ("setting_data_change_repeat_cnt".equals(intent.getAction())) {
                repeatCount = intent.getIntExtra("extra_play_segment_cnt", repeatCount);
                return;
            }
            String album = intent.getStringExtra("play_album");
            String path = intent.getStringExtra("file_path");
            // An album extra takes precedence over file_path; the index defaults to the first
            // track.
            if (album != null) {
                playAlbum(album, intent.getIntExtra("play_album_index", 0));
            } else if (path != null) {
                playFile(path, 1);
            } else {
                // An intent with neither extra is ignored without switching pages.
                return;
            }
            // After a play the launcher's pager moves to the player page, page 0.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).viewPager.setCurrentItem(0);
            }
        }
    }

    /** The list's rows: the files' titles, the playing one marked; a tap plays the row's file. */
    public static final class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.RowHolder> {
        private final HomeFragment fragment;
        /**
         * The marked row; -1 marks none.
         */
        private int position = -1;

        QueueAdapter(HomeFragment fragment) {
            this.fragment = fragment;
        }

        /** Marks the row at position (-1 none) and scrolls to it. */
        public void notifyPosition(int position) {
            this.position = position;
            // A full redraw, since both the old and the new marked row must change colour.
            notifyDataSetChanged();
            if (position >= 0 && fragment.isAvailable()) {
                fragment.binding.queueView.scrollToPosition(position);
            }
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RowHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            MediaLibrary.MediaItem item = fragment.playback.items.get(position);
            view.setText(item.title);
            int marked = ThemeUtil.resolveThemeColor(view.getContext(), R.attr.colorY0, R.color.Yellow50);
            // Unmarked rows take the file name's current colour so they follow the skin; the
            // marked row takes the theme colour colorY0.
            view.setTextColor(position == this.position ? marked : fragment.binding.fileName.getCurrentTextColor());
            view.setOnClickListener(v -> {
                // The row is read at tap time rather than captured at bind, since rows can be
                // rebound to other positions; a row outside the list is ignored.
                int row = holder.getAdapterPosition();
                if (row >= 0 && row < fragment.playback.router.size()) {
                    fragment.playFile(fragment.playback.router.get(row), fragment.playFileContainerMode);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from items, which buildRouter keeps the same size as router.
            return fragment.playback.items.size();
        }

        static final class RowHolder extends RecyclerView.ViewHolder {
            RowHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
