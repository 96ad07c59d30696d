/*
 * Keeps a CircleIndicatorView in step with a paged grid layout. A change in page count sets the
 * number of dots, and selecting a page moves the highlight to the new index; the previous index is
 * ignored.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.shencoder.pagergridlayoutmanager.PagerGridLayoutManager;

public final class IndicatorPageListener implements PagerGridLayoutManager.PagerChangedListener {
    public final CircleIndicatorView indicator;

    public IndicatorPageListener(CircleIndicatorView indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPagerCountChanged(int pagerCount) {
        indicator.setCount(pagerCount);
    }

    @Override
    public void onPagerIndexSelected(int prePagerIndex, int currentPagerIndex) {
        indicator.setSelectedIndex(currentPagerIndex);
    }
}
