/*
 * Hosts a two-page ViewPager with tabs, browse first and bookings second, plus a filter menu in
 * the toolbar. The last filter selections and the features reported by the browse tab are kept in
 * fields, so each opening of SpacesFilterSheet starts from them. Applying a filter stores the new
 * selections and forwards them to the browse tab. Other code can switch the pager's tabs through
 * TabSelector.
 */
package com.dalteza.fusionapplication.feature.sharedspace.sharedspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.TabSelector;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceFeature;
import com.dalteza.fusionapplication.feature.sharedspace.bookings.BookedSpacesFragment;
import com.dalteza.fusionapplication.feature.sharedspace.browsespace.BrowseSpaceFragment;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterSheet;
import com.dalteza.fusionapplication.feature.sharedspace.filter.model.FilterSelections;
import com.google.android.material.tabs.TabLayout;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spaces screen: the browse tab and the my-bookings tab. The browse tab opens on the space given
 * by itemId (a deep link), filtered by category; it reports the features of the spaces back here.
 */
public class SharedSpaceFragment extends CbreFragment implements TabSelector {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEM_ID = "itemId";
    private static final String ARG_CATEGORY = "category";

    /**
     * Set in onViewCreated; both tab selectors do nothing before then.
     */
    private ViewPager viewPager;
    /**
     * The instance that filter results are sent to; after recreation it is found again among the
     * child fragments.
     */
    private BrowseSpaceFragment browseFragment;
    /**
     * Null until a filter is first applied; the filter sheet is opened with it as it is.
     */
    private FilterSelections filterSelections;
    /**
     * Never null: it starts empty, and setFeatures turns null into an empty list.
     */
    private List<SharedSpaceFeature> features = new ArrayList<>();

    public static SharedSpaceFragment newInstance(String title, String itemId, String category) {
        SharedSpaceFragment fragment = new SharedSpaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_ITEM_ID, itemId);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shared_space, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty Bundle, so the title, item id and category read as null when no
        // arguments were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString(ARG_TITLE);
        if (cbreToolbar != null) {
            cbreToolbar.setTitle(title);
            cbreToolbar.setMenu(R.drawable.ic_filter, 0, this::showFilter);
        }

        SharedSpacePagerAdapter adapter = new SharedSpacePagerAdapter(getChildFragmentManager());
        // Reset and then looked up: after recreation the child manager already holds the restored
        // browse tab, and reusing it sends filter results to that instance rather than to a second
        // one.
        browseFragment = null;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BrowseSpaceFragment) {
                browseFragment = (BrowseSpaceFragment) child;
            }
        }
        if (browseFragment == null) {
            browseFragment = BrowseSpaceFragment.newInstance(args.getString(ARG_ITEM_ID),
                    args.getString(ARG_CATEGORY), title);
        }
        adapter.addFragment(browseFragment, getString(R.string.spaces_title));
        // The tab order is fixed, browse at 0 and bookings at 1, and selectFirstTab and
        // selectLastTab rely on it.
        adapter.addFragment(BookedSpacesFragment.newInstance(), getString(R.string.spaces_booking));

        viewPager = view.findViewById(R.id.spaces_viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = view.findViewById(R.id.spaces_tabs);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * The features of the listed spaces, which the browse tab reports after each load.
     */
    public void setFeatures(List<SharedSpaceFeature> features) {
        this.features = features != null ? features : new ArrayList<>();
    }

    /**
     * The filter opens on the current selections and the listed spaces' features, with the
     * screen's category chosen; the browse tab then lists the spaces that match.
     */
    private void showFilter() {
        Integer category = null;
        // Integer.valueOf throws NumberFormatException for null as well as for non-numeric text;
        // for example "12" gives 12, while null or "abc" leaves category null.
        try {
            category = Integer.valueOf(getArguments() != null ? getArguments().getString(ARG_CATEGORY) : null);
        } catch (NumberFormatException e) {
            // No category, or not a number: none is chosen.
        }
        SpacesFilterSheet sheet = SpacesFilterSheet.newInstance(filterSelections, features, category);
        // Storing the selections lets the next opening of the sheet start from them.
        sheet.setListener(selections -> {
            filterSelections = selections;
            browseFragment.filterSpaces(selections);
        });
        sheet.show(getChildFragmentManager(), null);
    }

    @Override
    public void selectFirstTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void selectLastTab() {
        // With two tabs getCount is 2, so this selects position 1, the bookings tab.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        }
    }
}
