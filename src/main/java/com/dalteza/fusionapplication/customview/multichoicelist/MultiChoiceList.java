/*
 * Vertical RecyclerView that shows poll answers as radio buttons or check boxes and reports clicks
 * as item positions. Items arrive through setItemsWithLimit, which swaps in a new adapter each
 * time; the adapter's click callback goes to dispatchItemClick, which forwards the position to the
 * registered ItemSelectedListener.
 */
package com.dalteza.fusionapplication.customview.multichoicelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MultiChoiceList extends RecyclerView {

    private MultiChoiceAdapter adapter;
    private ItemSelectedListener listener;

    public MultiChoiceList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false);
        setLayoutManager(layoutManager);
        // Starts with no items; nothing shows until setItemsWithLimit is called.
        adapter = new MultiChoiceAdapter(layoutManager, this, null, this::dispatchItemClick);
        setAdapter(adapter);
    }

    private void dispatchItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setItemsWithLimit(List<MultiChoiceItem> items, int maxSelection) {
        // A fresh adapter starts without any selection carried over from earlier items.
        adapter = new MultiChoiceAdapter((LinearLayoutManager) getLayoutManager(), this, null,
                this::dispatchItemClick);
        setAdapter(adapter);
        // The limit is set before the items so their view types already reflect it: a limit of 1
        // or less gives radio buttons, 2 or more gives check boxes.
        adapter.setMaxSelectable(maxSelection);
        adapter.setItems(items);
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {

        /**
         * Action to be performed on clicking item in MultiChoice list
         * @param position index of clicked item in list
         */
        void onItemSelected(int position);
    }

}
