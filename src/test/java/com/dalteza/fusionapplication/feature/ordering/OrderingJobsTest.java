/*
 * Tests the food-ordering jobs through their presenters and view models with the real
 * repositories, against the server set up by BackendJobTest. Small recording views (Screen,
 * Summary, or dynamic proxies) capture what each presenter or view model reports, and the
 * inherited await polls until a reply has been recorded. CheckoutSession.INSTANCE and CardProvider
 * are process-wide, so tests set them just before use and put them back afterwards. Expected
 * totals are worked out from the cart lines in each test.
 */
package com.dalteza.fusionapplication.feature.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import app.vendor.VendorInteractor;
import app.vendor.VendorPresenter;
import app.vendor.VendorView;

import com.dalteza.fusionapplication.common.base.AndroidResourceProvider;
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor;
import com.dalteza.fusionapplication.data.repository.OrderingRepository;
import com.london.fenchurch.dev.server.CardProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.data.PaymentType;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails;
import com.dalteza.fusionapplication.data.repository.PaymentRepository;
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryUi;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryViewModel;
import com.dalteza.fusionapplication.feature.payment.CardModel;
import java.util.Arrays;
import java.util.Collections;
import adapteritems.CheckboxOptionAdapterItem;
import app.product.ProductOptionsPresenter;
import app.product.ProductOptionsView;
import com.dalteza.fusionapplication.data.model.response.ordering.Product;
import com.dalteza.fusionapplication.feature.ordering.productoptions.model.ProductEditMode;
import java.lang.reflect.Proxy;
import policy.PolicyManager;
import vendorcard.VendorCardItem;
import app.ordering.mapper.CheckoutSession;
import app.ordering.reorder.ReceiptInteractor;
import app.ordering.reorder.ReceiptView;
import app.ordering.reorder.ReorderPresenter;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType;
import com.dalteza.fusionapplication.feature.ordering.model.CartAddon;
import java.util.HashSet;
import app.network.Resource;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingViewModel;
import java.util.Set;

