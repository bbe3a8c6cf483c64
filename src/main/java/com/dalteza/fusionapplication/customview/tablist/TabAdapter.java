/*
 * Adapter for a horizontal row of tabs in which the selected tab is drawn in the theme colors. Tab
 * width comes from the list width recorded by TabWidthListener, or from a dimension resource
 * before that width is known, and is recomputed together with the selection on every setItems. A
 * click marks the tapped tab selected, clears the previous one, refreshes both rows, reports the
 * position through OnTabClickListener and scrolls to it.
 */
package com.dalteza.fusionapplication.customview.tablist;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.List;

public class TabAdapter extends BaseRecyclerAdapter<TabItem> {

    private OnTabClickListener listener;
    /**
     * selectedPosition indexes the highlighted tab in items; tabWidth is in pixels and includes
     * the margins on both sides.
     */
    private int selectedPosition, tabWidth;
    private final ThemeModel theme;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    /**
     * List width in pixels, 0 until TabWidthListener stores the measured width after the first
     * layout.
     */
    int viewWidth;

    TabAdapter(LinearLayoutManager layoutManager, RecyclerView recyclerView, ThemeModel theme,
               List<TabItem> items, OnTabClickListener listener) {
        super(items);
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.theme = theme;
        // viewWidth is still 0 here, so this always takes the dimension-resource fallback.
        computeTabWidth();
        updateSelection();
        viewWidth = 0;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new TabWidthListener(this, recyclerView));
    }

    /**
     * Example: with viewWidth 1080, five tabs give (int)(1080 / 3.3) = 327 px each, so a partial
     * fourth tab shows, while two tabs give 1080 / 2 = 540 px.
     */
    private void computeTabWidth() {
        if (items != null && items.size() > 3 && viewWidth > 0) {
            // calculate tab width so that about 3.3 tabs fill the list width
            this.tabWidth = (int) (viewWidth / 3.3f);
        } else if (items != null && !items.isEmpty() && viewWidth > 0) {
            // if there are less than 4 items, such that all tabs fill list width
            this.tabWidth = viewWidth / items.size();
        } else {
            // default fall back to comfy resource
            Context context = recyclerView.getContext();
            this.tabWidth = context.getResources().getDimensionPixelSize(R.dimen.comfy_tab_width);
        }
    }

    /**
     * Leaves selectedPosition at the first item flagged selected; if none is flagged, item 0 is
     * flagged and used, and with no items it also falls back to 0.
     */
    private void updateSelection() {
        if (ValidationUtils.hasItems(items)) {
            // find select item in list
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    this.selectedPosition = i;
                    return;
                }
            }
            // if nothing selected, select first item
            items.get(0).selected = true;
        }
        this.selectedPosition = 0;
    }

    @Override
    public void setItems(List<TabItem> items) {
        super.setItems(items);
        computeTabWidth();
        updateSelection();
        notifyDataSetChanged();

        // make sure selected item is in view
        if (selectedPosition != 0) {
            recyclerView.scrollToPosition(selectedPosition);
            ExternalLinkUtils.smoothScrollToPosition(layoutManager, recyclerView, selectedPosition);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comfy_tab, parent, false);
        return new TabViewHolder(view);
    }

    private class TabViewHolder extends BaseViewHolder {

        private CustomTextView label;
        private int selectedBackground, unselectedColor;

        private TabViewHolder(View itemView) {
            super(itemView);
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.comfy_tab_margin);

            // add some horizontal spacing between tabs and set calculated width
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // tabWidth is read when the holder is created and the margin is taken off both sides,
            // so 327 px with a 4 px margin leaves 319 px.
            params.width = tabWidth - (margin * 2);
            itemView.setLayoutParams(params);

            label = itemView.findViewById(R.id.tab_txt);
            selectedBackground = theme.getLightColor();
            unselectedColor = theme.getDarkColor();
        }

        /**
         * Clicking the selected tab does nothing; otherwise the old selection is cleared through
         * selectedPosition before the listener sees the new position.
         */
        private void onTabClick(TabItem clickedItem, int position, View view) {
            if (clickedItem.selected) {
                return;     // return if same tab selected
            }

            clickedItem.selected = true;
            // un-selected previous selection
            items.get(selectedPosition).selected = false;
            notifyItemChanged(selectedPosition);

            // highlight currently selected item
            notifyItemChanged(position);
            if (listener != null && selectedPosition != position) {
                listener.onTabClick(itemView, position);
                // update selected position index
                selectedPosition = position;
            }
            // Scrolls after every change of tab, even when no listener is set.
            ExternalLinkUtils.smoothScrollToPosition(layoutManager, recyclerView, position);
        }

        @Override
        public void bind(BaseItem item, int index) {
            bindItem((TabItem) item, index);
        }

        public void bindItem(TabItem item, int position) {

            if (item.selected) {
                label.setBackgroundColor(selectedBackground);
                // -1 is the color int for opaque white, drawn on the theme's light color.
                label.setTextColor(-1);
            } else {
                label.setBackgroundColor(Color.TRANSPARENT);
                label.setTextColor(unselectedColor);
            }

            label.setText(item.displayText);        // set tab text
            itemView.setOnClickListener(v -> onTabClick(item, position, v));      // listener for tab selection
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int position);
    }

}
