/*
 * Hosts two tabbed pages in a ViewPager: the bay listings first and the user's requests second.
 * The title argument is shown in the toolbar and is also passed to the requests page. The title
 * arrives only through the arguments set by newInstance. The TabSelector methods let other code
 * jump to the first or last page. Both act only after onViewCreated has set up the pager, and do
 * nothing before that.
 */
package com.dalteza.fusionapplication.feature.dalvinia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.common.TabSelector;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.feature.dalvinia.bays.DalviNiaListFragment;
import com.dalteza.fusionapplication.feature.dalvinia.myrequests.MyBayRequestsFragment;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpacePagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.london.fenchurch.R;

/**
 * Loading bays screen (menu action loading_bay): the bays to request, then the user's bay
 * requests, under the screen's title.
 */
public class DalviNiaMainFragment extends CbreFragment implements TabSelector {

    private static final String ARG_TITLE = "title";

    private ViewPager viewPager;

    public static DalviNiaMainFragment newInstance(String title) {
        DalviNiaMainFragment fragment = new DalviNiaMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_bay_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the title is null, and both the toolbar and the requests page receive
        // null.
        String title = getArguments() != null ? getArguments().getString(ARG_TITLE) : null;
        if (cbreToolbar != null) {
            cbreToolbar.setTitle(title);
        }

        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        SharedSpacePagerAdapter adapter = new SharedSpacePagerAdapter(getChildFragmentManager());
        // The order of adding sets the page order: index 0 is the listings and the last index is
        // the requests, which selectFirstTab and selectLastTab rely on.
        adapter.addFragment(DalviNiaListFragment.newInstance(), getString(R.string.loading_bay_view_listings));
        adapter.addFragment(MyBayRequestsFragment.Companion.create(title),
                getString(R.string.loading_bay_view_requests));

        viewPager = view.findViewById(R.id.loading_bay_viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = view.findViewById(R.id.loading_bay_tabs);
        // Fills the tabs from the adapter, one per page, and keeps the selected tab and the
        // visible page in step.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void selectFirstTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void selectLastTab() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // With the two pages added here, getCount returns 2, so this selects page 1, the
            // requests.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
        }
    }
}
