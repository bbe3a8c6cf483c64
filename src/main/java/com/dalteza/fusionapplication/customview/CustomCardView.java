/*
 * Gives a card a themed look chosen by a style name from XML, in two stages. The constructor
 * flattens the card and, through setCardStyles, sets corner radius, border drawable and colours;
 * onAttachedToWindow later sets margins for the same style name, because only then does the card
 * have layout params from its parent. Without a theme in the session neither stage does anything.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

public class CustomCardView extends CardView {

    private ThemeModel theme;
    private String cardStyleName;

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        theme = AppUiUtils.getAppSession(context).getThemeModel();
        if (theme == null)
            return;

        // Elevation is zeroed for every themed card; only card_quick_link_icons sets it again from
        // XML.
        setCardElevation(0);
        setCardStyles(attrs);
    }

    private void applyMargins(int l, int t, int r, int b) {
        // The cast requires the parent's layout params to support margins; the values are in
        // pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.setMargins(l, t, r, b);
        setLayoutParams(layoutParams);
    }


    private void setCardStyles(AttributeSet attrs) {
        Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.CustomCardView);
        // Read before recycle, since the TypedArray cannot be used afterwards; a card without the
        // attribute gets no style in either stage.
        cardStyleName = typedArray.getString(0);
        typedArray.recycle();
        if (cardStyleName == null)
            return;

        switch (cardStyleName) {
            // Both recycler styles share this look; they differ only in that onAttachedToWindow
            // gives a bottom margin to card_recyclerview alone.
            case "card_recyclerview":
            case "card_recyclerview_no_margin":
                setRadius(theme.border_radius_card);
                // The drawable is set first so that setDrawableStyle styles the new background;
                // border colour, width and radius come from the theme only when the colour is
                // non-null, not "#" and not empty, otherwise the drawable keeps its resource look.
                setBackground(context.getResources().getDrawable(R.drawable.card_border));
                if (theme.border_color_card != null &&
                        !theme.border_color_card.equals("#") &&
                        !theme.border_color_card.equals("")) {
                    AppUiUtils.setDrawableStyle(Color.WHITE, getBackground(),
                            Color.parseColor(theme.border_color_card),
                            theme.border_radius_card,
                            theme.border_width_card);
                }
                break;

            case "card_form":
                setRadius(theme.border_radius_card);
                setBackground(context.getResources().getDrawable(R.drawable.card_border));

                if (theme.border_color_card != null &&
                        !theme.border_color_card.equals("#") &&
                        !theme.border_color_card.equals("")) {
                    AppUiUtils.setDrawableStyle(Color.WHITE, getBackground(),
                            Color.parseColor(theme.border_color_card),
                            theme.border_radius_card,
                            theme.border_width_card);
                }
                break;
            case "card_accordian":
                setRadius(theme.accordian_container_border_radius);
                setBackground(context.getResources().getDrawable(R.drawable.card_border));

                if (theme.accordian_container_border_color != null &&
                        !theme.accordian_container_border_color.equals("#") &&
                        !theme.accordian_container_border_color.equals("")) {
                    AppUiUtils.setDrawableStyle(Color.WHITE, getBackground(),
                            Color.parseColor(theme.accordian_container_border_color),
                            theme.accordian_container_border_radius,
                            theme.accordian_container_border_width);
                }

                break;
            case "card_quick_link_icons":
                // Restores the elevation the constructor zeroed, reading the dimension at index 4
                // of the CardView attributes, or 0 when absent.
                typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.CardView);
                setCardElevation(typedArray.getDimension(4, 0));
                typedArray.recycle();
                break;

            case "card_banner":
                setRadius(theme.border_radius_card);
                setBackground(context.getResources().getDrawable(R.drawable.banner_border));

                // Both banner colours must be usable; if either is missing the banner drawable is
                // left as defined in resources.
                if (theme.banner_background_color != null &&
                        !theme.banner_background_color.equals("#") &&
                        !theme.banner_background_color.equals("") &&
                        theme.banner_border_color != null &&
                        !theme.banner_border_color.equals("#") &&
                        !theme.banner_border_color.equals("")) {
                    AppUiUtils.setDrawableStyle(Color.parseColor(theme.banner_background_color), getBackground(),
                            Color.parseColor(theme.banner_border_color),
                            theme.border_radius_card,
                            theme.border_width_card);
                }
                break;
            case "card_home_screen":
                // Only the radius changes; no background or margins are set for this style.
                setRadius(theme.stylesheet_home_card_item_corner_radius);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a card that is detached and re-attached gets the same margins
        // again rather than accumulating them.
        if (theme == null)
            return;

        if (cardStyleName == null)
            return;

        // card_recyclerview_no_margin, card_quick_link_icons and card_home_screen are absent here,
        // so they keep their XML margins.
        switch (cardStyleName) {
            case "card_form":
                applyMargins((int) theme.stylesheet_app_container_margin_side,
                        (int) theme.stylesheet_app_container_margin_top,
                        (int) theme.stylesheet_app_container_margin_side,
                        (int) theme.stylesheet_app_container_margin_bottom);
                break;
            case "card_accordian":
                applyMargins(0, 0, 0, (int) theme.accordian_padding);
                break;
            case "card_recyclerview":
                applyMargins(0, 0, 0, (int) theme.card_padding);
                break;
            case "card_banner":
                // The top margin is the banner image height minus 100, truncated to int: a height
                // of 300 gives 200, and a height below 100 gives a negative top margin.
                applyMargins((int) theme.banner_side_padding,
                        (int) (theme.banner_image_height - 100),
                        (int) theme.banner_side_padding, 0);
                break;
        }
    }
}
