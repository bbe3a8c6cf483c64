/*
 * Pairs a CustomCheckBox with a policy text line, inflated from the terms_and_condition_layout
 * layout, and sends both checkbox changes and text taps to one listener. The constructor stores
 * the XML attributes first, because setupView reads them at the end of initView to pick a text
 * style. Until a listener is set, taps and checks are dropped, and the state can still be read
 * through isPolicyChecked.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import styleable.StyleableAttributes;

public class PolicyCheckboxLayout extends RelativeLayout {

    private CustomCheckBox checkBox;
    private CustomTextView policyText;
    private OnPolicyClickListener policyListener;
    private AttributeSet attrs;
    private ThemeModel theme;

    public PolicyCheckboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initView, because setTheme reads it at the end of that call.
        this.attrs = attrs;
        initView(context);
    }

    /**
     * Initialize the custom view.
     */
    private void initView(Context context) {
        // The theme is loaded before inflation so it is ready for setTheme.
        theme = AppUiUtils.getAppSession(context).getThemeModel();
        LayoutInflater.from(context).inflate(R.layout.terms_and_condition_layout, this, true);
        checkBox = findViewById(R.id.cb_terms);
        checkBox.setCustomOnCheckedChangeListener((compoundButton, checkModel) -> onCheckBoxChanged(compoundButton, checkModel));
        policyText = findViewById(R.id.tv_terms);
        policyText.setOnClickListener(way -> onPolicyTextClicked(way));
        setTheme(context);
    }

    private void onCheckBoxChanged(CompoundButton compoundButton, boolean isChecked) {
        // Forwards only the new checked state; the button itself is not passed on.
        if (policyListener != null)
            policyListener.onPolicyCheckChanged(isChecked);
    }

    private void onPolicyTextClicked(View way) {
        if (policyListener != null)
            policyListener.onPolicyClicked();
    }

    private void setTheme(Context context) {
        // Reads the same custom view attributes as the other themed views; index 0 holds the style
        // key, and a missing key leaves the text as inflated.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.CUSTOM_VIEW_ATTRS);
        String styleType = styledAttributes.getString(0);
        styledAttributes.recycle();
        if (styleType != null) {
            switch (styleType) {

                case "registration_policy":
                    // The registration font size is used only when positive, and the one-argument
                    // setTextSize reads it as sp; the text is always white for this key.
                    if (theme.stylesheet_font_size_registration_small > 0)
                        policyText.setTextSize(theme.stylesheet_font_size_registration_small);
                    policyText.setTextColor(Color.WHITE);
                    break;

                case "generic_policy":
                    // The generic key changes only the text color, to black, and keeps the size
                    // from the layout.
                    policyText.setTextColor(Color.BLACK);
                    break;
            }
        }
    }

    /**
     * @return true if the checkbox is checked
     */
    public boolean isPolicyChecked() {
        return checkBox.isChecked();
    }

    /**
     * Set underline to policy text.
     */
    public void underlinePolicyText() {
        if (policyText != null) {
            // ORs in the underline flag, so calling this again has no further effect and other
            // paint flags are kept.
            policyText.setPaintFlags(policyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Set the policy checked.
     */
    public void setChecked(boolean checked) {
        // Setting the checked state this way still reaches the checkbox's change listener, so a
        // policy listener is notified of it as well.
        if (checkBox != null)
            checkBox.setChecked(checked);
    }

    /**
     * Sets a listener for policy click events.
     */
    public void setOnPolicyClickListener(OnPolicyClickListener policyListener) {
        this.policyListener = policyListener;
    }

    /**
     * Sets a policy text.
     */
    public void setPolicyText(int stringRes) {
        if (policyText != null)
            policyText.setText(stringRes);
    }

    /**
     * Sets a policy text.
     */
    public void setPolicyText(String policyText) {
        if (this.policyText != null)
            this.policyText.setText(policyText);
    }

    /**
     * Sets a policy text.
     */
    public void setPolicyText(SpannableString policyText) {
        if (this.policyText != null) {
            // LinkMovementMethod makes ClickableSpans in the text react to taps; the plain String
            // and resource overloads do not set it.
            this.policyText.setText(policyText);
            this.policyText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Interface definition for a callback to be invoked when a Policy text is
     * clicked or checkbox state is changed.
     */
    public interface OnPolicyClickListener {
        /**
         * Called when check box state of policy changed.
         */
        void onPolicyCheckChanged(boolean isChecked);

        /**
         * Called when policy TextView is clicked.
         */
        void onPolicyClicked();
    }
}
