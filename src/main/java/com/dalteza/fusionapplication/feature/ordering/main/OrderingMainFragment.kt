/*
 * Hosts the ordering screen as two tabs in a view pager, vendors first and order history last. The
 * same category argument goes to both tabs, and the item id goes only to the vendor list. Through
 * TabSelector, other code can switch to the first or last tab, as a placed order's confirmation
 * does with the history tab.
 */
package com.dalteza.fusionapplication.feature.ordering.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.OrderingMainBinding
import com.dalteza.fusionapplication.common.TabSelector
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.TabPagerAdapter
import com.dalteza.fusionapplication.feature.ordering.orderhistory.OrderHistoryFragment
import com.london.fenchurch.R

/**
 * The food and beverage screen MainActivity opens: a tab with the building's vendors (the deep
 * linked vendor, if any, opens straight away) and a tab with the user's order history, the last
 * tab, where a placed order's confirmation leads.
 */
class OrderingMainFragment : CbreFragment(), TabSelector {

    private var binding: OrderingMainBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OrderingMainBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val args = arguments
        // Read once and shared, so both tabs show the same category's vendors and orders.
        val category = args?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key)
        b.toolbar.setTitle(args?.getString(TITLE_KEY))
        val tabItems = listOf(
            TabPagerAdapter.TabItem(
                VendorListFragment.newInstance(
                    args?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key),
                    category
                ),
                getString(R.string.ordering_tab_vendors)
            ),
            TabPagerAdapter.TabItem(OrderHistoryFragment.newInstance(category), getString(R.string.ordering_tab_history))
        )
        // The tab fragments belong to childFragmentManager and are removed along with this
        // fragment.
        b.viewPager.adapter = TabPagerAdapter(childFragmentManager, tabItems)
        b.tabs.setTabWidthByDivisor(tabItems.size)
        b.tabs.setupWithViewPager(b.viewPager)
    }

    override fun selectFirstTab() {
        // Index 0 is the vendor list, the first entry of tabItems.
        binding?.viewPager?.currentItem = 0
    }

    override fun selectLastTab() {
        // Counts from the adapter instead of fixing an index: two tabs give 1, and with no adapter
        // (count taken as 1) it gives 0.
        binding?.viewPager?.let { it.currentItem = (it.adapter?.count ?: 1) - 1 }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val TITLE_KEY = "title"

        @JvmStatic
        fun newInstance(title: String?, itemId: String?, category: String?): OrderingMainFragment {
            val fragment = OrderingMainFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE_KEY, title)
                putString(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key, itemId)
                putString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key, category)
            }
            return fragment
        }
    }
}
