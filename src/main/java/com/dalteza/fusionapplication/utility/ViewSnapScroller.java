/*
 * Smooth-scrolls a RecyclerView toward a target view, then settles it at the offsets that
 * ExternalLinkUtils.calculateScrollOffsets computes for the stored layout manager.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

class ViewSnapScroller extends LinearSmoothScroller {

    final RecyclerView.LayoutManager layoutManager;

    ViewSnapScroller(Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    /**
     * The per-pixel cost is 70 divided by the screen dpi. At 420 dpi each pixel takes about 0.167
     * ms, so 420 px takes 70 ms.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // 70 ms per inch of scrolling
        return 70.0F / displayMetrics.densityDpi;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        int[] snapDistances = ExternalLinkUtils.calculateScrollOffsets(layoutManager, targetView);
        int dx = snapDistances[0];
        int dy = snapDistances[1];
        // The longer axis sets the duration, so for dx -120 and dy 30 the time is based on 120 px.
        int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        // Zero distance gives zero time, and skipping update then leaves an already-aligned view
        // where it is.
        if (time > 0) {
            action.update(dx, dy, time, mDecelerateInterpolator);
        }
    }
}
