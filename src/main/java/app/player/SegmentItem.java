package app.player;

/**
 * Mutable holder for one path string, stored as given.
 */
public final class PathHolder {
    public String path;
    public PathHolder(String s) {
        path = s;
    }
}