/** The food ordering jobs, each from its presenter or view model with the real repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest extends BackendJobTest {
    /** Records what VendorPresenter shows. */
    static class Screen implements VendorView {
        /**
         * Vendor cards from the last list shown.
         */
        List<? extends VendorCardItem> cards;
        /**
         * Set by presentVendor; a test waits on this or on a message.
         */
        Vendor vendor;
        /**
         * Message ids shown; a non-empty list ends a wait as a failed vendor load.
         */
        final List<Integer> messages = new ArrayList<>();
        boolean empty;

        public void showLoading() { }
        public void hideLoading() { }
        public void presentEmptyState() { empty = true; }
        public void presentVendorList(List<? extends VendorCardItem> vendors) { cards = vendors; }
        public void presentMessage(int messageId) { messages.add(messageId); }
        public void presentBrowser(String url, boolean useInternalBrowser, String title) { }
        public void presentVendor(Vendor v) { vendor = v; }
        public void presentEventTrack(Vendor v) { }
    }

    /**
     * Wires interactor and presenter both ways: the interactor reports to the presenter, and the
     * presenter to the recording screen.
     */
    static VendorPresenter vendorPresenter(Screen screen) {
        VendorInteractor interactor = new VendorInteractor(new OrderingRepository());
        VendorPresenter presenter = new VendorPresenter(interactor, null,
                new AndroidResourceProvider(RuntimeEnvironment.getApplication()), PolicyManager.getInstance());
        interactor.setView(presenter);
        presenter.setView(screen);
        return presenter;
    }

    /** Records what OrderSummaryViewModel reports to its screen. */
    static class Summary implements OrderSummaryUi {
        /**
         * Price details from the last showPriceDetails.
         */
        OrderPriceDetails price;
        /**
         * placed holds the message of a placed order, which the tests use as the order id. error
         * collects product errors, a delivery-date message, "refresh" on refreshPriceDetails and
         * error titles, so any of these ends a wait.
         */
        String placed, error;

        public void showProductError(String message) { error = message; }
        public void showMessage(String message) { placed = message; }
        public void showPriceDetails(OrderPriceDetails details) { price = details; }
        public void showDeliveryDate(String message) { error = message; }
        public void showCartItems(List<CardModel> cards) { }
        public void refreshPriceDetails() { error = "refresh"; }
        public void showErrorMessage(String title) { error = String.valueOf(title); }
        public void showDeliveryLocations(ArrayList<OrderDeliveryLocationModel> locations) { }
    }

    /**
     * Builds a fresh view model on a given Summary, so each call reports to its own recorder.
     */
    static OrderSummaryViewModel summary(Summary screen) {
        OrderSummaryViewModel viewModel = new OrderSummaryViewModel(new OrderingRepository(), new PaymentRepository(hostApi()));
        viewModel.setView(screen);
        return viewModel;
    }

    /**
     * A plain cart line with id productId + "-1": line("101", 2, 3.20f) gives id "101-1", quantity
     * 2 and price 3.20, no add-ons, and "0" where LARGE has its size's price id.
     */
    static CartProduct line(String productId, int quantity, float price) {
        return new CartProduct(productId + "-1", productId, "", "", quantity, 0, "0", "", price, 0f, price, quantity,
                Collections.emptyList(), null, false, 0f);
    }

    /**
     * Product 101 twice at 3.20 and product 201 once at 5.50.
     */
    static final List<CartProduct> CART = Arrays.asList(line("101", 2, 3.20f), line("201", 1, 5.50f));

    @Test
    public void placingAnOrderChargesTheCardAndADeclinedCardPlacesNone() throws Exception {
        Summary declined = new Summary();
        // Charges are declining at this point, so the order must fail with a message that mentions
        // the decline.
        summary(declined).placeOrder("1", "1", 0f, CART, null, null, null, null, null, 0, PaymentType.PAY_NOW);
        await(() -> declined.placed != null || declined.error != null);
        assertTrue(String.valueOf(declined.error), String.valueOf(declined.error).contains("declined"));

        CardProvider.approveCharges(true);
        Summary paid = new Summary();
        summary(paid).placeOrder("1", "1", 0f, CART, null, null, null, null, null, 0, PaymentType.PAY_NOW);
        await(() -> paid.placed != null || paid.error != null);
        // Declining is switched back on before the assertions, so a failing assertion cannot leave
        // charges approved for later tests.
        CardProvider.approveCharges(false);
        // The error is the assertion message, so a failure shows why no order was placed.
        assertNotNull(paid.error, paid.placed);
    }

    /**
     * Add-on "11" in the Milk group at 0.40; the same id is checked in productOptions and reorder.
     */
    static final CartAddon OAT_MILK = new CartAddon("Milk", "1", "Oat milk", "11", 0.40f, SelectType.MULTI, true, 0f, false, false);
    /** Two large flat whites with oat milk, as the product options put them in the cart: the size's price id and its add-on. */
    static final CartProduct LARGE = new CartProduct("101-L", "101", "Flat white", "", 2, 0, "1012", "Large", 3.20f, 3.70f, 4.10f, 2,
            Collections.singletonList(OAT_MILK), null, false, 0f);

    @Test
    public void aLineIsPricedAndStoredAtItsChosenSize() throws Exception {
        Summary priced = new Summary();
        summary(priced).getOrderPrice("1", "1", Collections.singletonList(LARGE), null, null, null, null, PaymentType.PAY_NOW, 0);
        await(() -> priced.price != null || priced.error != null);
        // The price check must see the large size: (3.70 + 0.40) x 2 = 8.20.
        assertEquals(8.20f, priced.price.costValues.total, 0.001f); // (3.70 + 0.40) x 2, not the regular size's 3.20

        CardProvider.approveCharges(true);
        Summary paid = new Summary();
        summary(paid).placeOrder("1", "1", 0f, Collections.singletonList(LARGE), null, null, null, null, null, 0, PaymentType.PAY_NOW);
        await(() -> paid.placed != null || paid.error != null);
        CardProvider.approveCharges(false);
        // Finds the order just placed in the history by matching its orderId against the message
        // from showMessage.
        OrderHistoryModel order = OrderingScreensTest.history().stream().filter(o -> o.orderId.equals(paid.placed)).findFirst().get();
        assertEquals("Large", order.orderItems.get(0).getSize());
        assertEquals(8.20f, order.costTotalDiscounted, 0.001f);
    }

    @Test
    public void theTipSheetPricesTheCartWithItsAddOnsAndPromoAndLabelsTheTip() throws Exception {
        Screen vendors = new Screen();
        // Loads vendor 1 so the tip sheet has a vendor in CheckoutSession to price against.
        vendorPresenter(vendors).getVendorById("1");
        await(() -> vendors.vendor != null || !vendors.messages.isEmpty());
        CheckoutSession.INSTANCE.setSelectedVendor(vendors.vendor);
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>(Collections.singletonList(LARGE)));
        CheckoutSession.INSTANCE.setPromoCode("LUNCH10"); // applied on the order summary
        OrderTippingViewModel tips = new OrderTippingViewModel(new OrderingRepository(), new PaymentRepository(hostApi()),
                new AppPreferences(RuntimeEnvironment.getApplication()), ResourceProviderImpl.getInstance());
        List<Resource<String>> shown = new ArrayList<>();
        // observeForever records every emission, loading states included, and needs no lifecycle
        // owner.
        tips.getGetPriceResult().observeForever(shown::add);
        try {
            tips.requestOrderPrice(1); // the vendor's 10% tip
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the sheet's debounce
            // Waits until the latest emission is a Success; earlier ones may be loading states.
            await(() -> !shown.isEmpty() && shown.get(shown.size() - 1) instanceof Resource.Success);
        } finally {
            // CheckoutSession is shared, so the promo code is cleared even on failure, keeping it
            // out of later orders.
            CheckoutSession.INSTANCE.setPromoCode(null);
        }
        // 8.20 with the oat milk, less the promo's 10% (0.82), and the 10% tip, 0.82: what placing it charges
        assertEquals("£8.20" + RuntimeEnvironment.getApplication().getString(com.london.fenchurch.R.string.ordering_tip, "£0.82"),
                ((Resource.Success<String>) shown.get(shown.size() - 1)).getData());
    }

    @Test
    public void productOptionsPriceTheChosenSizeAndAddOnIntoTheCartLine() throws Exception {
        Screen vendors = new Screen();
        vendorPresenter(vendors).getVendorById("1");
        await(() -> vendors.vendor != null || !vendors.messages.isEmpty());
        // The first product of the vendor's first menu category, which this test expects to be the
        // flat white.
        Product flatWhite = vendors.vendor.menu.get(0).products.get(0);

        List<Object> shown = new ArrayList<>();
        // The proxy records the first argument of every view call, so the last entry is what the
        // presenter last handed to the view.
        ProductOptionsView view = (ProductOptionsView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProductOptionsView.class},
                (proxy, method, args) -> {
                    shown.add(args[0]);
                    return null;
                });
        ProductOptionsPresenter presenter = new ProductOptionsPresenter(view, ResourceProviderImpl.getInstance());
        presenter.bindProduct(flatWhite, null, 1, 0, "£", ProductEditMode.ADD, 2, null, 1, true, null);
        // Walks the option items from the last list shown and ticks add-on "11" on each checkbox
        // item.
        for (Object item : (List<?>) shown.get(shown.size() - 1)) {
            if (item instanceof CheckboxOptionAdapterItem) ((CheckboxOptionAdapterItem) item).getOnCheckChanged().invoke("11");
        }
        presenter.addToCart();

        CartProduct line = (CartProduct) shown.get(shown.size() - 1);
        assertEquals("1012", line.getPriceId());
        // 3.20 base + 0.50 size + 0.40 oat milk = 4.10, the same price LARGE carries.
        assertEquals(3.20f + 0.50f + 0.40f, line.getPrice(), 0.001f);
        assertEquals(2, line.getQuantity()); // the stepper's count, not the menu category id the screen hands in before it
        assertEquals("Oat milk", line.getAddons().get(0).getName());
    }

    @Test
    public void aSoldOutProductIsListedApartFromTheTotalsAndBlocksTheOrder() throws Exception {
        // Product 102 is sold out at this vendor; 201 is not.
        List<CartProduct> cart = Arrays.asList(line("102", 1, 2.10f), line("201", 1, 5.50f));
        Summary screen = new Summary();
        summary(screen).getOrderPrice("1", "1", cart, null, null, null, null, PaymentType.PAY_NOW, 0);
        await(() -> screen.price != null || screen.error != null);
        assertNotNull(screen.error, screen.price);
        assertEquals("102", screen.price.soldOutItems.get(0).id);
        // Only the 5.50 of product 201 counts in the subtotal; the sold-out 2.10 is left out.
        assertEquals(5.50f, screen.price.costValues.subtotal, 0.001f);
        assertTrue(!screen.price.canPlaceOrder);

        CardProvider.approveCharges(true);
        // Even with charges approved, placing this cart must report an error.
        summary(screen).placeOrder("1", "1", 0f, cart, null, null, null, null, null, 0, PaymentType.PAY_NOW);
        await(() -> screen.placed != null || screen.error != null);
        CardProvider.approveCharges(false);
        assertNotNull(screen.error);
    }

    @Test
    public void reorderPutsAPastOrderBackIntoTheCartWithItsAddOnsAndQuantities() throws Exception {
        CartAddon oatMilk = new CartAddon("Milk", "1", "Oat milk", "11", 0.40f, SelectType.MULTI, true, 0f, false, false);
        // A flat white at 3.20 with oat milk at 0.40, line price 3.60, quantity 2.
        CartProduct flatWhite = new CartProduct("101-1", "101", "", "", 2, 0, "0", "", 3.20f, 0f, 3.60f, 2,
                Collections.singletonList(oatMilk), null, false, 0f);
        CardProvider.approveCharges(true);
        Summary paid = new Summary();
        summary(paid).placeOrder("1", "1", 0f, Arrays.asList(flatWhite, line("201", 1, 5.50f)), null, null, null, null, null, 0, PaymentType.PAY_NOW);
        await(() -> paid.placed != null || paid.error != null);
        CardProvider.approveCharges(false);

        List<OrderHistoryModel> orders = new ArrayList<>();
        new OrderingRepository().fetchOrderHistory(null, new ResponseCallback<ArrayList<OrderHistoryModel>>() {
            public void onSuccess(ArrayList<OrderHistoryModel> data) { orders.addAll(data); }
            // A null marks a failed fetch so the wait ends; the filter below skips it.
            public void onError(app.network.ErrorResponse e) { orders.add(null); }
        });
        await(() -> !orders.isEmpty());
        OrderHistoryModel order = orders.stream().filter(o -> o != null && paid.placed.equals(o.orderId)).findFirst().get();

        Set<String> shown = new HashSet<>();
        ReorderPresenter presenter = new ReorderPresenter(new ReceiptInteractor(order, new OrderingRepository()), ResourceProviderImpl.getInstance());
        // Records only the names of the view methods called.
        presenter.setView((ReceiptView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ReceiptView.class},
                (proxy, method, args) -> shown.add(method.getName())));
        // Empties the shared cart so it then holds only the reordered lines.
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>());
        presenter.trackOrderAgain();
        // Waits for any presentOrderAgain variant; the assertion then requires the plain one.
        await(() -> shown.stream().anyMatch(name -> name.startsWith("presentOrderAgain")));
        assertTrue(String.valueOf(shown), shown.contains("presentOrderAgain")); // at the prices paid, not "order changed"

        List<CartProduct> cart = CheckoutSession.INSTANCE.getCartProducts();
        assertEquals(Arrays.asList("101", "201"), Arrays.asList(cart.get(0).getProductId(), cart.get(1).getProductId()));
        assertEquals(2, cart.get(0).getQuantity());
        List<CartAddon> addons = cart.get(0).getAddons();
        CartAddon milk = addons.get(addons.size() - 1);
        assertEquals("Milk 11 Oat milk", milk.getGroupName() + " " + milk.getId() + " " + milk.getName()); // named, not by its id
    }

    @Test
    public void reorderFromAVendorThatIsGoneStopsLoadingAndSaysItIsUnavailable() {
        Set<String> shown = new HashSet<>();
        ReorderPresenter presenter = new ReorderPresenter(new ReceiptInteractor(new OrderHistoryModel(), new OrderingRepository()), ResourceProviderImpl.getInstance());
        presenter.setView((ReceiptView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ReceiptView.class},
                (proxy, method, args) -> shown.add(method.getName())));
        // Calls the vendor-loaded step directly with null, so no request is made and no wait is
        // needed.
        presenter.onVendorLoaded(null); // the backend knows no vendor of that order
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("hideLoading", "presentVendorUnavailable")));
    }
}
