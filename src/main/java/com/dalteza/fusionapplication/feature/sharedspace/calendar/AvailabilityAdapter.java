/*
 * Shows a space's free time slots in a RecyclerView, one text row per SpaceAvailabilityItem, and
 * passes a tapped row's item to the ItemClickListener. The listener is read when a row is tapped,
 * not when it is bound. It can therefore be set after the adapter is attached, and with no
 * listener a tap does nothing.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.london.fenchurch.R;

import java.util.List;

class AvailabilityAdapter extends BaseRecyclerAdapter {
    private ItemClickListener clickListener;

    AvailabilityAdapter(List items) {
        super(items);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, because viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.space_availability_item,
                parent,
                false);

        return new AvailabilityViewHolder(view);
    }

    void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        /**
         * @param item Selected time slot
         */
        void onItemClick(SpaceAvailabilityItem item);
    }

    private class AvailabilityViewHolder extends BaseViewHolder {
        private final TextView blockText;

        AvailabilityViewHolder(View itemView) {
            super(itemView);

            blockText = itemView.findViewById(R.id.available_block);
        }

        @Override
        public void bindItem(BaseItem item, int position) {
            // The cast assumes the adapter holds only SpaceAvailabilityItem entries; any other
            // BaseItem would throw ClassCastException here.
            bind((SpaceAvailabilityItem)item, position);
        }

        public void bind(SpaceAvailabilityItem item, int position) {
            blockText.setText(item.availableBlock);

            // The click handler is set again on every bind, so a recycled row captures the item it
            // now shows and not the one it held before.
            itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(SpaceAvailabilityItem item, View view) {
            if (clickListener != null)
                clickListener.onItemClick(item);
        }
    }
}
