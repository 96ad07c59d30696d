/*
 * Keeps the media library as a JSON array of file records, loaded into a static path-keyed map
 * that all methods share. loadAll reads the file once and then serves the cached map. addFile
 * reads tags and duration with MediaMetadataRetriever and inserts a record, and the remove methods
 * drop entries by path. queryByCategory filters and orders records for a folder, album or artist
 * view. Changes stay in memory unless a call passes save as true, which makes saveToFile rewrite
 * the whole file.
 */
package com.example.ffmpeg_test.Util;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体库管理
 * 使用 all_file.json 存储 + MediaMetadataRetriever 提取元数据
 */
public final class MediaLibrary {

    public static final class MediaItem {
        public String path;
        public String title;
        public String folder;
        public int duration = 0;
        public String album;
        public String artist;

        public MediaItem() {
            // These fixed StringTable entries remain when the retriever returns null, and loadAll
            // replaces them with the stored strings.
            this.album = strings.StringTable.VALUES[38];
            this.artist = strings.StringTable.VALUES[39];
        }
    }

    /**
     * The map that loadAll returns is this same object, so edits made by callers show up here.
     */
    public static LinkedHashMap<String, MediaItem> cache = null;

    public static LinkedHashMap<String, MediaItem> loadAll(boolean forceReload) {
        // An empty cache counts as not loaded, so the file is read again.
        if (!forceReload && cache != null && cache.size() > 0) return cache;
        String filelistDir = AppHelper.getDataDir("filelist");
        String filePath = filelistDir + "/all_file.json";
        // Returns null, leaving cache as it was, when no library file exists or when it cannot be
        // parsed.
        if (!android.support.v4.media.AppHelpers.fileExists(filePath)) return null;
        try {
            LinkedHashMap<String, MediaItem> result = new LinkedHashMap<>();
            byte[] bytes = Files.readAllBytes(Paths.get(filePath));
            String content = new String(bytes);
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object is passed over, so the other entries still load.
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj == null) continue;
                int duration = obj.optInt("duration");
                String videoPath = obj.optString("path");
                String title = obj.optString("title");
                String folder = obj.optString("folder");
                String album = obj.optString("album");
                String artist = obj.optString("artist");
                MediaItem mediaItem = new MediaItem();
                mediaItem.path = videoPath;
                mediaItem.title = title;
                mediaItem.folder = folder;
                mediaItem.album = album;
                mediaItem.artist = artist;
                mediaItem.duration = duration;
                // Keyed by path. A repeated path replaces the earlier record but keeps its
                // original position, as LinkedHashMap does on re-insertion.
                result.put(videoPath, mediaItem);
            }
            cache = result;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean addFile(String path, boolean save) {
        try {
            LinkedHashMap<String, MediaItem> map = loadAll(false);
            // This new map is not stored in cache, so cache stays null and a later loadAll reads
            // the saved file.
            if (map == null) map = new LinkedHashMap<>();
            if (map.containsKey(path)) return false;
            // Any failure, such as a path the retriever rejects or a non-numeric duration, is
            // caught and returns false.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            File file = new File(path);
            if (!file.exists()) return false;
            // The title comes from the file name, not the tag. folder stays null, and
            // JSONObject.put with a null value drops the key, so it reloads as an empty string.
            String title = AppHelper.stripExtension(file.getName());
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = path;
            if (title != null) mediaItem.title = title;
            if (album != null) mediaItem.album = album;
            if (artist != null) mediaItem.artist = artist;
            // Only a positive duration gets the file added; "0" or a missing value returns false
            // and stores nothing.
            if (durationStr != null && durationStr.length() > 0) {
                int duration = Integer.parseInt(durationStr);
                if (duration > 0) {
                    mediaItem.duration = duration;
                    map.put(path, mediaItem);
                    if (save) saveToFile(map);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean removeFile(String path, boolean save) {
        // Works only on the in-memory cache; with no cache loaded it returns false without reading
        // the file.
        if (cache != null && cache.size() != 0) {
            for (MediaItem mediaItem : cache.values()) {
                // Scans the values but removes by key, which relies on each key equalling its
                // item's path, as loadAll and addFile store them. Returning right after the
                // removal avoids iterating a modified map, which would throw
                // ConcurrentModificationException.
                if (mediaItem.path.equals(path)) {
                    cache.remove(path);
                    if (save) saveToFile(cache);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean removeFromMap(LinkedHashMap<String, MediaItem> map, String path, boolean save) {
        for (MediaItem mediaItem : map.values()) {
            if (mediaItem.path.equals(path)) {
                map.remove(path);
                // Keeps the cache in step when map is a separate copy; when map is the cache
                // itself, this remove finds nothing.
                if (cache != null && cache.size() > 0) cache.remove(path);
                if (save) saveToFile(map);
                return true;
            }
        }
        return false;
    }

    public static ArrayList<MediaItem> queryByCategory(String folderKey, int category, int filter) {
        LinkedHashMap<String, MediaItem> allFiles = loadAll(false);
        if (allFiles == null || allFiles.size() <= 0) return null;
        ArrayList<MediaItem> result = new ArrayList<>();
        for (MediaItem mediaItem : allFiles.values()) {
            // filter 1 keeps only non-video files and filter 2 only video files; any other value
            // keeps both.
            if ((AppHelper.isVideoFile(mediaItem.path)) ? filter == 1 : filter == 2) continue;
            String cond = null;
            // Any category other than 2, 3 or 4 leaves cond null, so nothing matches and the list
            // is empty.
            if (category == 2) {
                cond = new File(mediaItem.path).getParent();
            } else if (category == 3) {
                cond = mediaItem.album;
            } else if (category == 4) {
                cond = mediaItem.artist;
            }
            if (cond != null && folderKey != null && cond.equals(folderKey)) {
                result.add(mediaItem);
            }
        }
        try {
            result.sort(new Comparator<MediaItem>() {
                @Override
                public final int compare(MediaItem o1, MediaItem o2) {
                    MediaItem item1 = o1;
                    MediaItem item2 = o2;
                    try {
                        String title1 = item1.title;
                        String title2 = item2.title;
                        if (title1 != null && title1.length() > 0 && title2 != null && title2.length() > 0) {
                            // Titles are ordered by the number formed from all their digits, so
                            // "Ep 2" comes before "Ep 10". Null or empty titles, titles without
                            // digits, and numbers beyond int range all give -1.
                            String s1 = title1.replaceAll("[^\\d]", "");
                            String s2 = title2.replaceAll("[^\\d]", "");
                            return Integer.compare(Integer.parseInt(s1), Integer.parseInt(s2));
                        }
                    } catch (Exception ignored) {
                    }
                    return -1;
                }
            });
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Writes the same JSON first to the path loadAll reads, then to a copy under
     * AppHelper.getDirectory. An exception in the first write skips the second, and errors are
     * only logged.
     */
    public static void saveToFile(LinkedHashMap<String, MediaItem> map) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String key : map.keySet()) {
                MediaItem mediaItem = map.get(key);
                if (mediaItem == null) continue;
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("path", mediaItem.path);
                jsonObj.put("title", mediaItem.title);
                jsonObj.put("folder", mediaItem.folder);
                jsonObj.put("album", mediaItem.album);
                jsonObj.put("artist", mediaItem.artist);
                jsonObj.put("duration", mediaItem.duration);
                jsonArray.put(jsonObj);
            }
            String filelistDir = AppHelper.getDataDir("filelist");
            String filePath = filelistDir + "/all_file.json";
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(jsonArray.toString().getBytes());
            fos.close();
            String s = AppHelper.getDirectory("filelist");
            String backupPath = s + "/all_file.json";
            fos = new FileOutputStream(backupPath);
            fos.write(jsonArray.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
