/*
 * Applies theme-driven styling to a ConstraintLayout once it is attached, chosen by the style-type
 * attribute: an outer layout gets the app background colour and an inner one gets container
 * margins. The attribute is read at construction and defaults to an empty string, so an unset type
 * matches no case and leaves the layout as inflated.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import styleable.StyleableAttributes;

public class CustomConstraintLayout extends ConstraintLayout {

    private ThemeModel theme;
    private String layoutType;

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();

        TypedArray properties = context.obtainStyledAttributes(attrs, StyleableAttributes.STYLE_TYPE);
        layoutType = properties.getString(0) == null ? "" : properties.getString(0);
        properties.recycle();
    }

    private void applyLayoutStyle() {
        switch (layoutType) {
            case "type_outer_layout_global":
                setBackgroundColor(Color.parseColor(theme.app_background_color));
                break;
            case "type_inner_layout_global":
                // Layout params come from the parent and are read at attach time; the cast
                // requires the parent to be a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                if (layoutParams != null) {

                    // The top margin adds the action bar height; for example, a theme top of 16
                    // with a 56 px bar gives 72, and any fraction in the theme value is truncated
                    // first.
                    int topPadding = (int) theme.stylesheet_app_container_margin_top + AppUiUtils.getActionBarHeight(getContext(), null);

                    layoutParams.setMargins((int) theme.stylesheet_app_container_margin_side, topPadding, (int) theme.stylesheet_app_container_margin_side, (int) theme.stylesheet_app_container_margin_bottom);
                    // Start and end are set as well, so the side margins also hold in
                    // right-to-left layouts.
                    layoutParams.setMarginEnd((int) theme.stylesheet_app_container_margin_side);
                    layoutParams.setMarginStart((int) theme.stylesheet_app_container_margin_side);
                }
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (theme == null) return;
        applyLayoutStyle();
    }
}
