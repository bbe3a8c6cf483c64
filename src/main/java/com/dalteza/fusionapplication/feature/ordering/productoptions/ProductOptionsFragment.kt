/*
 * Shows one menu product's options so the user can add it to the cart or change a cart entry, and
 * keeps the shared CheckoutSession cart in step with the result. onViewCreated must copy the
 * arguments into bundle and run initializeMenuItemList before initializeControls, because the
 * controls and the presenter binding read the product, vendor and category it resolves. The
 * presenter is built with this fragment as its view, so after bindProduct it calls back into the
 * present methods. Those callbacks then rebuild the option list, redraw the footer button, and
 * add, replace or remove cart entries before leaving the screen.
 */
package com.dalteza.fusionapplication.feature.ordering.productoptions

import adapter.ItemBinder
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.binding.ProductOptionsBinding
import app.ordering.mapper.CheckoutSession
import app.product.InsetDividerDecoration
import app.product.ProductOptionsPresenter
import app.product.ProductOptionsView
import app.text.setItems
import app.vendor.model.MenuHeaderItem
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.model.ProductEditMode
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.london.fenchurch.R

/** A screen to let the user build a product order. */
class ProductOptionsFragment : CbreFragment(), ProductOptionsView {

    private var binding: ProductOptionsBinding? = null
    private val presenter = ProductOptionsPresenter(this, resourceWrapper)

    /**
     * Points at the fragment's own arguments object, so any remove() on it changes the arguments
     * that later view creations read. It stays null until onViewCreated.
     */
    var bundle: Bundle? = null
    private var product: Product? = null
    private var vendor: Vendor? = null

    private var productCategory: String? = null
    /**
     * Stays -1 in update mode when no menu category contains the product.
     */
    private var productCategoryId: Int = -1

    /**
     * The position of the product's category in [vendor].menu.
     */
    private var categoryIndex = 0
    /**
     * Set to UPDATE only when the arguments carry a serialized "Product"; otherwise the ADD branch
     * picks the product by category and option index.
     */
    private var productEditMode = ProductEditMode.ADD
    /**
     * Read from "Product_Count" only in update mode; in add mode it stays 1.
     */
    private var productCount = 1
    /**
     * Derived from "Product_Incomplete" in initializeControls, and replaced on each
     * presentListItems call with the presenter's verdict.
     */
    private var isProductComplete = true
    /**
     * Held only until the first presentListItems call, which scrolls to that category's header and
     * then clears it.
     */
    private var incompleteCategoryId: String? = null

    companion object {
        /**
         * Creates a new [ProductOptionsFragment].
         */
        fun create(bundle: Bundle): ProductOptionsFragment {
            // The bundle comes back through arguments in onViewCreated rather than through a
            // direct field write.
            return ProductOptionsFragment().also {
                it.arguments = bundle
            }
        }
    }

    private fun handleBackPress() {
        onBackPressed()
    }

