/*
 * Shows one vendor's menu as a scrolling list of categories, with a tab strip that tracks the
 * list, a cart footer button and a warning about carts that span several categories. onViewCreated
 * copies the vendor and cart from CheckoutSession before initializeControls reads them, so that
 * order must hold. initializeControls then passes the vendor to the presenter, and the
 * VendorMenuView overrides take in tab titles, header positions and list items. Scroll and tab
 * handling share headerPositions, areTabsVisible and onTabsTapped, so the tab selected and the tab
 * strip's slide stay matched to the list.
 */
package com.dalteza.fusionapplication.feature.ordering.vendormenu

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.TabChangeCallback
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.vendordetails.VendorDetailsBottomSheet
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.google.android.material.tabs.TabLayout
import com.london.fenchurch.R
import app.binding.VendorMenuBinding
import app.ordering.mapper.CheckoutSession
import app.ordering.mapper.ListDividerDecoration
import app.text.ViewUtils
import app.text.formatCurrency
import app.text.isNotEmptyCollection
import app.vendor2.CategoryWarningListener
import app.vendor2.VendorMenuPresenter
import app.vendor2.VendorMenuView
import adapter.ItemBinder
import android.animation.AnimatorListenerAdapter

/**
 * Implements VendorMenuView so the presenter built in onCreateView can push tabs, list items,
 * product taps and the vendor details request back to this screen.
 */
class VendorMenuFragment : CbreFragment(), VendorMenuView {

