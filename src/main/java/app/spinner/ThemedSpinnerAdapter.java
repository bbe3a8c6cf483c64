/*
 * Renders a list of strings as spinner rows in one of two colour schemes, chosen by the style
 * string given at construction. The two-argument constructor passes an empty style, which selects
 * the theme scheme. Each getView call inflates a new row instead of reusing the recycled view.
 */
package app.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

public class ThemedSpinnerAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument and reads it directly; elements
     * must be CharSequence because getView casts them.
     */
    List items = new ArrayList();
    ThemeModel theme;
    String style;

    public ThemedSpinnerAdapter(List items, ThemeModel theme) {
        this(items, theme, "");
    }

    public ThemedSpinnerAdapter(List items, ThemeModel theme, String style) {
        this.items = items;
        this.theme = theme;
        this.style = style;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View view, ViewGroup parent) {
        final Context context = parent.getContext();

        View initialView = View.inflate(context, R.layout.spinner_item_initial, null);
        CustomTextView spinnerItem = (CustomTextView) initialView.findViewById(R.id.tv_spinner);
        // Only the style "tsr", in any letter case, gets a white background with the app text
        // colour; any other value uses the theme's light colour with white text. Dropdown rows
        // look the same, since BaseAdapter's getDropDownView calls getView.
        if (style.equalsIgnoreCase("tsr")) {
            spinnerItem.setBackgroundColor(Color.WHITE);
            spinnerItem.setTextColor(context.getResources().getColor(R.color.text_color));
        } else {
            spinnerItem.setBackgroundColor(theme.getLightColor());
            spinnerItem.setTextColor(Color.WHITE);
        }
        spinnerItem.setText((CharSequence) items.get(position));
        return initialView;
    }

}
