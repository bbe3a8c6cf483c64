/*
 * Hosts a swipeable set of scanner pages and passes each scan result to the page being shown.
 * newInstance stores the concierge flag and an optional toolbar title in the arguments, and
 * onCreate reads them back. onViewCreated builds the pages: the event scanner always, the
 * concierge scanner when the flag is set, and the ID scanner when the building data allows it.
 * pageSelection is updated by the tab bar's swipe and click callbacks, and onScanResult uses it to
 * pick the page that receives the result.
 */
package com.dalteza.fusionapplication.feature.scanservice.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTabBarIndicator;
import com.dalteza.fusionapplication.feature.scanservice.conciergescan.ConciergeScanFragment;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanFragment;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerFragment;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpacePagerAdapter;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import scanner.ScanResultListener;

public class ScanServiceFragment extends CbreFragment implements ScanResultListener {

    /**
     * Argument keys; newInstance and onCreate must use the same ones for the values to round-trip.
     */
    private final static String HAS_CONCIERGE_SERVICE = "HAS_CONCIERGE_SERVICE_KEY";
    private final static String screenTitleKey = "screen_title";


    private boolean hasConciergeService;
    private SharedSpacePagerAdapter pagerAdapter;
    private String screenTitle;
    /**
     * Index of the page that receives scan results; it starts at 0, the event scanner, and only
     * changes when the tab bar is set up with more than one page.
     */
    private int pageSelection;

    public static ScanServiceFragment newInstance(boolean hasConciergeServiceFeature, String screenTitle) {
        Bundle args = new Bundle();
        args.putBoolean(HAS_CONCIERGE_SERVICE, hasConciergeServiceFeature);
        args.putString(screenTitleKey, screenTitle);
        ScanServiceFragment fragment = new ScanServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Without arguments the concierge page is left out and screenTitle stays null.
        hasConciergeService = false;
        if (arguments != null) {
            hasConciergeService = arguments.getBoolean(HAS_CONCIERGE_SERVICE, false);
            screenTitle = arguments.getString(screenTitleKey);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_service, container, false);
    }

    @Override
    public void onScanResult(String response) {
        // Results that arrive before the first onViewCreated are dropped. Every page added to the
        // adapter must implement ScanResultListener, or the cast throws.
        if (pagerAdapter != null){
            ((ScanResultListener) pagerAdapter.getItem(pageSelection)).onScanResult(response);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure tab view
        int mobileDark = Color.parseColor(cbreConfig.getThemeModel().mobileDark);
        CustomTabBarIndicator tabView = view.findViewById(R.id.custom_tab);
        ViewPager pager = view.findViewById(R.id.pager);

        // Set toolbar title when one was passed
        if(ValidationUtils.isNotBlank(screenTitle)) {
            cbreToolbar.setTitle(screenTitle);
        }

        // Check page adapter
        if (pagerAdapter == null){
            pagerAdapter = new SharedSpacePagerAdapter(getChildFragmentManager());
            pagerAdapter.addFragment(EventScanFragment.newInstance(), getStringFromResourceWrapper(R.string.event_scanner));
            if (hasConciergeService){
                pagerAdapter.addFragment(ConciergeScanFragment.newInstance(), getStringFromResourceWrapper(R.string.service_scanner));
            }
            if(cbreConfig.getBuildingData().allowIdScanning)
                pagerAdapter.addFragment(IDScannerFragment.newInstance(), getStringFromResourceWrapper(R.string.id_scanner_id_title));
            // Keeping every page alive offscreen lets a scanner page hold on to its view while
            // another tab is shown; with three pages the limit is 3.
            pager.setOffscreenPageLimit(pagerAdapter.getCount());
        }

        // A single page needs no tabs, so the listeners are wired and the bar made visible only
        // with two or more pages; with one page pageSelection stays 0, which matches that page.
        if (pagerAdapter.getCount() > 1){
            pager.setAdapter(pagerAdapter);
            tabView.setupWithViewPager(pager, mobileDark);
            tabView.setOnSwipeListener(position -> pageSelection = position);
            tabView.setOnClickListener((CustomTabBarIndicator.OnTabClickListener) position -> pageSelection = position);
            tabView.setVisibility(View.VISIBLE);
        }else{
            pager.setAdapter(pagerAdapter);
        }
    }
}
