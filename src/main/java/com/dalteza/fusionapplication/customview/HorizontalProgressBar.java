/*
 * Draws a titled horizontal bar from the item_progress_bar layout. The fill's length is set
 * through its layout weight inside a LinearLayout container, and both the track and the fill are
 * colored by background tints.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.london.fenchurch.R;

public class HorizontalProgressBar extends RelativeLayout {

    private TextView titleView;
    private LinearLayout progressFill;
    private LinearLayout progressContainer;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Initialize custom view
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_progress_bar, this, true);

        progressContainer = findViewById(R.id.ll_progress_container);
        progressFill = findViewById(R.id.ll_progress);
        titleView = findViewById(R.id.tv_progress_title);
    }

    /**
     * Set the title for progress bar.
     */
    public void setProgressTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Set progress bar background tint.
     */
    public void setProgressBarBackgroundColor(ColorStateList color) {
        progressContainer.setBackgroundTintList(color);
    }

    /**
     * Set progress bar fill tint.
     */
    public void setProgressBarColor(ColorStateList color) {
        progressFill.setBackgroundTintList(color);
    }

    /**
     * Set progress in percentage, applied as the layout weight of the fill view.
     */
    public void setProgressInPercent(float percentage) {
        // The fill's layout params must be LinearLayout params, or this cast throws. The fill's
        // visible share depends on the container's weightSum or the weights of its siblings: with
        // a weightSum of 100, a value of 25 fills a quarter of the bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
        params.weight = percentage;
        progressFill.setLayoutParams(params);
    }
}
