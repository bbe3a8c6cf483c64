/*
 * Supplies spinner rows from a list of strings, with support for a leading blank prompt row that
 * shifts every real item down by one position. getView and getDropDownView both build a fresh view
 * on each call through createView and ignore the recycled view. When the prompt is on, getCount,
 * getItem and createView all apply the same offset, so position 0 maps to the prompt and position
 * n to item n-1.
 */
package app.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.List;

/** Adapter for spinners based on List<String>.  */
public class StringSpinnerAdapter extends BaseAdapter {
    /**
     * Cast to CharSequence when drawn and to String in getItem, so elements must be strings.
     */
    private List items;
    private boolean hasPrompt;

    public StringSpinnerAdapter(List items) {
        setItems(items, false);
    }

    private View createView(Context context, int position, boolean isDropdown) {
        // With a prompt, position 0 is an empty row and items are shifted by one
        if (hasPrompt && position == 0) {
            return createPromptView(context, isDropdown);
        }

        // Example: with a prompt and items [A, B], the count is 3 and spinner position 2 reads
        // items[1], which is B.
        int itemPosition = hasPrompt ? (position - 1) : position;

        View view = View.inflate(context, R.layout.spinner_item, null);
        CustomTextView spinnerItem = (CustomTextView) view.findViewById(R.id.tv_spinner);
        spinnerItem.setText((CharSequence) items.get(itemPosition));
        return view;
    }

    private void setItems(List items, boolean hasPrompt) {
        this.items = items;
        this.hasPrompt = hasPrompt;
    }

    /**
     * In the dropdown the prompt row gets zero height, so only real items are listed, while the
     * closed spinner shows it as an empty row padded 5dp top and bottom.
     */
    private View createPromptView(Context context, boolean isDropdown) {
        TextView promptItem = new CustomTextView(context);
        int pad = (int) AppUiUtils.dpToPx(5.0F, context);
        promptItem.setPadding(0, pad, 0, pad);

        if (isDropdown) {
            promptItem.setHeight(0);
        }
        return promptItem;
    }

    @Override
    public String getItem(int position) {
        if (!hasPrompt) {
            return (String) items.get(position);
        }
        if (position == 0) {
            return "";
        }
        return (String) items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return hasPrompt ? (items.size() + 1) : items.size();
    }

    @Override
    public android.view.View getDropDownView(int positon, android.view.View cnvtView, android.view.ViewGroup prnt) {
        return createView(prnt.getContext(), positon, true);
    }

    @Override
    public android.view.View getView(int pos, android.view.View cnvtView, android.view.ViewGroup prnt) {
        return createView(prnt.getContext(), pos, false);
    }
}
