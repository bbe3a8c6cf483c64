package com.dalteza.fusionapplication.feature.events;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.events.registration.EventRegistrationFragment;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An event with registration fields: its form comes between the details and checkout (a server of its own, so the bookings count alone). */
@RunWith(RobolectricTestRunner.class)
public class EventRegistrationTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    @Test
    public void theFormsAnswersGoToCheckoutAndTheSessionIsBooked() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(EventScreensTest.events(main), 2).performClick(); // Cooking class asks for dietary needs
        EventScreensTest.footer(main, "book").getButtonView().performClick();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) Screens.shown(main, EventRegistrationFragment.class).requireView()).getChildAt(1); // under the toolbar
        ViewGroup form = (ViewGroup) scroll.getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Vegetarian");
        form.getChildAt(1).performClick();
        EventScreensTest.checkOut(main);
        assertEquals(1, EventScreensTest.myBookings());
    }
}
