/*
 * Lays children out left to right from the top, measuring each one. On every horizontal scroll it
 * adds cards on the incoming side, shifts all children and recycles those fully off screen. While
 * looping is on, positions wrap modulo the item count, so with few items one adapter position can
 * be shown by more than one view at once.
 */
package com.belbevik.core.view.marqueenrecycle;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the cards side by side in a horizontal strip. With the looper enabled, the first card
 * follows the last one again, so the strip scrolls endlessly both ways.
 */
public class LooperLayoutManager extends RecyclerView.LayoutManager {
    private boolean looperEnable = true;

    public void setLooperEnable(boolean looperEnable) {
        this.looperEnable = looperEnable;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout starts again from position 0 at x 0, so any scroll offset is lost.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() > 0) {
            addCard(recycler, 0, 0, true);
            fill(1, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        // fill returns dx unchanged unless the end of a non-looping strip limits it; the children
        // then move by the opposite amount.
        int travel = fill(dx, recycler);
        offsetChildrenHorizontal(-travel);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // A child is dropped only when it lies wholly past an edge; a partly visible card
            // stays.
            if (getDecoratedRight(child) < 0 || getDecoratedLeft(child) > getWidth()) {
                removeAndRecycleView(child, recycler);
            }
        }
        return travel;
    }

    /** Adds cards on the side that dx scrolls in and returns how far the strip can go. */
    private int fill(int dx, RecyclerView.Recycler recycler) {
        while (true) {
            View edge = getChildAt(dx > 0 ? getChildCount() - 1 : 0);
            int room = dx > 0 ? getDecoratedRight(edge) - getWidth() : getDecoratedLeft(edge);
            // Worked example: width 1000, last card's right edge at 1100, dx 50 gives room 100,
            // which is enough, so dx is returned and no card is added. With dx 150 a card is added
            // after it and the loop checks again.
            if (dx > 0 ? room >= dx : room <= dx) {
                return dx;
            }
            int next = getPosition(edge) + (dx > 0 ? 1 : -1);
            if (next < 0 || next >= getItemCount()) {
                if (!looperEnable) {
                    // Without looping, the strip stops at the end card's edge, and the clamp to 0
                    // keeps it from moving backwards.
                    return dx > 0 ? Math.max(room, 0) : Math.min(room, 0);
                }
                // For example, with 5 items position -1 becomes 4 and position 5 becomes 0.
                next = (next + getItemCount()) % getItemCount();
            }
            addCard(recycler, next, dx > 0 ? getDecoratedRight(edge) : getDecoratedLeft(edge), dx > 0);
        }
    }

    /** Adds the card at position with its left (atEnd) or right edge at x. */
    private void addCard(RecyclerView.Recycler recycler, int position, int x, boolean atEnd) {
        View view = recycler.getViewForPosition(position);
        addView(view, atEnd ? -1 : 0);
        measureChildWithMargins(view, 0, 0);
        int width = getDecoratedMeasuredWidth(view);
        int left = atEnd ? x : x - width;
        layoutDecorated(view, left, 0, left + width, getDecoratedMeasuredHeight(view));
    }
}
