// Stand-in for the SimpleRatingBar library (com.iarcuschin.simpleratingbar), which no registry
// serves: a platform RatingBar whose star colours the callers set.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    private int fillColor;
    private int pressedFillColor;
    private int borderColor;
    private int pressedBorderColor;
    private int starBackgroundColor;
    private int pressedStarBackgroundColor;

    /**
     * The srb_ XML attributes are not read here, unlike SimpleRatingBar, so only RatingBar's own
     * attributes take effect.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFillColor() { return fillColor; }

    public void setFillColor(int color) {
        fillColor = color;
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public int getPressedFillColor() { return pressedFillColor; }

    /**
     * This colour is stored but never drawn, while SimpleRatingBar shows the pressed colours
     * whenever the bar is touched.
     */
    public void setPressedFillColor(int color) { pressedFillColor = color; }

    public int getBorderColor() { return borderColor; }

    public void setBorderColor(int color) {
        borderColor = color;
        setSecondaryProgressTintList(ColorStateList.valueOf(color));
    }

    public int getPressedBorderColor() { return pressedBorderColor; }

    public void setPressedBorderColor(int color) { pressedBorderColor = color; }

    public int getStarBackgroundColor() { return starBackgroundColor; }

    public void setStarBackgroundColor(int color) {
        starBackgroundColor = color;
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public int getPressedStarBackgroundColor() { return pressedStarBackgroundColor; }

    public void setPressedStarBackgroundColor(int color) { pressedStarBackgroundColor = color; }
}
