/*
 * Checks PIN redemption at the interactor level, without any screen. A recording OffersDetailsView
 * is attached, and requestOffers is called for offer 1 first with a wrong PIN and then with the
 * right one. Each call is followed by a poll on what the view was told.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import com.dalteza.fusionapplication.common.AppStart;
import static com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalteza.fusionapplication.data.repository.OffersRepository;
import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Redeeming an offer with a PIN, as the details screen's PIN dialog sends it. */
@RunWith(RobolectricTestRunner.class)
public class OffersDetailsInteractorTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneRedeems() throws Exception {
        AppStart.signIn();
        // One-element arrays let the anonymous view hand back what it was shown.
        String[] error = {null};
        OffersModel[] redeemed = {null};
        OffersDetailsInteractor interactor = new OffersDetailsInteractor(new OffersRepository());
        interactor.attachView(new OffersDetailsView() {
            public void showSuccess(String message, OffersModel offer) { redeemed[0] = offer; }
            public void showError(String message) { error[0] = message; }
        });

        // "1111" is the wrong PIN for offer 1, so the view must get showError.
        interactor.requestOffers(1, "1111", new HashMap());
        await(() -> error[0] != null);

        // Clears the first error so the next wait does not end at once on the stale value.
        error[0] = null;
        interactor.requestOffers(1, "4321", new HashMap());
        // Waits for either outcome, so a refused PIN fails at the assertions below rather than by
        // timing out.
        await(() -> redeemed[0] != null || error[0] != null);
        assertEquals(null, error[0]);
        assertNotNull(redeemed[0]);
    }
}
