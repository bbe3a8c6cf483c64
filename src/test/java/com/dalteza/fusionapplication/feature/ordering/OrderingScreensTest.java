/*
 * Drives the food-ordering screens under Robolectric the way a user would: open the food action,
 * pick a vendor row, choose product options, check out, tip and pay. It then reads orders back
 * through the app's repository to check what the backend stored. Static helpers find fragments
 * once they are shown (shown, child), find list rows by their text after forcing a tall layout
 * (row, has, text) and tap footer buttons (tap). flatWhiteAndSoupInTheCart and tipSheet chain
 * these into the common path up to the tip sheet. The cart lives in the process-wide
 * CheckoutSession, so each test clears it first, and tests that need a card charge to succeed turn
 * CardProvider approval on and back off around it.
 */
package com.dalteza.fusionapplication.feature.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.london.fenchurch.dev.server.BackendServer;
import com.london.fenchurch.dev.server.Store;
import java.lang.reflect.Field;
import java.time.Duration;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment;
import com.dalteza.fusionapplication.feature.ordering.main.VendorListFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment;
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment;
import com.dalteza.fusionapplication.feature.ordering.vendormenu.CategoryWarningDialog;
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment;
import com.london.fenchurch.R;
import java.util.ArrayList;
import java.util.Arrays;
import app.binding.OrderSummaryBinding;
import app.binding.PromoCodeBinding;
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor;
import app.binding.OrderingTippingSheetBinding;
import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus;
import com.dalteza.fusionapplication.data.model.response.ordering.OrderingCustomFieldResponse;
import com.dalteza.fusionapplication.data.repository.OrderingRepository;
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingBottomSheet;
import java.util.List;
import java.util.stream.Collectors;
import app.ordering.mapper.CheckoutSession;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.data.PaymentType;
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct;
import com.dalteza.fusionapplication.feature.ordering.orderhistory.OrderHistoryFragment;
import com.dalteza.fusionapplication.feature.ordering.receipt.OrderReceiptDialogFragment;
import com.london.fenchurch.dev.server.CardProvider;
import com.dalteza.fusionapplication.feature.Screens;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Food ordering through the screens as a user goes: the menu's food action, a vendor, a product, the cart, the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderingScreensTest {
    /**
     * Runs once before the first test of the class; stopBackend calls AppStart.stop after the last
     * one.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @Before
    public void emptyCart() {
        CheckoutSession.clear(); // as a new process starts: the cart lives in the process
        // The promo code is reset explicitly as well, so a code applied in one test cannot change
        // the totals another test asserts.
        CheckoutSession.INSTANCE.setPromoCode(null);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The fragment of that type once it is the top one, with its view. */
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        // A null result fails here, and the message lists the manager's fragments so a failure
        // shows what was on screen instead.
        T top = Screens.shown(main, type);
        assertNotNull(type.getSimpleName() + " not shown: " + main.getSupportFragmentManager().getFragments(), top);
        return top;
    }

    /** The list's first row that shows text (laid out on a tall screen, once the list has it). */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        // The lambda returns null while no row matches yet, the same convention as every
        // AppStart.await use in this file; a null from the wait fails the assertion below.
        View found = AppStart.await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                // Each position is scrolled to, then the list is measured and laid out with exact
                // specs of 1080 by 4000 pixels, a tall screen, so that row has a view;
                // findViewByPosition gives null for a position that was not laid out.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                View row = list.getLayoutManager().findViewByPosition(i);
                if (row != null && has(row, text)) return row;
            }
            return null;
        });
        assertNotNull("no row shows " + text, found);
        return found;
    }

    /**
     * Depth-first search: a TextView matches when its text contains the given text as a substring,
     * so 9.60 also matches a row showing £9.60; any other non-group view never matches, and a
     * group matches if any descendant does.
     */
    public static boolean has(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps a FooterButton's button. */
    static void tap(View screen, int footerButton) {
        // The click goes to the inner view with id button inside the footer widget, not to the
        // widget itself; a missing id gives a NullPointerException instead of an assertion
        // message.
        screen.findViewById(footerButton).findViewById(R.id.button).performClick();
    }

    /** The view showing text, inside root. */
    public static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given text, ignoring case,
        // so more than one view may match; the first in traversal order is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // An empty result is turned into null so the assertion fails with the message naming the
        // text.
        assertNotNull("nothing shows " + text, found.isEmpty() ? null : found);
        return found.get(0);
    }

    /** From the menu: the cafe, a flat white in its large size with oat milk, and a soup, into the cart. */
    static OrderSummaryBinding flatWhiteAndSoupInTheCart(MainActivity main) throws Exception {
        Screens.open(main, "food_and_beverage");
        OrderingMainFragment ordering = shown(main, OrderingMainFragment.class);
        // The vendor list is a child fragment of the ordering screen, and it is awaited until one
        // exists with its view created.
        VendorListFragment vendors = AppStart.await(() -> (VendorListFragment) ordering.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VendorListFragment && f.getView() != null).findFirst().orElse(null));
        // The vendor list's first child view is taken as its RecyclerView.
        row((RecyclerView) ((ViewGroup) vendors.requireView()).getChildAt(0), "Lobby Cafe").performClick();

        VendorMenuFragment menu = shown(main, VendorMenuFragment.class);
        row(menu.requireView().findViewById(R.id.categoryRecyclerView), "Flat white").performClick();
        ProductOptionsFragment product = shown(main, ProductOptionsFragment.class);
        RecyclerView options = product.requireView().findViewById(R.id.menuItemRecyclerView);
        // Size and add-on are rows in the same options list, each picked by its visible label.
        row(options, "Large").performClick();
        row(options, "Oat milk").performClick();
        // The footer here adds the product; the vendor menu is expected on top again afterwards,
        // so it is looked up anew rather than reused.
        tap(product.requireView(), R.id.footerButton);
        menu = shown(main, VendorMenuFragment.class);
        row(menu.requireView().findViewById(R.id.categoryRecyclerView), "Soup").performClick();
        // The soup goes in with whatever options it starts with, no row chosen.
        tap(shown(main, ProductOptionsFragment.class).requireView(), R.id.footerButton);

        menu = shown(main, VendorMenuFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the checkout button fades in
        tap(menu.requireView(), R.id.footerButton);
        // The binding gives tests the summary's rows and place button by field.
        return OrderSummaryBinding.bind(shown(main, OrderSummaryFragment.class).requireView());
    }

    /** The tip sheet the place button opens, priced with its first tip (10%). */
    static OrderingTippingSheetBinding tipSheet(MainActivity main, OrderSummaryBinding summary) throws Exception {
        AppStart.await(() -> summary.placeOrderButton.getButtonView().isEnabled() ? true : null); // once the stand-in priced the cart
        // The place button opens the tip sheet rather than placing the order at once.
        tap(summary.getRoot(), R.id.btnPlaceOrder);
        OrderingTippingSheetBinding tips = OrderingTippingSheetBinding.bind(shown(main, OrderTippingBottomSheet.class).requireView());
        // The submit button is awaited until it is enabled, so callers read its label only after
        // the sheet has priced the order with its first tip.
        AppStart.await(() -> tips.submitOrderBtn.isEnabled() ? true : null);
        return tips;
    }

    @Test
    public void aSizeAndAnAddOnArePaidByCardAtThePriceShownAndTheConfirmationLeadsToTheHistory() throws Exception {
        MainActivity main = Screens.main();
        OrderSummaryBinding summary = flatWhiteAndSoupInTheCart(main);
        row(summary.orderSummaryRecyclerView, "9.60"); // large flat white 3.70 with oat milk 0.40, and soup 5.50 (prices include VAT)
        row(summary.orderSummaryRecyclerView, "4242"); // paid with the saved card

        // Counted before placing, so the later size check proves that exactly one order was added,
        // whatever earlier tests left in the backend.
        int placedBefore = history().size();
        OrderingTippingSheetBinding tips = tipSheet(main, summary);
        assertTrue(tips.submitOrderBtn.getText().toString(), tips.submitOrderBtn.getText().toString().startsWith("£10.56")); // and the 10% tip, 0.96
        // Recorded toasts are cleared, so the wait below can only match a toast from this submit.
        org.robolectric.shadows.ShadowToast.reset();
        tips.submitOrderBtn.performClick(); // the card provider declines unless a test approves
        assertTrue(AppStart.await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("declined") ? true : null));
        // A fresh tip sheet is fetched for the second attempt, the same way as the first.
        tips = tipSheet(main, summary);
        CardProvider.approveCharges(true);
        tips.submitOrderBtn.performClick();
        ConfirmationFragment done = shown(main, ConfirmationFragment.class);
        // Approval is switched off as soon as the confirmation shows, so later steps and tests see
        // charges declined again.
        CardProvider.approveCharges(false);
        List<OrderHistoryModel> orders = history();
        // The last entry of the history is taken as the order just placed.
        OrderHistoryModel order = orders.get(orders.size() - 1);
        assertEquals(placedBefore + 1, orders.size());
        // The stored total includes the tip: 9.60 plus 10% (0.96) gives 10.56.
        assertEquals(10.56f, order.costTotalDiscounted, 0.001f);
        // The first stored item is the flat white; its float price 3.70 turns into the string 3.7.
        assertEquals("Large 3.7", order.orderItems.get(0).getSize() + " " + order.orderItems.get(0).getPrice());

        // The confirmation's call-to-action leads back to the ordering screen, where the history
        // tab lists the order by its total.
        done.requireView().findViewById(R.id.ctaBtn).performClick();
        OrderingMainFragment ordering = shown(main, OrderingMainFragment.class);
        row(child(ordering, OrderHistoryFragment.class).requireView().findViewById(R.id.orderHistoryRecyclerView), "£10.56");
    }

    @Test
    public void payOnArrivalChosenInTheCartPlacesTheOrderUnpaid() throws Exception {
        MainActivity main = Screens.main();
        OrderSummaryBinding summary = flatWhiteAndSoupInTheCart(main);
        // Inside the row that shows the pay-on-arrival label, the view carrying that label is the
        // one clicked.
        text(row(summary.orderSummaryRecyclerView, main.getString(R.string.pay_on_arrival)), main.getString(R.string.pay_on_arrival)).performClick();
        tipSheet(main, summary).submitOrderBtn.performClick(); // no card, so nothing to approve
        shown(main, ConfirmationFragment.class);
        List<OrderHistoryModel> orders = history();
        OrderHistoryModel order = orders.get(orders.size() - 1);
        assertEquals(PaymentType.PAY_ON_ARRIVAL, order.paymentType);
        // The unpaid order is stored with no payment status.
        assertEquals(null, order.paymentStatus);
        // The tip still applies, so the total is the same 10.56 as when paying by card.
        assertEquals(10.56f, order.costTotalDiscounted, 0.001f);
    }

    /** The fragment of type among those shown inside parent (the ordering screen's tabs and their sheets). */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) throws InterruptedException {
        // Searches the parent's child fragments and one level below each of them, so sheets and
        // dialogs opened by a tab are found too; only fragments that already have a view count.
        T found = AppStart.await(() -> parent.getChildFragmentManager().getFragments().stream()
                .flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> type.isInstance(f) && f.getView() != null).map(type::cast).findFirst().orElse(null));
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    /** The vendor with this id, as the ordering repository loads it. */
    static Vendor vendor(String id) throws InterruptedException {
        // The callback fills this list; AppStart.await waits until it is non-empty. onError throws
        // inside the callback, not in this method, so a failed load shows here as a null result.
        List<Vendor> vendor = new ArrayList<>();
        new OrderingRepository().getVendor(id, new ResponseCallback<Vendor>() {
            public void onSuccess(Vendor data) { vendor.add(data); }
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        });
        return AppStart.await(() -> vendor.isEmpty() ? null : vendor.get(0));
    }

    /** Places the standard cart, paid by an approved card, and gives the new order's id. */
    static String placePaidOrder() throws Exception {
        // The order is placed through OrderingJobsTest's summary helper, not the screens, with its
        // standard cart and pay-now, so approval is turned on first.
        CardProvider.approveCharges(true);
        OrderingJobsTest.Summary paid = new OrderingJobsTest.Summary();
        OrderingJobsTest.summary(paid).placeOrder("1", "1", 0f, OrderingJobsTest.CART, null, null, null, null, null, 0, PaymentType.PAY_NOW);
        // The wait ends on either outcome; after an error, placed is still null and that null is
        // what the method returns.
        AppStart.await(() -> paid.placed != null || paid.error != null ? true : null);
        // Approval is reset whether or not the order was placed.
        CardProvider.approveCharges(false);
        return paid.placed;
    }

    @Test
    public void aPlacedOrderIsInTheHistoryItsReceiptCancelsItAndOrderAgainRefillsTheCart() throws Exception {
        MainActivity main = Screens.main();
        // Placed before the ordering screen opens, so the history tab already has the order.
        String placed = placePaidOrder();
        Screens.open(main, "food_and_beverage");
        OrderingMainFragment ordering = shown(main, OrderingMainFragment.class);

        // The history row is found by the order id it shows; its view-receipt button opens the
        // receipt as a fragment under the ordering screen.
        row(child(ordering, OrderHistoryFragment.class).requireView().findViewById(R.id.orderHistoryRecyclerView), placed).findViewById(R.id.viewReceiptButton).performClick();
        OrderReceiptDialogFragment receipt = child(ordering, OrderReceiptDialogFragment.class);
        RecyclerView lines = receipt.requireView().findViewById(R.id.orderDetailsList);
        row(lines, "£11.90"); // paid: 2 flat whites 6.40 and a soup 5.50
        // The card line is built from the app's string resource with the last four digits, so the
        // check uses the same wording the screen does.
        row(lines, main.getString(R.string.card_numbers, "4242"));
        tap(receipt.requireView(), R.id.footerButton); // cancel order
        CbreModalDialog sure = child(ordering, CbreModalDialog.class);
        // The confirm button of the dialog carries out the cancel.
        app.binding.ModalDialogBinding.bind(sure.requireView()).modalCtaBtn.performClick();
        AppStart.await(() -> receipt.isAdded() ? null : true); // it closes once the order is cancelled
        // The status is read back from the backend through the repository, not from the screen.
        assertEquals(OrderStatus.CANCELLED, history().stream().filter(o -> placed.equals(o.orderId)).findFirst().get().status);

        row(child(ordering, OrderHistoryFragment.class).requireView().findViewById(R.id.orderHistoryRecyclerView), placed).findViewById(R.id.viewReceiptButton).performClick();
        tap(child(ordering, OrderReceiptDialogFragment.class).requireView(), R.id.footerButton); // order again
        shown(main, OrderSummaryFragment.class); // at the same prices, so straight to the cart
        // Product ids 101 and 201 are the flat white and soup lines of the standard cart, in cart
        // order; quantities are not checked here.
        assertEquals(Arrays.asList("101", "201"), CheckoutSession.INSTANCE.getCartProducts().stream().map(CartProduct::getProductId).collect(Collectors.toList()));
    }

    @Test
    public void aReceiptScrolledDownAndBackShowsItsCustomFieldOnce() throws Exception {
        MainActivity main = Screens.main();
        String placed = placePaidOrder();
        // The fetched order is changed in memory only; the receipt below is built from this
        // object.
        OrderHistoryModel order = history().stream().filter(o -> placed.equals(o.orderId)).findFirst().get();
        OrderingCustomFieldResponse table = new OrderingCustomFieldResponse(); // a question the vendor asked at checkout
        table.title = "Table number";
        table.value = "12";
        order.customFields.add(table);
        // Each pass appends a copy of the current items, so two passes give four times the
        // original number.
        for (int i = 0; i < 2; i++) order.orderItems.addAll(new ArrayList<>(order.orderItems)); // a long order: the receipt scrolls
        OrderReceiptDialogFragment.Companion.newInstance(order).show(main.getSupportFragmentManager(), null);
        RecyclerView lines = shown(main, OrderReceiptDialogFragment.class).requireView().findViewById(R.id.orderDetailsList);
        // Scrolling to the end and back makes the list rebind rows near the top, where a custom
        // field could be added again on each bind.
        lines.smoothScrollToPosition(lines.getAdapter().getItemCount() - 1);
        // Ten seconds of main-looper time lets the smooth scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        lines.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Position 1 is the row expected to hold the custom fields; exactly one of its texts may
        // equal the title.
        assertEquals(1, Screens.texts(lines.findViewHolderForAdapterPosition(1).itemView).stream().filter("Table number"::equals).count()); // not again on each rebind
    }

    @Test
    public void aPromoCodeTakesItsDiscountOffTheTotalAndAnUnknownOneIsRejected() throws Exception {
        MainActivity main = Screens.main();
        // Vendor and cart are set directly on the session, skipping the menu screens, and the
        // summary opens with an empty bundle.
        CheckoutSession.INSTANCE.setSelectedVendor(vendor("1"));
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>(Arrays.asList(OrderingJobsTest.line("201", 1, 5.50f))));
        OrderSummaryFragment.newInstance(new android.os.Bundle()).display(main);
        RecyclerView rows = OrderSummaryBinding.bind(shown(main, OrderSummaryFragment.class).requireView()).orderSummaryRecyclerView;

        // The promo row is found by the label of its add button.
        PromoCodeBinding promo = PromoCodeBinding.bind(row(rows, main.getString(R.string.ordering_add)));
        promo.promoCodeField.setText("NOPE");
        promo.promoCodeButton.performClick();
        // The rejection message names the code as it was typed.
        row(rows, "Unknown promo code NOPE");
        PromoCodeBinding.bind(row(rows, "NOPE")).promoCodeButton.performClick(); // remove

        promo = PromoCodeBinding.bind(row(rows, main.getString(R.string.ordering_add)));
        promo.promoCodeField.setText("lunch10");
        promo.promoCodeButton.performClick();
        row(rows, main.getString(R.string.ordering_valid_promo_code));
        row(rows, "4.95"); // 5.50 less 10%
    }

    @Test
    public void theKeyboardsNextKeyInThePromoCodeFieldLeavesTheCodeAsTyped() throws Exception {
        MainActivity main = Screens.main();
        // Only the cart is set here; no vendor is chosen.
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>(Arrays.asList(OrderingJobsTest.line("201", 1, 5.50f))));
        OrderSummaryFragment.newInstance(new android.os.Bundle()).display(main);
        RecyclerView rows = OrderSummaryBinding.bind(shown(main, OrderSummaryFragment.class).requireView()).orderSummaryRecyclerView;
        PromoCodeBinding promo = PromoCodeBinding.bind(row(rows, main.getString(R.string.ordering_add)));
        promo.promoCodeField.setText("LUNCH10");
        promo.promoCodeField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT); // a soft key sends no key event
        // After the action the field must still read exactly what was typed.
        assertEquals("LUNCH10", promo.promoCodeField.getText().toString());
    }

    @Test
    public void theSameProductForTwoDaysIsNamedInTheDaysWarning() throws Exception {
        MainActivity main = Screens.main();
        Vendor cafe = vendor("1");
        cafe.details.hasMultiDayCategories = true; // a vendor whose menu is by day
        CheckoutSession.INSTANCE.setCurrentVendor(cafe);
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>(Arrays.asList( // a flat white for Monday and one for Tuesday
                new CartProduct("101-1", "101", "Flat white", "", 1, 0, "1011", "Regular", 3.20f, 0f, 3.20f, 1, new ArrayList<>(), "Monday", false, 0f),
                new CartProduct("101-2", "101", "Flat white", "", 1, 0, "1011", "Regular", 3.20f, 0f, 3.20f, 1, new ArrayList<>(), "Tuesday", false, 0f))));
        // Opening the vendor menu with this cart is enough to show the warning dialog, and its
        // text must name both products.
        VendorMenuFragment.Companion.create(new android.os.Bundle()).display(main);
        assertTrue(has(shown(main, CategoryWarningDialog.class).requireView(), "Flat white and Flat white are for different days"));
    }

    @Test
    public void aMenuRowRecycledForAProductWithoutAPictureShowsNoPicture() throws Exception {
        // Reflection reaches the running backend's in-memory data: AppStart's static backend
        // field, the server's store, and the store's JSON root.
        Field backend = AppStart.class.getDeclaredField("backend"), store = BackendServer.class.getDeclaredField("store"), root = Store.class.getDeclaredField("root");
        for (Field f : new Field[] {backend, store, root}) f.setAccessible(true);
        // First vendor, second menu category, first product: the test takes this to be the soup.
        JsonObject soup = ((JsonObject) root.get(store.get(backend.get(null)))).getAsJsonArray("vendors").get(0).getAsJsonObject()
                .getAsJsonArray("menu").get(1).getAsJsonObject().getAsJsonArray("Products").get(0).getAsJsonObject();
        soup.addProperty("image_url", "img/soup.png"); // the soup has a picture, the flat white none
        // The finally block writes the property back, so the change does not outlast this test
        // even when an assertion fails.
        try {
            MainActivity main = Screens.main();
            Screens.open(main, "food_and_beverage");
            VendorListFragment vendors = child(shown(main, OrderingMainFragment.class), VendorListFragment.class);
            row((RecyclerView) ((ViewGroup) vendors.requireView()).getChildAt(0), "Lobby Cafe").performClick();
            RecyclerView list = shown(main, VendorMenuFragment.class).requireView().findViewById(R.id.categoryRecyclerView);
            RecyclerView.ViewHolder soupRow = list.getChildViewHolder(row(list, "Soup")), flatWhiteRow = list.getChildViewHolder(row(list, "Flat white"));
            // Adapter positions are read before the swap, so each row can be bound to the other's
            // product.
            int soupAt = soupRow.getAdapterPosition(), flatWhiteAt = flatWhiteRow.getAdapterPosition();
            ImageView soupRowImage = soupRow.itemView.findViewById(R.id.productImageView), flatWhiteRowImage = flatWhiteRow.itemView.findViewById(R.id.productImageView);
            // the two rows swapped, as the list reuses rows on a scroll: the soup's row, its picture on its way, now shows the flat white
            list.getAdapter().bindViewHolder(soupRow, flatWhiteAt);
            list.getAdapter().bindViewHolder(flatWhiteRow, soupAt);
            // flatWhiteRow now shows the soup, so its image view is the one that must receive the
            // picture.
            assertNotNull("the soup's picture never came", AppStart.await(flatWhiteRowImage::getDrawable));
            for (int i = 0; i < 10; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // where else it was asked for, it lands too
            // soupRow now shows the flat white, which has no picture, so a load started before the
            // swap must not land in it.
            assertNull(soupRowImage.getDrawable());
            list.getAdapter().bindViewHolder(flatWhiteRow, flatWhiteAt); // and back, from the soup's picture
            // Binding the row back to the flat white must also clear the soup picture it had just
            // shown.
            assertNull(flatWhiteRowImage.getDrawable());
        } finally {
            soup.addProperty("image_url", "");
        }
    }

    /** The user's orders as the stand-in stored them, read through the app's repository. */
    static List<OrderHistoryModel> history() throws InterruptedException {
        // Same pattern as vendor: the list holds the single delivered result, and an error throws
        // inside the callback, leaving the wait to give null.
        List<List<OrderHistoryModel>> orders = new ArrayList<>();
        new OrderingRepository().fetchOrderHistory(null, new ResponseCallback<ArrayList<OrderHistoryModel>>() {
            public void onSuccess(ArrayList<OrderHistoryModel> data) { orders.add(data); }
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        });
        return AppStart.await(() -> orders.isEmpty() ? null : orders.get(0));
    }
}
