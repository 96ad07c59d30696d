package j4;

import android.os.Environment;

/**
 * Stands in for the zlylib file selector's SelectOptions (no registry serves the library), under
 * the obfuscated names the code uses. One shared instance ({@code a_3.a}) holds the options that
 * the next FileSelectorActivity reads: {@code a} file types (extensions), {@code b} sort type
 * ("0" = by name, ascending), {@code c} single choice, {@code d} most items chosen, {@code e}
 * folders only, {@code f} request code, {@code g} start folder.
 */
public final class a_2 {
    /** The default start folder: the root of the shared storage. */
    public static final String h = Environment.getExternalStorageDirectory().getAbsolutePath();

    public String[] a = new String[0];
    public String b = "0";
    public boolean c;
    public int d = 10;
    public boolean e;
    public int f;
    public String g = h;

    /** Holder of the shared options instance. */
    public static final class a_3 {
        public static final a_2 a = new a_2();
    }
}