    private fun initializeControls() {
        val theme = cbreConfig.theme
        binding?.toolbar?.setBackgroundColor(Color.parseColor(theme.mobileDark))

        bundle?.apply {
            binding?.toolbar?.setTitle(getString("VendorName"))
        }

        binding?.toolbar?.setOnBackClickListener {
            handleBackPress()
        }

        // The badge shows the sum of quantities, not the number of entries. For example, entries
        // with quantities 2 and 3 show 5.
        val cartProducts = CheckoutSession.cartProducts
        if (cartProducts.isNullOrEmpty()) {
            cbreToolbar.setMenuIcon(R.drawable.ic_bag)
        } else {
            cbreToolbar.setMenu(
                R.drawable.ic_bag, cartProducts.sumOf { it.quantity }
            ) {
                // In add mode the bag opens the order summary with this screen's arguments; in
                // update mode it only goes back.
                bundle?.apply {
                    if (productEditMode == ProductEditMode.ADD) {
                        OrderSummaryFragment
                            .create(this)
                            .display(
                                requireActivity()
                            )
                    } else {
                        onBackPressed()
                    }
                }
            }
        }

        // Sold out is checked first, so a sold-out product hides the button even when the vendor
        // is also closed.
        if (product?.soldOut == "1") {
            binding?.footerButton?.visibility = View.GONE
        } else if (vendor?.details?.isAvailable == "0") {
            binding?.footerButton?.apply {
                setText(getStringFromResourceWrapper(R.string.ordering_currently_closed))
                isEnabled = false
                backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.button_disabled)
                )

                visibility = View.VISIBLE
            }
        } else {
            binding?.footerButton?.apply {
                // The bundle's incompleteness flag is only read further down, so this uses the
                // field's current value. presentListItems sets the enabled state again once the
                // presenter reports.
                isEnabled = isProductComplete
                setBackgroundColor(
                    Color.parseColor(theme.button_big_color)
                )
                setText(getStringFromResourceWrapper(R.string.add_to_cart))
                visibility = View.VISIBLE
            }
        }

        // Taps only ask the presenter; it answers through presentAddToCart with the built cart
        // entry.
        binding?.footerButton?.setOnClickListener {
            presenter.addToCart()
        }

        // Bind the product
        bundle?.apply {
            val guid = getString("Product_Guid")
            val size = getInt("Product_Size", 0)
            incompleteCategoryId = getString("Product_Incomplete")
            // Removing the key from the shared arguments means a recreated view no longer sees it.
            // That way the scroll to the incomplete category happens only once.
            remove("Product_Incomplete")
            isProductComplete = incompleteCategoryId.isNullOrBlank()
            // If no product was resolved, nothing is bound and the list stays empty. The vendor
            // counts as open only when isAvailable is exactly "1".
            product?.let { product ->
                presenter.bindProduct(
                    product,
                    productCategory,
                    productCategoryId,
                    categoryIndex,
                    cbreConfig.buildingData.currencySymbol,
                    productEditMode,
                    productCount,
                    guid,
                    size,
                    vendor?.details?.isAvailable == "1",
                    incompleteCategoryId
                )
            }
        }
    }

    private fun initializeMenuItemList() {

        // Read from the session on every view creation, so the vendor can differ from the one that
        // was current when the fragment was created.
        vendor = CheckoutSession.currentVendor

        bundle?.apply {
            when {
                // Update mode locates the product's category by list membership, so the result
                // depends on Product's equality. If several categories contain it, the first one
                // wins.
                getSerializable("Product") != null -> {
                    product = getSerializable("Product") as Product
                    productCount = getInt("Product_Count", productCount)
                    productEditMode = ProductEditMode.UPDATE
                    vendor?.menu?.withIndex()?.find {
                        it.value.products.contains(product)
                    }?.apply {
                        productCategory = value.menuItemTitle
                        productCategoryId = value.id
                        categoryIndex = index
                    }
                }
                else -> {
                    // getInt returns 0 for a missing key, so absent indexes select the first
                    // category and first option. Out-of-range values throw from get and the
                    // products index.
                    categoryIndex = getInt("CategoryIndex")
                    val optionIndex = getInt("OptionIndex")
                    vendor?.let {
                        val menuItem = it.menu?.get(categoryIndex)
                        menuItem?.let { menuItems ->
                            productCategory = menuItems.menuItemTitle
                            productCategoryId = menuItems.id
                            product = menuItems.products[optionIndex]
                            productEditMode = ProductEditMode.ADD
                        }
                    }
                }
            }
        }
    }

    private fun sendToAnalytics(productId: String) {
        // The product id is sent both as the event label and as a product-id parameter.
        val bundle = bundleOf(EventParameter.PRODUCT_ID.key to productId)
        AnalyticsTracker.trackEvent(
            context,
            eventName = EventName.ADD_TO_CART.key,
            eventCategory = EventCategory.FOOD_AND_BEV.key,
            esLabel = productId,
            esProperties = bundle
        )
    }

    /**
     * Track event for removing a product from cart in the analytics.
     */
    private fun trackRemoveFromCartEvent(productId: String) {
        val bundle = bundleOf(EventParameter.PRODUCT_ID.key to productId)

        AnalyticsTracker.trackEvent(
            context,
            eventName = EventName.FOOD_AND_BEV_REMOVE_FROM_CART.key,
            eventCategory = EventCategory.FOOD_AND_BEV.key,
            esLabel = productId,
            esProperties = bundle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        binding = ProductOptionsBinding.inflate(inflater, container, false)
        // Because onDestroyView nulls binding, every view access elsewhere goes through a safe
        // call.
        return binding?.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = this.arguments
        initializeMenuItemList()
        initializeControls()

        AnalyticsTracker.trackScreen(
            context,
            screenName = ScreenName.F_B_MENU_PRODUCT_OPTIONS.key,
            eventCategory = EventCategory.FOOD_AND_BEV.key,
            deepLink = null
        )
    }

    /**
     * In add mode the product joins the cart directly when no vendor is selected, when the current
     * vendor is the selected one, or when the cart is empty. Otherwise a dialog asks whether to
     * discard the other vendor's cart. In update mode the entry with the same cartProductID is
     * swapped in place; with no match the cart list is rebuilt unchanged.
     */
    override fun presentAddToCart(cartProduct: CartProduct) {
        if (productEditMode == ProductEditMode.ADD) {
            if (CheckoutSession.selectedVendor != null) {
                if (CheckoutSession.currentVendor?.details?.vendorID ==
                    CheckoutSession.selectedVendor?.details?.vendorID ||
                    CheckoutSession.cartProducts.isEmpty()
                ) {
                    // Marks the vendor that owns the cart, which the vendor check above compares
                    // against next time.
                    CheckoutSession.selectedVendor = CheckoutSession.currentVendor
                    sendToAnalytics(cartProduct.productId)
                    // Add the product to the cart
                    CheckoutSession.addCartProduct(cartProduct)
                    onBackPressed()
                } else {
                    CbreModalDialog.create(
                        CbreModalDialog.DisplayMode.INCOMPLETE_ORDER,
                        object : CbreModalDialog.ActionListener {
                            // Starts a new cart holding only this product and makes the current
                            // vendor the cart's owner. No add-to-cart analytics event is sent on
                            // this path.
                            override fun onPrimary() {
                                CheckoutSession.clear()
                                CheckoutSession.cartProducts = arrayListOf(cartProduct)
                                CheckoutSession.selectedVendor = CheckoutSession.currentVendor
                                onBackPressed()
                            }

                            // Keeps the existing cart and opens the order summary with this
                            // screen's arguments.
                            override fun onClose() {
                                bundle?.run {
                                    OrderSummaryFragment
                                        .create(this)
                                        .display(
                                            requireActivity()
                                        )
                                }
                            }
                        })
                        .show(parentFragmentManager, "empty_cart")
                }
            } else {
                CheckoutSession.selectedVendor = CheckoutSession.currentVendor
                sendToAnalytics(cartProduct.productId)
                CheckoutSession.addCartProduct(cartProduct)
                onBackPressed()
            }
        } else {
            // Builds a new list rather than editing the old one, keeping every entry's position.
            CheckoutSession.cartProducts = ArrayList(CheckoutSession.cartProducts.map {
                if (it.cartProductID == cartProduct.cartProductID) cartProduct else it
            })
            onBackPressed()
        }

    }

    override fun presentListItems(items: List<ItemBinder<*>>, count: Int, totalCost: Float, isProductComplete: Boolean) {
        // The adapter is missing only before the first setItems call, so the divider decoration is
        // added once. It keeps the item list passed on that first call.
        if (binding?.menuItemRecyclerView?.adapter == null) {
            val topDivider = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.list_divider
            )

            val bottomDivider = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.list_divider_padding
            )

            // The same 16 dp gap, converted to pixels, is used for both divider insets.
            val dividerGap = AppUiUtils.dpToPx(16f, requireContext()).toInt()

            // If either drawable fails to load, the list is shown without dividers.
            if (topDivider != null && bottomDivider != null) {
                binding?.menuItemRecyclerView?.addItemDecoration(
                    InsetDividerDecoration(
                        items,
                        bottomDivider,
                        topDivider,
                        dividerGap,
                        dividerGap
                    )
                )
            }
        }

        binding?.menuItemRecyclerView?.setItems(items)

        // Maps the incomplete category id to its option name, then to the header item with that
        // title. indexOfFirst yields -1 when no header matches.
        incompleteCategoryId?.let { incompleteCategoryId ->
            product?.options?.firstOrNull {
                it.id == incompleteCategoryId
            }?.name?.let { incompleteTitle ->
                items.indexOfFirst {
                    it is MenuHeaderItem && it.title == incompleteTitle
                }.also {
                    binding?.menuItemRecyclerView?.scrollToPosition(it)
                }
            }
            // Cleared so later list refreshes, for example after each option change, do not jump
            // back to this header.
            this.incompleteCategoryId = null
        }

        this.isProductComplete = isProductComplete

        // Follows the same sold-out, closed, open order as initializeControls. The closed case
        // here does not repaint the button's tint.
        binding?.footerButton?.run {
            if (product?.soldOut == "1") {
                visibility = View.GONE
            } else if (vendor?.details?.isAvailable == "0") {
                setText(getStringFromResourceWrapper(R.string.ordering_currently_closed))
                isEnabled = false
                visibility = View.VISIBLE
            } else {
                if (productEditMode == ProductEditMode.ADD) {
                    // The price shown is the unit cost times the count. For example, 4.5 with
                    // count 2 shows 9.0 after the currency symbol.
                    setText(getStringFromResourceWrapper(
                        R.string.ordering_add_to_cart,
                        count,
                        cbreConfig.buildingData.currencySymbol,
                        totalCost * count
                    ))
                    visibility = View.VISIBLE
                    isEnabled = isProductComplete
                } else {
                    // The plural form is chosen by count, so one item and several items can use
                    // different wording.
                    setText(resourceWrapper.getPluralFormattedString(
                        R.plurals.ordering_update_items,
                        count,
                        count,
                        cbreConfig.buildingData.currencySymbol,
                        totalCost * count
                    ))
                    visibility = View.VISIBLE
                    isEnabled = isProductComplete
                }
            }
        }
    }

    override fun presentProductAttributes(attributes: ArrayList<ProductAttribute>) {
        // Shown over the parent fragment manager, so it is not tied to this fragment's child
        // stack.
        ProductAttributesDialogFragment
            .newInstance(attributes)
            .show(parentFragmentManager, "attributes")
    }

    override fun presentRemoveFromCart(product: Product) {
        bundle?.run {
            // Dropping these keys makes any later initializeMenuItemList on these arguments take
            // the add branch.
            remove("Product")
            remove("Product_Count")

            // Falls back to the product's own id when the arguments carry no cart entry id.
            val guid = getString("Product_Guid", product.productID)
            val shoppingCart = CheckoutSession.cartProducts
            if (shoppingCart.isEmpty()) {
                return@run
            }

            // Removing the last item empties the cart, so ask for confirmation first
            if (shoppingCart.size == 1) {
                CbreModalDialog.create(
                    CbreModalDialog.DisplayMode.EMPTY_CART,
                    object : CbreModalDialog.ActionListener {
                        // Empties the cart and pops the back stack up to and including the entry
                        // named after OrderSummaryFragment. This leaves both the summary and this
                        // screen.
                        override fun onPrimary() {
                            trackRemoveFromCartEvent(product.productID)
                            CheckoutSession.cartProducts = ArrayList()
                            parentFragmentManager.popBackStack(
                                OrderSummaryFragment::class.java.simpleName,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        }

                        // Closing the dialog leaves the cart as it was and only goes back.
                        override fun onClose() {
                            onBackPressed()
                        }
                    }
                ).show(parentFragmentManager, "empty_cart")
            } else {
                // A guid with no matching entry leaves the cart unchanged and sends no event.
                val indexRemove = shoppingCart.indexOfFirst { it.cartProductID == guid }
                if (indexRemove >= 0) {
                    // Edits the list object read from the session and then assigns that same list
                    // back.
                    shoppingCart.removeAt(indexRemove)
                    trackRemoveFromCartEvent(product.productID)
                }

                // Update cart
                CheckoutSession.cartProducts = shoppingCart

                // Close details view
                onBackPressed()
            }
        }
    }
}
