/*
 * getInstance returns one lazily made object; every read goes to SharedPreferences on each call,
 * so nothing is cached here except sleepQuitOn. Albums, recent tracks and recent files are JSON
 * arrays, and playback records one JSON object keyed by path; each update reads the whole value,
 * changes it and writes it back as one string. Writes use apply(), so later reads see them at once
 * while the disk write happens in the background. Missing or malformed JSON reads as empty, so the
 * first write after that starts a fresh value.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings store: text values under text keys, kept in the SharedPreferences "settings"
 * of SuperPlayerApplication, so they outlive this object and the process. Numbers are stored as
 * text and parsed by getInt/getLong. Albums (合集), the recently played album tracks and the
 * per-file playback records live in the same store as JSON text under their own keys.
 */
public final class AppSettings {
    private static final String KEY_ALBUMS = "album_list";
    private static final String KEY_RECENT_TRACKS = "recent_album_tracks";
    private static final String KEY_PLAYBACK_RECORDS = "playback_records";
    /**
     * Caps both the recent album tracks and the recent files lists.
     */
    private static final int RECENT_TRACKS_MAX = 20;

    private static AppSettings instance;

    /** Quit-timer switch, 1 = on. Kept in memory only, so each start begins with it off. */
    public int sleepQuitOn = 0;

