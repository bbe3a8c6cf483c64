/*
 * Books a paid event session through the checkout with the user's card. It checks that the
 * checkout shows the price with tax, that exactly one booking results, and that the ledger's last
 * debit equals the total shown. Card charges are approved for the whole class and the setting is
 * reset after it, so other classes see the default again.
 */
package com.dalteza.fusionapplication.feature.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;
import app.binding.CheckoutBinding;
import app.network.ErrorResponse;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerDataDetail;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.london.fenchurch.dev.server.CardProvider;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paid event: its checkout takes the user's card and the session is booked with it (a server of its own, so the bookings count alone). */
@RunWith(RobolectricTestRunner.class)
public class EventPaidCheckoutTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
        // Approved before any test runs; stopBackend resets it after the class.
        CardProvider.approveCharges(true);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        CardProvider.approveCharges(false);
        AppStart.stop();
    }

    @Test
    public void aPaidSessionIsBookedWithTheUsersCard() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(EventScreensTest.events(main), 1).performClick(); // Winter party, 15.00
        EventScreensTest.footer(main, "book").getButtonView().performClick();
        RecyclerView rows = CheckoutBinding.bind(Screens.shown(main, EventcheckoutFragment.class).requireView()).recyclerView;
        // Waits until the checkout list has four rows, including the card row.
        assertNotNull("no card row", AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4 ? rows : null));
        // A price of 15.00 plus 20% VAT gives 15.00 × 1.20 = £18.00, with £3.00 of tax included.
        assertEquals("[Total £18.00, Includes VAT 20%: £3.00]", Screens.texts(Screens.row(rows, 2)).toString()); // 15.00 and its tax, in the building's currency
        EventScreensTest.checkOut(main);
        assertEquals(1, EventScreensTest.myBookings()); // the stand-in books a paid session only on the user's card
        WinHmsLedgerResponse[] ledger = new WinHmsLedgerResponse[1];
        // Fetches the ledger for "1", and any error fails the test at once.
        new WinHmsRepository().fetchLedger(new ResponseCallback<WinHmsLedgerResponse>() {
            public void onSuccess(WinHmsLedgerResponse data) { ledger[0] = data; }
            public void onError(ErrorResponse e) { throw new AssertionError(e.message); }
        }, "1");
        // Waits until the callback has filled the array.
        List<WinHmsLedgerDataDetail> charges = AppStart.await(() -> ledger[0]).getDetails();
        // The most recent charge must equal the total of £18.00 that the checkout showed.
        assertEquals("charged other than the checkout showed", "18.00", charges.get(charges.size() - 1).getDebit());
    }
}
