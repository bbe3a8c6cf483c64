/*
 * Stores the list's measured width in the adapter once after a global layout, for the next tab
 * width computation, which setItems runs.
 */
package com.dalteza.fusionapplication.customview.tablist;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class TabWidthListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final TabAdapter tabAdapter;
    final RecyclerView recyclerView;

    TabWidthListener(TabAdapter adapter, RecyclerView recyclerView) {
        this.tabAdapter = adapter;
        this.recyclerView =recyclerView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed on its first call, so later layout passes never overwrite the width.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // recyclerView will be 0 width at time of creation
        tabAdapter.viewWidth = recyclerView.getWidth();
    }
}
