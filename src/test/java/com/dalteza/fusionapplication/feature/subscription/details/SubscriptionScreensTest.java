/*
 * Sets up subscriptions and ledger charges on the test backend, opens the screens that show them
 * in a MainActivity, and checks what they display and what the backend stores after taps. One
 * backend serves the whole class, started in @BeforeClass and stopped in @AfterClass, so data one
 * test makes is still there for the later ones, and subscription() therefore takes the newest
 * subscription. post() sends raw actions as the demo user to build state,
 * CardProvider.approveCharges(true) and (false) bracket the calls that charge a card, and
 * confirm() presses the positive button of the latest dialog. Fragment lookups and row or text
 * searches come from OrderingScreensTest's static helpers.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.shown;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.has;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.row;
import static com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import app.binding.LedgerTransactionsBinding;
import app.binding.SubscriptionBinding;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.request.SubscriptionRequest;
import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionDetailsResponse;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.SubscriptionRepository;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.feature.concierge.request.ConciergeRequestFragment;
import com.dalteza.fusionapplication.feature.payment.CommonPaymentConfirmationFragment;
import com.dalteza.fusionapplication.feature.payment.CommonPaymentFragment;
import app.binding.CommonPaymentBinding;
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment;
import com.dalteza.fusionapplication.feature.winHms.LedgerTransactionsFragment;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.CardProvider;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.dalteza.fusionapplication.feature.Screens;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A subscription's details screen (change its card, cancel it) and the ledger screen (transactions, add funds), as opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** A plain backend call as the user, to set up what the screen under test reads. */
    private static String post(String payload) throws Exception {
        // The JSON goes as a form field named payload to api.php under baseUrl, sent with the demo
        // user's key in the Authorization header.
        Request request = new Request.Builder().url(AppConsts.baseUrl + "api.php")
                .header("Authorization", "demo-user-key").post(new FormBody.Builder().add("payload", payload).build()).build();
        // try-with-resources closes the response once its body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // A non-successful status fails the test with the reply body as the message.
            assertTrue(body, response.isSuccessful());
            return body;
        }
    }

    /**
     * Waits for the latest dialog, presses its positive button, then resets ShadowDialog so that
     * the next confirm() waits for a newly shown dialog rather than finding this one again.
     */
    private static void confirm() throws InterruptedException {
        AlertDialog dialog = AppStart.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
    }

    /**
     * Asks the repository for every subscription from page 0 with status ALL; onSuccess collects
     * them and onError fails the test with the error message.
     */
    private static SubscriptionDetailsResponse subscription() throws InterruptedException {
        List<SubscriptionDetailsResponse> found = new ArrayList<>();
        new SubscriptionRepository().fetchSubscriptions(new SubscriptionRequest(0, SubscriptionRepository.SubscriptionStatus.ALL, null),
                new ResponseCallback<ArrayList<SubscriptionDetailsResponse>>() {
                    public void onSuccess(ArrayList<SubscriptionDetailsResponse> data) { found.addAll(data); }
                    public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
                });
        // While nothing has come in, the lambda returns null and await keeps polling; once the
        // list is filled, the last element is returned.
        return AppStart.await(() -> found.isEmpty() ? null : found.get(found.size() - 1)); // the newest
    }

    @Test
    public void subscriptionDetailsChangeTheCardToAnotherSavedCardThenCancel() throws Exception {
        MainActivity main = Screens.main();
        // Charges are approved only while the putServices call creates the subscription on plan 7
        // with card 1, then turned off again.
        CardProvider.approveCharges(true);
        post("{\"action\":\"putServices\",\"serviceid\":\"2\",\"plan_id\":\"7\",\"card_id\":\"1\"}");
        CardProvider.approveCharges(false);
        // A second saved card whose id must later be the subscription's cardId.
        String card = com.london.fenchurch.dev.server.BackendServerTest.savedCard("demo-user-key", "5555555555554444");

        // This exact object is kept so the wait below can tell when the screen's model holds a
        // different, refreshed one.
        SubscriptionDetails listed = subscription().mapToSubscriptionDetails();
        SubscriptionDetailsFragment.newInstance(listed).display(main);
        SubscriptionDetailsFragment screen = shown(main, SubscriptionDetailsFragment.class);
        SubscriptionBinding details = SubscriptionBinding.bind(screen.requireView());
        // a refresh reply replaces the details it holds: the one sign that it is in (the shared progress
        // bar is also hidden by the card list as it goes, while the rebuilt screen's refresh may be on its way)
        SubscriptionDetailsModel model = ((SubscriptionDetailsPresenter) ReflectionHelpers.getField(screen, "presenter")).model;
        assertNotNull(AppStart.await(() -> details.btnCancel.isShown() && model.getDetails() != listed ? true : null)); // the saved cards and its refreshed details are in
        // Kept by identity so the wait after the card change can tell when another refresh has
        // replaced it.
        SubscriptionDetails refreshed = model.getDetails();
        // The change-card link opens the card list, where the row showing 4444 is chosen.
        details.creditCardSelector.findViewById(R.id.tv_summary_change_card_fb).performClick();
        row(shown(main, ManageCardsFragment.class).requireView().findViewById(R.id.cardsListView), "4444").performClick();
        SubscriptionBinding again = SubscriptionBinding.bind(shown(main, SubscriptionDetailsFragment.class).requireView()); // built anew
        assertNotNull(AppStart.await(() -> model.getDetails() != refreshed ? true : null)); // its refreshed details are in, so no stale reply lands after the change
        // The card change needs a confirmation before it is sent.
        confirm();
        String now = null;
        // Polls the backend with up to 20 fetches, stopping early once the stored card id equals
        // the new card; each subscription() call waits for its own reply.
        for (int i = 0; i < 20 && !card.equals(now); i++) now = subscription().mapToSubscriptionDetails().cardId; // stored once the change is in
        assertEquals(card, now);
        assertNotNull(AppStart.await(() -> again.btnCancel.isShown() ? true : null)); // back once the changed details are shown
        assertNotNull("the card shown is the old one", AppStart.await(() -> has(again.creditCardSelector, "...4444") ? true : null));

        // Cancelling also asks for a confirmation, pressed by the next line.
        again.btnCancel.performClick();
        confirm();
        // The details text starts with the cancelled string once the screen shows the
        // cancellation.
        assertTrue(AppStart.await(() -> again.txtSubscriptionDetails.getText().toString().startsWith(main.getString(R.string.cancelled)) ? true : null));
        // The backend now stores the subscription as CANCELLED.
        assertEquals(SubscriptionRepository.SubscriptionStatus.CANCELLED, subscription().mapToSubscriptionDetails().subscriptionStatus);
    }

    @Test
    public void aPlanChosenOnAConciergeLoanMakesASubscriptionWhoseDetailsShowItsStart() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "concierge");
        // The send-request button inside the row titled "Bike loan" opens its request form.
        row(shown(main, ConciergeListFragment.class).requireView().findViewById(R.id.rvConcierge), "Bike loan").findViewById(R.id.btnSendRequest).performClick();
        ConciergeRequestFragment form = shown(main, ConciergeRequestFragment.class);
        // Choosing the monthly plan row before saving leads the form on to payment instead of a
        // plain request.
        text(form.requireView().findViewById(R.id.subscription_container), "Monthly bike").performClick();
        form.requireView().findViewById(R.id.btnSave).performClick();
        CommonPaymentBinding pay = CommonPaymentBinding.bind(shown(main, CommonPaymentFragment.class).requireView());
        AppStart.await(() -> pay.cardNumberLabel.getText().length() > 0 ? true : null); // the saved card is chosen
        // Charges are approved only for the subscribe tap, up to the confirmation screen.
        CardProvider.approveCharges(true);
        pay.subscribeButton.performClick();
        shown(main, CommonPaymentConfirmationFragment.class);
        CardProvider.approveCharges(false);

        SubscriptionDetailsResponse made = subscription();
        // Name and status are joined into one string so a single assert checks both.
        assertEquals("Monthly bike active", made.subscriptionName + " " + made.subscriptionStatus);
        SubscriptionDetailsFragment.newInstance(made.mapToSubscriptionDetails()).display(main);
        SubscriptionBinding details = SubscriptionBinding.bind(shown(main, SubscriptionDetailsFragment.class).requireView());
        String shownText = details.txtSubscriptionDetails.getText().toString();
        // LocalDate.now().toString() gives the ISO yyyy-MM-dd form, so the details are expected to
        // show today's date in that form as the start.
        assertTrue(shownText, shownText.contains(java.time.LocalDate.now().toString()));
    }

    @Test
    public void theLedgerListsTheUsersChargesAndAddFundsOpensTheTopUpService() throws Exception {
        MainActivity main = Screens.main();
        CardProvider.approveCharges(true);
        // Two pay-now charges for service 1 on card 1, both made with charges approved.
        for (int i = 0; i < 2; i++) post("{\"action\":\"putServices\",\"serviceid\":\"1\",\"payment_timing\":\"pay_now\",\"card_id\":\"1\"}");
        CardProvider.approveCharges(false);
        // A one-element array lets the callback object store the reply for the await below.
        WinHmsLedgerResponse[] ledger = new WinHmsLedgerResponse[1];
        new WinHmsRepository().fetchLedger(new ResponseCallback<WinHmsLedgerResponse>() {
            public void onSuccess(WinHmsLedgerResponse data) { ledger[0] = data; }
            public void onError(app.network.ErrorResponse e) { throw new AssertionError(e.message); }
        }, "1");
        // The fragment is built only after the ledger reply is in; await polls until ledger[0] is
        // set.
        LedgerTransactionsFragment.Companion.newInstance(AppStart.await(() -> ledger[0])).display(main);
        LedgerTransactionsBinding screen = LedgerTransactionsBinding.bind(shown(main, LedgerTransactionsFragment.class).requireView());
        assertEquals(main.getString(R.string.balance_outstanding), screen.balanceLabel.getText().toString());
        // today's charges under one date heading, in one card: the second charge under the first, the card no taller than its charges
        View card = row(screen.transactions, "Desk clean");
        // The adapter holds two items, not one per charge, as the charges are grouped under their
        // date.
        assertEquals(2, screen.transactions.getAdapter().getItemCount());
        ViewGroup charges = card.findViewById(R.id.ll_transactions_container);
        assertTrue(charges.getChildCount() >= 3); // two charges at least, a separator between them
        // The child at index 2 starts below the bottom of the first charge, with the separator
        // between them.
        assertTrue(charges.getChildAt(2).getTop() > charges.getChildAt(0).getBottom()); // the separator keeps them apart
        // A card shorter than the list shows it is sized to its charges rather than filling the
        // screen.
        assertTrue(card.getHeight() < screen.transactions.getHeight());

        // Add funds leads to the concierge list, where the top-up service is offered.
        screen.addFundsButton.performClick();
        shown(main, ConciergeListFragment.class);
    }
}
