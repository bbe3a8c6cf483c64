/*
 * Draws a row of equal-width tabs over a sliding indicator and keeps them in step with a
 * ViewPager. setupWithViewPager must be called once the view is built: it colors the bar, adds one
 * tab per adapter page and registers the page listener. Page changes come back through that
 * listener, and selections made by a tab tap take the animated path, which reports the tap once
 * the slide ends. Other selections, such as swipes, snap the indicator into place. The swipe
 * listener hears every selection, and all paths share the tab list, the selected index and the
 * bar's width.
 */
package com.dalteza.fusionapplication.customview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import anim.AnimatorEndListener;

/**
 * Generic indicator view that supports tabs with animated indicator view. Can
 * bind to a {@link ViewPager}.
 */
public class CustomTabBarIndicator extends LinearLayout {

    private ImageView indicatorView;
    /**
     * Holds only TabItemView objects; the number of entries sets the indicator width and the step
     * between tab positions.
     */
    private List tabs;
    private LinearLayout tabContainer;
    private OnTabClickListener tabClickListener;
    /**
     * Tab color from setupWithViewPager; tab text fades to white when a tab is selected and back
     * to this color when it is not.
     */
    private int defaultColor = Color.WHITE;
    /**
     * Last index passed to updateTabColors; the animated path compares against it to skip
     * reselecting the current tab.
     */
    private int selectedIndex = 0;
    private FrameLayout tabBar;
    /**
     * Set by a tab tap and cleared once that tap's page change is handled, so only tapped page
     * changes take the animated path.
     */
    private boolean userSelecting = false;
    /**
     * Registered on the ViewPager in setupWithViewPager and removed before it is added, so calling
     * setup again does not register it twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicatorView != null) {
                // Zero offset means the page is at rest; onPageSelected places the indicator then.
                // During a drag, an indicator 200 px wide at position 1 with offset 0.5 moves to
                // 200 × 1.5 = 300 px.
                if (positionOffset != 0) {
                    indicatorView.setTranslationX(indicatorView.getWidth() * (position + positionOffset));
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (userSelecting)
                selectTabAnimated(position);
            else
                selectTabInstant(position);

            if (swipeListener != null)
                swipeListener.onSwiped(position);
        }
    };
    private OnSwipeListener swipeListener;

    public CustomTabBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void addTabView(TabItemView tabView) {
        tabs.add(tabView);
        tabContainer.addView(tabView);
    }

    private GradientDrawable createIndicatorDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AppUiUtils.dpToPx(4, getContext()));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    private void selectTabAnimated(final int position) {
        if (selectedIndex != position) {
            updateTabColors(position);
            indicatorView.post(() -> animateIndicatorTo(position));
        }
    }

    private void initView() {
        tabs = new ArrayList();
        LinearLayout.inflate(getContext(), R.layout.mtp_tab_bar_indicator, this);
        tabContainer = findViewById(R.id.tab_item_container);
        indicatorView = findViewById(R.id.custom_tab_indicator);
        tabBar = findViewById(R.id.tab_bar);
        // Tab widths are only known after the first layout, so the indicator is sized then to one
        // tab's share of the bar. The listener removes itself, so it runs once; with no tabs at
        // that point the indicator keeps its size.
        tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (tabs.size() > 0)
                    indicatorView
                            .setLayoutParams(new FrameLayout.LayoutParams(tabBar.getWidth() / tabs.size(), tabBar.getHeight()));
            }
        });
    }

    private void selectTabInstant(final int position) {
        updateTabColors(position);
        // Deferred with post so the move happens after pending layout has given the bar its width.
        indicatorView.post(() -> moveIndicatorTo(position));
    }

    private void animateIndicatorTo(final int position) {
        // A 30 ms slide to the same offset moveIndicatorTo would set; the tab-click listener is
        // called only when the slide ends.
        indicatorView
                .animate()
                .setDuration(30)
                .translationX(tabBar.getWidth() / tabs.size() * position)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (tabClickListener != null)
                            tabClickListener.onTabClicked(position);
                    }
                }).start();
    }

    private void moveIndicatorTo(int position) {
        // Without tabs there is no width to divide by
        if (tabs.size() == 0)
            return;
        // Integer division: a bar 1000 px wide with 3 tabs gives a step of 333, so tab 2 sits at
        // 666 px.
        indicatorView.setTranslationX(tabBar.getWidth() / tabs.size() * position);
    }

    private void onTabClicked(ViewPager viewPager, int index, View v) {
        // The flag is true only while setCurrentItem runs, so only a selection that ViewPager
        // reports during this call counts as a tap.
        userSelecting = true;
        viewPager.setCurrentItem(index);
        userSelecting = false;
    }

    private static void setTabTextColor(final TabItemView tab, ValueAnimator curvedAnimator, ValueAnimator colorAnimator) {
        tab.setTextColor(((Integer) curvedAnimator.getAnimatedValue()));
    }

    private TabItemView createTabView() {
        return new TabItemView(getContext());
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabs.size(); i++) {
            final TabItemView tab = (TabItemView) tabs.get(i);
            // The selected tab fades from the tab color to white and every other tab from white to
            // the tab color, each over 30 ms.
            ValueAnimator evaluator = i == selected ? ObjectAnimator.ofObject(ArgbEvaluator.getInstance(),
                    defaultColor, Color.WHITE) : ObjectAnimator.ofObject(ArgbEvaluator.getInstance(),
                    Color.WHITE, defaultColor);
            evaluator.setDuration(30);
            ValueAnimator finalEvaluator = evaluator;
            evaluator.addUpdateListener(valueAnimator -> setTabTextColor(tab, finalEvaluator, valueAnimator));

            evaluator.start();
        }
        selectedIndex = selected;
    }

    /**
     * Sets an {@link OnTabClickListener} for tabs.
     */
    public void setOnClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Sets an {@link OnSwipeListener} for {@link ViewPager}.
     */
    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Bind the tabs to the ViewPager
     */
    public void setupWithViewPager(final ViewPager viewPager, int tabBgColor) {
        defaultColor = tabBgColor;
        // The bar's background drawable is tinted with a color that AppUiUtils.combineInts derives
        // from the tab color and 30, and it must already have a background.
        tabBar.getBackground().setColorFilter(AppUiUtils.combineInts(tabBgColor, 30), PorterDuff.Mode.SRC_ATOP);
        indicatorView.setImageDrawable(createIndicatorDrawable(tabBgColor));
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // One tab is built per page, titled from the adapter; a missing adapter counts as zero
            // pages, and no tabs are added.
            if (count != 0)
                for (int i = 0; i < count; i++) {
                    TabItemView tabView = createTabView();
                    tabView.setTitle(adapter.getPageTitle(i));
                    final int index = i;
                    tabView.setOnClickListener((View v) -> onTabClicked(viewPager, index, v));
                    addTabView(tabView);
                }
            // Places the indicator on the current page without animation; with no tabs,
            // moveIndicatorTo returns early.
            selectTabInstant(viewPager.getCurrentItem());
        }
    }

    /**
     * Interface definition for a callback to be invoked when a
     * tab is clicked.
     */
    public interface OnTabClickListener {

        /**
         * Callback when tab is clicked.
         */
        void onTabClicked(int position);
    }

    /**
     * Interface definition for a callback to be invoked when a
     * {@link ViewPager} is swiped.
     */
    public interface OnSwipeListener {

        /**
         * Callback when {@link ViewPager} is swiped.
         */
        void onSwiped(int position);
    }

    /**
     * An inner class, so each tab needs an enclosing indicator instance to be created.
     */
    public class TabItemView extends CustomTextView {

        public TabItemView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            // Zero width with weight 1 gives every tab an equal share of the container's width.
            setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            setPadding(0, (int) AppUiUtils.dpToPx(4, getContext()), 0, (int) AppUiUtils.dpToPx(4, getContext()));
            setAllCaps(true);
            setGravity(Gravity.CENTER);
        }

        public TabItemView setTitle(CharSequence title) {
            setText(title);
            return this;
        }

        @Override
        public void setTextSize(float size) {
            // The one-argument form is pinned to sp, so setTextSize(16f) means 16 sp.
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
