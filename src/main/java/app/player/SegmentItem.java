/*
 * Plain holder for one segment's label; the field stays public and can be changed after
 * construction.
 */
package app.player;

/**
 * One segment of a SegmentedControlView: its label, stored as given.
 */
public final class SegmentItem {
    public String text;
    public SegmentItem(String s) {
        text = s;
    }
}
