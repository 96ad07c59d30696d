/*
 * The fields keep fixed defaults until set, and nothing resets them, so values carry into later
 * runs.
 */
package com.zlylib.fileselectorlib;

import android.os.Environment;

/**
 * Stands in for the zlylib file selector's SelectOptions (no registry serves the library). One
 * shared instance ({@code InstanceHolder.INSTANCE}) holds the options that the next
 * FileSelectorActivity reads: file types (extensions), sort type ("0" = by name, ascending),
 * single choice, most items chosen, folders only, request code and start folder.
 */
public final class SelectOptions {
    /** The default start folder: the root of the shared storage. */
    public static final String defaultTargetPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public String[] mFileTypes = new String[0];
    public String mSortType = "0";
    public boolean isSingle;
    public int maxCount = 10;
    public boolean onlyShowFolder;
    public int request_code;
    public String targetPath = defaultTargetPath;

    /** Holder of the shared options instance. */
    public static final class InstanceHolder {
        public static final SelectOptions INSTANCE = new SelectOptions();
    }
}
