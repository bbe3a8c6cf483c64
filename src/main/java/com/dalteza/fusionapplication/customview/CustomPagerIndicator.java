/*
 * Shows one dot per page for a ViewPager or ViewPager2 and highlights the dot of the current page.
 * A setup call stores the pager and page count, builds the dots into the inflated container, marks
 * the current page and registers for page changes. The container field is only filled by that
 * first build. When the dots' total width would exceed the screen, they all shrink together to fit
 * within 90% of it.
 */
package com.dalteza.fusionapplication.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import listeners.SimplePageChangeListener;

import styleable.StyleableAttributes;

/**
 * Component to show pagination dots
 */
public class CustomPagerIndicator extends LinearLayout {

    /**
     * Set by setupWithViewPager; buildIndicators reads the current page from it first and falls
     * back to viewPager2.
     */
    private ViewPager viewPager = null;

    private ViewPager2 viewPager2 = null;

    /**
     * Number of dots built; setIndicator ignores positions at or above it.
     */
    private int pageCount = 0;
    private LinearLayout indicatorContainer;
    private int indicatorPadding = 0;
    /**
     * Stays 1 unless the dots would overflow the screen; it then shrinks every dot's width and
     * height, but not its padding.
     */
    private float indicatorScale = 1;
    private String styleType;

    public CustomPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void buildIndicators() {

        indicatorContainer = findViewById(R.id.pager_indicator);

        final float scale = getResources().getDisplayMetrics().density;
        // 2 dp rounded to the nearest pixel; for example, density 2.625 gives (int) 5.75 = 5.
        indicatorPadding = (int) (2 * scale + 0.5f);
        Context context = getContext();
        int width =  (int) AppUiUtils.dpToPx(18,context);
        // Each dot needs its width plus padding on both sides. For example, at density 3, if
        // dpToPx gives 54, the padding is 6 and each dot needs 66 px, so 20 pages need 1320 px; on
        // a 1080 px screen the scale is 972 / 1320 ≈ 0.736, and each dot becomes (int)(54 x 0.736)
        // = 39 px.
        int maxWidth = (pageCount * (indicatorPadding * 2 + width));
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (maxWidth > screenWidth) {
            // Scales the row so the dots fill 90% of the screen width.
            indicatorScale = ((screenWidth * .9f) / maxWidth);
        }

        for (int i = 0; i < pageCount; i++) {

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(indicatorPadding, 0, indicatorPadding, 0);

            if (indicatorScale != 1f) {
                imageView.getLayoutParams().width = (int) (width * indicatorScale);
                imageView.getLayoutParams().height = (int) (width * indicatorScale);
            }

            indicatorContainer.addView(imageView);
        }
        // Whichever pager was set up supplies the current page, so the right dot starts
        // highlighted.
        if(viewPager!=null){
            setIndicator(viewPager.getCurrentItem());
        }else{
            setIndicator(viewPager2.getCurrentItem());
        }

    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the container layout into this view; buildIndicators adds the dots later.
        LayoutInflater.from(context).inflate(R.layout.custom_pager_indicator, this, true);

        if(attrs != null){
            TypedArray properties = context.obtainStyledAttributes(attrs, StyleableAttributes.STYLE_TYPE);
            styleType = properties.getString(0) == null ? "" : properties.getString(0);
            properties.recycle();
        }

    }

    /**
     * Ignores positions past the last dot.
     */
    private void setIndicator(int position) {
        if (position >= pageCount)

            return;
        Context context = getContext();
        for (int i = 0; i < pageCount; i++) {

            ImageView imageView = ((ImageView) indicatorContainer.getChildAt(i));


            if (imageView != null) {
                if (i == position) {

                    // A transparent filter leaves the selected dot's own drawable colours showing,
                    // since ImageView.setColorFilter(int) uses SRC_ATOP; "type_hid" tints it with
                    // the theme's dark colour instead.
                    int color = getResources().getColor(android.R.color.transparent);
                    if(ValidationUtils.isNotBlank(styleType)){
                        switch (styleType) {
                            case "type_hid":

                                color = AppUiUtils.getAppSession(context).getTheme().getDarkColor();
                                break;

                        }

                    }

                    imageView.setColorFilter(color);

                } else {
                    // Every dot other than the selected one is tinted with R.color.pager_selected.
                    imageView.setColorFilter(getResources().getColor(R.color.pager_selected));
                }
            }
        }
    }

    public void setupWithViewPager(ViewPager viewPager, int pageCount) {

        // Only the first call for this pager type takes effect; later calls keep the first pager
        // and page count.
        if (this.viewPager == null) {
            this.viewPager = viewPager;
            this.pageCount = pageCount;
            buildIndicators();

            this.viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                    setIndicator(position);
                }
            });
        }
    }

    public void setupWithViewPager2(ViewPager2 viewPager, int pageCount, boolean skipFirstPage) {

        if (this.viewPager2 == null) {
            this.viewPager2 = viewPager;
            this.pageCount = pageCount;
            buildIndicators();

            this.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {

                    // Shifts pages down by one so the leading page has no dot of its own; pages 0
                    // and 1 both light dot 0, and page 3 lights dot 2.
                    if (skipFirstPage) {
                        position --;
                        position = Math.max(0, position);
                    }
                    setIndicator(position);
                }
            });
        }
    }

    /**
     * Set the visibility.
     *
     * @param visible - set visible  - pass true
     *                - set hide -pass false
     */
    public void setIndicatorVisible(boolean visible) {
        // Before any setup call the container is null and this does nothing; INVISIBLE keeps the
        // row's space in the layout.
        if (indicatorContainer != null) {
            indicatorContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
