/*
 * Covers an event whose booking passes through a registration form between its details and the
 * checkout. One test fills in the form and books; the other submits the form and removes it before
 * the priced reply arrives, checking that no checkout opens. The class runs its own backends, so
 * the bookings count sees only this class's bookings.
 */
package com.dalteza.fusionapplication.feature.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.data.model.response.events.EventDetails;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment;
import com.dalteza.fusionapplication.feature.events.registration.EventRegistrationFragment;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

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
        // Child 1 of the fragment's root is the scroll view under the toolbar, and its first child
        // holds the form, so these lookups depend on that layout order.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) Screens.shown(main, EventRegistrationFragment.class).requireView()).getChildAt(1); // under the toolbar
        ViewGroup form = (ViewGroup) scroll.getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Vegetarian");
        // The form's second child submits the answers.
        form.getChildAt(1).performClick();
        EventScreensTest.checkOut(main);
        // Exactly one booking for the user.
        assertEquals(1, EventScreensTest.myBookings());
    }

    @Test
    public void leavingTheFormBeforeItsPriceArrivesOpensNoCheckout() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(EventScreensTest.events(main), 2).performClick();
        EventDetailsFragment details = Screens.shown(main, EventDetailsFragment.class);
        // Reads the private currentEvent field by reflection, waiting until the details screen has
        // loaded the event.
        EventDetails cooking = AppStart.await(() -> ReflectionHelpers.getField(details, "currentEvent"));
        // as its book button opens it (the other case may have booked it), but with no back stack entry, so that leaving ends it at once
        EventRegistrationFragment.newInstance(0, cooking).display(main, false);
        EventRegistrationFragment registration = Screens.shown(main, EventRegistrationFragment.class);
        ViewGroup scroll = (ViewGroup) ((ViewGroup) registration.requireView()).getChildAt(1);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(1).performClick(); // the form goes to be priced
        // commitNow removes the fragment straight away, before any reply can be delivered.
        main.getSupportFragmentManager().beginTransaction().remove(registration).commitNow(); // and the user leaves it before the price comes
        // Forty rounds, each advancing the main looper by 50 ms and sleeping 50 ms, about two
        // seconds for the reply to arrive and be handled.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the reply arrives
        // No checkout fragment may be among the activity's fragments after the reply.
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof EventcheckoutFragment));
    }
}
