/*
 * Pads and decorates a LinearLayout from the app session's theme according to a layout type, given
 * either by the style-type XML attribute or directly through the second constructor. Both
 * constructors load the theme first and skip styling when it is null. A null or unknown type
 * leaves the layout unchanged.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

public class CustomLinearLayout extends LinearLayout {
    private ThemeModel theme;


    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTheme(context);

        if (theme != null) {
            setLayoutStyles(attrs);
        }
    }

    private void loadTheme(Context context) {

        theme = AppUiUtils.getAppSession(context).getTheme();
    }

    private void applyCardPadding() {

        // Applies the same card_padding to all four sides, truncated to whole pixels.
        setPadding((int) theme.card_padding, (int) theme.card_padding, (int) theme.card_padding, (int) theme.card_padding);
    }

    private void setLayoutStyles(AttributeSet attrs) {

        TypedArray properties = getContext().obtainStyledAttributes(attrs, StyleableAttributes.STYLE_TYPE);
        String layoutType = properties.getString(0);

        // The string is read before recycle, so the TypedArray can be released afterwards.
        setLayoutType(layoutType);
        properties.recycle();

    }

    private void setLayoutType(String layoutType) {
        if (layoutType == null) return;
        switch (layoutType) {
            case "card":

                applyCardPadding();
                break;
            case "card_banner":
                // Replaces the background with the banner border drawable before it is recoloured.
                setBackground(getResources().getDrawable(R.drawable.banner_border));

                // Recolours only when these theme strings are set, since Color.parseColor throws
                // on an empty value; otherwise the drawable keeps its resource colours.
                if (theme.border_color_card != null && !theme.border_color_card.equals("#") && !theme.border_color_card.equals("")
                        && theme.mobileDark != null && !theme.mobileDark.isEmpty()
                        && theme.banner_border_color != null && !theme.banner_border_color.isEmpty())
                    AppUiUtils.setDrawableStyle(Color.parseColor(theme.mobileDark), getBackground(), Color.parseColor(theme.banner_border_color), theme.border_radius_card, theme.border_width_card);
                break;
            case "form":

                applyCardPadding();
                break;
            case "container":

                // The theme's container margins are applied here as inner padding, not as layout
                // margins.
                setPadding((int) theme.stylesheet_app_container_margin_side, (int) theme.stylesheet_app_container_margin_top,
                        (int) theme.stylesheet_app_container_margin_side, (int) theme.stylesheet_app_container_margin_bottom);
                break;
            case "registration_tag":
                // Applies the theme's light colour with a zero corner radius to the background
                // that was inflated.
                AppUiUtils.setDrawableColorAndRadius(getBackground(), theme.getLightColor(), 0.0F);
                break;

        }
    }


    /**
     * Builds the layout in code with no attributes and takes the type directly.
     */
    public CustomLinearLayout(Context context, String layoutType) {
        super(context, null);

        loadTheme(context);
        if (theme != null) {
            setLayoutType(layoutType);
        }
    }


}
