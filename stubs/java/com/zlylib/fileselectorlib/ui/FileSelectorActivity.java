/*
 * Builds its whole UI in code as one folder list. Any mSortType other than "0" only reverses the
 * name order. Checked paths live in chosen, keyed by path, so checks survive moves between
 * folders, and open re-applies them to each new list. In single mode a new check clears chosen,
 * including a path checked in another folder. maxCount is enforced only when the confirm button is
 * pressed: a toast is shown and the screen stays open.
 */
package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zlylib.fileselectorlib.SelectOptions;
import com.zlylib.fileselectorlib.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Stands in for the zlylib file selector's FileSelectorActivity (no registry serves the library):
 * a folder browser driven by the shared options {@link SelectOptions}. It starts in the folder of
 * the {@code LastScanFolder} extra (else the options' start folder) and lists sub-folders and,
 * unless folders only, the files of the chosen types, sorted by name. A tap checks or unchecks an
 * entry, a long press on a folder opens it, "上一级" goes up, and "确定" returns the checked paths
 * (at most the options' count) as {@link Const#EXTRA_RESULT_SELECTION} with RESULT_OK.
 */
public class FileSelectorActivity extends Activity {
    private final LinkedHashSet<String> chosen = new LinkedHashSet<>();
    private final ArrayList<File> entries = new ArrayList<>();
    private SelectOptions options;
    private File folder;
    private TextView pathView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = SelectOptions.InstanceHolder.INSTANCE;
        String start = getIntent().getStringExtra("LastScanFolder");
        folder = new File(start != null && start.length() > 0 ? start : options.targetPath);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button up = new Button(this);
        up.setText("上一级");
        up.setOnClickListener(v -> {
            File parent = folder.getParentFile();
            if (parent != null) open(parent);
        });
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> finishWithSelection());
        bar.addView(up);
        bar.addView(done);
        pathView = new TextView(this);
        listView = new ListView(this);
        listView.setChoiceMode(options.isSingle ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String path = entries.get(position).getPath();
            if (listView.isItemChecked(position)) {
                if (options.isSingle) chosen.clear();
                chosen.add(path);
            } else {
                chosen.remove(path);
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            File entry = entries.get(position);
            if (!entry.isDirectory()) return false;
            open(entry);
            return true;
        });
        root.addView(bar);
        root.addView(pathView);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        open(folder);
    }

    /** Shows the entries of dir, keeping the checks made in other folders. */
    private void open(File dir) {
        folder = dir;
        pathView.setText(dir.getPath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (x, y) -> "0".equals(options.mSortType)
                    ? x.getName().compareToIgnoreCase(y.getName())
                    : y.getName().compareToIgnoreCase(x.getName()));
            for (File file : files) {
                if (file.isDirectory() || (!options.onlyShowFolder && hasType(file.getName()))) entries.add(file);
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (File entry : entries) names.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, chosen.contains(entries.get(i).getPath()));
        }
    }

    private boolean hasType(String name) {
        if (options.mFileTypes == null || options.mFileTypes.length == 0) return true;
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return Arrays.asList(options.mFileTypes).contains(ext);
    }

    private void finishWithSelection() {
        if (chosen.size() > options.maxCount) {
            Toast.makeText(this, "最多选择" + options.maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(Const.EXTRA_RESULT_SELECTION, new ArrayList<>(chosen));
        setResult(RESULT_OK, data);
        finish();
    }
}