    /**
     * synchronized so concurrent first calls still make a single instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return SuperPlayerApplication.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when the key is unset. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    /** The stored value as an int; def when unset or not a number. */
    public int getInt(String key, int def) {
        try {
            // Trimmed, so " 5 " reads as 5; an unset key or text such as "abc" throws
            // NumberFormatException and gives def.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The stored value as a long; def when unset or not a number. */
    public long getLong(String key, long def) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        prefs().edit().putString(key, value).apply();
    }

    private JSONObject readObject(String key) {
        // An unset key or broken text gives an empty object instead of an error.
        try {
            return new JSONObject(getString(key));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONArray readArray(String key) {
        try {
            return new JSONArray(getString(key));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    // ---- per-file playback records ----

    /** Values kept per media file: its own repeat count (>0 overrides the global one) and play times. */
    public static final class PlaybackRecord {
        public int repeatCount;
        public int preTime;
        public int totalTime;
    }

    private static PlaybackRecord toRecord(JSONObject json) {
        PlaybackRecord record = new PlaybackRecord();
        // json is null when the path has no record or its value is not an object; every field then
        // stays 0.
        if (json != null) {
            record.repeatCount = json.optInt("repeatCount");
            record.preTime = json.optInt("preTime");
            record.totalTime = json.optInt("totalTime");
        }
        return record;
    }

    /** The record of a file; an empty one (all 0) when the file has none. */
    public PlaybackRecord getPlaybackRecord(String path) {
        return toRecord(readObject(KEY_PLAYBACK_RECORDS).optJSONObject(path));
    }

    /** Every stored record by path, or null when none is stored. */
    public HashMap<String, PlaybackRecord> getPlayRecords() {
        JSONObject all = readObject(KEY_PLAYBACK_RECORDS);
        // An empty store gives null, not an empty map, so callers must check for null.
        if (all.length() == 0) {
            return null;
        }
        HashMap<String, PlaybackRecord> records = new HashMap<>();
        Iterator<String> paths = all.keys();
        while (paths.hasNext()) {
            String path = paths.next();
            records.put(path, toRecord(all.optJSONObject(path)));
        }
        return records;
    }

    /** Stores the record of a file, replacing the old one. */
    public void putPlaybackRecord(String path, PlaybackRecord record) {
        // The whole records object is rewritten; records of other paths are kept as they were.
        JSONObject all = readObject(KEY_PLAYBACK_RECORDS);
        try {
            JSONObject json = new JSONObject();
            json.put("repeatCount", record.repeatCount);
            json.put("preTime", record.preTime);
            json.put("totalTime", record.totalTime);
            all.put(path, json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        putString(KEY_PLAYBACK_RECORDS, all.toString());
    }

    // ---- albums ----

    /** An album: a named, ordered list of file paths. */
    public static final class AlbumEntry {
        public String name;
        /** Creation time in seconds. */
        public long createTime;
        /** The album's files in order, filled by loadTracks(). */
        public ArrayList<MediaLibrary.MediaItem> tracks;
        /**
         * Filled by getAlbums and updated by addToAlbum in the outer class; loadTracks turns it
         * into tracks.
         */
        private final ArrayList<String> paths = new ArrayList<>();

        /** Fills tracks from the stored paths, with the media library's entry where it has one. */
        public void loadTracks() {
            // loadAll may give null; every path then gets a bare item whose title is the file name
            // without its extension and whose duration keeps its default.
            LinkedHashMap<String, MediaLibrary.MediaItem> library = MediaLibrary.loadAll(false);
            ArrayList<MediaLibrary.MediaItem> list = new ArrayList<>();
            for (String path : paths) {
                MediaLibrary.MediaItem item = library != null ? library.get(path) : null;
                if (item == null) {
                    item = new MediaLibrary.MediaItem();
                    item.path = path;
                    item.title = AppHelper.stripExtension(new File(path).getName());
                }
                list.add(item);
            }
            tracks = list;
        }

        /** The total duration of the loaded tracks, as "时长 hh:mm:ss"; "" before loadTracks(). */
        public String getInfo() {
            if (tracks == null) {
                return "";
            }
            long ms = 0;
            for (MediaLibrary.MediaItem item : tracks) {
                ms += item.duration;
            }
            long s = ms / 1000;
            // Hours are not wrapped at 24; 3725000 ms is 3725 s, which gives "时长 01:02:05".
            return String.format(Locale.US, "时长 %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
    }

    /** A file played from an album. */
    public static final class TrackEntry {
        public String albumName;
        public String path;
    }

    /** An entry of the home page's play queue (HomeFragment.queueList). */
    public static final class QueueItem {
    }

    /** All albums in creation order (empty when there are none). */
    public LinkedHashMap<String, AlbumEntry> getAlbums() {
        // A LinkedHashMap keeps the stored array order; if a name appears twice, the later entry
        // replaces the earlier but keeps the earlier's position.
        LinkedHashMap<String, AlbumEntry> albums = new LinkedHashMap<>();
        JSONArray array = readArray(KEY_ALBUMS);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            AlbumEntry album = new AlbumEntry();
            album.name = json.optString("name");
            album.createTime = json.optLong("createTime");
            JSONArray paths = json.optJSONArray("tracks");
            for (int j = 0; paths != null && j < paths.length(); j++) {
                album.paths.add(paths.optString(j));
            }
            albums.put(album.name, album);
        }
        return albums;
    }

    private void saveAlbums(LinkedHashMap<String, AlbumEntry> albums) {
        JSONArray array = new JSONArray();
        try {
            for (AlbumEntry album : albums.values()) {
                JSONObject json = new JSONObject();
                json.put("name", album.name);
                json.put("createTime", album.createTime);
                // The paths are stored in list order, which is the album's play order.
                json.put("tracks", new JSONArray(album.paths));
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        putString(KEY_ALBUMS, array.toString());
    }

    /** Creates an empty album; false when an album of that name exists. */
    public boolean createAlbum(String name) {
        LinkedHashMap<String, AlbumEntry> albums = getAlbums();
        if (albums.containsKey(name)) {
            return false;
        }
        AlbumEntry album = new AlbumEntry();
        album.name = name;
        // Stored in seconds, like the other times in this store.
        album.createTime = System.currentTimeMillis() / 1000;
        albums.put(name, album);
        saveAlbums(albums);
        return true;
    }

    /**
     * Appends a file to an album (a file already in it stays where it is). Returns the file's
     * position in the album plus 1, or 0 when the album does not exist.
     */
    public int addToAlbum(String albumName, String path) {
        LinkedHashMap<String, AlbumEntry> albums = getAlbums();
        AlbumEntry album = albums.get(albumName);
        if (album == null) {
            return 0;
        }
        // indexOf compares paths by equals; when the path is already there nothing is saved. With
        // 2 files a new path returns 3, and the existing first file returns 1.
        int index = album.paths.indexOf(path);
        if (index < 0) {
            album.paths.add(path);
            index = album.paths.size() - 1;
            saveAlbums(albums);
        }
        return index + 1;
    }

    /** The most recently played album tracks, newest first, at most count of them. */
    public ArrayList<TrackEntry> getRecentTracks(int count) {
        ArrayList<TrackEntry> tracks = new ArrayList<>();
        JSONArray array = readArray(KEY_RECENT_TRACKS);
        // Stops at count or at the end of the stored list, whichever comes first.
        for (int i = 0; i < array.length() && tracks.size() < count; i++) {
            JSONObject json = array.optJSONObject(i);
            TrackEntry track = new TrackEntry();
            track.albumName = json.optString("albumName");
            track.path = json.optString("path");
            tracks.add(track);
        }
        return tracks;
    }

    /** Notes that a track of an album is being played: it moves to the front of the recent list. */
    public void addRecentTrack(String albumName, String path) {
        JSONArray old = readArray(KEY_RECENT_TRACKS);
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("albumName", albumName);
            json.put("path", path);
            array.put(json);
            // The new entry goes first, then the old ones in order without the same album and path
            // pair, up to 20 in all; replaying an entry moves it to the front, and the oldest
            // beyond 20 are dropped.
            for (int i = 0; i < old.length() && array.length() < RECENT_TRACKS_MAX; i++) {
                JSONObject item = old.optJSONObject(i);
                if (!(albumName.equals(item.optString("albumName")) && path.equals(item.optString("path")))) {
                    array.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        putString(KEY_RECENT_TRACKS, array.toString());
    }

    // ---- recently played files ----

    private static final String KEY_RECENT_FILES = "recent_files";

    /** The most recently played files, newest first, at most count of them. */
    public ArrayList<String> getRecentFiles(int count) {
        ArrayList<String> paths = new ArrayList<>();
        JSONArray array = readArray(KEY_RECENT_FILES);
        for (int i = 0; i < array.length() && paths.size() < count; i++) {
            paths.add(array.optString(i));
        }
        return paths;
    }

    /** Notes that a file is being played: it moves to the front of the recent files. */
    public void addRecentFile(String path) {
        JSONArray old = readArray(KEY_RECENT_FILES);
        JSONArray array = new JSONArray();
        array.put(path);
        // Same scheme as addRecentTrack, matching files by their exact path text.
        for (int i = 0; i < old.length() && array.length() < RECENT_TRACKS_MAX; i++) {
            if (!path.equals(old.optString(i))) {
                array.put(old.optString(i));
            }
        }
        putString(KEY_RECENT_FILES, array.toString());
    }
}
