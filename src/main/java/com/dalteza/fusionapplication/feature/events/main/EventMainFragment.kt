/*
 * Hosts the events screen as two swiped tabs in a view pager, the category's events first and the
 * user's bookings second. The title, item id and category ids come in through newInstance's
 * arguments and are passed on to the list tab. When no category is fixed and the building has
 * event categories, the toolbar gets a filter button. The button opens a category sheet, and the
 * user's pick goes to the listener the list tab registers. The view binding exists only between
 * onCreateView and onDestroyView, so every use of it is null-safe.
 */
package com.dalteza.fusionapplication.feature.events.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.EventMainBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.TabPagerAdapter
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory
import com.dalteza.fusionapplication.feature.events.bookings.MyEventsFragment
import com.dalteza.fusionapplication.feature.events.events.EventsFragment
import com.london.fenchurch.R

/**
 * The events screen MainActivity opens: a tab with the event list of the chosen category and a tab
 * with the user's bookings. The list tab registers itself as the category listener.
 */
class EventMainFragment : CbreFragment() {

    /** Told when the user picks another event category. */
    interface EventCategorySelectedListener {
        fun onEventCategorySelected(category: String?)
    }

    /**
     * Non-null only while the view exists; the tab switchers below do nothing without it.
     */
    private var binding: EventMainBinding? = null
    /**
     * Only one listener is held; a second registration replaces the first.
     */
    private var categoryListener: EventCategorySelectedListener? = null

    fun setEventCategorySelectedListener(listener: EventCategorySelectedListener?) {
        categoryListener = listener
    }

    /**
     * Also called before a category pick is reported, so the user sees the list the pick applies
     * to.
     */
    fun showAllEventsTab() {
        binding?.viewPager?.currentItem = ALL_EVENTS_TAB
    }

    fun showMyEventsTab() {
        binding?.viewPager?.currentItem = MY_EVENTS_TAB
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return EventMainBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val args = arguments
        b.toolbar.setTitle(args?.getString(TITLE_KEY))
        val tabItems = listOf(
            TabPagerAdapter.TabItem(
                EventsFragment.newInstance(
                    args?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key),
                    args?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key)
                ),
                getString(R.string.event_tab_all_events)
            ),
            TabPagerAdapter.TabItem(MyEventsFragment.newInstance(), getString(R.string.event_tab_my_bookings))
        )
        // Child fragments are owned by this fragment's childFragmentManager, so the tab fragments
        // go when it goes.
        b.viewPager.adapter = TabPagerAdapter(childFragmentManager, tabItems)
        // Splits the tab strip width evenly, here in halves for the two tabs.
        b.tabs.setTabWidthByDivisor(tabItems.size)
        b.tabs.setupWithViewPager(b.viewPager)
        // As on the concierge list: without a fixed category the toolbar filters by the building's
        // event categories ("All" first), and the list tab is told the chosen one (null for all).
        val categories = cbreConfig.buildingData?.eventCategories
        // Both checks are needed: a fixed category skips the filter, and an empty or missing
        // category list leaves nothing to pick.
        if (args?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key).isNullOrBlank() && !categories.isNullOrEmpty()) {
            b.toolbar.setMenuIcon(R.drawable.ic_filter)
            b.toolbar.setOnMenuClickListener {
                val sheet = FragmentFilterCategory.newInstance(ArrayList(listOf(getString(R.string.common_all)) + categories.map { it.name }))
                sheet.setOnCategorySelectedListener { value, _ ->
                    showAllEventsTab()
                    // Picking a category named "A" whose id is 7 reports "7". Picking "All"
                    // matches no category by name, so it reports null.
                    categoryListener?.onEventCategorySelected(categories.firstOrNull { it.name == value }?.id?.toString())
                }
                // The sheet goes on the parent manager, so it is not tied to this fragment's child
                // fragments.
                sheet.show(parentFragmentManager, sheet.tag)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val TITLE_KEY = "title"
        /**
         * These indices follow the order of tabItems in onViewCreated; reordering the tabs means
         * changing them too.
         */
        private const val ALL_EVENTS_TAB = 0
        private const val MY_EVENTS_TAB = 1

        @JvmStatic
        fun newInstance(title: String?, itemId: String?, categoryId: String?): EventMainFragment {
            val fragment = EventMainFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key, itemId)
                putString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key, categoryId)
            }
            return fragment
        }
    }
}
