/*
 * Joins two strings into a fresh StringBuilder that callers can keep appending to.
 */
package helpers;

/** Small string-building helper. */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** A new builder holding a followed by b. */
    public static StringBuilder of(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
