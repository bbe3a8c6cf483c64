/*
 * Holds the pages of a view pager as two parallel lists filled by addFragment, where each
 * fragment's tab title sits at the same index. Count, page and title are all read straight from
 * those lists. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible page is moved to the
 * resumed state.
 */
package com.dalteza.fusionapplication.feature.sharedspace.sharedspace;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SharedSpacePagerAdapter extends FragmentPagerAdapter {
    private final List fragments;
    private final List titles;

    public SharedSpacePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    /**
     * Both lists grow together, so any position that getItem accepts also finds its title in
     * getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.titles.get(position);
    }
}
