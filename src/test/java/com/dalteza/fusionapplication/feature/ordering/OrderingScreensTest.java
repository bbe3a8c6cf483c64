package com.dalteza.fusionapplication.feature.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment;
import com.dalteza.fusionapplication.feature.ordering.main.VendorListFragment;
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment;
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment;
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
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @Before
    public void emptyCart() {
        CheckoutSession.clear(); // as a new process starts: the cart lives in the process
        CheckoutSession.INSTANCE.setPromoCode(null);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The fragment of that type once it is the top one, with its view. */
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) throws InterruptedException {
        T top = Screens.shown(main, type);
        assertNotNull(type.getSimpleName() + " not shown: " + main.getSupportFragmentManager().getFragments(), top);
        return top;
    }

    /** The list's first row that shows text (laid out on a tall screen, once the list has it). */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        View found = AppStart.await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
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

    public static boolean has(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps a FooterButton's button. */
    static void tap(View screen, int footerButton) {
        screen.findViewById(footerButton).findViewById(R.id.button).performClick();
    }

    @Test
    public void aFoodOrderGoesFromTheVendorsMenuThroughTheCartToTheStandIn() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "food_and_beverage");
        OrderingMainFragment ordering = shown(main, OrderingMainFragment.class);
        VendorListFragment vendors = AppStart.await(() -> (VendorListFragment) ordering.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VendorListFragment && f.getView() != null).findFirst().orElse(null));
        row((RecyclerView) ((ViewGroup) vendors.requireView()).getChildAt(0), "Ground floor").performClick(); // the Lobby Cafe

        VendorMenuFragment menu = shown(main, VendorMenuFragment.class);
        row(menu.requireView().findViewById(R.id.categoryRecyclerView), "Soup").performClick();
        ProductOptionsFragment product = shown(main, ProductOptionsFragment.class);
        tap(product.requireView(), R.id.footerButton);

        menu = shown(main, VendorMenuFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the checkout button fades in
        tap(menu.requireView(), R.id.footerButton);
        OrderSummaryBinding summary = OrderSummaryBinding.bind(shown(main, OrderSummaryFragment.class).requireView());
        row(summary.orderSummaryRecyclerView, "6.60"); // soup 5.50 and 20% tax
        row(summary.orderSummaryRecyclerView, "4242"); // paid with the saved card
        tap(row(summary.orderSummaryRecyclerView, main.getString(R.string.ordering_place_order, "").trim()), R.id.placeOrderButton);
        OrderingTippingSheetBinding tips = OrderingTippingSheetBinding.bind(shown(main, OrderTippingBottomSheet.class).requireView());
        AppStart.await(() -> tips.submitOrderBtn.isEnabled() ? true : null); // priced with the first tip, 10%
        CardProvider.approveCharges(true);
        tips.submitOrderBtn.performClick();
        shown(main, ConfirmationFragment.class);
        CardProvider.approveCharges(false);
        List<OrderHistoryModel> orders = history();
        assertEquals(7.15f, orders.get(orders.size() - 1).orderTotal, 0.001f); // and the 10% tip, 0.55
    }

    /** The fragment of type among those shown inside parent (the ordering screen's tabs and their sheets). */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) throws InterruptedException {
        T found = AppStart.await(() -> parent.getChildFragmentManager().getFragments().stream()
                .flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> type.isInstance(f) && f.getView() != null).map(type::cast).findFirst().orElse(null));
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    @Test
    public void aPlacedOrderIsInTheHistoryItsReceiptCancelsItAndOrderAgainRefillsTheCart() throws Exception {
        MainActivity main = Screens.main();
        CardProvider.approveCharges(true);
        OrderingJobsTest.Summary paid = new OrderingJobsTest.Summary();
        OrderingJobsTest.summary(paid).placeOrder("1", "1", 0f, OrderingJobsTest.CART, null, null, null, null, null, 0, PaymentType.PAY_NOW);
        AppStart.await(() -> paid.placed != null || paid.error != null ? true : null);
        CardProvider.approveCharges(false);
        Screens.open(main, "food_and_beverage");
        OrderingMainFragment ordering = shown(main, OrderingMainFragment.class);

        row(child(ordering, OrderHistoryFragment.class).requireView().findViewById(R.id.orderHistoryRecyclerView), paid.placed).findViewById(R.id.viewReceiptButton).performClick();
        OrderReceiptDialogFragment receipt = child(ordering, OrderReceiptDialogFragment.class);
        tap(receipt.requireView(), R.id.footerButton); // cancel order
        CbreModalDialog sure = child(ordering, CbreModalDialog.class);
        app.binding.ModalDialogBinding.bind(sure.requireView()).modalCtaBtn.performClick();
        AppStart.await(() -> receipt.isAdded() ? null : true); // it closes once the order is cancelled
        assertEquals(OrderStatus.CANCELLED, history().stream().filter(o -> paid.placed.equals(o.orderId)).findFirst().get().status);

        row(child(ordering, OrderHistoryFragment.class).requireView().findViewById(R.id.orderHistoryRecyclerView), paid.placed).findViewById(R.id.viewReceiptButton).performClick();
        tap(child(ordering, OrderReceiptDialogFragment.class).requireView(), R.id.footerButton); // order again
        // the stand-in's total adds tax to the prices, so the app sees another total and asks first
        app.binding.ModalDialogBinding.bind(child(ordering, CbreModalDialog.class).requireView()).modalCtaBtn.performClick();
        shown(main, OrderSummaryFragment.class);
        assertEquals(Arrays.asList("101", "201"), CheckoutSession.INSTANCE.getCartProducts().stream().map(CartProduct::getProductId).collect(Collectors.toList()));
    }

    @Test
    public void aPromoCodeTakesItsDiscountOffTheTotalAndAnUnknownOneIsRejected() throws Exception {
        MainActivity main = Screens.main();
        List<Vendor> vendor = new ArrayList<>();
        new OrderingRepository().getVendor("1", new ResponseCallback<Vendor>() {
            public void onSuccess(Vendor data) { vendor.add(data); }
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        });
        CheckoutSession.INSTANCE.setSelectedVendor(AppStart.await(() -> vendor.isEmpty() ? null : vendor.get(0)));
        CheckoutSession.INSTANCE.setCartProducts(new ArrayList<>(Arrays.asList(OrderingJobsTest.line("201", 1, 5.50f))));
        OrderSummaryFragment.newInstance(new android.os.Bundle()).display(main);
        RecyclerView rows = OrderSummaryBinding.bind(shown(main, OrderSummaryFragment.class).requireView()).orderSummaryRecyclerView;

        PromoCodeBinding promo = PromoCodeBinding.bind(row(rows, main.getString(R.string.ordering_add)));
        promo.promoCodeField.setText("NOPE");
        promo.promoCodeButton.performClick();
        row(rows, "Unknown promo code NOPE");
        PromoCodeBinding.bind(row(rows, "NOPE")).promoCodeButton.performClick(); // remove

        promo = PromoCodeBinding.bind(row(rows, main.getString(R.string.ordering_add)));
        promo.promoCodeField.setText("lunch10");
        promo.promoCodeButton.performClick();
        row(rows, main.getString(R.string.ordering_valid_promo_code));
        row(rows, "5.94"); // 5.50 less 10%, and 20% tax
    }

    /** The user's orders as the stand-in stored them, read through the app's repository. */
    static List<OrderHistoryModel> history() throws InterruptedException {
        List<OrderHistoryModel> orders = new ArrayList<>();
        new OrderingRepository().fetchOrderHistory(null, new ResponseCallback<ArrayList<OrderHistoryModel>>() {
            public void onSuccess(ArrayList<OrderHistoryModel> data) { orders.addAll(data); }
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        });
        return AppStart.await(() -> orders.isEmpty() ? null : orders);
    }
}
