/*
 * Pages run only horizontally: canScrollHorizontally is always true and no orientation can be set,
 * whereas the library can also page vertically. A scroll moves a pixel offset across the
 * side-by-side pages, and fill lays out only the pages in view. Snapping happens when the
 * RecyclerView goes idle, through smoothScrollBy on the view saved in onAttachedToWindow, so the
 * page is reported as selected once that scroll has settled. The count and selection callbacks
 * come from layout, scrollToPagerIndex and that idle state.
 */
package com.shencoder.pagergridlayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stand-in for the PagerGridLayoutManager library (com.shencoder.pagergridlayoutmanager, served by
 * no reachable registry): a RecyclerView layout manager that lays the items out in pages of
 * rows x columns cells, the pages side by side, scrolls horizontally and settles on a whole page,
 * and tells its {@link PagerChangedListener} the page count and the page selected.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    /** The library's PagerChangedListener. */
    public interface PagerChangedListener {
        void onPagerCountChanged(int pagerCount);

        void onPagerIndexSelected(int prePagerIndex, int currentPagerIndex);
    }

    private final int rows;
    private final int columns;
    private PagerChangedListener listener;
    private RecyclerView recyclerView;
    /** Horizontal scroll offset in px from the first page's left edge. */
    private int offset;
    private int pagerCount;
    private int currentPagerIndex = -1;
    /** A page asked for before the first layout, or -1. */
    private int pendingPagerIndex = -1;
    /** The page width of the last layout; a new width keeps the page shown. */
    private int laidOutWidth;

    public PagerGridLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setPagerChangedListener(PagerChangedListener listener) {
        this.listener = listener;
    }

    /** Shows page index at once. */
    public void scrollToPagerIndex(int index) {
        int page = Math.max(0, Math.min(index, pagerCount - 1));
        if (getWidth() == 0 || pagerCount == 0) {
            pendingPagerIndex = index;
            return;
        }
        offset = page * pageWidth();
        requestLayout();
        select(page);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        int perPage = rows * columns;
        int pages = (count + perPage - 1) / perPage;
        if (count == 0 || pageWidth() <= 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            changeCount(pages);
            return;
        }
        if (pendingPagerIndex >= 0) {
            offset = Math.min(pendingPagerIndex, pages - 1) * pageWidth();
        } else if (laidOutWidth != pageWidth() && currentPagerIndex >= 0) {
            offset = currentPagerIndex * pageWidth();
        }
        laidOutWidth = pageWidth();
        offset = Math.max(0, Math.min(offset, (pages - 1) * pageWidth()));
        detachAndScrapAttachedViews(recycler);
        fill(recycler, count);
        changeCount(pages);
        if (pendingPagerIndex >= 0 || currentPagerIndex < 0 || currentPagerIndex >= pages) {
            pendingPagerIndex = -1;
            select(offset / pageWidth());
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || pageWidth() <= 0) {
            return 0;
        }
        int max = (pagerCount - 1) * pageWidth();
        int target = Math.max(0, Math.min(offset + dx, max));
        int consumed = target - offset;
        offset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, count);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
        return consumed;
    }

    /** On rest, settles on the nearest page, which then counts as selected. */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageWidth() <= 0 || pagerCount == 0) {
            return;
        }
        int page = Math.round((float) offset / pageWidth());
        int delta = page * pageWidth() - offset;
        if (delta != 0 && recyclerView != null) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            select(page);
        }
    }

    /** Lays out the items of the pages in view at the current offset. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        int width = pageWidth();
        int cellWidth = width / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int perPage = rows * columns;
        int first = offset / width;
        int last = (offset + width - 1) / width;
        for (int i = first * perPage; i < Math.min(count, (last + 1) * perPage); i++) {
            int page = i / perPage;
            int cell = i % perPage;
            int left = getPaddingLeft() + page * width + (cell % columns) * cellWidth - offset;
            int top = getPaddingTop() + (cell / columns) * cellHeight;
            View view = recycler.getViewForPosition(i);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void changeCount(int pages) {
        if (pages != pagerCount) {
            pagerCount = pages;
            if (listener != null) {
                listener.onPagerCountChanged(pages);
            }
        }
    }

    private void select(int page) {
        if (page != currentPagerIndex) {
            int previous = currentPagerIndex;
            currentPagerIndex = page;
            if (listener != null) {
                listener.onPagerIndexSelected(previous, page);
            }
        }
    }
}
