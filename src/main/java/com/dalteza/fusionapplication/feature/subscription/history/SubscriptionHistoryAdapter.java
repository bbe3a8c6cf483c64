/*
 * Lists subscription history items as rows showing date and id, and forwards row taps to an
 * optional click listener. bindItem, overriding the base holder's hook, casts each item to
 * SubscriptionHistoryItem and fills the row. The click handler set while binding reads the
 * adapter's listener only when a tap happens.
 */
package com.dalteza.fusionapplication.feature.subscription.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.london.fenchurch.R;

import java.util.List;

public class SubscriptionHistoryAdapter extends BaseRecyclerAdapter {

    private Context context;
    private ItemClickListener itemClickListener;

    SubscriptionHistoryAdapter(@NonNull Context context, List items) {
        super(items);
        this.context = context;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is false because the RecyclerView adds the row to the parent itself;
        // inflation uses the context passed to the constructor.
        return new SubscriptionHistoryViewHolder(inflater.inflate(
                R.layout.row_subscription_history, parent, false));
    }

    interface ItemClickListener {
        void onClick(SubscriptionHistoryItem itm);
    }

    /**
     * May be called after construction, because taps read the field when they fire, so a later
     * listener works for rows already bound, and null makes taps do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class SubscriptionHistoryViewHolder extends BaseViewHolder {

        private View itemView;

        private CustomTextView dateText;
        private CustomTextView idText;

        public SubscriptionHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView       = itemView;

            this.dateText       = itemView.findViewById(R.id.txt_subscription_date);
            this.idText         = itemView.findViewById(R.id.txt_subscription_id);
        }

        @Override
        public void bindItem(BaseItem item, int position) {
            // An item of any other type fails here with a ClassCastException.
            this.bind((SubscriptionHistoryItem) item, position);
        }

        private void onItemClicked(SubscriptionHistoryItem itm, View view) {
            if (itemClickListener != null)
                itemClickListener.onClick(itm);
        }

        public void bind(final SubscriptionHistoryItem item, int position) {

            this.dateText.setText(item.subscriptionDate);
            // The int id is turned into text so setText takes the CharSequence overload instead of
            // treating the number as a string resource id.
            this.idText.setText(String.valueOf(item.subscriptionId));

            // Replaces the handler left from an earlier binding of this recycled row, so a tap
            // reports the item bound most recently.
            this.itemView.setOnClickListener(view -> {
                this.onItemClicked(item, view);
            });
        }
    }
}
