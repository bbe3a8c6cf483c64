/*
 * Drives the events screens of a real MainActivity under Robolectric, against the backend that
 * Screens.standIns() starts once for the class and AppStart.stop() shuts down. The helpers build
 * on each other: events opens the list from the menu, tab finds a tab's child fragment, footer
 * waits for the details footer to reach a state, and checkOut books and returns to the my-bookings
 * tab. myBookings reads the booking count through EventRepository, apart from any screen, so the
 * tests can check the server side as well as the UI. Every wait hands AppStart.await a lambda that
 * yields null until its condition holds. The tests book and cancel from the details and from my
 * bookings, check that a shared drawable keeps its fill, and filter by category.
 */
package com.dalteza.fusionapplication.feature.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import java.util.HashMap;
import java.util.Map;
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
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory;
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment;
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment;
import com.dalteza.fusionapplication.feature.events.events.EventsFragment;
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment;
import app.binding.EventMainBinding;
import app.binding.MyBookingsListBinding;
import com.dalteza.fusionapplication.feature.events.bookings.MyEventsFragment;
import com.london.fenchurch.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events: the list, an event's details, booking a session through checkout, my bookings, cancelling from the details. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    /**
     * Runs once for the whole class rather than per test, so all four tests talk to the same
     * backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Screens.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /** The user's bookings as the stand-in has them, read through the app's repository. */
    static int myBookings() throws InterruptedException {
        // A one-slot array lets the anonymous callback store the reply, because a local captured
        // by it must be effectively final.
        MyBookingResponse[] mine = {null};
        new EventRepository().fetchMyBooking(new ResponseCallback<Object>() {
            public void onSuccess(Object reply) { mine[0] = (MyBookingResponse) reply; }
            // A failed read becomes an AssertionError thrown inside the callback, not a returned
            // count.
            public void onError(ErrorResponse error) { throw new AssertionError(error.message); }
        });
        // Waits until the reply has been stored, then returns the size of its bookings list, so 0
        // means the user holds no bookings.
        return AppStart.await(() -> mine[0]).getBookings().size();
    }

    /** The details' footer once its delayed state (book or cancel) is set. */
    static FooterButton footer(MainActivity main, String state) throws InterruptedException {
        // The details screen must already be shown. Its footer exists before its action is
        // decided.
        EventDetailsFragment details = Screens.shown(main, EventDetailsFragment.class);
        FooterButton footer = EventDetailsBinding.bind(details.requireView()).footerButton;
        // The footer's tag carries its state ("book" or "cancel") once set, so the wait is on the
        // tag equalling the requested state, not on the view existing.
        assertNotNull("no " + state + " button", AppStart.await(() -> state.equals(footer.getTag()) ? footer : null));
        return footer;
    }

    /** The events list as the menu opens it, once its rows are in. */
    static RecyclerView events(MainActivity main) throws InterruptedException {
        // Opens the events screen by its menu key, then takes the EventsFragment living inside the
        // main fragment's tabs.
        Screens.open(main, "event_and_classes");
        EventsFragment list = tab(Screens.shown(main, EventMainFragment.class), EventsFragment.class);
        RecyclerView rows = EventsFragmentBinding.bind(list.requireView()).eventRecyclerView;
        // Returns only once an adapter is attached and holds at least one row, so callers can tap
        // row 0 straight away.
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 ? rows : null));
        return rows;
    }

    /**
     * Picks the first child fragment of the requested type whose view already exists. One without
     * a view yet is skipped, because every caller binds its view at once.
     */
    static <T extends Fragment> T tab(EventMainFragment screen, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> screen.getChildFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null).map(type::cast).findFirst().orElse(null));
    }

    /** Books on the checkout screen; the events screen comes back on its my-bookings tab. */
    static MyEventsFragment checkOut(MainActivity main) throws InterruptedException {
        // Checkout must be the shown screen, which holds only after the details' book button was
        // clicked.
        EventcheckoutFragment checkout = Screens.shown(main, EventcheckoutFragment.class);
        FooterButton book = CheckoutBinding.bind(checkout.requireView()).submitBookingBtn;
        // The booking button must be visible before it is clicked, or the click would test
        // nothing.
        assertEquals("no Book now", View.VISIBLE, book.getVisibility());
        book.getButtonView().performClick();
        EventMainFragment back = Screens.shown(main, EventMainFragment.class);
        // After booking, the events screen must come back with its pager on index 1, the second
        // tab, before that tab's fragment is looked up.
        assertNotNull("not on my bookings", AppStart.await(() -> EventMainBinding.bind(back.requireView()).viewPager.getCurrentItem() == 1 ? back : null));
        return tab(back, MyEventsFragment.class);
    }

    @Test
    public void aSessionIsBookedFromItsDetailsAndCancelledThere() throws Exception {
        MainActivity main = Screens.main();
        // Row 0 is the first event in the order the list shows it.
        Screens.row(events(main), 0).performClick(); // Morning yoga, free
        footer(main, "book").getButtonView().performClick();
        MyEventsFragment mine = checkOut(main);
        RecyclerView booked = MyBookingsListBinding.bind(mine.requireView()).eventMyBookingsListRv;
        // Exactly one booking must be listed, the one just made.
        assertNotNull("not listed", AppStart.await(() -> booked.getAdapter() != null && booked.getAdapter().getItemCount() == 1 ? booked : null));
        View card = Screens.row(booked, 0);
        assertEquals("Morning yoga", ((TextView) card.findViewById(R.id.headerTitle)).getText().toString());
        assertTrue(Screens.texts(card).contains("Roof garden"));
        // Opens the booked session's details from its card, where the footer should now offer
        // cancelling.
        card.findViewById(R.id.eventViewDetails).performClick();

        FooterButton cancel = footer(main, "cancel");
        // A session the user holds must not carry the closed label on its details screen.
        assertFalse("the booked session shows as closed", Screens.texts(Screens.shown(main, EventDetailsFragment.class).requireView()).contains(main.getString(R.string.event_closed)));
        cancel.getButtonView().performClick();
        CbreModalDialog confirm = Screens.shown(main, CbreModalDialog.class);
        // The modal's call-to-action button confirms the cancellation.
        ModalDialogBinding.bind(confirm.requireView()).modalCtaBtn.performClick();
        // Starts at 1 so the loop runs at least once, then rereads the server up to 20 times and
        // stops on the first 0. For example, reads of 1, 1, 0 end after three calls with left at
        // 0.
        int left = 1;
        for (int i = 0; i < 20 && left > 0; i++) left = myBookings();
        assertEquals(0, left);
        // Waits for the footer tag to go back to "book" and checks that the button is visible.
        assertEquals(View.VISIBLE, footer(main, "book").getVisibility()); // the cancelled session can be booked again at once
    }

    @Test
    public void aBookingCancelledFromMyBookingsLeavesTheListAtOnce() throws Exception {
        MainActivity main = Screens.main();
        Screens.row(events(main), 0).performClick(); // Morning yoga, free
        footer(main, "book").getButtonView().performClick();
        MyBookingsListBinding mine = MyBookingsListBinding.bind(checkOut(main).requireView());
        // Holds the binding rather than the fragment, so later checks read the same views after
        // the list reloads.
        assertNotNull("not listed", AppStart.await(() -> mine.eventMyBookingsListRv.getAdapter() != null && mine.eventMyBookingsListRv.getAdapter().getItemCount() == 1 ? mine : null));
        // Cancels from the list row's own button instead of from the details.
        Screens.row(mine.eventMyBookingsListRv, 0).findViewById(R.id.eventCancelButton).performClick();
        // Screens.resumed waits for the dialog to be resumed before its button is clicked.
        ModalDialogBinding.bind(Screens.resumed(main, CbreModalDialog.class).requireView()).modalCtaBtn.performClick();
        // the same screen reloads the list: the booking is gone and the empty state shows
        assertNotNull("still listed", AppStart.await(() -> mine.emptyBookingView.getVisibility() == View.VISIBLE
                && mine.eventMyBookingsListRv.getVisibility() == View.GONE ? mine : null));
        // The server must agree with the empty state the screen shows.
        assertEquals(0, myBookings());

        // a booking made elsewhere is listed when the tab comes back, after the empty state
        Map<String, String> session = new HashMap<>();
        // Books event 1, session 11, straight through the repository, so the open list has not
        // been told of it.
        session.put("eventid", "1");
        session.put("sessionid", "11");
        new EventRepository().bookEvents(session, new ResponseCallback<Object>() {
            public void onSuccess(Object reply) {}
            public void onError(ErrorResponse error) { throw new AssertionError(error.message); }
        });
        // Waits up to 20 × 100 ms for the server to list the new booking before the tab is
        // revisited.
        for (int i = 0; i < 20 && myBookings() == 0; i++) Thread.sleep(100);
        TabLayout tabs = EventMainBinding.bind(Screens.shown(main, EventMainFragment.class).requireView()).tabs;
        // Leaving tab 1 and selecting it again is what reloads the list. The list must become
        // visible again after the empty state hid it.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertNotNull("list left hidden", AppStart.await(() -> mine.eventMyBookingsListRv.getVisibility() == View.VISIBLE ? mine : null));
        Screens.row(mine.eventMyBookingsListRv, 0).findViewById(R.id.eventCancelButton).performClick();
        // Cancels the second booking the same way, to check that the empty state can come back a
        // second time.
        ModalDialogBinding.bind(Screens.resumed(main, CbreModalDialog.class).requireView()).modalCtaBtn.performClick();
        assertNotNull(AppStart.await(() -> mine.emptyBookingView.getVisibility() == View.VISIBLE ? mine : null));
    }

    @Test
    public void theSessionBoxesStyleStaysOnTheirOwnBoxes() throws Exception {
        MainActivity main = Screens.main();
        // Reads the shape's fill before any screen has drawn it, as the reference value.
        int fill = ((GradientDrawable) main.getDrawable(R.drawable.rounded_rectangle_with_border)).getColor().getDefaultColor();
        // Opening Morning yoga styles one of its session boxes as selected.
        Screens.row(events(main), 0).performClick(); // Morning yoga: two session boxes, one styled as selected
        // Waits for the details footer to reach "book", so the session boxes have been drawn.
        footer(main, "book");
        // a box drawn later from the same shape (a request card, a form box) keeps the shape's fill
        assertEquals(fill, ((GradientDrawable) main.getDrawable(R.drawable.rounded_rectangle_with_border)).getColor().getDefaultColor());
    }

    @Test
    public void aCategoryFilterNarrowsTheEvents() throws Exception {
        MainActivity main = Screens.main();
        RecyclerView rows = events(main);
        // Counts the unfiltered rows before the filter runs; the count is checked after the
        // filter, against 3.
        int all = rows.getAdapter().getItemCount();
        // The menu icon on the events screen opens the category filter.
        Screens.shown(main, EventMainFragment.class).requireView().findViewById(R.id.menuIcon).performClick();
        // Waits for a FragmentFilterCategory that has a dialog, since the rows are found in the
        // dialog's views.
        FragmentFilterCategory filter = AppStart.await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFilterCategory && ((FragmentFilterCategory) f).getDialog() != null).map(f -> (FragmentFilterCategory) f).findFirst().orElse(null));
        // Row index 2 in the category list.
        Screens.row(filter.getDialog().findViewById(R.id.rv_categories), 2).findViewById(R.id.txtCategoryName).performClick(); // Social
        // Filtering leaves a single row.
        assertNotNull(AppStart.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 ? rows : null)); // the winter party
        assertEquals(3, all);
    }
}
