/*
 * Shows mobile access keys as card rows, or a single placeholder row saying access is pending when
 * the list is empty. Each bind writes the key's label, its formatted card number and, if the key
 * has a begin date, an access-granted message. Tapping a card image sends the card number in a
 * Bundle to the click listener with the code 200. setKeys swaps the list and redraws all rows.
 */
package app.pelvilin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemClickListener;

import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.selbevia.origo.api.OrigoMobileKey;
import com.london.fenchurch.R;

import java.util.List;

public class PelviLinAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to OrigoMobileKey wherever they are read, so it must hold
     * only those keys.
     */
    private List keys;
    private ItemClickListener clickListener;

    public PelviLinAdapter(List keys, SessionCache sessionCache, ItemClickListener clickListener) {
        this.keys = keys;
        this.clickListener = clickListener;
    }

    /**
     * position comes from the bind; on the placeholder row it is 0, and the fixed string is used
     * instead of indexing the empty list.
     */
    private void onCardClicked(int position, View view) {
        // Placeholder card number when there are no keys
        String cardNumber = ValidationUtils.isNotEmpty(keys) ? ((OrigoMobileKey) keys.get(position)).getCardNumber() : "00000";
        Bundle arguments = new Bundle();
        arguments.putString(EventParameter.HID_VIEW_GUIDE_TAPPED_CARD_NUMBER.getKey(), cardNumber);
        clickListener.onItemClick(200, arguments);
    }

    public void setKeys(List keys) {
        this.keys = keys;
        // Redraws every row because no per-item change is computed; this also switches between the
        // placeholder row and the key rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A single placeholder row is shown when there are no keys
        return ValidationUtils.isNotEmpty(keys) ? keys.size() : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (ValidationUtils.isNotEmpty(keys)) {
            HidKeyViewHolder keyViewHolder = (HidKeyViewHolder) holder;
            keyViewHolder.label.setText(((OrigoMobileKey) keys.get(position)).getLabel());
            String cardNumber = context.getString(R.string.hid_card_number, ((OrigoMobileKey) keys.get(position)).getCardNumber());
            keyViewHolder.keyNumber.setText(cardNumber);
            // With no begin date the message is made INVISIBLE rather than GONE, so the row keeps
            // the same height as rows that show it.
            if (((OrigoMobileKey) keys.get(position)).getBeginDate() != null) {
                keyViewHolder.accessMessage.setVisibility(View.VISIBLE);
                keyViewHolder.accessMessage.setText(context.getString(R.string.hid_card_access_grant_msg, ((OrigoMobileKey) keys.get(position)).getBeginDate().toString()));
            } else {
                keyViewHolder.accessMessage.setVisibility(View.INVISIBLE);
            }
        } else {
            // The placeholder reuses the key layout, writing the pending text into the card-number
            // view and the info text into the message view; the label is not set here.
            HidKeyViewHolder keyViewHolder = (HidKeyViewHolder) holder;
            keyViewHolder.keyNumber.setText(context.getString(R.string.hid_no_card_access_pending_msg));
            keyViewHolder.accessMessage.setText(context.getString(R.string.hid_no_card_access_info_msg));
        }

        ((HidKeyViewHolder) holder).keyImage.setOnClickListener(v -> onCardClicked(position, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hid_keys, parent, false);
        return new HidKeyViewHolder(itemView);
    }

}
