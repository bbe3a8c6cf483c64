/*
 * Builds a vertical, horizontally centred pair of an icon over a centred label. The constructor
 * creates and adds both views once, and setup() fills them from resource ids, so setup() can be
 * called again to switch the item to another status.
 */
package banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * One status of the taxi banner: an icon on a status background above its label.
 */
public class TaxiBannerItem extends LinearLayout {

    private final ImageView icon;
    private final TextView label;

    public TaxiBannerItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // The icon is added first, so it sits above the label in the vertical layout.
        addView(icon);
        addView(label);
    }

    /**
     * All four arguments are resource ids: the icon's background drawable, the icon, the label
     * text and the label colour.
     */
    public void setup(int background, int iconRes, int text, int textColor) {
        icon.setBackgroundResource(background);
        icon.setImageResource(iconRes);
        label.setText(text);
        label.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }
}
