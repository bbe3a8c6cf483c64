/*
 * Smooth scroller for the news list that stops with the target item's top aligned to the top of
 * the list.
 */
package com.dalteza.fusionapplication.feature.news;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class NewsLinearSmoothScrollerAlt extends LinearSmoothScroller {

    NewsLinearSmoothScrollerAlt(NewsAdapter newsAdapter, Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
