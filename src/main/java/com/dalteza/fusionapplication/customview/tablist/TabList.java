/*
 * Horizontal RecyclerView of tabs styled with the theme from the app session. List items go
 * straight to TabAdapter, which sizes and selects them, and tab clicks come back as positions
 * forwarded to the OnTabSelectedListener, if one is set.
 */
package com.dalteza.fusionapplication.customview.tablist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.utility.AppUiUtils;

import java.util.List;

public class TabList extends RecyclerView {

    private TabAdapter tabAdapter;
    private OnTabSelectedListener listener;

    public TabList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // Created with no items, so the first tab width comes from the dimension resource and
        // nothing shows until setItems.
        tabAdapter = new TabAdapter(layoutManager, this, AppUiUtils.getAppSession(context).getThemeModel(), null,
                this::dispatchItemClick);
        setAdapter(tabAdapter);
    }

    /**
     * The clicked view is dropped; listeners get only the position.
     */
    private void dispatchItemClick(View view, int position) {
        // dispatch item click to registered listener
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public void setItems(List<TabItem> items) {
        tabAdapter.setItems(items);
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
