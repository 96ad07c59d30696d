/*
 * Lets the user pick folders to scan and a scan mode, then finds media files in those folders and
 * adds them to the media library. The chosen folders are stored in last_scan_folder, joined with
 * line breaks, and shown in the list text, where an empty value shows the whole-disk label.
 * startScan reads that setting, the mode spinner and the deep switch on the UI thread. On a worker
 * thread it makes sure a library is loaded, walks each root through the recursive scan, then saves
 * the library and reports the count back on the UI thread.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ScanFolderPickerClickListener;
import app.listeners.ScanStartClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.zlylib.fileselectorlib.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Scans folders into the media library (all_file.json). The folders (last_scan_folder: paths
 * joined with "\n", "" for the whole disk) are chosen through ScanFolderPickerClickListener; the
 * scan appends to the library or replaces it (scan mode), and goes into sub-folders when deep.
 */
public class SelectScanFolderActivity extends ToolbarActivity {
    /** The file types the scan takes, as the folder picker is given them. */
    private static final String[] TYPES = {"mp3", "m4a", "ogg", "wav", "mp4", "flv", "avi", "mkv", "mov"};

    /** Scan mode: 0 append to the library, 1 replace it. */
    public Spinner scanModeSpinner;
    /** The scan panel, dimmed while a scan runs. */
    public View overlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scan_folder);
        // title and actionBarId must be set before setupActionBar, which presumably reads them.
        title = "扫描文件";
        actionBarId = R.id.scan_folder_abc;
        setupActionBar();
        String folder = AppSettings.getInstance().getString("last_scan_folder");
        ((TextView) findViewById(R.id.tv_scan_file_list)).setText(folder.length() == 0 ? "全盘" : folder);
        scanModeSpinner = findViewById(R.id.spinner_scan_mode);
        ArrayAdapter<String> modes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                new String[]{"追加到文件列表", "覆盖文件列表"});
        modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scanModeSpinner.setAdapter(modes);
        overlay = findViewById(R.id.panel_scan);
        findViewById(R.id.btn_sel_scan_folder).setOnClickListener(new ScanFolderPickerClickListener(this));
        findViewById(R.id.btn_start_scan).setOnClickListener(new ScanStartClickListener(this));
    }

    /** The folders chosen in the file selector become the scan folders. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that returned OK with data are taken; anything else
        // leaves the stored folders unchanged.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        ArrayList<String> folders = data.getStringArrayListExtra(Const.EXTRA_RESULT_SELECTION);
        // An empty selection also keeps the previous folders rather than switching to a whole-disk
        // scan.
        if (folders == null || folders.isEmpty()) return;
        String folder = TextUtils.join("\n", folders);
        AppSettings.getInstance().putString("last_scan_folder", folder);
        ((TextView) findViewById(R.id.tv_scan_file_list)).setText(folder);
    }

    /**
     * Scans the chosen folders on a worker thread: each media file with a duration joins the
     * library (MediaLibrary.addFile), which is then saved; in replace mode the library starts
     * empty. The panel is shown again with a toast of the count when done.
     */
    public static void startScan(final SelectScanFolderActivity act) {
        String setting = AppSettings.getInstance().getString("last_scan_folder");
        // Spinner position 0 is append mode; any other position replaces the library.
        final boolean append = act.scanModeSpinner.getSelectedItemPosition() == 0;
        final boolean deep = ((Switch) act.findViewById(R.id.switchScanDeep)).isChecked();
        final ArrayList<File> roots = new ArrayList<>();
        if (setting.length() == 0) {
            roots.add(Environment.getExternalStorageDirectory());
        } else {
            // The stored paths are split back on the same line break that onActivityResult joined
            // them with.
            for (String path : setting.split("\n")) roots.add(new File(path));
        }
        new Thread(() -> {
            // addFile adds to the loaded library only: one must be on disk and loaded first.
            if (!append || MediaLibrary.loadAll(true) == null) {
                MediaLibrary.saveToFile(new LinkedHashMap<>());
                MediaLibrary.loadAll(true);
            }
            int added = 0;
            for (File root : roots) added += scan(root, deep);
            // addFile filled the loaded library in memory, so the library is fetched again and
            // written to disk once, after all roots are done.
            LinkedHashMap<String, MediaLibrary.MediaItem> library = MediaLibrary.loadAll(false);
            if (library != null) MediaLibrary.saveToFile(library);
            final int count = added;
            act.runOnUiThread(() -> {
                // The panel's alpha is restored on the UI thread because views cannot be touched
                // from the worker thread.
                act.overlay.setAlpha(1f);
                Toast.makeText(act.self, "扫描完成，新增" + count + "个文件", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private static int scan(File dir, boolean deep) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable paths or non-directories, which then count as zero
        // files added.
        if (files == null) return 0;
        // Sorting the entries makes the files join the library in path order.
        Arrays.sort(files);
        int added = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                // Without deep, sub-folders are skipped entirely, not only their own sub-folders.
                if (deep) added += scan(file, true);
            } else {
                String name = file.getName();
                // The extension is the text after the last dot, in lower case, so "Song.MP3" gives
                // "mp3". A name with no dot yields the whole name, which matches no type unless it
                // equals one.
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                // Only files addFile reports as added are counted, so files it rejects are
                // excluded from the toast.
                if (Arrays.asList(TYPES).contains(ext) && MediaLibrary.addFile(file.getPath(), false)) added++;
            }
        }
        return added;
    }
}
