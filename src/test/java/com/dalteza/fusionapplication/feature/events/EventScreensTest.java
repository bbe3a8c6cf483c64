package com.dalteza.fusionapplication.feature.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.CheckoutBinding;
import app.binding.EventDetailsBinding;
import app.binding.EventsFragmentBinding;
import app.binding.ModalDialogBinding;
import app.model.MyBookingResponse;
import app.network.ErrorResponse;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.repository.EventRepository;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment;
import com.dalteza.fusionapplication.feature.events.events.EventsFragment;
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment;
import app.binding.EventMainBinding;
import app.binding.MyBookingsListBinding;
import com.dalteza.fusionapplication.feature.events.bookings.MyEventsFragment;
import com.london.fenchurch.R;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events: the list, an event's details, booking a session through checkout, my bookings, cancelling from the details. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @After
    public void closeScreen() {
        Screens.close();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The user's bookings as the stand-in has them, read through the app's repository. */
    private static int myBookings() throws InterruptedException {
        MyBookingResponse[] mine = {null};
        new EventRepository().fetchMyBooking(new ResponseCallback<Object>() {
            public void onSuccess(Object reply) { mine[0] = (MyBookingResponse) reply; }
            public void onError(ErrorResponse error) { throw new AssertionError(error.message); }
        });
        return AppStart.await(() -> mine[0]).getBookings().size();
    }

    /** The details' footer once its delayed state (book or cancel) is set. */
    private static FooterButton footer(MainActivity main, String state) throws InterruptedException {
        EventDetailsFragment details = Screens.shown(main, EventDetailsFragment.class);
        FooterButton footer = EventDetailsBinding.bind(details.requireView()).footerButton;
        assertNotNull("no " + state + " button", AppStart.await(() -> state.equals(footer.getTag()) ? footer : null));
        return footer;
    }

    @Test
    public void aSessionIsBookedFromItsDetailsAndCancelledThere() throws Exception {
        MainActivity main = Screens.main();
        Screens.open(main, "event_and_classes");
        EventMainFragment screen = Screens.shown(main, EventMainFragment.class);
        EventsFragment list = AppStart.await(() -> {
            for (Fragment f : screen.getChildFragmentManager().getFragments()) if (f instanceof EventsFragment && f.getView() != null) return (EventsFragment) f;
            return null;
        });
        RecyclerView rows = EventsFragmentBinding.bind(list.requireView()).eventRecyclerView;
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 ? rows : null));
        Screens.row(rows, 0).performClick(); // Morning yoga, free

        footer(main, "book").getButtonView().performClick();
        EventcheckoutFragment checkout = Screens.shown(main, EventcheckoutFragment.class);
        CheckoutBinding.bind(checkout.requireView()).submitBookingBtn.getButtonView().performClick();
        EventMainFragment back = Screens.shown(main, EventMainFragment.class);
        assertNotNull("not on my bookings", AppStart.await(() -> EventMainBinding.bind(back.requireView()).viewPager.getCurrentItem() == 1 ? back : null));
        MyEventsFragment mine = AppStart.await(() -> {
            for (Fragment f : back.getChildFragmentManager().getFragments()) if (f instanceof MyEventsFragment && f.getView() != null) return (MyEventsFragment) f;
            return null;
        });
        RecyclerView booked = MyBookingsListBinding.bind(mine.requireView()).eventMyBookingsListRv;
        assertNotNull("not listed", AppStart.await(() -> booked.getAdapter() != null && booked.getAdapter().getItemCount() == 1 ? booked : null));
        Screens.row(booked, 0).findViewById(R.id.eventViewDetails).performClick();

        footer(main, "cancel").getButtonView().performClick();
        CbreModalDialog confirm = Screens.shown(main, CbreModalDialog.class);
        ModalDialogBinding.bind(confirm.requireView()).modalCtaBtn.performClick();
        int left = 1;
        for (int i = 0; i < 20 && left > 0; i++) left = myBookings();
        assertEquals(0, left);
    }
}
