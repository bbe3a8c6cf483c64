/*
 * Makes a smooth scroll to a news list position end with that item's top edge aligned to the
 * list's top.
 */
package com.dalteza.fusionapplication.feature.news;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class NewsLinearSmoothScroller extends LinearSmoothScroller {

    NewsLinearSmoothScroller(NewsAdapter newsAdapter, Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
