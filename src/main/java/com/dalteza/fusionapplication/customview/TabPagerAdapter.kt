/*
 * Feeds a ViewPager from a fixed list of TabItem fragment and title pairs. Count, title and
 * fragment are all looked up by indexing tabs with the page position. setPrimaryItem writes the
 * fragment the pager actually shows back into its TabItem, so later getItem calls return that
 * instance.
 */
package com.dalteza.fusionapplication.customview

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter :
    FragmentPagerAdapter {
    val tabs: List<TabItem>

    // Behavior 1: only the current fragment is resumed
    constructor(fragmentManager: FragmentManager, tabs: List<TabItem>) : super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        this.tabs = tabs
    }

    override fun getPageTitle(position: Int): String {
        return tabs[position].title
    }

    /**
     * Builds a new list on each call, in tab order.
     */
    fun getTitles(): List<String> {
        val titles = ArrayList<String>()
        for (tab in tabs) {
            titles.add(tab.title)
        }
        return titles
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getItem(position: Int): Fragment {
        return tabs[position].fragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // Keep the tab pointing at the fragment instance the pager actually shows
        val fragment = getItem(position)
        // FragmentPagerAdapter can hand back a fragment already held by the FragmentManager
        // instead of the one from getItem, so item may differ from the stored instance.
        if (fragment != item) {
            if (item is Fragment) {
                val oldItem = tabs[position]
                oldItem.fragment = item
            }
        }
        super.setPrimaryItem(container, position, item)
    }

    /**
     * fragment is a var so that setPrimaryItem can replace it.
     */
    class TabItem(var fragment: Fragment, val title: String)
}
