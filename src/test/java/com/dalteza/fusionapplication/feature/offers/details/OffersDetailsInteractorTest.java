package com.dalteza.fusionapplication.feature.offers.details;

import static com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModelTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.repository.OffersRepository;
import com.dalteza.fusionapplication.feature.offers.OffersModel;
import com.dalteza.fusionapplication.feature.scanservice.event.EventScanViewModelTest;
import com.london.fenchurch.dev.server.BackendServer;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Redeeming an offer with a PIN, as the details screen's PIN dialog sends it. */
@RunWith(RobolectricTestRunner.class)
public class OffersDetailsInteractorTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        AppConsts.fullApiUrl = System.getProperty(BackendServer.BASE_URL_PROPERTY) + AppConsts.apiPath;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aWrongPinIsRefusedAndTheRightOneRedeems() throws Exception {
        EventScanViewModelTest.signIn();
        String[] error = {null};
        OffersModel[] redeemed = {null};
        OffersDetailsInteractor interactor = new OffersDetailsInteractor(new OffersRepository());
        interactor.attachView(new OffersDetailsView() {
            public void showSuccess(String message, OffersModel offer) { redeemed[0] = offer; }
            public void showError(String message) { error[0] = message; }
        });

        interactor.requestOffers(1, "1111", new HashMap());
        await(() -> error[0] != null);

        error[0] = null;
        interactor.requestOffers(1, "4321", new HashMap());
        await(() -> redeemed[0] != null || error[0] != null);
        assertEquals(null, error[0]);
        assertNotNull(redeemed[0]);
    }
}
