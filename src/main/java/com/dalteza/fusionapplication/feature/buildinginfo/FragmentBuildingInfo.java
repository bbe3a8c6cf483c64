/*
 * Shows a building's information as tabs whose pages and titles come from the server response. On
 * view creation it binds its views, registers with the singleton BuildingInfoObservable and sends
 * a buildinginfo request through ApiManager, showing the empty-state view while it waits. The
 * reply arrives through update(), which either builds the pager from the model or shows the
 * model's message. The pager holds one page per recognised tab key, and page selections are
 * reported to analytics. The fragment stays registered with the observable until onDestroy removes
 * it.
 */
package com.dalteza.fusionapplication.feature.buildinginfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.customview.CustomTabLayout;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.customview.TabPagerAdapter;
import com.dalteza.fusionapplication.feature.buildinginfo.amenities.FragmentGallery;
import com.dalteza.fusionapplication.feature.buildinginfo.contacts.FragmentLeasing;
import com.dalteza.fusionapplication.feature.buildinginfo.directory.FragmentAbout;
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansFragment;
import com.dalteza.fusionapplication.feature.buildinginfo.map.FragmentMap;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import observable.BuildingInfoObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment to show the building info
 */

public class FragmentBuildingInfo extends CbreFragment implements Observer {

    private CustomTabLayout tabLayout;

    private ViewPager viewPager;

    private View content;

    /**
     * Visible from the moment a request is sent until update() receives a notification, which
     * hides it and shows content again.
     */
    private EmptyStateView emptyStateView;



    /**
     * Takes no arguments; the building data arrives later from the observable, not from an
     * arguments bundle.
     */
    public static FragmentBuildingInfo newInstance() {
        FragmentBuildingInfo fragment = new FragmentBuildingInfo();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_building_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because update() touches emptyStateView and content. The observer
        // is registered before the request, so the fragment is already listening when the reply is
        // published.
        initControls(view);
        addObserver();
        makeCallToAPI();
    }

    private void addObserver() {
        BuildingInfoObservable.getInstance().addObserver(this);
    }

