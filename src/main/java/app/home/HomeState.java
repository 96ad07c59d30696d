package app.home;

/**
 * The player page's list filter, stepped by HomeFilterOne/Two/ThreeClickListener: which files of
 * the folder it lists, and in what order.
 */
public final class HomeState {
    /** 0 all files, 1 audio only, 2 video only (the filter of MediaLibrary.queryByCategory). */
    public int filterMode;
    /** 0 the library's order, 1 by title. */
    public int sortMode;
    /** 0 ascending, 1 descending. */
    public int sortOrder;
}
