/*
 * Shows a swipeable walkthrough. The launching intent supplies page models, a client model and
 * host configuration; each page model becomes one fragment in a ViewPager, and a row of indicator
 * images follows the current page. A parallax transformer holds each page in place and slides or
 * fades its inner views instead. Each page change logs a screen view and moves the indicator, and
 * the last page also logs completion. Register, skip and back all open ClientActivity with the
 * same client and configuration data. getDataFromIntent must run before the adapter and
 * buildCircles are created, because both read pageCount and viewModels.
 */
package com.dalteza.fusionapplication.feature.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.customview.ButtonStyle;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.feature.registration.ClientActivity;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;


@SuppressWarnings("ALL")
public class WalkthroughActivity extends CbreActivity {
    /**
     * position is a page's offset from the centred page: 0 is centred, -1 is one page to the left
     * and 1 is one page to the right. Values at or beyond -1 and 1 change nothing.
     */
    public static class ParallaxPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            View backgroundView = view.findViewById(R.id.walkthrough_background);
            View iconView = view.findViewById(R.id.icon_img);
            View titleView = view.findViewById(R.id.title_text);
            View bodyView = view.findViewById(R.id.body_text);

            if (-1 < position && position < 1) // (-1,1)
            {
                // Cancels the pager's own scroll so the page container stays still. For example,
                // at position 0.5 with width 1000 the translation is -500, undoing the 500 px
                // shift.
                view.setTranslationX(pageWidth * -position);
            }
            // Page leaving to the left: the content moves by position times width and fades. At
            // -0.25 with width 800, title and body shift -200 px at alpha 0.75.
            if (position > -1 && position < 0) // (-1,0)
            {
                //background, title, body fade out; icon slides
                if (backgroundView != null)
                {
                    backgroundView.setAlpha(1 - Math.abs(position));
                }
                if (titleView != null)
                {
                    titleView.setTranslationX(position * pageWidth);
                    titleView.setAlpha(1 - Math.abs(position));
                }
                if(bodyView != null)
                {
                    bodyView.setTranslationX(position * pageWidth);
                    bodyView.setAlpha(1 - Math.abs(position));
                }
                if(iconView != null)
                {
                    iconView.setTranslationX(position * pageWidth);
                }
            }
            else if (position > 0 && position < 1) // (0,1)
            {
                //background, title, body fade in/out; icon slides
                if (backgroundView != null)
                {
                    // Incoming page on the right, with the same formulas. At 0.25 the background
                    // alpha is 0.75, and it reaches full opacity as the position nears 0.
                    backgroundView.setAlpha(1 - Math.abs(position));
                }
                if (titleView != null)
                {
                    titleView.setTranslationX(position * pageWidth);
                    titleView.setAlpha(1 - Math.abs(position));
                }
                if(bodyView != null)
                {
                    bodyView.setTranslationX(position * pageWidth);
                    bodyView.setAlpha(1 - Math.abs(position));
                }
                if(iconView != null)
                {
                    iconView.setTranslationX(position * pageWidth);
                }
            }
        }
    }

    /**
     * Logs a named analytics event with no parameters.
     */
    protected void configureEventTrack(String event) {
        AnalyticsTracker.logEvent(this, event, null);
    }

    /**
     * Builds every page fragment up front, one per view model. It reads pageCount and viewModels
     * from the activity, so it must be constructed after getDataFromIntent.
     */
    private class WalkthroughPagerAdapter extends FragmentPagerAdapter {
        /**
         * Raw list, so getItem must cast each element to Fragment.
         */
        private final List fragments = new ArrayList();

        private WalkthroughPagerAdapter(FragmentManager fm) {
            super(fm);

            for (int i = 0; i < pageCount; i++) {
                fragments.add(WalkthroughFragment.newInstance(viewModels.get(i)));
            }
        }

        @Override
        public Fragment getItem(int i) { return (Fragment) fragments.get(i); }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private ViewPager walkthroughPage;
    private LinearLayout pageIndicator;
    private ClientModel clientModel;
    /**
     * Stays 0 when there is no intent, which leaves no pages and no indicator circles.
     */
    private int pageCount = 0;
    private List<WalkthroughViewModel> viewModels;
    private ArrayList<AppConfiguration> configItems;
    private AppConfiguration selectedConfiguration;

    /**
     * Static bridge used by the page listener to call the private setIndicator.
     */
    static void updateIndicator(WalkthroughActivity activity, int i) {
        activity.setIndicator(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeModel stylesheet = cbreConfig.getThemeModel();

        // make color of status bar same as background so views fill statusbar region.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_walkthrough);

        // Must come before the adapter and circles, which both depend on pageCount and viewModels.
        getDataFromIntent();
        walkthroughPage = findViewById(R.id.walkthrough_pager);
        WalkthroughPagerAdapter pagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
        walkthroughPage.setAdapter(pagerAdapter);
        walkthroughPage.setPageTransformer(true, new WalkthroughActivity.ParallaxPageTransformer());
        walkthroughPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                // The screen name uses a 1-based page number, so index 0 logs "_Page_1".
                AnalyticsTracker.trackScreen(WalkthroughActivity.this, ScreenName.WALK_THOUGH.getKey() + "_Page_" + (pageIndex + 1));
                updateIndicator(WalkthroughActivity.this, pageIndex);

                // Fires each time the last page is selected, so swiping away and back logs
                // completion again.
                if (pageIndex == pageCount - 1) {
                    configureEventTrack("tutorial_complete");
                }
            }
        });

        CustomMaterialButton register = findViewById(R.id.register_btn);
        register.setOnClickListener(view -> {
            startClientActivity();
            configureEventTrack(EventName.REGISTER.getKey());
        });
        register.applyStyle(ButtonStyle.WALK_THROUGH);

        CustomTextView skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(view -> startClientActivity());
        // When the theme flag is false the skip button is hidden, but its listener stays set.
        if(!stylesheet.stylesheet_walkthrough_skip_display)
        {
            skipButton.setVisibility(View.GONE);
        }

        buildCircles();

        // Logged once per onCreate, so it is logged again whenever the activity is recreated.
        configureEventTrack("tutorial_begin");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (walkthroughPage != null) {
            // Drops the anonymous page listener, which holds a reference to this activity.
            walkthroughPage.clearOnPageChangeListeners();
        }
    }

    /**
     * These extra keys must match the ones read in getDataFromIntent.
     */
    public static Intent newIntent(Context context, ArrayList<WalkthroughViewModel> walkthroughViewModels, ClientModel client, ArrayList<AppConfiguration> hostConfig, AppConfiguration selectedConfig) {
        return new Intent(context, WalkthroughActivity.class)
                .putExtra(ClientModel.class.getName(), client)
                .putParcelableArrayListExtra("WalkthroughViewmodelsKey", walkthroughViewModels)
                .putParcelableArrayListExtra("host_configuration", hostConfig)
                .putExtra("selected_configuration", selectedConfig);
    }

    private void getDataFromIntent() {
        Intent intentData = getIntent();
        if (intentData != null) {
            clientModel = intentData.getParcelableExtra(ClientModel.class.getName());
            viewModels = intentData.getParcelableArrayListExtra("WalkthroughViewmodelsKey");
            configItems = intentData.getParcelableArrayListExtra("host_configuration");
            selectedConfiguration = getIntent().getParcelableExtra("selected_configuration");

            // pageCount comes from the page-model list, so the pager and the indicator always have
            // one entry per model.
            pageCount = viewModels.size();
        }
    }

     private void buildCircles() {
        pageIndicator = findViewById(R.id.page_indicator);
        float scale = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels, with +0.5f rounding to the nearest pixel. At density 3.0 this
        // gives 6.5, which truncates to 6 px.
        int padding = (int) (2 * scale + 0.5f);

        for (int i = 0; i < pageCount; i++) {
            ImageView circle = new ImageView(this);

            circle.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            circle.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            circle.setAdjustViewBounds(true);
            circle.setPadding(padding, 0, padding, 0);
            pageIndicator.addView(circle);
        }
        // Marks the first page as current when the screen opens.
        setIndicator(0);
    }

    private void setIndicator(int index) {
        // Ignores indexes past the last page. Child i is assumed to be page i's circle, because
        // buildCircles adds them in page order.
        if (index < pageCount) {
            for (int i = 0; i < pageCount; i++) {
                ImageView circle = (ImageView)pageIndicator.getChildAt(i);
                if (i == index) {
                    // Paint circle transparent
                    circle.setColorFilter(getColor(android.R.color.transparent));
                } else {
                    // Tint the other circles with the pager color
                    circle.setColorFilter(getColor(R.color.pager_selected));
                }
            }
        }
    }

    private void startClientActivity(){
        // Passes along the client, host configuration and selected configuration from the intent,
        // and uses a fade transition instead of the default one.
        startActivity(ClientActivity.getIntent(this, clientModel, configItems, selectedConfiguration));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back opens ClientActivity instead of closing the screen; this activity is not finished
        // here.
        startClientActivity();
    }
}
