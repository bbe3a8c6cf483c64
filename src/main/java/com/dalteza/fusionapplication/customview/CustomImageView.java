/*
 * Loads a themed image view. For "type_toolbar" it fetches the theme's small logo with Picasso at
 * construction and opens the home screen when the logo is tapped. For "type_qr_image" it adds
 * bottom padding when attached. The style type defaults to an empty string, and a null theme skips
 * both steps.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.FragmentNavigator;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.squareup.picasso.Picasso;

import app.text.ViewUtils;

import styleable.StyleableAttributes;

public class CustomImageView extends AppCompatImageView {

    private ThemeModel theme;
    private String styleType;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        theme = AppUiUtils.getAppSession(context).getTheme();

        TypedArray properties = context.obtainStyledAttributes(attrs, StyleableAttributes.STYLE_TYPE);
        styleType = properties.getString(0) == null ? "" : properties.getString(0);
        properties.recycle();


        if (theme != null) loadToolbarLogo();


    }


    private static void openHomeFragment(View v) {
        // The navigator is looked up from the tapped view; when none is found, the tap does
        // nothing.
        FragmentNavigator navigator = ViewUtils.getFragmentNavigator(v);
        if (navigator != null) {
            navigator.startFragmentHome();
        }
    }

    private void applyStyles() {

        applyQrPadding();
    }

    private void applyQrPadding() {
        switch (styleType) {
            case "type_qr_image":
                // The bottom padding is card_padding truncated to whole pixels, and the other
                // three sides are reset to zero.
                setPadding(0, 0, 0, (int) theme.card_padding);
                break;
        }
    }

    private void loadToolbarLogo() {
        switch (styleType) {
            case "type_toolbar":

                // The click handler is attached only when a logo URL exists, so a toolbar image
                // without a logo gets no tap action.
                if (ValidationUtils.isNotBlank(theme.logoSmall)) {

                    // show the logo based upon the url from the theme
                    Picasso.get().load(theme.logoSmall).into(this);
                    // open the home page when the logo is clicked
                    this.setOnClickListener((v) -> {
                        openHomeFragment(v);
                    });
                }
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (theme == null) return;
        applyStyles();

    }

}
