/*
 * Static shortcuts that other classes call in place of repeating the same one-liners; each method
 * wraps a single constructor or call and keeps no state.
 */
package android.support.v4.media;

import java.io.File;
import java.util.List;

import app.player.MenuAdapter;

/**
 * The app's shared one-line helpers: a StringBuilder
 * starter, a file-exists test and a popup-menu item adder.
 */
public final class AppHelpers {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private AppHelpers() {
    }

    /** new StringBuilder(s). */
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    /** Whether a file or directory exists at path. */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** Adds a menu row with text, key and icon resource to list. */
    public static void addMenuItem(String text, String key, int iconRes, List<? super MenuAdapter.MenuItem> list) {
        list.add(new MenuAdapter.MenuItem(text, key, iconRes));
    }
}
