/*
 * Applies a themed look to a RelativeLayout, picked by a style key from XML: a background color,
 * margins on its own layout params, or a recolored background drawable. Nothing is applied in the
 * constructor; the work waits until the view is attached to a window, once the layout has its
 * parent's layout params. A missing key becomes an empty string, which matches no case and leaves
 * the view unchanged.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import styleable.StyleableAttributes;

public class CustomRelativeLayout extends RelativeLayout {
    private String styleType;
    private ThemeModel theme;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        theme = AppUiUtils.getAppSession(context).getThemeModel();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.CUSTOM_LAYOUT_ATTRS);
        // An empty string is used instead of null because a switch on a null String throws
        // NullPointerException.
        styleType = styledAttributes.getString(0) == null ? "" : styledAttributes.getString(0);
        styledAttributes.recycle();
    }

    private void applyTypeStyle() {
        switch (styleType) {

            case "type_outer_layout_global":
                String bckGroundColor = theme.app_background_color;
                // Skips null, a bare "#" and empty values; anything else must be readable by
                // Color.parseColor.
                if (bckGroundColor != null && !bckGroundColor.equals("#") && !theme.app_background_color.equals("")) {
                    int color = Color.parseColor(theme.app_background_color);
                    setBackgroundColor(color);
                }
                break;

            case "type_inner_layout_global":
                // LayoutParams here means RelativeLayout.LayoutParams, so this key is only valid
                // when the parent is a RelativeLayout; any other parent makes the cast throw.
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins((int) theme.stylesheet_app_container_margin_side,
                            (int) theme.stylesheet_app_container_margin_top,
                            (int) theme.stylesheet_app_container_margin_side,
                            (int) theme.stylesheet_app_container_margin_bottom);
                    // Start and end are set as well as left and right, so the side margin holds in
                    // both left-to-right and right-to-left layouts.
                    layoutParams.setMarginEnd((int) theme.stylesheet_app_container_margin_side);
                    layoutParams.setMarginStart((int) theme.stylesheet_app_container_margin_side);
                }
                break;

            case "registration_tag":
                AppUiUtils.setDrawableColorAndRadius(getBackground(), theme.getLightColor(), 0);
                break;

            case "type_spinner":
                AppUiUtils.setDrawableStyle(Color.parseColor(theme.form_input_background_color), getBackground(), Color.parseColor(theme.mobileDark), theme.form_input_border_radius, theme.form_input_border_width);
                break;

            case "type_accordian":
                // This key needs a LinearLayout parent, or the cast throws ClassCastException; all
                // four margins equal the border width.
                LinearLayout.LayoutParams lllayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                if (lllayoutParams != null) {
                    lllayoutParams.setMargins((int) theme.accordian_container_border_width,
                            (int) theme.accordian_container_border_width, (int) theme.accordian_container_border_width,
                            (int) theme.accordian_container_border_width);
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so a view that is detached and attached again has its style applied
        // again.
        if (theme == null)
            return;
        applyTypeStyle();
    }
}
