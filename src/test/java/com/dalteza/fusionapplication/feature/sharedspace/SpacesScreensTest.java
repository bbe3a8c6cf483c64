/*
 * Drives the shared-space screens of the real MainActivity under Robolectric, against the backend
 * that AppStart.standIns starts once for the class and AppStart.stop ends after it. Each test
 * signs in, opens the "spaces" menu item and then walks from screen to screen. It finds each
 * fragment with shown, which polls a FragmentManager through AppStart.await. It waits for lists
 * with listed and builds their rows straight from the adapter with row. Results are checked
 * outside the UI by calling SharedSpaceRepository through reply, which turns its callback into a
 * blocking value. The tests expect the backend to list two spaces, and each filter they apply to
 * leave exactly one.
 */
package com.dalteza.fusionapplication.feature.sharedspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import app.checkout.TotalCostAdapterItem;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.feature.Screens;
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceCalendarFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.math.BigDecimal;
import android.widget.TextView;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SoldaNix;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceApprovalStatus;
import com.dalteza.fusionapplication.feature.sharedspace.soldanix.SoldaNixFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.dalteza.fusionapplication.common.AppStart;
import com.dalteza.fusionapplication.common.ConfirmationFragment;
import com.dalteza.fusionapplication.common.MainActivity;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.model.response.sharedspace.BookedSpacesResponse;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.home.HomeFragment;
import com.dalteza.fusionapplication.feature.sharedspace.bookings.BookedSpacesFragment;
import com.dalteza.fusionapplication.feature.sharedspace.book.BookSpaceFragment;
import com.dalteza.fusionapplication.feature.payment.checkout.CheckoutFragment;
import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView;
import app.checkout.PaymentDetailsAdapterItem;
import app.network.Resource;
import com.dalteza.fusionapplication.feature.sharedspace.browsespace.BrowseSpaceFragment;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterSheet;
import com.dalteza.fusionapplication.feature.sharedspace.filter.SpacesFilterViewModel;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpaceFragment;
import com.london.fenchurch.R;
import com.london.fenchurch.dev.server.CardProvider;
import com.london.fenchurch.dev.server.BackendServer;
import com.london.fenchurch.dev.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import app.network.ErrorResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Spaces through the real app against the stand-in: browse, filter, book from the list and from the calendar,
 * my bookings, cancel, open the door.
 */
