package com.dalteza.fusionapplication.feature.scanservice.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.london.fenchurch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.Resource;

/** The event check-in screen's typed ticket code: what is refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class EventScanViewModelTest {
    @BeforeClass
    public static void deviceKeyStore() {
        // The app's preferences are encrypted with a device key, made before the app starts.
        devicestandin.AndroidKeyStoreStandIn.install();
    }

    @Test
    public void aTicketCodeThatIsNotTenCharactersIsRefused() {
        EventScanViewModel viewModel = new EventScanViewModel(new EventRepository(), ResourceProviderImpl.getInstance(), new UserModel());

        viewModel.submitEventAttempt("2026-12-21", "ABC123");

        Resource<AfterScanModel> state = viewModel.getScanResult().getValue();
        assertTrue(state instanceof Resource.Failure);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_event_code_limit),
                ((Resource.Failure<AfterScanModel>) state).getThrowable().getMessage());
    }
}
