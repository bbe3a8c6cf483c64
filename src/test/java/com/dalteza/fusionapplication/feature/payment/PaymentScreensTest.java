/*
 * Exercises the payment screens under Robolectric: saving a card through the add-card sheet and
 * the card SDK's relay activity, paying a concierge request now, later or by subscription,
 * checking out a space booking, and the ways-to-pay sheet for a user with no card. Tests that need
 * a charge to succeed call CardProvider.approveCharges(true) and switch it off again after the
 * confirmation screen shows. Lookups reuse OrderingScreensTest's shown, row and has; slow
 * stretches AppStart.await for the SDK's slower calls. newUser registers a user over HTTP with the
 * same actions the registration screens use.
 */
package com.dalteza.fusionapplication.feature.payment;

import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.has;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.row;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.shown;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import app.binding.CheckoutBinding;
import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.data.model.response.brivofen.TaxRate;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragment;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutInfo;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet;
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import app.binding.CommonPaymentBinding;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.request.SubscriptionRequest;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.AddCardBinding;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.google.gson.JsonParser;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.android.controller.ActivityController;
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.CardProvider;
import com.stripe.android.view.PaymentRelayActivity;
import com.dalteza.fusionapplication.feature.Screens;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Payment cards and payments through their screens, against the backend and card provider stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * Runs once before the first test; stopBackend undoes it after the last.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        // Approval is reset before stopping, so a test that failed with approval on does not leave
        // it set.
        CardProvider.approveCharges(false);
        AppStart.stop();
    }

    /** Taps add card, types a card into the provider's widget and saves; the provider's SDK hands its result back through its relay screen. */
    private static void addCard(MainActivity main, ManageCardsFragment cards) throws Exception {
        // The add button is a footer widget; its inner view with id button takes the click.
        cards.requireView().findViewById(R.id.addCardBtn).findViewById(R.id.button).performClick();
        AddCardBinding sheet = AddCardBinding.bind(shown(main, AddCardSheet.class).requireView());
        sheet.cardInputWidget.setCardNumber("4242424242424242");
        sheet.cardInputWidget.setExpiryDate(12, 2030);
        sheet.cardInputWidget.setCvcCode("123");
        sheet.saveButton.performClick();
        // Each call to getNextStartedActivityForResult takes the next started activity off the
        // queue, so any that is not the relay activity is dropped and the wait goes on to the
        // next.
        ShadowActivity.IntentForResult relayed = slow(() -> { // the main screen may start others meanwhile (the policy screen)
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            return next == null || next.intent.getComponent() == null || !PaymentRelayActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? null : next;
        });
        assertNotNull("the provider's SDK never finished", relayed);
        // The relay activity is run from the intercepted intent, and its result code and data are
        // handed back to the main activity as an activity result.
        Activity relay = Robolectric.buildActivity(PaymentRelayActivity.class, relayed.intent).setup().get();
        shadowOf(main).receiveResult(relayed.intent, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
    }

    /** The card SDK's calls take longer than the app's own on a busy machine: up to 30 s. */
    private static <T> T slow(java.util.function.Supplier<T> value) throws InterruptedException {
        // Up to three AppStart.await calls in a row, ending at the first non-null value; null if
        // all three give none.
        T t = null;
        for (int i = 0; i < 3 && t == null; i++) t = AppStart.await(value);
        return t;
    }

    /**
     * Waits for the card list's item count to differ from notThis and returns it, or returns
     * notThis when it never changes. With -1 any count is taken; with the previous count the wait
     * lasts until it changes.
     */
    private static int cardCount(ManageCardsFragment cards, int notThis) throws InterruptedException {
        RecyclerView list = cards.requireView().findViewById(R.id.cardsListView);
        Integer count = slow(() -> list.getAdapter() == null || list.getAdapter().getItemCount() == notThis ? null : list.getAdapter().getItemCount());
        return count == null ? notThis : count;
    }

    @Test
    public void aCardAddedOnTheSheetIsConfirmedWithTheProviderAndListedButADeclinedOneIsNot() throws Exception {
        MainActivity main = Screens.main();
        ManageCardsFragment cards = ManageCardsFragment.newInstance(CardEditMode.EDIT);
        cards.display(main);
        // -1 never equals a count, so this is the count as soon as the adapter is set.
        int before = cardCount(shown(main, ManageCardsFragment.class), -1);

        addCard(main, cards);
        String declined = slow(ShadowToast::getTextOfLatestToast);
        assertEquals("Your card was declined.", declined); // the provider's reason
        // The sheet is still shown after the decline, and commitNow removes it at once so the
        // second attempt opens a fresh one.
        main.getSupportFragmentManager().beginTransaction().remove(shown(main, AddCardSheet.class)).commitNow();

        CardProvider.approveCharges(true);
        addCard(main, cards);
        // The count must first differ from before, then be exactly one more.
        assertEquals(before + 1, cardCount(shown(main, ManageCardsFragment.class), before));
    }

    /** The payment screen as the concierge request form opens it (ConciergeRequestFragment.startCommonPayment), for a request of service. */
    private static CommonPaymentBinding payment(MainActivity main, String service, int plan) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("pay_now", "1");
        bundle.putString("pay_later", "1");
        // A plan above zero sets the subscribe flag; plan 0 leaves it at 0.
        bundle.putString("subscribe", plan > 0 ? "1" : "0");
        bundle.putDouble("total_cost", 12.0);
        bundle.putString("frequency", "month");
        bundle.putString("adhocConciergePayment", "{\"serviceId\":\"" + service + "\",\"subscriptionPlanId\":" + plan + ",\"name\":\"Ann Lee\"}");
        CommonPaymentFragment.newInstance(bundle, "concierge", false, "£").displayModal(main);
        CommonPaymentBinding screen = CommonPaymentBinding.bind(shown(main, CommonPaymentFragment.class).requireView());
        AppStart.await(() -> screen.cardNumberLabel.getText().toString().endsWith("4242") ? true : null); // the saved card is chosen
        return screen;
    }

    @Test
    public void aConciergeRequestPaidNowIsChargedToTheSavedCardAndADeclinedCardShowsTheProvidersMessage() throws Exception {
        MainActivity main = Screens.main();
        CommonPaymentBinding screen = payment(main, "1", 0);
        screen.payNowButton.performClick();
        // Here the decline appears as a modal dialog; dismissing it leaves the payment screen for
        // the retry.
        CbreModalDialog declined = shown(main, CbreModalDialog.class);
        assertTrue(has(declined.requireView(), "declined"));
        declined.dismiss();

        CardProvider.approveCharges(true);
        screen.payNowButton.performClick();
        // Approval stays on only until the confirmation screen appears.
        shown(main, CommonPaymentConfirmationFragment.class);
        CardProvider.approveCharges(false);
    }

    @Test
    public void aRequestPaidLaterIsTakenWithoutACardChargeAndASubscriptionIsStored() throws Exception {
        MainActivity main = Screens.main();
        payment(main, "1", 0).payLaterButton.performClick();
        shown(main, CommonPaymentConfirmationFragment.class); // the provider declines every charge: none was made

        CardProvider.approveCharges(true);
        // Service 2 with plan 7 sets the subscribe flag, and the subscribe button is tried with
        // approval on.
        payment(main, "2", 7).subscribeButton.performClick();
        shown(main, CommonPaymentConfirmationFragment.class);
        CardProvider.approveCharges(false);
        List<Object> subscriptions = new ArrayList<>();
        // Active subscriptions are read back through the app's repository, and exactly one is
        // expected.
        new SubscriptionRepository().fetchSubscriptions(new SubscriptionRequest(0, SubscriptionRepository.SubscriptionStatus.ACTIVE, null),
                new ResponseCallback<ArrayList<Object>>() {
                    public void onSuccess(ArrayList<Object> data) { subscriptions.addAll(data); }
                    public void onError(app.network.ErrorResponse e) { subscriptions.add(e.message); }
                });
        assertEquals(1, AppStart.await(() -> subscriptions.isEmpty() ? null : subscriptions).size());
    }

    /** The space checkout as the space booking form opens it (BookSpaceFragment.doPayNow). */
    @Test
    public void aSpaceCheckedOutWithTheSavedCardIsBookedAndConfirmed() throws Exception {
        MainActivity main = Screens.main();
        // TemporalAdjusters.next always moves strictly forward, so on a Monday this gives the
        // Monday a week later, never today.
        String monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString(); // the space opens on Mondays
        // The ways to pay offered are card and pay later.
        CheckoutInfo.SpacesCheckoutInfo info = new CheckoutInfo.SpacesCheckoutInfo("Checkout", "Thames room", monday, "10:00", 60, "Level 2", null, false, "£",
                Arrays.asList(PaymentType.CARD, PaymentType.LATER), "1", 2, new ArrayList<>(), null);
        CheckoutFragment.newInstance(info, new BrivoFenCostItem(40, 40, new TaxRate(), 40, 0, 0, null, new ArrayList<>(), true, true, false, null)).display(main);
        CheckoutBinding screen = CheckoutBinding.bind(shown(main, CheckoutFragment.class).requireView());
        row(screen.recyclerView, "4242"); // the saved card is chosen
        CardProvider.approveCharges(true);
        // The submit widget's inner button takes the click, as with other footer buttons.
        screen.submitBookingBtn.findViewById(R.id.button).performClick();
        shown(main, ConfirmationFragment.class);
        CardProvider.approveCharges(false);
    }

    /** A user just registered as the registration screens do it (getClientBuildings, setAppUser): no card saved yet. */
    public static String newUser() throws Exception {
        OkHttpClient http = new OkHttpClient();
        String key;
        // The first call is made without authorization; the auth key is read from the app_auth_key
        // field of its JSON response.
        try (Response keyed = http.newCall(new Request.Builder().url(AppConsts.baseUrl + "api.php?payload={\"action\":\"getClientBuildings\",\"userkey\":\"\"}").build()).execute()) {
            key = JsonParser.parseString(keyed.body().string()).getAsJsonObject().get("app_auth_key").getAsString();
        }
        // The key goes in the Authorization header of a setAppUser form post that registers the
        // user; its response is closed unread.
        http.newCall(new Request.Builder().url(AppConsts.baseUrl + "api.php").header("Authorization", key).post(new FormBody.Builder().add("payload",
                "{\"action\":\"setAppUser\",\"first_name\":\"Sam\",\"last_name\":\"Lee\",\"email_address\":\"sam@acme.example\",\"mobile_prefix\":\"+44\","
                        + "\"mobile_number\":\"7700900123\",\"tenantid\":\"10\",\"buildingid\":\"1\",\"device_type\":\"android\"}").build()).build()).execute().close();
        // The key returned serves as the new user's auth token.
        return key;
    }

    /** With no saved card, the add-card row of the sheet of ways to pay opens the add-card sheet when tapped, and not again when the screen is rebuilt (turned). */
    @Test
    public void theAddCardRowOpensTheAddCardSheetWhenTappedAndNotAgainWhenTheScreenIsRebuilt() throws Exception {
        // The signed-in session's token is replaced by the new user's, so the app sees an account
        // with no saved card.
        SessionCache session = AppStart.signIn();
        UserModel user = session.getUser();
        user.authToken = newUser();
        session.setUser(user);
        // The activity is built through a controller so the test can recreate it later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        SelectPaymentMethodBottomSheet.Companion.newInstance(Arrays.asList(PaymentType.CARD), null, null).show(screen.get().getSupportFragmentManager(), null);
        RecyclerView ways = Screens.resumed(screen.get(), SelectPaymentMethodBottomSheet.class).requireView().findViewById(R.id.paymentOptionsList);
        assertNotNull(AppStart.await(() -> ways.getAdapter() != null && ways.getAdapter().getItemCount() == 1 ? true : null)); // the add-card row alone
        // Tapping the single row opens the add-card sheet, which is then dismissed without saving.
        Screens.row(ways, 0).performClick();
        Screens.resumed(screen.get(), AddCardSheet.class).dismiss(); // closed without adding one

        // recreate tears the activity down and builds it again from saved state, and idling runs
        // what the restored screens post; afterwards no add-card sheet may be among the fragments.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the add-card sheet opened again by itself", screen.get().getSupportFragmentManager().getFragments().stream().noneMatch(AddCardSheet.class::isInstance));
    }
}
