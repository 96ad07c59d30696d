/*
 * Static helpers with no state of their own; they share the settings store (last_uid, screen_on,
 * vol_as_cmd) and the application context in SuperPlayerApplication.instance, which must be set
 * before the version, directory and download helpers run. downloadFile blocks on the network, so
 * Android requires it to run off the main thread. The remaining helpers are pure functions on
 * strings and numbers, plus thin wrappers over platform calls.
 */
package com.example.ffmpeg_test.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's shared static helpers: the device id and version, the app's directories, file copy
 * and download, title order, dp conversion, file names, time text, cover pictures, the storage
 * permission request, the short tip toast, and the player screens' keep-screen-on and volume-key
 * settings.
 */
public final class AppHelper {
    /**
     * Kept in lower case; isVideoFile lower-cases the extension before the lookup.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "flv", "avi", "mkv", "mov"};

    private AppHelper() {
    }

    /** This install's id: a random id made on first use and kept in the settings. */
    public static synchronized String getUid() {
        AppSettings settings = AppSettings.getInstance();
        String uid = settings.getString("last_uid");
        if (uid.length() == 0) {
            // A random UUID without its dashes, 32 hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            settings.putString("last_uid", uid);
        }
        return uid;
    }

    /** The app's version name (e.g. "1.24"), or null when it cannot be read. */
    public static String getVersionName() {
        try {
            Context context = SuperPlayerApplication.instance;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's directory sub on external storage (internal storage if there is none), created; no trailing "/". */
    public static String getDirectory(String sub) {
        Context context = SuperPlayerApplication.instance;
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available.
        if (base == null) base = context.getFilesDir();
        return makeDir(new File(base, sub));
    }

    /** The app's private directory sub in internal storage, created; no trailing "/". */
    public static String getDataDir(String sub) {
        return makeDir(new File(SuperPlayerApplication.instance.getFilesDir(), sub));
    }

    private static String makeDir(File dir) {
        // The mkdirs result is not checked; an existing directory is fine, and the path is
        // returned even if creation failed.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Copies the file src into the directory dstDir under its own name, replacing an older copy. */
    public static void copyFile(String src, String dstDir) {
        try {
            File source = new File(src);
            // The target is dstDir plus the source's name; a missing source or directory is only
            // logged.
            Files.copy(source.toPath(), new File(dstDir, source.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads url (the fixed server address goes to the server root) to outPath on the calling
     * thread, reporting the size, the bytes so far and the end to callback. Null on failure.
     */
    public static File downloadFile(String url, String outPath, HttpClient.FileDownloadCallback callback) {
        File out = new File(outPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpClient.resolve(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // A non-2xx status returns null before the callback is called or the output file is
            // opened.
            if (connection.getResponseCode() / 100 != 2) return null;
            // getContentLength gives -1 when the server sends no length.
            callback.onTotal(connection.getContentLength());
            try (InputStream in = connection.getInputStream();
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(done);
                }
            }
            callback.onComplete();
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted, so a failed download leaves nothing at outPath.
            out.delete();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Orders two titles with runs of digits compared as numbers ("2" before "10"); sortOrder 0 is
     * ascending, any other value descending.
     */
    public static int compareTitles(String a, String b, int sortOrder) {
        int result = 0;
        int i = 0;
        int j = 0;
        // Walks both titles together; where both hold a digit, the whole digit runs are compared
        // as numbers, otherwise single characters.
        while (result == 0 && i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i;
                int endB = j;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) endA++;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) endB++;
                // Leading zeros are dropped but one digit is kept: "007" becomes "7", "000"
                // becomes "0".
                String numA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
                String numB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
                // A longer number is larger, equal lengths compare as text; "ep2" against "ep10"
                // compares "2" with "10", lengths 1 and 2, so ep2 sorts first.
                result = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
                i = endA;
                j = endB;
            } else {
                result = Character.compare(ca, cb);
                i++;
                j++;
            }
        }
        // When all compared parts match, the title with less left over comes first: "a" against
        // "ab" gives 0 minus 1, so "a" first; "a01" against "a1" ends with nothing left on either
        // side and gives 0.
        if (result == 0) result = (a.length() - i) - (b.length() - j);
        // Descending order just negates the ascending result.
        return sortOrder == 0 ? result : -result;
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The name without its last extension ("a.b.mp3" -> "a.b"). */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot greater than 0 keeps a name like ".hidden" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The path with its file's extension replaced by ext (given without the dot), or ext added. */
    public static String replaceExtension(String path, String ext) {
        int dot = path.lastIndexOf('.');
        // A dot inside a directory name or leading the file name does not count: "/a.b/c" with
        // "mp3" gives "/a.b/c.mp3", "/x/song.wav" gives "/x/song.mp3".
        if (dot <= path.lastIndexOf('/') + 1) dot = path.length();
        return path.substring(0, dot) + "." + ext;
    }

    /** Whether path names a video file, by its extension. */
    public static boolean isVideoFile(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) return false;
        return Arrays.asList(VIDEO_EXTENSIONS).contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Milliseconds as clock text: "mm:ss", or "H:mm:ss" from one hour on (below 0 counts as 0); a
     * non-zero showMillis adds ".mmm".
     */
    public static String formatTime(long ms, int showMillis) {
        if (ms < 0) ms = 0;
        // For 3723456 ms: 3723 s, 1 hour, so "1:02:03", plus ".456" with showMillis; below one
        // hour 125000 ms gives "02:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
        if (showMillis != 0) text += String.format(Locale.ROOT, ".%03d", ms % 1000);
        return text;
    }

    /** The start of today (local midnight) in epoch seconds. */
    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar.getInstance uses the device's default time zone, so this is local midnight in
        // seconds.
        return calendar.getTimeInMillis() / 1000;
    }

    /** The picture embedded in the media file at path, decoded at 1/sampleSize (0 or 1 = full size); null if none. */
    public static Bitmap getAlbumCover(Context context, String path, int sampleSize) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sampleSize of 0 or below is raised to 1, which decodes at full size.
            options.inSampleSize = Math.max(1, sampleSize);
            return BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // release is in its own try so a failure there cannot replace the result already
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A thumbnail of the video at path, kind being a MediaStore thumbnail kind (1 = MINI_KIND);
     * null if none can be made.
     */
    public static Bitmap getVideoThumbnail(Activity activity, String path, int kind) {
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    /** Asks for the storage permissions and reports the answer to callback. */
    public static void checkStoragePermission(Activity activity, com.hjq.permissions.OnPermissionCallback callback) {
        com.hjq.permissions.XXPermissions.request(activity, Arrays.asList(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), callback);
    }

    /** A player screen keeps the screen on while screen_on is 1. */
    public static void keepScreenOn(Activity activity) {
        // With FLAG_KEEP_SCREEN_ON as the mask only that flag changes: passing the flag sets it,
        // passing 0 clears it.
        activity.getWindow().setFlags(AppSettings.getInstance().getInt("screen_on", 0) == 1
                ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * While vol_as_cmd is 1, volume up seeks back and volume down forward by the seek step
     * (PlayCtrolPrev / PlayCtrolNext); returns true when the key was taken so.
     */
    public static boolean volumeKeySeek(Context context, int keyCode) {
        // && binds tighter than ||, so any other key, or a setting other than 1, returns false.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                || AppSettings.getInstance().getInt("vol_as_cmd", 0) != 1) {
            return false;
        }
        // Volume up sends the PlayCtrolPrev broadcast and volume down PlayCtrolNext; the receivers
        // of these actions do the seeking.
        context.sendBroadcast(new Intent(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "PlayCtrolPrev" : "PlayCtrolNext"));
        return true;
    }

    /** Shows text in a short toast. */
    public static void showTip(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
