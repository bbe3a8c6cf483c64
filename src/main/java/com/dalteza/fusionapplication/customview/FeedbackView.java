/*
 * Shows one line of feedback text inside a bordered box from the row_feedback layout, styled from
 * the theme it is given. setFeedback sets the text, and applyFeedbackColors switches the colors
 * for the highlighted state.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

public class FeedbackView extends FrameLayout {
    ThemeModel theme;
    private CustomTextView feedbackText;

    public FeedbackView(Context context, ThemeModel theme) {
        super(context);
        this.theme = theme;
        LayoutInflater.from(context).inflate(R.layout.row_feedback, this);

        // Before the view is attached, getRootView returns this view, so the search covers the
        // layout inflated just above.
        feedbackText = (CustomTextView) getRootView().findViewById(R.id.tvFeedBack);
        AppUiUtils.applyStrokeColor(feedbackText, theme);
    }

    /**
     * Sets the feedback text and whether it is highlighted.
     */
    public void setFeedback(String feedback, boolean highlightedText) {
        feedbackText.setText(feedback);
        applyFeedbackColors(highlightedText);
    }

    public void applyFeedbackColors(boolean highlightedText) {
        // Highlighted shows white text on the theme's dark color; otherwise it shows the app text
        // color on white.
        if (highlightedText) {
            AppUiUtils.setGradientColor(feedbackText, Color.parseColor(theme.mobileDark));
            feedbackText.setTextColor(Color.WHITE);
        } else {
            AppUiUtils.setGradientColor(feedbackText, Color.WHITE);
            feedbackText.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

}
