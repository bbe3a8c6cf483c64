/*
 * Button whose layout margins come from the app session's theme. The constructor stores the theme
 * and a module-variant attribute. Once the button is attached to a window, it puts a margin of
 * half the card padding on the left or the right side, depending on that variant. Nothing changes
 * when the theme is missing or the variant is absent or not recognised.
 */
package com.dalteza.fusionapplication.customview.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

import styleable.StyleableAttributes;

public class CustomButtonModule extends CustomButton {
    private String variant;
    private ThemeModel theme;

    public CustomButtonModule(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.moduleVariant);

        // Index 0 is the only entry read from the moduleVariant attribute array; it is null when
        // the layout omits the attribute.
        variant = ta.getString(0);
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(theme == null){
            return;
        }

        if(variant != null) {
            // Params are read at attach time rather than in the constructor; the cast requires the
            // parent to supply margin layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

            switch (variant) {
                case "small_button_with_left_container_margin":
                    // Example: card_padding 24.7 casts to 24 and halves to a 12 px left margin;
                    // the other three sides are reset to 0.
                    layoutParams.setMargins(((int) theme.card_padding) / 2, 0, 0, 0);

                    break;
                case "small_button_with_right_container_margin":
                    layoutParams.setMargins(0, 0, ((int) theme.card_padding) / 2, 0);

                    break;
                default:
                    break;
            }
            // Reassigning the params requests a new layout, so the changed margin takes effect.
            setLayoutParams(layoutParams);
        }
    }
}
