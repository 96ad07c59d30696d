/*
 * Forty strings read by index; the static block fills every slot, so no in-range read returns
 * null.
 */
package strings;

/**
 * The app's pool of hidden strings, read by index. Its texts are not recovered: every entry is
 * left empty. The array is as long as the highest index the code reads plus one.
 */
public final class StringTable {
    public static final String[] VALUES = new String[40];

    static {
        java.util.Arrays.fill(VALUES, "");
    }

    private StringTable() {
    }
}
