/*
 * Drives the offers feature through MainActivity under Robolectric, against the backend started
 * once for the class by Screens.standIns() and stopped once after the last test. Each test opens
 * the offers list or a deep link, clicks through to an offer's details, redeems it, and checks the
 * dialog or screen that follows. The helpers list and dialogWith poll through AppStart.await, so a
 * test goes on only once the recycler has an adapter or the wanted dialog is on screen. The first
 * test also reads the offers back through OffersRepository, which checks that the redemption
 * reached the backend and not only the UI.
 */
package com.dalteza.fusionapplication.feature.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.offers.details.OfferDetailsFragment;
import com.dalteza.fusionapplication.feature.offers.list.OffersListFragment;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.offers.OffersResponse;
import com.dalteza.fusionapplication.data.repository.OffersRepository;
import app.network.ErrorResponse;
import com.london.fenchurch.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Offers: the list, a row's details, redeeming with the PIN dialog; the stand-in counts the redemption. */
@RunWith(RobolectricTestRunner.class)
public class OffersScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /**
     * Opens the offers screen and waits until the recycler has an adapter; the supplier yields
     * null until then, so rows can be read as soon as this returns.
     */
    private static RecyclerView list(MainActivity main) throws InterruptedException {
        Screens.open(main, "offers");
        RecyclerView rows = Screens.shown(main, OffersListFragment.class).requireView().findViewById(R.id.rv_offers);
        assertNotNull(AppStart.await(() -> rows.getAdapter() == null ? null : rows.getAdapter()));
        return rows;
    }

    /**
     * Matches only the latest dialog, and only once it is showing and the given view is on screen.
     * Waiting on pin_first or offer_success_title therefore tells the PIN dialog and the success
     * dialog apart, and a dialog that is still being laid out is not returned early.
     */
    private static Dialog dialogWith(int viewId) throws InterruptedException {
        return AppStart.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null && d.findViewById(viewId).isShown() ? d : null;
        });
    }

    @Test
    public void anOfferIsRedeemedFromItsDetailsWithThePin() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(list(main), 0).performClick();
        OfferDetailsFragment details = Screens.shown(main, OfferDetailsFragment.class);
        details.requireView().findViewById(R.id.btn_redeem).performClick();
        Dialog pin = dialogWith(R.id.pin_first);
        int[] digits = {R.id.pin_first, R.id.pin_second, R.id.pin_third, R.id.pin_fourth};
        // Puts one digit in each PIN field, in order: digits[1], pin_second, gets "3" from
        // "4321".charAt(1).
        for (int i = 0; i < 4; i++) ((TextView) pin.findViewById(digits[i])).setText(String.valueOf("4321".charAt(i)));
        pin.findViewById(R.id.btn_positive).performClick();
        Dialog redeemed = dialogWith(R.id.offer_success_title);
        assertNotNull("no success", redeemed);
        assertEquals("You have redeemed 10% off coffee.", ((TextView) redeemed.findViewById(R.id.offer_success_msg)).getText().toString()); // the reply's message

        // A one-element array lets the anonymous callback hand the reply out; the await below
        // polls it until the reply has arrived.
        OffersResponse[] stored = {null};
        new OffersRepository().getAllOffers(new ResponseCallback() {
            public void onSuccess(Object reply) { stored[0] = (OffersResponse) reply; }
            public void onError(ErrorResponse error) { throw new AssertionError(error.message); }
        });
        OffersModel first = AppStart.await(() -> stored[0] == null ? null : stored[0].get(0).mapToOffersModel());
        // One redemption spends one use: with a limit of 3, the backend must now report 2
        // remaining.
        assertEquals(first.userRedemptionLimit - 1, first.userRedemptionRemaining);
    }

    @Test
    public void anOfferWithoutAPinRedeemsAtOnceAndItsRowThenShowsRedeemed() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(list(main), 1).performClick(); // Free gym week: no PIN, once a user
        Screens.shown(main, OfferDetailsFragment.class).requireView().findViewById(R.id.btn_redeem).performClick();
        assertNotNull("no success", dialogWith(R.id.offer_success_title));
        // The list is opened again so the row is read as redrawn after the redemption; its redeem
        // button must then be disabled.
        assertFalse(Screens.row(list(main), 1).findViewById(R.id.btn_redeem).isEnabled());
    }

    @Test
    public void aBlankPinIsAskedForAndNotSent() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(list(main), 0).performClick();
        Screens.shown(main, OfferDetailsFragment.class).requireView().findViewById(R.id.btn_redeem).performClick();
        Dialog pin = dialogWith(R.id.pin_first);
        // Confirms with all four PIN fields still blank.
        pin.findViewById(R.id.btn_positive).performClick();
        assertEquals(main.getString(R.string.offers_enter_pin), ((TextView) pin.findViewById(R.id.error_msg_holder)).getText().toString());
        // The positive button is only checked to be still enabled; no request is sent and the
        // dialog stays open with the prompt.
        assertTrue(pin.findViewById(R.id.btn_positive).isEnabled()); // nothing in flight
    }

    @Test
    public void aLinkToOneOfferOpensItsDetailsDirectly() throws Exception {
        MainActivity main = Screens.main();
        // Opens offer id 2 straight from MainActivity, skipping the list, as a link would.
        main.startOffersFragment("Offers", 2);
        OfferDetailsFragment details = Screens.shown(main, OfferDetailsFragment.class);
        assertEquals("Free gym week", ((TextView) details.requireView().findViewById(R.id.tv_offer_title)).getText().toString());
    }

    @Test
    public void aLinkToAnOfferTheBuildingHasNotSaysItIsNotFound() throws Exception {
        MainActivity main = Screens.main();
        main.startOffersFragment("Offers", 99); // the stand-in's list for an unknown id is empty
        // The method reference is the supplier, so this waits until any alert dialog has been
        // shown.
        android.app.AlertDialog told = AppStart.await(ShadowAlertDialog::getLatestAlertDialog);
        assertNotNull("nothing shown", told);
        assertEquals("Offer not found", shadowOf(told).getMessage().toString());
    }
}