    private void initControls(View view) {
        // Uses the building name from the shared configuration as the toolbar title, and falls
        // back to the generic building-info string when that name is blank.
        if(ValidationUtils.isNotBlank(cbreConfig.getBuildingData().buildingName)){
            cbreToolbar.setTitle(cbreConfig.getBuildingData().buildingName);

        } else{
            cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.building_info));
        }
        // The pager and the content container are looked up with IDs from a different R class than
        // the tabs and empty-state views, so the layout must define them under those IDs.
        viewPager = view.findViewById(co.rallaro.sdk.R.id.container);
        tabLayout = view.findViewById(R.id.tabs);
        emptyStateView = view.findViewById(R.id.emptyState);
        content = view.findViewById(co.rallaro.sdk.R.id.content);
    }

    private void setupViewPager(BuildingInfoModel model) {
        List<TabPagerAdapter.TabItem> tabItems = new ArrayList<>();
        // Walks the server's tab keys in order and matches each against the five known keys,
        // ignoring case; a key that matches none adds no page. For each match the title is taken
        // from tabTitles under the same key and replaced by a local string when blank. For
        // example, tabs [MAP, CONTACTS] with only a non-blank CONTACTS title gives a map page
        // titled from R.string.map, then a contacts page with the server's title.
        if (model.tabs!= null && model.tabs.size() > 0) {
            for (int i = 0; i < model.tabs.size(); i++) {
                String tabTitle;
                if (model.tabs.get(i).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.DIRECTORY.getKey())) {

                    tabTitle = model.tabTitles.get(AppConsts.BUILDING_DIRECTORY_KEYS.DIRECTORY.getKey());
                    tabTitle = ValidationUtils.isNotBlank(tabTitle) ?tabTitle : getStringFromResourceWrapper(R.string.about);
                    tabItems.add(new TabPagerAdapter.TabItem(FragmentAbout.newInstance(model), tabTitle));

                } else if (model.tabs.get(i).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.CONTACTS.getKey())) {

                    tabTitle = model.tabTitles.get(AppConsts.BUILDING_DIRECTORY_KEYS.CONTACTS.getKey());
                    tabTitle = ValidationUtils.isNotBlank(tabTitle) ?tabTitle : getStringFromResourceWrapper(R.string.contacts);
                    tabItems.add(new TabPagerAdapter.TabItem(FragmentLeasing.newInstance(model), tabTitle));

                } else if (model.tabs.get(i).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.AMENITIES.getKey())) {

                    tabTitle = model.tabTitles.get(AppConsts.BUILDING_DIRECTORY_KEYS.AMENITIES.getKey());
                    tabTitle = ValidationUtils.isNotBlank(tabTitle) ?tabTitle : getStringFromResourceWrapper(R.string.gallery);
                    tabItems.add(new TabPagerAdapter.TabItem(FragmentGallery.newInstance(model), tabTitle));

                } else if (model.tabs.get(i).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.MAP.getKey())) {

                    tabTitle = model.tabTitles.get(AppConsts.BUILDING_DIRECTORY_KEYS.MAP.getKey());
                    tabTitle = ValidationUtils.isNotBlank(tabTitle) ?tabTitle : getStringFromResourceWrapper(R.string.map);
                    tabItems.add(new TabPagerAdapter.TabItem(FragmentMap.newInstance(model), tabTitle));

                } else if (model.tabs.get(i).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.FLOOR_PLANS.getKey())) {

                    tabTitle = model.tabTitles.get(AppConsts.BUILDING_DIRECTORY_KEYS.FLOOR_PLANS.getKey());
                    tabTitle = ValidationUtils.isNotBlank(tabTitle) ?tabTitle : getStringFromResourceWrapper(R.string.floor_plans);
                    tabItems.add(new TabPagerAdapter.TabItem(FloorPlansFragment.newInstance(), tabTitle));
                }
            }
        }
        // Keeps every page alive off-screen: five pages give a limit of four, so none is destroyed
        // while swiping.
        viewPager.setOffscreenPageLimit(tabItems.size() - 1);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), tabItems);
        viewPager.setAdapter(adapter);

        // The divisor is the number of pages actually created, not the size of model.tabs.
        tabLayout.setTabWidthByDivisor(tabItems.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);

        viewPager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                logScreenView(position, model);
            }
        });

        // Reports the first page here, because onPageSelected is not raised for the page shown
        // when the adapter is set.
        logScreenView(viewPager.getCurrentItem(), model);
    }

    private void logScreenView(int position, BuildingInfoModel model) {
        if(!ValidationUtils.hasItems(model.tabs))
            return;

        // Looks up the position in model.tabs and sends a tap event plus a screen view for the
        // matching key. A key matching none of the five sends nothing.
        if (model.tabs.get(position).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.DIRECTORY.getKey())) {
            AnalyticsTracker.trackEvent(getContext(), EventName.MY_BUILDING_DIRECTORY_TAPPED.getKey(), EventCategory.MY_BUILDING.getKey(), null);
            AnalyticsTracker.trackScreenView(getActivity(), ScreenName.MY_BUILDING_DIRECTORY.getKey());
        } else if (model.tabs.get(position).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.CONTACTS.getKey())) {
            AnalyticsTracker.trackEvent(getContext(), EventName.MY_BUILDING_CONTACTS_TAPPED.getKey(), EventCategory.MY_BUILDING.getKey(), null);
            AnalyticsTracker.trackScreenView(getActivity(), ScreenName.MY_BUILDING_CONTACTS.getKey());
        } else if (model.tabs.get(position).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.AMENITIES.getKey())) {
            AnalyticsTracker.trackEvent(getContext(), EventName.MY_BUILDING_AMENITIES_TAPPED.getKey(), EventCategory.MY_BUILDING.getKey(), null);
            AnalyticsTracker.trackScreenView(getActivity(), ScreenName.MY_BUILDING_AMENITIES.getKey());
        } else if (model.tabs.get(position).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.MAP.getKey())) {
            AnalyticsTracker.trackEvent(getContext(), EventName.MY_BUILDING_MAP_TAPPED.getKey(), EventCategory.MY_BUILDING.getKey(), null);
            AnalyticsTracker.trackScreenView(getActivity(), ScreenName.MY_BUILDING_MAP.getKey());
        }  else if (model.tabs.get(position).equalsIgnoreCase(AppConsts.BUILDING_DIRECTORY_KEYS.FLOOR_PLANS.getKey())) {
            AnalyticsTracker.trackEvent(getContext(), EventName.MY_BUILDING_FLOOR_PLAN_TAPPED.getKey(), EventCategory.MY_BUILDING.getKey(), null);
            AnalyticsTracker.trackScreenView(getActivity(), ScreenName.MY_BUILDING_FLOOR_PLAN.getKey());
        }
    }

    private void makeCallToAPI() {
        // Skips the request when the fragment has no context, since requireContext() below would
        // throw.
        if (getContext() == null)
            return;
        // The loading state and the request are both inside the block passed to
        // runIfNetworkAvailable, so they happen together.
        AppUiUtils.runIfNetworkAvailable(requireContext(), () -> {
            emptyStateView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body is {"action": "buildinginfo"}. put cannot fail for this literal
                // key and string value, so the catch only logs.
                jsonObject.put("action", "buildinginfo");
            } catch (JSONException e) {
                Timber.e(e);
            }
            // No result is read here; the fragment relies on the observable notification handled
            // by update().
            ApiManager.getInstance().requestBuildingInfo(getActivity(), jsonObject);
        });
    }

    @Override
    protected boolean onBackPressed() {
        // Marks the home item of the bottom navigation before the base class handles the back
        // press.
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Any notification from BuildingInfoObservable ends the loading state, even one with a
        // null argument, which then leaves the content shown but unchanged. A non-null argument is
        // cast to BuildingInfoModel: status "success" builds the tabs, and any other status shows
        // the model's message.
        if(observable instanceof BuildingInfoObservable){
            emptyStateView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if(arg == null)
                return;
            BuildingInfoModel model = (BuildingInfoModel) arg;
            if(model.status.equals("success")){
                setupViewPager(model);
            }else{
                showError(model.message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton observable, which would otherwise keep a reference to
        // this fragment and keep calling update() on it.
        BuildingInfoObservable.getInstance().deleteObserver(this);
    }
}
