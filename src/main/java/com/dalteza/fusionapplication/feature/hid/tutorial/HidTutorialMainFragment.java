/*
 * Shows a paged tutorial dialog that cannot be cancelled, with pages from
 * HidHelper.getTutorialLayouts for the launch source in the arguments. onCreate loads the layouts.
 * onViewCreated wires the pager, the page indicator, the action button, the close icon and a page
 * listener that relabels the button. onStart and onUpdate return to the first page. Source 0 is
 * handled differently: its button starts with the layout's own text, and leaving the tutorial by
 * the last page or the close icon opens HidCardsFragment. Taps, closes and page changes each log
 * an analytics event.
 */
package com.dalteza.fusionapplication.feature.hid.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomPagerIndicator;
import com.dalteza.fusionapplication.feature.hid.cards.HidCardsFragment;
import com.dalteza.fusionapplication.utility.ExternalLinkUtils;
import com.dalteza.fusionapplication.utility.ListUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

import hidhelper.HidHelper;
import hidlistener.HidFragmentListener;

public class HidTutorialMainFragment extends DialogFragment implements HidFragmentListener {

    private ArrayList<Integer> layouts;
    private CustomMaterialButton btnAction;
    private ViewPager viewPager;
    /**
     * Read in onCreate from "TutorialLaunchedFrom". It is 0 when there are no arguments.
     */
    private int source;
    private ResourceProviderImpl resourceProvider = ResourceProviderImpl.getInstance();

    public static HidTutorialMainFragment newInstance(int source) {
        HidTutorialMainFragment fragment = new HidTutorialMainFragment();
        Bundle args = new Bundle();
        args.putInt("TutorialLaunchedFrom", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getInt("TutorialLaunchedFrom");
        } else {
            source = 0;
        }

        // Must be loaded before onViewCreated, which uses its size for the adapter, the indicator
        // and the last-page checks.
        layouts = HidHelper.getTutorialLayouts(source);

        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hid_tutorial_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // onStart comes after onViewCreated, so viewPager is already assigned, and every restart
        // shows page one again.
        viewPager.setCurrentItem(0);
        super.onStart();
    }

    @Override
    public void onUpdate(int updateCode) {
        // Ignores updateCode. It relies on onViewCreated having assigned viewPager.
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.viewpager);
        if (ListUtils.hasItems(layouts)) {
            // Keeps every page alive by setting the offscreen limit to the page count. For
            // example, 4 pages give a limit of 4. The call is skipped when ListUtils.hasItems
            // reports no items.
            viewPager.setOffscreenPageLimit(layouts.size());
        }
        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(layouts);
        viewPager.setAdapter(tutorialPagerAdapter);

        btnAction = view.findViewById(R.id.btnAction);
        // Non-zero sources start with the "next" label. Source 0 keeps the layout's text until the
        // first page change.
        if(source != 0) {
            btnAction.setText(resourceProvider.getString(R.string.hid_tutorial_button_action_next));
        }
        btnAction.setOnClickListener(v -> {
            // With 4 pages, index 3 is the last page, and a tap there dismisses the dialog. On any
            // other page the tap moves forward one page, which runs onPageSelected and relabels
            // the button. The tap event is logged in both cases.
            if (viewPager.getCurrentItem() == layouts.size() - 1) {
                dismiss();
                if(source == 0) {
                    HidCardsFragment.newInstance(source, "").display(getActivity());
                }
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            AnalyticsTracker.logEvent(getContext(), EventName.HID_ONBOARDING_TAPPED.getKey(), null);
        });

        // Sets the pager width to 0.9 of the screen width, as computed by ExternalLinkUtils.
        viewPager.getLayoutParams().width = ExternalLinkUtils.getScreenWidthFraction(requireActivity(), 0.9f);
        CustomPagerIndicator pagerIndicator = view.findViewById(R.id.custom_pager_indicator);
        // The indicator is told the page count directly, so it must match the adapter's count.
        pagerIndicator.setupWithViewPager(viewPager,(layouts.size()));

        ImageView imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> {
            dismiss();
            if(source == 0) {
                HidCardsFragment.newInstance(source, "").display(getActivity());
            }
            AnalyticsTracker.logEvent(getContext(), EventName.HID_ONBOARDING_CLOSED_TAPPED.getKey(), null);
        });

        viewPager.setCurrentItem(0);
        // Added after setCurrentItem(0), so selecting the first page here logs no swipe event.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Label order: the first page with source 0 gets "get started", the last page gets
                // "view cards", and all others get "next". With a single page and source 0, the
                // first rule wins. Button taps that change the page also reach this method, so
                // they log the swipe event as well.
                if (position == 0 && source == 0) {
                    btnAction.setText(resourceProvider.getString(R.string.hid_tutorial_button_action_get_started));
                } else if (position == layouts.size() - 1) {
                    btnAction.setText(resourceProvider.getString(R.string.hid_tutorial_button_action_view_cards));
                }
                else {
                    btnAction.setText(resourceProvider.getString(R.string.hid_tutorial_button_action_next));
                }
                AnalyticsTracker.logEvent(getContext(), EventName.HID_ONBOARDING_SWIPED.getKey(), null);
            }
        });

    }

    /**
     * Each page is inflated fresh from its layout ID when instantiated and removed when destroyed.
     * The inflated view is itself the key object, which is why isViewFromObject compares identity.
     */
    public class TutorialPagerAdapter extends PagerAdapter {
        private List layoutIds;

        private TutorialPagerAdapter(List layoutIds) {
            this.layoutIds = layoutIds;
        }

        @Override
        public int getCount() {
            return layoutIds.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // The list is raw, so each entry is cast to Integer to use it as a layout resource ID.
            ViewGroup layout = (ViewGroup) inflater.inflate((Integer) layoutIds.get(position), container, false);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }
    }
}
