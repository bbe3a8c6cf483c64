package com.dalteza.fusionapplication.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.network.Resource;
import app.text.FormatExtensionsKt;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.repository.AppMenuRepository;
import com.dalteza.fusionapplication.data.repository.BuildingRepository;
import com.dalteza.fusionapplication.data.repository.HomeRepository;
import com.london.fenchurch.dev.server.BackendServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules home rests on: a refused reload, and which store versions offer an update. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
        AppConsts.baseUrl = System.getProperty(BackendServer.BASE_URL_PROPERTY); // read once a process: this class's server
        AppConsts.fullApiUrl = AppConsts.baseUrl + AppConsts.apiPath;
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void aReloadTheStandInRefusesEndsInFailureWithItsMessage() throws Exception {
        SessionCache session = AppStart.signIn();
        session.getUser().authToken = "a-deleted-account"; // a key the stand-in no longer knows
        HomeViewModel viewModel = new HomeViewModel(new HomeRepository(), new AppMenuRepository(), new BuildingRepository(), session);
        viewModel.reloadAll();
        Resource.Failure<?> failure = AppStart.await(() -> viewModel.getUiState().getValue() instanceof Resource.Failure
                ? (Resource.Failure<?>) viewModel.getUiState().getValue() : null);
        assertNotNull("no failure", failure);
        assertEquals("Unknown user, please register again", failure.getThrowable().getMessage());
    }

    @Test
    public void onlyAStoreVersionAboveTheAppsOffersTheUpdate() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        BuildingDataModel building = new BuildingDataModel();
        building.softUpdateVersion = "1.54.9"; // the app is 1.55.0
        assertFalse(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
        building.softUpdateVersion = "1.56";
        assertTrue(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
        building.softUpdateVersion = "";
        assertFalse(FormatExtensionsKt.isSoftUpdateRequired(building, preferences));
    }
}