@RunWith(RobolectricTestRunner.class)
public class SpacesScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.standIns();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        AppStart.stop();
    }

    /**
     * Polls until a fragment of that type has a view, so a fragment that is attached but whose
     * view is not yet created, or already destroyed, is never returned.
     */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> {
            for (Fragment f : manager.getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            return null;
        });
    }

    /** Row position of list as the list would show it (created and bound by its adapter). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        // Creates a fresh holder on each call and binds it through the adapter, so rows outside
        // the laid-out area can be read too. The returned view is not added to the list, but taps
        // on it still run the listeners the adapter bound.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static RecyclerView listed(Fragment screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.requireView().findViewById(id);
        // All three conditions must hold at once. Because the count must match exactly, a caller
        // can wait for a filter to take effect, e.g. from 2 spaces down to 1.
        assertNotNull("the list never showed " + count, AppStart.await(() ->
                list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE ? list : null));
        return list;
    }

    /** The signed-in main screen, on home, then the user's menu item of action tapped (none: stays home). */
    public static MainActivity openMenu(String action) throws Exception {
        // Signing in before the activity is built lets MainActivity start with a session and land
        // on home, which the next line waits for.
        SessionCache session = AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shown(main.getSupportFragmentManager(), HomeFragment.class));
        if (action != null) tap(main, session, action);
        return main;
    }

    /** A tap on the user's menu item of action. */
    public static void tap(MainActivity main, SessionCache session, String action) throws InterruptedException {
        // The session's menu list can still be loading after sign-in, so this polls until the list
        // is in and holds an item whose action matches. addFragments then opens that item's screen
        // as a tap would.
        MenuModel item = AppStart.await(() -> session.getMenuList() == null ? null
                : session.getMenuList().stream().filter(m -> action.equals(m.action)).findFirst().orElse(null));
        main.addFragments(item);
    }

    private static MainActivity openSpaces() throws Exception {
        return openMenu("spaces");
    }

    /** The next weekday after today (the meeting room opens on weekdays). */
    private static LocalDate nextWeekday() {
        // Starts from tomorrow so the day always lies in the future. On a Friday, for example,
        // Saturday and Sunday are skipped and Monday is returned.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        return day;
    }

    private static <T> T reply(java.util.function.Consumer<ResponseCallback<T>> call) throws InterruptedException {
        // The callback may run on another thread, so its result goes into an AtomicReference that
        // is awaited. An ErrorResponse lands in the same slot and becomes an AssertionError with
        // its message, so a backend error fails the test instead of coming back as data.
        AtomicReference<Object> out = new AtomicReference<>();
        call.accept(new ResponseCallback<T>() {
            @Override public void onSuccess(T data) { out.set(data); }
            @Override public void onError(ErrorResponse e) { out.set(e); }
        });
        Supplier<Object> got = out::get;
        Object result = AppStart.await(got);
        if (result instanceof ErrorResponse) throw new AssertionError(((ErrorResponse) result).message);
        @SuppressWarnings("unchecked") T t = (T) result;
        return t;
    }

    /** A tap on a selection field's input, then on its option of that title. */
    static void pick(SelectionFormFieldView field, String title) {
        // The title must be among the options, or the index runs past the end. The dialog item is
        // clicked by that same index, so this relies on the dialog listing the options in the
        // order getOptions returns.
        int option = 0;
        while (!field.getOptions().get(option).getTitle().equals(title)) option++;
        field.findViewById(R.id.inputView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** My bookings as the app reads them from the stand-in. */
    private static BookedSpacesResponse myBookings() throws InterruptedException {
        // A new repository is made on each call, and the method reference is bound to it.
        return reply(new SharedSpaceRepository()::getMyBookings);
    }

    @Test
    public void aRoomFoundByTheFilterIsBookedAtItsTimeAndDurationAndPaidByCard() throws Exception {
        MainActivity main = openSpaces();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        BrowseSpaceFragment browse = shown(screen.getChildFragmentManager(), BrowseSpaceFragment.class);
        // Unfiltered, the list shows both spaces; waiting for that ensures the filter below
        // narrows a loaded list.
        listed(browse, R.id.space_list, 2);

        String day = nextWeekday().toString();
        SpacesFilterSheet sheet = filter(screen, day + " 10:00", 3, 7); // the fourth duration, 60 minutes; meeting rooms
        ((NumericFormFieldView) sheet.requireView().findViewById(R.id.capacityField)).setText("2");
        // The sheet's footer button applies the filter to the browse list.
        sheet.requireView().findViewById(R.id.footerButton).findViewById(R.id.button).performClick();
        // Only one space is left after the filter, so row 0 is the room.
        View room = row(listed(browse, R.id.space_list, 1), 0);
        // the room's price per 30 minutes, as the stand-in charges it
        assertEquals(main.getString(R.string.spaces_cost_per_mins, "\u00a3", new BigDecimal("20.00"), 30),
                ((TextView) room.findViewById(R.id.block_fee_text)).getText().toString());

        room.findViewById(R.id.book_now_btn).performClick();
        BookSpaceFragment book = shown(main.getSupportFragmentManager(), BookSpaceFragment.class);
        // the form opens on the filter's day, start time and duration: the user only books
        View start = book.requireView().findViewById(R.id.space_booking_form).findViewById("hour".hashCode()).findViewById(R.id.inputView);
        assertNotNull("the form never took the filter's time", AppStart.await(() -> start.isEnabled() ? start : null));
        book.requireView().findViewById(R.id.book_now_btn).performClick();

        CheckoutFragment checkout = shown(main.getSupportFragmentManager(), CheckoutFragment.class);
        assertNotNull("the booking form never reached the checkout", checkout);
        // Returns non-null only once the checkout content has loaded and its payment row holds a
        // payment method.
        assertNotNull("the saved card never came", AppStart.await(() -> item(checkout, PaymentDetailsAdapterItem.class, i -> i.getPaymentMethod() != null)));
        assertEquals("\u00a348.00", item(checkout, TotalCostAdapterItem.class, i -> true).getAmount()); // an hour, with VAT
        // The charge approval is reset in finally, so a failed assertion cannot leave later tests
        // in the class with charges approved.
        CardProvider.approveCharges(true); // the card provider takes this payment
        try {
            checkout.requireView().findViewById(R.id.submitBookingBtn).findViewById(R.id.button).performClick();
            assertNotNull("no confirmation", shown(main.getSupportFragmentManager(), ConfirmationFragment.class));
        } finally {
            CardProvider.approveCharges(false);
        }

        // Read back from the repository by day and start time: a 60-minute booking from 10:00 must
        // end at 11:00.
        SoldaNix booked = booked(nextWeekday(), "10:00");
        assertEquals("11:00", booked.endTime);
        assertEquals("Thames room", booked.title);
        assertEquals(SpaceApprovalStatus.APPROVED, booked.status);
    }

    @Test
    public void aFreeDeskIsBookedFromTheCalendarAtTheFilteredTimeToPayLater() throws Exception {
        MainActivity main = openSpaces();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        BrowseSpaceFragment browse = shown(screen.getChildFragmentManager(), BrowseSpaceFragment.class);
        listed(browse, R.id.space_list, 2);
        // Two days ahead, so the chosen day lies in the future.
        LocalDate day = LocalDate.now().plusDays(2);
        filter(screen, day + " 16:00", 1, 8).requireView().findViewById(R.id.footerButton).findViewById(R.id.button).performClick(); // 2 hours, desks
        row(listed(browse, R.id.space_list, 1), 0).findViewById(R.id.view_calendar_btn).performClick();

        SpaceCalendarFragment calendar = shown(main.getSupportFragmentManager(), SpaceCalendarFragment.class);
        MaterialCalendarView month = calendar.requireView().findViewById(R.id.calendar_view);
        // The code subtracts one from the month before passing it to CalendarDay.from, e.g. 2 for
        // a day in March. With animation off, the page changes at once.
        month.setCurrentDate(CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()), false);
        // The page may still be laying out, so this polls until the cell for that day is on
        // screen. dayCell skips cells with the same number on pages that are not shown.
        View cell = AppStart.await(() -> dayCell(month, day.getDayOfMonth()));
        cell.performClick();
        RecyclerView slots = calendar.requireView().findViewById(R.id.space_availability_list);
        // Tapping the day loads its free times, so the test waits for at least one slot.
        assertNotNull("no free time listed", AppStart.await(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0 ? slots : null));
        Screens.row(slots, 0).performClick(); // the day's free window, as laid out on the screen

        BookSpaceFragment book = shown(main.getSupportFragmentManager(), BookSpaceFragment.class);
        View form = book.requireView().findViewById(R.id.space_booking_form);
        SelectionFormFieldView start = form.findViewById("hour".hashCode());
        // The start options are filled from the slot after the form opens, so picking waits for
        // them.
        assertNotNull("the form never took the slot", AppStart.await(() -> start.getOptions().isEmpty() ? null : start));
        // A 16:00 start and a "2 hrs" duration give a booking that should end at 18:00, which the
        // last line checks.
        pick(start, "16:00");
        pick(form.findViewById("duration".hashCode()), "2 hrs");
        ((NumericFormFieldView) form.findViewById(R.id.select_attendees_view)).setText("1");
        book.requireView().findViewById(R.id.book_now_btn).performClick();

        CheckoutFragment checkout = shown(main.getSupportFragmentManager(), CheckoutFragment.class);
        assertNotNull("the booking form never reached the checkout", checkout);
        assertNotNull(AppStart.await(() -> item(checkout, TotalCostAdapterItem.class, i -> true)));
        View bookNow = checkout.requireView().findViewById(R.id.submitBookingBtn).findViewById(R.id.button);
        bookNow.performClick(); // no way to pay chosen yet: the sheet of ways opens
        SelectPaymentMethodBottomSheet ways = shown(main.getSupportFragmentManager(), SelectPaymentMethodBottomSheet.class);
        // The sheet lists exactly one way to pay. It is tapped and then confirmed with the footer
        // button, and only the second tap on book now submits the booking.
        row(listed(ways, R.id.paymentOptionsList, 1), 0).performClick(); // pay later
        ways.requireView().findViewById(R.id.footerButton).findViewById(R.id.button).performClick();
        bookNow.performClick();
        assertNotNull("no confirmation", shown(main.getSupportFragmentManager(), ConfirmationFragment.class));
        // 16:00 plus two hours gives 18:00.
        assertEquals("18:00", booked(day, "16:00").endTime);
    }

    /** Back from the booking form the calendar lists a day's free times again, and back on the spaces screen the filter still filters its list. */
    @Test
    public void backFromTheBookingFormTheCalendarListsAndTheFilterFilters() throws Exception {
        MainActivity main = openSpaces();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        RecyclerView spaces = listed(shown(screen.getChildFragmentManager(), BrowseSpaceFragment.class), R.id.space_list, 2);
        com.dalteza.fusionapplication.feature.ordering.OrderingScreensTest.row(spaces, "Hot desk 12").findViewById(R.id.view_calendar_btn).performClick();
        LocalDate day = LocalDate.now().plusDays(2);
        // The calendar is visited twice. The first visit opens the booking form from a slot and
        // pops back from it. The second checks that free times are still listed after that return.
        for (int visit = 0; visit < 2; visit++) {
            SpaceCalendarFragment calendar = shown(main.getSupportFragmentManager(), SpaceCalendarFragment.class);
            MaterialCalendarView month = calendar.requireView().findViewById(R.id.calendar_view);
            month.setCurrentDate(CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()), false);
            AppStart.await(() -> dayCell(month, day.getDayOfMonth())).performClick();
            RecyclerView slots = calendar.requireView().findViewById(R.id.space_availability_list);
            assertNotNull("no free time listed", AppStart.await(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > 0 ? slots : null));
            if (visit == 0) {
                Screens.row(slots, 0).performClick();
                shown(main.getSupportFragmentManager(), BookSpaceFragment.class);
                // Pops the booking form synchronously, so the calendar is the top screen on the
                // loop's next pass.
                main.getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // Pops the calendar itself, back to the spaces screen.
        main.getSupportFragmentManager().popBackStackImmediate();
        SharedSpaceFragment again = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        BrowseSpaceFragment browse = shown(again.getChildFragmentManager(), BrowseSpaceFragment.class);
        // The list shows both spaces again before the filter is applied, so the drop to 1 below is
        // caused by the filter.
        listed(browse, R.id.space_list, 2);
        filter(again, day + " 16:00", 1, 8).requireView().findViewById(R.id.footerButton).findViewById(R.id.button).performClick(); // desks
        listed(browse, R.id.space_list, 1);
    }

    /** The spaces filter, opened from the toolbar, with its day and time as the pickers hand them in, the duration and category. */
    private static SpacesFilterSheet filter(SharedSpaceFragment screen, String dateTime, int duration, int category) throws InterruptedException {
        // Opens the sheet from the toolbar icon. The values are then set on a
        // SpacesFilterViewModel got through a ViewModelProvider owned by the sheet, rather than
        // through the pickers.
        screen.requireView().findViewById(R.id.menuIcon).performClick();
        SpacesFilterSheet sheet = shown(screen.getChildFragmentManager(), SpacesFilterSheet.class);
        SpacesFilterViewModel filter = new ViewModelProvider(sheet).get(SpacesFilterViewModel.class);
        filter.setDateTime(dateTime);
        filter.setTimer(duration);
        filter.setCategory(category);
        return sheet;
    }

    /** The checkout's row of that type that matches, once its content is in. */
    @SuppressWarnings("unchecked")
    private static <T> T item(CheckoutFragment checkout, Class<T> type, java.util.function.Predicate<T> matches) {
        // Returns null until the content is a Resource.Success, so callers wrap it in
        // AppStart.await. The first row that is of the type and passes matches is returned.
        Object content = checkout.getViewModel().getContent().getValue();
        if (!(content instanceof Resource.Success)) return null;
        for (Object item : ((Resource.Success<List<?>>) content).getData()) if (type.isInstance(item) && matches.test((T) item)) return (T) item;
        return null;
    }

    /** The calendar's cell of that day of the month on the page the user sees. */
    private static View dayCell(View v, int dayOfMonth) {
        // Depth-first search. A cell counts only if it is a CheckedTextView that is shown and has
        // a visible rectangle on screen, so a cell with the same number on a page that is not
        // shown is never picked.
        if (v instanceof CheckedTextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
                && String.valueOf(dayOfMonth).contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) v).getChildAt(i), dayOfMonth);
            if (found != null) return found;
        }
        return null;
    }

    /** A hot desk booking made through the app's repository, as a booking made earlier. */
    private static void bookDesk(LocalDate day, String start) throws InterruptedException {
        // Books through the repository with pay later, so the booking exists before any screen
        // opens. reply fails the test if the backend refuses it.
        BookSpaceRequest request = new BookSpaceRequest("2", 60, 1, start, day.toString(), 0, new java.util.ArrayList<>(), null,
                BookSpaceRequest.PaymentMethod.LATER);
        reply(callback -> new SharedSpaceRepository().bookSpace(request, callback));
    }

    private static SoldaNix booked(LocalDate day, String start) throws InterruptedException {
        BookedSpacesResponse mine = myBookings();
        // LocalDate.toString gives yyyy-MM-dd, which is compared as text with the booking's date.
        // null means no booking matches, and the cancel test waits for that.
        for (SoldaNix b : mine.bookings) if (day.toString().equals(b.date) && start.equals(b.startTime)) return b;
        return null;
    }

    /** The row of booking id in my bookings tab. */
    private static View myBooking(MainActivity main, String id) throws InterruptedException {
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        // selectLastTab switches to the bookings tab, whose fragment is then awaited.
        screen.selectLastTab();
        // Waits until the list shows exactly as many rows as the repository reports, so every
        // booking is bound before the search.
        RecyclerView list = listed(shown(screen.getChildFragmentManager(), BookedSpacesFragment.class), R.id.booked_space_list,
                myBookings().bookings.size());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            // A row matches when its reference text contains the id.
            if (((TextView) r.findViewById(R.id.space_reference)).getText().toString().contains(id)) return r;
        }
        throw new AssertionError("booking " + id + " not listed");
    }

    @Test
    public void aBookingIsCancelledFromMyBookingsOnceTheUserConfirms() throws Exception {
        LocalDate day = nextWeekday();
        // Signs in first so that bookDesk runs as the user; openSpaces signs in again through
        // openMenu.
        AppStart.signIn();
        bookDesk(day, "14:00");
        MainActivity main = openSpaces();
        myBooking(main, booked(day, "14:00").id).findViewById(R.id.cancel_btn).performClick();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        // The confirmation dialog is shown in the spaces screen's child fragment manager, not the
        // activity's.
        CbreModalDialog ask = shown(screen.getChildFragmentManager(), CbreModalDialog.class);
        ask.requireView().findViewById(R.id.modalCtaBtn).performClick();
        // Polls the repository until the booking is gone. InterruptedException is rethrown as an
        // AssertionError because the lambda cannot throw a checked exception.
        assertNotNull("still booked", AppStart.await(() -> {
            try {
                return booked(day, "14:00") == null ? day : null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void theDoorOfTodaysBookingOpensFromItsDetails() throws Exception {
        LocalDate today = LocalDate.now();
        AppStart.signIn();
        bookDesk(today.plusDays(1), "07:00"); // booked on an earlier day for today (07:00 may have passed): the day comes
        // The backend's stored JSON is reached by reflection, from AppStart's static backend field
        // through its store to the store's root object.
        Field backend = AppStart.class.getDeclaredField("backend"), store = BackendServer.class.getDeclaredField("store"), root = Store.class.getDeclaredField("root");
        for (Field f : new Field[] {backend, store, root}) f.setAccessible(true);
        JsonArray stored = ((JsonObject) root.get(store.get(backend.get(null)))).getAsJsonArray("space_bookings");
        // The last stored booking, the one just made, is moved to today's date.
        stored.get(stored.size() - 1).getAsJsonObject().addProperty("date", today.toString());
        MainActivity main = openSpaces();
        myBooking(main, booked(today, "07:00").id).findViewById(R.id.detailsBtn).performClick();
        SoldaNixFragment details = shown(main.getSupportFragmentManager(), SoldaNixFragment.class);
        View unlock = details.requireView().findViewById(R.id.unlockBtn);
        // The unlock button is visible on the details of a booking dated today.
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        CbreModalDialog answer = shown(main.getSupportFragmentManager(), CbreModalDialog.class);
        // A tap on unlock should end in a dialog titled with the access-granted string.
        assertEquals(main.getString(R.string.modal_access_granted_title),
                ((TextView) answer.requireView().findViewById(R.id.modalTitle)).getText().toString());
    }
}