    companion object {
        /**
         * The bundle becomes the fragment arguments; onViewCreated copies them to bundle, which
         * supplies the "VendorName" toolbar title and is passed on to OrderSummaryFragment.
         */
        fun create(bundle: Bundle) = VendorMenuFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Nulled in onDestroyView, so every access goes through a safe call, including posted
     * runnables and listeners that may run after the view is gone.
     */
    private var binding: VendorMenuBinding? = null
    private var bundle: Bundle? = null
    private var presenter: VendorMenuPresenter? = null
    private var vendor: Vendor? = null
    /**
     * Snapshot taken in onViewCreated; the warning in onResume and the footer check use it, while
     * generateFooterText and the bag icon read CheckoutSession directly.
     */
    private var cartProducts: ArrayList<CartProduct>? = null
    /**
     * True while the tab layout is translated down by the toolbar height; only animateTabLayout
     * flips it.
     */
    private var areTabsVisible = false
    /**
     * Set when a tab is clicked and cleared when the list scroll goes idle; while set,
     * determineSelectedTab does nothing, so the scroll the tap starts doesn't reselect tabs on the
     * way.
     */
    private var onTabsTapped = false
    private var bottomSheet: VendorDetailsBottomSheet? = null
    /**
     * List positions of the category headers, where entry i belongs to tab i; empty until
     * presentTabs runs, and several methods index it directly.
     */
    private var headerPositions: List<Int> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        presenter = VendorMenuPresenter(this, sharedPrefWrapper, resourceWrapper)
        binding = VendorMenuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Runs super first, then drops the binding so the destroyed view hierarchy isn't kept.
     */
    override fun onDestroyView() = super.onDestroyView().also {
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)

        // Posted so the layout manager has laid out its rows; if the list is already past the
        // first header (for example on returning to this screen), the tab state is recomputed from
        // scratch.
        binding?.categoryRecyclerView?.post {
            // The runnable can run after the view is destroyed, so it stops if there is no view.
            view ?: return@post
            val linearLayoutManager = binding?.categoryRecyclerView?.layoutManager as LinearLayoutManager?
            val firstVisibleItemPosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: -1
            if (firstVisibleItemPosition > headerPositions[0]) {
                areTabsVisible = false
                determineSelectedTab()

                // determineSelectedTab returns early while onTabsTapped is set, leaving
                // areTabsVisible false, so the tabs are slid in here directly.
                if (!areTabsVisible) {
                    val toolBarHeight = binding?.toolbar?.measuredHeight ?: 0
                    animateTabLayout(toolBarHeight)
                }
            }
        }

        // Show Multiday category warning.
        val cartProducts = cartProducts ?: return
        // Needs a vendor with multi-day categories, at least two cart lines, no warning already
        // shown this session and no stored flag from the presenter.
        if (vendor?.details?.hasMultiDayCategories == true &&
            cartProducts.isNotEmptyCollection() &&
            cartProducts.size > 1 &&
            !CheckoutSession.orderPlaced &&
            presenter?.isStoredFlagSet() != true) {

            // The warning shows only when the cart spans more than one distinct categoryName, and
            // names the first two distinct product names, or the only one twice.
            val days = cartProducts.map { it.categoryName }.distinct()
            // Example: lines for product A in category X and product B in category Y give days [X,
            // Y] and a dialog naming A and B; A in both X and Y gives products [A], so A is named
            // twice.
            val products = cartProducts.map { it.productName }.distinct()
            if (days.size > 1) {
                // Set before the dialog is shown so later resumes skip it, since the condition
                // above requires orderPlaced to be false.
                CheckoutSession.orderPlaced = true
                CategoryWarningDialog.newInstance(
                    products[0],
                    products.getOrElse(1) { products[0] },
                    object : CategoryWarningListener {
                        override fun onConfirm() {
                            presenter?.clearStoredState()
                        }
                    }
                ).show(parentFragmentManager, "warning")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsTracker.trackScreen(
            activity,
            ScreenName.F_B_MENU_PRODUCT_LIST.key,
            EventCategory.FOOD_AND_BEV.key,
            null
        )

        // Must be set before initializeControls, which reads "VendorName" from it for the toolbar
        // title.
        bundle = arguments
        // Loads vendor and cartProducts first, because initializeControls reads both.
        initializeMenuList()
        initializeControls()
    }

    /**
     * Looks through the categories in order, then each category's products, and stops at the first
     * productID match; the category and product indices are what the product screen receives, and
     * nothing opens when there is no match.
     */
    override fun presentProduct(productId: String) {
        val menuItems = vendor?.menu ?: return
        var categoryIndex = -1
        var optionIndex = -1
        categoryLoop@ for ((cIndex, category) in menuItems.withIndex()) {
            for ((oIndex, option) in category.products.withIndex()) {
                if (option.productID == productId) {
                    categoryIndex = cIndex
                    optionIndex = oIndex
                    break@categoryLoop
                }
            }
        }

        if (categoryIndex >= 0 && optionIndex >= 0) {
            launchProductScreen(categoryIndex, optionIndex)
        }
    }

    override fun presentTabs(tabs: List<String>, headerPositions: List<Int>) {
        binding?.tabLayout?.setTabTitles(tabs)
        this.headerPositions = headerPositions
    }

    override fun presentListItems(items: List<ItemBinder<*>>) {
        // The adapter is null only before the first submit, so the divider decoration is added
        // once and repeated calls don't stack dividers; the decoration keeps the first items list
        // it was given.
        val recyclerViewAdapter = binding?.categoryRecyclerView?.getAdapter()
        if (recyclerViewAdapter == null) {
            val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
            // A 16 dp inset, converted to pixels, used for both the left and right divider
            // padding.
            val padding = AppUiUtils.dpToPx(16f, requireContext()).toInt()
            if (dividerDrawable != null) {
                binding?.categoryRecyclerView?.addItemDecoration(ListDividerDecoration(items, dividerDrawable, padding, padding))
            }
        }

        binding?.categoryRecyclerView?.let { recyclerView ->
            ViewUtils.submitItems(recyclerView, items)
        }

    }

    override fun presentVendorDetails() {
        showVendorDetails()
    }

    fun initializeControls() {
        val theme = cbreConfig.theme
        // Color.parseColor throws IllegalArgumentException if mobileDark isn't a colour string it
        // can parse.
        binding?.toolbar?.setBackgroundColor(Color.parseColor(theme.mobileDark))

        bundle?.let {
            binding?.toolbar?.setTitle(it.getString("VendorName"))
        }

        binding?.toolbar?.setOnBackClickListener {
            onBackPressed()
        }

        // With no current vendor the presenter is never handed one, so no tabs or list items are
        // set up from here.
        vendor?.let {
            presenter?.presentVendor(
                it,
                cbreConfig.buildingData.currencySymbol,
                cbreConfig.buildingData.vendorServingTypes
            )
        }

        binding?.let { binding ->
            binding.tabLayout.tabClickListener = object : TabChangeCallback {
                override fun onTabChanged(tab: TabLayout.Tab) {
                    onTabsTapped = true
                    tab.select()
                    scrollToSection(tab.position)
                }
            }

            // Adds up the width of every tab after each layout pass; if they fit across the
            // display, for example three 200 px tabs on a 1080 px screen, the tabs are fixed
            // rather than scrollable. Nothing here switches them back.
            binding.tabLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                var totalLength = 0
                var tab: TabLayout.Tab?
                var i = 0
                val tabCount = binding.tabLayout.tabCount
                if (tabCount > 0) {
                    // The do-while runs for i = 0 up to tabCount - 1, and the tabCount check above
                    // keeps it from running with no tabs.
                    do {
                        val offset = i + 1
                        tab = binding.tabLayout.getTabAt(i)
                        if (tab != null) {
                            totalLength += ExternalLinkUtils.getViewWidth(tab)
                        }
                        i = offset
                    } while (offset < tabCount)
                }

                val metrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                if (totalLength < metrics.widthPixels) {
                    binding.tabLayout.tabMode = TabLayout.MODE_FIXED
                }
            }

            binding.categoryRecyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            onTabsTapped = false
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // True only at the bottom of the list: it can scroll up but no longer
                        // down.
                        val shouldShowTabs = recyclerView.canScrollVertically(-1).let {
                            it && !recyclerView.canScrollVertically(1)
                        }
                        val firstVisibleItemPosition = (binding.categoryRecyclerView.layoutManager as LinearLayoutManager?)
                            ?.findFirstVisibleItemPosition() ?: 0

                        // Deal with Collapsing Header.
                        if (shouldShowTabs &&
                            binding.tabLayout.tabCount > 1 &&
                            headerPositions.last() > firstVisibleItemPosition) {
                            if (!areTabsVisible) {
                                val toolBarHeight = this@VendorMenuFragment.binding?.toolbar?.measuredHeight ?: 0
                                animateTabLayout(toolBarHeight)
                            }
                            val tab = binding.tabLayout.getTabAt(binding.tabLayout.tabCount - 1)
                            tab?.select()
                        } else {
                            determineSelectedTab()
                        }
                    }
                }
            )
        }

        // initialize the menu items
        val cartProducts = CheckoutSession.cartProducts
        // An empty cart shows a plain bag icon; otherwise the badge shows total quantity, so lines
        // of 2 and 3 show 5, and tapping opens the order summary.
        if (cartProducts.isNullOrEmpty()) {
            cbreToolbar.setMenuIcon(R.drawable.ic_bag)
        } else {
            val itemCount = cartProducts.sumBy { it.quantity }
            cbreToolbar.setMenu(R.drawable.ic_bag, itemCount) {
                showOrderSummary()
            }
        }

        val status = vendor?.details?.isAvailable
        // Shows a disabled "currently closed" footer, and the return skips the cart footer set-up
        // below.
        if (status == "0") { // vendor is currently closed.
            val vendorButton = binding?.footerButton
            vendorButton?.setText(getStringFromResourceWrapper(R.string.ordering_currently_closed))
            vendorButton?.isEnabled = false
            vendorButton?.visibility = View.VISIBLE
            return
        }

        val isCart = this.cartProducts.isNotEmptyCollection()
        // Kotlin's nullable String equals is true when both IDs are null, as well as when they
        // match.
        val areCurrentTheSame = CheckoutSession.currentVendor?.details?.vendorID.equals(
            CheckoutSession.selectedVendor?.details?.vendorID
        )
        if (isCart && areCurrentTheSame) {
            val orderButton = binding?.footerButton ?: return
            // Starts invisible and disabled, and is enabled only when the 500 ms fade-in ends, so
            // taps during the fade are ignored.
            orderButton.buttonView.alpha = 0f
            orderButton.setText(generateFooterText())
            orderButton.isEnabled = false
            orderButton.visibility = View.VISIBLE

            // set orderButton click listener.
            orderButton.setOnClickListener {
                showOrderSummary()
            }

            ViewUtils.fadeIn(orderButton.buttonView, 500L, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    orderButton.isEnabled = true
                }
            })
        } else {
            binding?.footerButton?.visibility = View.GONE
        }
    }

    private fun initializeMenuList() {
        vendor = CheckoutSession.currentVendor
        cartProducts = CheckoutSession.cartProducts
    }

    /**
     * Reads the live session cart: count is the total quantity and subtotal is the sum of price
     * times quantity as a Float, floored at 0. Example: 2 at 3.50 plus 1 at 1.25 gives count 3 and
     * subtotal 8.25; the count chooses the plural form and is also its first argument.
     */
    private fun generateFooterText(): String {
        val buildingData = cbreConfig.buildingData

        val itemCount = CheckoutSession.cartProducts.sumBy { it.quantity }

        val subtotal = CheckoutSession.cartProducts.fold(0f) { total, item ->
            total + (item.price * item.quantity)
        }

        return resourceWrapper.getPluralFormattedString(
            R.plurals.ordering_checkout_items,
            itemCount,
            itemCount,
            formatCurrency(
                subtotal.coerceAtLeast(0f),
                buildingData.currencySymbol,
                true
            )
        )
    }

    /**
     * Builds the sheet only once; later calls show the same instance again if it isn't visible,
     * and nothing happens when there is no vendor and no sheet yet.
     */
    private fun showVendorDetails() {
        if (vendor != null && bottomSheet == null) {
            bottomSheet = VendorDetailsBottomSheet.newInstance(vendor!!)
            bottomSheet?.show(parentFragmentManager, bottomSheet?.tag)
        } else {
            if (bottomSheet != null && bottomSheet?.isVisible == false) {
                bottomSheet?.show(parentFragmentManager, bottomSheet?.tag)
            }
        }
    }

    /**
     * The indices point into vendor.menu as found by presentProduct, so the product screen must
     * read the same menu.
     */
    private fun launchProductScreen(categoryIndex: Int, optionIndex: Int) {
        val args = bundleOf(
            Pair("CategoryIndex", categoryIndex),
            Pair("OptionIndex", optionIndex),
            Pair("VendorName", vendor?.details?.name)
        )

        ProductOptionsFragment.create(args)
            .display(requireActivity())
    }

    /**
     * Flips areTabsVisible whichever way it animates, so callers pass the toolbar height only when
     * it is false and 0 only when it is true.
     */
    private fun animateTabLayout(toolBarHeight: Int) {
        val animator = ObjectAnimator.ofFloat(
            binding?.tabLayout,
            View.TRANSLATION_Y,
            toolBarHeight.toFloat()
        )
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()

        areTabsVisible = !areTabsVisible
    }

    /**
     * Skips scrolling when the tapped section's header is already the first visible row; index is
     * a tab position and must lie inside headerPositions.
     */
    private fun scrollToSection(index: Int) {
        val layoutManager = binding?.categoryRecyclerView?.layoutManager as LinearLayoutManager?
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() != headerPositions[index]) {
            binding?.categoryRecyclerView?.let { recyclerView ->
                ViewUtils.scrollToPosition(recyclerView, headerPositions[index])
            }
        }
    }

    /**
     * First slides the tabs up or down depending on whether the first header has reached the top,
     * then picks a tab. Example with headers [0, 5, 12]: first row 5 selects tab 1, row 7 finds 12
     * at i = 2 and selects tab 1, and row 13 is past the last header so the last tab is selected.
     */
    private fun determineSelectedTab() {
        if (onTabsTapped) return

        val layoutManager = binding?.categoryRecyclerView?.layoutManager as LinearLayoutManager?
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: return

        // Animate header to the top if topHeader is visible
        if (firstVisibleItemPosition < headerPositions[0]) {
            if (areTabsVisible) {
                animateTabLayout(0)
            }
        } else {
            if (!areTabsVisible) {
                val toolBarHeight = binding?.toolbar?.measuredHeight ?: 0
                animateTabLayout(toolBarHeight)
            }
        }

        val tabLayout = binding?.tabLayout ?: return
        val tab = when {
            firstVisibleItemPosition < headerPositions[0] -> {
                tabLayout.getTabAt(0)
            }
            firstVisibleItemPosition > headerPositions[headerPositions.size - 1] -> {
                tabLayout.getTabAt(tabLayout.tabCount - 1)
            }
            headerPositions.contains(firstVisibleItemPosition) -> {
                tabLayout.getTabAt(headerPositions.indexOf(firstVisibleItemPosition))
            }
            else -> {
                var header: TabLayout.Tab? = null
                // Positions below the first header and past the last one are handled above, so a
                // larger header is always found here and i - 1 is never negative.
                for (i in 0..headerPositions.size - 1) {
                    if (headerPositions[i] > firstVisibleItemPosition) {
                        header = tabLayout.getTabAt(i - 1)
                        break
                    }
                }
                header
            }
        }

        // Only calls select when the tab isn't already selected, which avoids repeated select
        // calls while scrolling.
        if (tab != null && tab.isSelected == false) {
            tab.select()
        }
    }

    /**
     * Does nothing while bundle is null, which holds until onViewCreated has copied the arguments.
     */
    private fun showOrderSummary() {
        bundle?.let {
            OrderSummaryFragment.newInstance(it).display(requireActivity())
        }
    }
}
