/*
 * Drives the launcher's files page and the screens it opens, under Robolectric. Each test puts
 * entries in the media library, either by scanning WAV files whose duration the shadow retriever
 * reports or by writing the library directly. It then opens the page with filesPage, clicks a
 * button, and takes the started intent with next, which builds that screen from the intent. It
 * finishes by reading the rows the screen shows. The app's static singletons are cleared before
 * each test, so a test sees only the library it writes. Lists are read only after layout has bound
 * their rows, and scans are awaited by polling the overlay's alpha.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.google.android.material.tabs.TabLayout;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;
import com.zlylib.fileselectorlib.utils.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** The files page (launcher page 1) and the file and album screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The application whose shadow records started activities, granted permissions and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by filesPage and destroyed in tearDown, unless the test already destroyed it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The Music folder on Robolectric's external storage, where most test files are created.
     */
    private File music;

    @Before
    public void setUp() {
        // Clearing these statics keeps a library, lyric loader or player from an earlier test's
        // application out of this test.
        PlayerController.instance = null;
        LyricLoader.instance = null;
        MediaLibrary.cache = null;
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
    }

    @After
    public void tearDown() {
        // controller is null when a test never opened the files page. The isDestroyed check skips
        // tests that already destroyed the launcher, such as the tab test.
        if (controller != null && !home.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the five jobs ----

    @Test
    public void scanningAChosenFolderFillsTheLibraryThatTheAllFilesScreenLists() throws Exception {
        // Two files in Music and one in a sibling folder, so each folder's scan adds its own set.
        File a1 = wav(music, "a1.wav");
        File a2 = wav(music, "a2.wav");
        File other = new File(music.getParentFile(), "Other");
        File b1 = wav(other, "b1.wav");
        FileManagerFragment page = filesPage();
        click(page, R.id.btn_scan_folder);
        SelectScanFolderActivity scan = next(SelectScanFolderActivity.class);

        // choose makes Music the scan folder, and the label shows the chosen path.
        choose(scan, music);
        assertEquals(music.getPath(), text(scan.findViewById(R.id.tv_scan_file_list)));
        scan(scan);
        // The toast counts only the files this scan added, which is the two WAVs in Music.
        assertEquals("扫描完成，新增2个文件", ShadowToast.getTextOfLatestToast());
        choose(scan, other);
        scan(scan);
        // In the default mode a second scan adds to the library, so the library is a1, a2, b1 in
        // insertion order.
        assertEquals(paths(a1, a2, b1), library());
        // With the mode spinner at position 1, the test expects a scan to replace the library with
        // the chosen folder's files, leaving only b1.
        scan.scanModeSpinner.setSelection(1);
        scan(scan);
        assertEquals(paths(b1), library());

        // The all-files screen is reached from the player page's button and lists the library, so
        // it now shows b1 alone.
        home.homeFragment.binding.allFilesButton.performClick();
        AllFileActivity all = next(AllFileActivity.class);
        // Lets the screen's pending list load run before its rows are laid out.
        idle();
        assertEquals(Arrays.asList("b1.wav"), rows(all.findViewById(R.id.rv_file_list)));
    }

    @Test
    public void fileTypeTabsFilterTheFilesPageAndAreRemembered() throws Exception {
        // One audio file and one video file, so the type tabs have something to filter.
        library(wav(music, "a1.wav"), wav(music, "v1.mp4"));
        FileManagerFragment page = filesPage();
        assertEquals(Arrays.asList("a1.wav", "v1.mp4"), rows(fileList(page)));

        ((TabLayout) page.getView().findViewById(R.id.tl_file_type)).getTabAt(2).select();
        // Tab index 2 leaves only the video. The saved setting is "3", so the stored value is the
        // tab index plus one.
        idle();
        assertEquals(Arrays.asList("v1.mp4"), rows(fileList(page)));
        assertEquals("3", AppSettings.getInstance().getString("last_show_file_type"));

        // The launcher is destroyed and rebuilt, so the restored tab (position 2) must come from
        // the saved setting and not from view state.
        controller.pause().stop().destroy();
        page = filesPage();
        assertEquals(2, ((TabLayout) page.getView().findViewById(R.id.tl_file_type)).getSelectedTabPosition());
        assertEquals(Arrays.asList("v1.mp4"), rows(fileList(page)));
    }

    @Test
    public void theFilesPageSearchNarrowsTheListAndCancelShowsAllAgain() throws Exception {
        library(wav(music, "ep1.wav"), wav(music, "talk.wav"));
        View list = filesPage().fileListFragment.getView();
        list.findViewById(R.id.btn_show_search).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.panel_search_view).getVisibility());
        ((EditText) list.findViewById(R.id.edit_search_view)).setText("TALK");
        list.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("talk.wav"), rows(list.findViewById(R.id.rv_file_list)));

        // Cancelling hides the panel and brings back the unfiltered list in its original order.
        list.findViewById(R.id.btn_search_cancel).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.panel_search_view).getVisibility());
        assertEquals(Arrays.asList("ep1.wav", "talk.wav"), rows(list.findViewById(R.id.rv_file_list)));
    }

    @Test
    public void aFolderOpensItsFilesTheSearchNarrowsThemAndARowPlays() throws Exception {
        File ep2 = wav(music, "ep2.wav");
        // Library order is talk, ep2, ep1. The folder screen is expected to list them by name
        // instead.
        library(wav(music, "talk.wav"), ep2, wav(music, "ep1.wav"));
        FileManagerFragment page = filesPage();
        click(page, R.id.btn_content_file);
        ContentFileActivity content = next(ContentFileActivity.class);
        RecyclerView folders = content.findViewById(R.id.rv_content_file);
        // The RecyclerView has no child views until layout binds them.
        layout(folders);
        View folder = folders.getChildAt(0);
        assertEquals(music.getPath(), text(folder.findViewById(R.id.file_name)));
        // The folder row shows the folder path and "数量: 3", the number of files in it.
        assertEquals("数量: 3", text(folder.findViewById(R.id.file_content)));

        folder.performClick();
        DetailFileActivity detail = next(DetailFileActivity.class);
        RecyclerView files = detail.findViewById(R.id.rv_detail_file);
        // Rows are sorted by name, not by library insertion order.
        assertEquals(Arrays.asList("ep1.wav", "ep2.wav", "talk.wav"), rows(files));
        detail.findViewById(R.id.btn_show_search).performClick();
        ((EditText) detail.findViewById(R.id.edit_search_view)).setText("EP");
        detail.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("ep1.wav", "ep2.wav"), rows(files));

        // Row 1 of the filtered list is ep2. Playing it sets the player page's currentPath,
        // switches the launcher to page 0 and finishes the folder screen.
        files.getChildAt(1).performClick();
        idle();
        assertEquals(ep2.getPath(), home.homeFragment.currentPath);
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theArtistTabGroupsTheLibraryAndOpensOneArtistsFiles() throws Exception {
        library(wav(music, "a.wav"), wav(music, "b.wav"));
        // The saved entries are edited and saved back, so the artist tab has two distinct artists
        // to group by.
        LinkedHashMap<String, MediaLibrary.MediaItem> all = MediaLibrary.loadAll(true);
        all.get(new File(music, "a.wav").getPath()).artist = "甲";
        all.get(new File(music, "b.wav").getPath()).artist = "乙";
        MediaLibrary.saveToFile(all);
        click(filesPage(), R.id.btn_content_file);
        ContentFileActivity content = next(ContentFileActivity.class);
        // Tab 2 groups the library by artist. There are two groups, and "乙" is the second.
        content.tabLayout.getTabAt(2).select();
        RecyclerView groups = content.findViewById(R.id.rv_content_file);
        layout(groups);
        assertEquals(2, groups.getChildCount());
        assertEquals("乙", text(groups.getChildAt(1).findViewById(R.id.file_name)));

        groups.getChildAt(1).performClick();
        DetailFileActivity detail = next(DetailFileActivity.class);
        assertEquals(Arrays.asList("b.wav"), rows(detail.findViewById(R.id.rv_detail_file)));
    }

    @Test
    public void recentFilesListWhatWasPlayedNewestFirst() throws Exception {
        // Both files are in Music. Playing b1 first and then a1 means newest-first order is a1,
        // b1.
        library(wav(music, "a1.wav"), wav(music, "b1.wav"));
        FileManagerFragment page = filesPage();
        RecyclerView files = fileList(page);
        // rows is called only for its layout, so getChildAt can return the rows.
        rows(files);
        files.getChildAt(1).performClick();
        idle();
        // The list is laid out again after playback, before the second row is taken.
        rows(files);
        files.getChildAt(0).performClick();
        idle();

        click(page, R.id.btn_recent_file);
        RecentFileActivity recent = next(RecentFileActivity.class);
        assertEquals("最近播放的文件", text(recent.findViewById(R.id.tv_recent_title)));
        assertEquals(Arrays.asList("a1.wav", "b1.wav"), rows(recent.findViewById(R.id.rv_recent_file)));
    }

    @Test
    public void albumsAreCreatedWithinTheLimitFilledFromAFolderAndShowTheirTracksInOrder() throws Exception {
        // The licence check answered "no Pro"; the player page's "join" made the default album.
        AppSettings.getInstance().putString("expire_state", "1");
        // A default album already exists. The first named album is still accepted, and the second
        // is refused with the non-VIP limit toast.
        AppSettings.getInstance().createAlbum("default");
        // By plain string order track10 comes before track2; by number-aware order it comes after.
        // The folder screen puts track10 in row 1, and the album lists track2 first even though
        // track10 was added first.
        File t10 = wav(music, "track10.wav");
        File t2 = wav(music, "track2.wav");
        library(t10, t2);
        FileManagerFragment page = filesPage();
        click(page, R.id.btn_album_list);
        AlbumListActivity albums = next(AlbumListActivity.class);
        createAlbum(albums, "课文");
        assertEquals("创建成功 课文", ShadowToast.getTextOfLatestToast());
        createAlbum(albums, "单词");
        assertEquals("非vip用户只能创建一个合集 请升级为Pro版", ShadowToast.getTextOfLatestToast());
        // The new album is listed before default.
        assertEquals(Arrays.asList("课文", "default"), albumNames(albums.findViewById(R.id.rv_album_list)));

        // The folder's screen (as the player page's "open folder" starts it): track10 by its
        // "more" button, then track2 by multi-select.
        DetailFileActivity detail = Robolectric.buildActivity(DetailFileActivity.class,
                new Intent(app, DetailFileActivity.class).putExtra("DetailType", 2)
                        .putExtra("DetailTitle", music.getPath())).setup().get();
        RecyclerView files = detail.findViewById(R.id.rv_detail_file);
        // Lays out the folder screen's rows: row 0 is track2 and row 1 is track10.
        rows(files);
        // Row 1's "more" button opens the add-to-album dialog for track10.
        files.getChildAt(1).findViewById(R.id.btn_item_more).performClick();
        pickAlbum("课文");
        // The list is laid out again after the dialog, before row 0 is long-clicked.
        rows(files);
        // A long click starts multi-select on track2, and btn_add_to_album adds the selection
        // through the same dialog.
        files.getChildAt(0).performLongClick();
        detail.findViewById(R.id.btn_add_to_album).performClick();
        pickAlbum("课文");

        // The album list is reopened from the files page so its counts are read afresh.
        click(page, R.id.btn_album_list);
        albums = next(AlbumListActivity.class);
        RecyclerView list = albums.findViewById(R.id.rv_album_list);
        layout(list);
        // startsWith is used because album_content holds more text after the count.
        assertTrue(text(list.getChildAt(0).findViewById(R.id.album_content)).startsWith("数量: 2"));
        list.getChildAt(0).performClick();
        AlbumDetailActivity album = next(AlbumDetailActivity.class);
        RecyclerView tracks = album.findViewById(R.id.rv_album_detail);
        assertEquals(Arrays.asList("track2.wav", "track10.wav"), rows(tracks));

        // Playing an album row sets both the file and the album name on the player page.
        tracks.getChildAt(0).performClick();
        idle();
        assertEquals(t2.getPath(), home.homeFragment.currentPath);
        assertEquals("课文", home.homeFragment.albumName);
    }

    // ---- rules ----

    @Test
    public void thePlayerScreenOpensAllFilesOnlyWithTheStoragePermission() throws Exception {
        filesPage();
        // The player page's full-screen button opens MainActivity, whose open button is under
        // test.
        home.homeFragment.binding.root.findViewById(R.id.btn_home_full).performClick();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.btn_main_open).performClick();
        // Only the system's permission request starts; the file screen does not.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.WRITE_EXTERNAL_STORAGE"));

        // Once the permission is granted, the same button starts AllFileActivity directly.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        main.findViewById(R.id.btn_main_open).performClick();
        assertEquals(AllFileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWholeDiskScanTakesSubFoldersOnlyWhenDeepAndOnlyFilesWithADuration() throws Exception {
        // a is in Music and b is one level deeper. c.mp3 is empty and has no registered duration.
        File a = wav(music, "a.wav");
        File b = wav(new File(music, "sub"), "b.wav");
        new File(music, "c.mp3").createNewFile();
        SelectScanFolderActivity scan = Robolectric.buildActivity(SelectScanFolderActivity.class).setup().get();
        scan.findViewById(R.id.btn_sel_scan_folder).performClick();
        // This choice finds no such folder locally, so the toast appears and the scan folder is
        // not set.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_baidu).performClick();
        assertEquals("本地没该文件夹", ShadowToast.getTextOfLatestToast());
        scan.findViewById(R.id.btn_sel_scan_folder).performClick();
        // btn_sel_all selects the whole disk, which the label shows as "全盘".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_all).performClick();
        assertEquals("全盘", text(scan.findViewById(R.id.tv_scan_file_list)));

        // Without the deep switch, nothing is added: every file here sits in a subfolder of the
        // storage root.
        scan(scan);
        assertEquals(paths(), library());
        // With the switch on, subfolders are walked, so a and b are added. c.mp3 is skipped
        // because the retriever gives it no duration.
        scan.findViewById(R.id.switchScanDeep).performClick();
        scan(scan);
        assertEquals(paths(a, b), library());
    }

    @Test
    public void aLibraryEntryThatDoesNotParseIsPassedOverAndAScanKeepsTheOthers() throws Exception {
        File kept = wav(music, "kept.wav");
        File added = wav(new File(music.getParentFile(), "New"), "n.wav");
        // The library file holds one valid entry followed by the bare number 5, which is not an
        // entry object.
        Files.write(new File(AppHelper.getDataDir("filelist"), "all_file.json").toPath(),
                ("[{\"path\":\"" + kept.getPath() + "\",\"duration\":1000},5]").getBytes(StandardCharsets.UTF_8));
        SelectScanFolderActivity scan = Robolectric.buildActivity(SelectScanFolderActivity.class).setup().get();
        choose(scan, added.getParentFile());
        scan(scan);
        // The expected library keeps kept, passes over the number, and appends the newly scanned
        // file after it.
        assertEquals(paths(kept, added), library());
    }

    // ---- helpers ----

    private FileManagerFragment filesPage() {
        // setup takes the launcher through create, start and resume. The controller is kept for
        // tearDown.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Tab 1 is the files page, and idle lets the pager attach its fragment before pages is
        // read.
        home.tabLayout.getTabAt(1).select();
        idle();
        return (FileManagerFragment) home.pages.get(1);
    }

    private static void click(FileManagerFragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    /**
     * Consumes the oldest started intent, checks that it targets screen, and builds screen from
     * that intent so it receives its extras.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks dir as the scan folder: 手动选择 in the picker dialog, then the file selector's answer. */
    private static void choose(SelectScanFolderActivity scan, File dir) {
        // Opens the folder dialog. The manual choice starts FileSelectorActivity for a result.
        scan.findViewById(R.id.btn_sel_scan_folder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sel_manu).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The answer uses the selector's result format: a list of paths under
        // EXTRA_RESULT_SELECTION.
        Intent result = new Intent().putStringArrayListExtra(Const.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Arrays.asList(dir.getPath())));
        // receiveResult calls the activity's onActivityResult with the request code recorded when
        // the selector was started.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, result);
    }

    /** Starts the scan and waits for its end (the panel shown again). */
    private static void scan(SelectScanFolderActivity scan) throws Exception {
        scan.findViewById(R.id.btn_start_scan).performClick();
        // The overlay is at 0.5 while a scan runs. The scan finishes off the main thread, so the
        // loop sleeps in real time and idles the looper to run the posted UI updates, for up to 5
        // s.
        assertEquals(0.5f, scan.overlay.getAlpha(), 0f);
        long deadline = System.currentTimeMillis() + 5000;
        while (scan.overlay.getAlpha() != 1f && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        // Fails here if the 5 s passed before the overlay was back at 1.
        assertEquals(1f, scan.overlay.getAlpha(), 0f);
    }

    private static void createAlbum(AlbumListActivity albums, String name) {
        // Opens the new-album panel, types the name and confirms it.
        albums.findViewById(R.id.btn_show_new_album).performClick();
        ((EditText) albums.findViewById(R.id.edit_album_name)).setText(name);
        albums.findViewById(R.id.btn_new_album).performClick();
    }

    /** Taps the album in the add-to-album dialog. */
    private static void pickAlbum(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_part_list);
        // A name not in the list gives -1, and getChildAt(-1) returns null, so the click fails the
        // test.
        int row = albumNames(list).indexOf(name);
        list.getChildAt(row).performClick();
        // A successful add shows "添加成功" and closes the dialog.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
    }

    private static RecyclerView fileList(FileManagerFragment page) {
        return page.fileListFragment.getView().findViewById(R.id.rv_file_list);
    }

    /** The file names the list shows. */
    private static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        // Only rows bound by the 1200 px layout are counted, which covers every list these tests
        // build.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.media_file_txt)));
        }
        return names;
    }

    private static List<String> albumNames(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.album_name)));
        }
        return names;
    }

    private static void layout(RecyclerView list) {
        // idle runs pending adapter updates first. The fixed 600 by 1200 px measure and layout
        // then make the RecyclerView create and bind child views for the rows that fit.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getPath());
        return paths;
    }

    private static List<String> library() {
        LinkedHashMap<String, MediaLibrary.MediaItem> all = MediaLibrary.loadAll(true);
        // The keys are the file paths in the library's own order, so the assertions check order as
        // well as content.
        return new ArrayList<>(all.keySet());
    }

    /** Puts the files in the media library, as a scan of their folder would. */
    private static void library(File... files) {
        LinkedHashMap<String, MediaLibrary.MediaItem> map = new LinkedHashMap<>();
        for (File file : files) {
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.path = file.getPath();
            // The title is the name without its extension, so a1.wav becomes a1. The duration of
            // 1000 ms matches what wav registers.
            item.title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            item.duration = 1000;
            map.put(item.path, item);
        }
        // Writes the library file that the screens load.
        MediaLibrary.saveToFile(map);
    }

    /** A silent one-second WAV, whose duration the device's retriever reports. */
    private static File wav(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = TestFiles.wav(new File(dir, name), 1);
        // The shadow retriever reports only metadata registered for a path. This path gets a
        // duration of "1000" ms, while unregistered files get none.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return file;
    }
}
