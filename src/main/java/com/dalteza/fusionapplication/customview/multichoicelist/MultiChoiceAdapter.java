package com.dalteza.fusionapplication.customview.multichoicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import adapter.BaseRecyclerAdapter;
import adapter.BaseViewHolder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.list.BaseItem;
import com.london.fenchurch.R;

import java.util.List;

/**
 * Adapter for poll answers. The view type depends only on maxSelectable, so every row in the list
 * shares one type.
 */
public class MultiChoiceAdapter extends BaseRecyclerAdapter<MultiChoiceItem> {

    private OnChoiceClickListener listener;
    /**
     * Position of the current radio selection, -1 until a selection is known in single-choice mode.
     */
    private int selectedIndex = -1;
    /**
     * selectedCount tracks ticked boxes in multi-choice mode and is recounted from the items on
     * every bind, so items that arrive already selected are included.
     */
    private int maxSelectable, selectedCount =0;

    MultiChoiceAdapter(LinearLayoutManager layoutManager, RecyclerView recyclerView, List<MultiChoiceItem> choiceItems,
                       OnChoiceClickListener listener) {
        super(choiceItems);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A limit of 0 or 1, including the unset default of 0, gives radio buttons; anything
        // larger gives check boxes.
        return maxSelectable <= 1 ? 0 : 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // Single choice (radio button)
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poll_single_choice, parent, false);
            return new SingleViewHolder(itemView);
        } else {
            // Multi Choice (check box)
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poll_multi_choice, parent, false);
            return new MultiViewHolder(itemView);
        }
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    /**
     * ViewHolder for single answer polls(rendered as radio button)
     */
    private class SingleViewHolder extends BaseViewHolder {
        private RadioButton radioButton;

        private SingleViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_poll_single_choice);
        }

        private void onRadioClicked(MultiChoiceItem clickedItem, int position, View view) {
            if (clickedItem.selected) {
                return;       // return if same item is selected again
            }
            if (selectedIndex == -1) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            clickedItem.selected = true;
            if (selectedIndex != -1) {
                items.get(selectedIndex).selected = false;  // make previous selection false(unselect)
            }
            notifyItemChanged(selectedIndex);  // unselect previous selection
            notifyItemChanged(position);      // refresh view for currently selected item
            if (listener != null && selectedIndex != position) {
                listener.onItemClick(itemView, position);
                selectedIndex = position;       // update selected position index
            }
        }

        @Override
        public void bind(BaseItem item, int index) {
            bindItem((MultiChoiceItem) item, index);
        }

        public void bindItem(MultiChoiceItem item, int position) {
            radioButton.setText(item.choice.title);                              // set radio button text
            radioButton.setOnClickListener(v -> onRadioClicked(item, position, v));  // handle click on radio button

            // Checked state is set both ways because a recycled holder may still show the previous
            // item's state.
            if (item.selected) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * ViewHolder for multiple answer polls(rendered as check box list)
     */
    private class MultiViewHolder extends BaseViewHolder {
        private CheckBox checkBox;

        private MultiViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_poll_multi_choice);
        }

        private void onCheckToggled(MultiChoiceItem clickedItem, int position, View view) {
            clickedItem.selected = !clickedItem.selected;

            if (clickedItem.selected) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            // Every row is refreshed, not just this one, because reaching or leaving the limit
            // changes which other boxes are enabled.
            notifyDataSetChanged();

            if(listener!=null)
                listener.onItemClick(itemView, position);
        }

        @Override
        public void bind(BaseItem item, int index) {
            bindItem((MultiChoiceItem) item, index);
        }

        public void bindItem(MultiChoiceItem item, int position) {
            selectedCount = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).selected) {
                    selectedCount++;
                }
            }
            // disable unselected check boxes once the maximum selection is reached
            if (selectedCount == maxSelectable) {
                if (!item.selected) {
                    checkBox.setEnabled(false);
                }
            } else {
                // Rows are recycled, so a box disabled earlier must be re-enabled once the count
                // drops below the limit.
                if (!checkBox.isEnabled()) {
                    checkBox.setEnabled(true);      // enable rest of check boxes
                }
            }

            checkBox.setText(item.choice.title);         // set check box text
            checkBox.setChecked(item.selected);         // set check state
            // The listener captures this item and position, so it is set again on every bind to
            // match the recycled row.
            checkBox.setOnClickListener(v -> onCheckToggled(item, position, v));      // listener for check box selection
        }
    }

    public interface OnChoiceClickListener {
        void onItemClick(View view, int position);
    }

}
