package com.dalteza.fusionapplication.feature.sharedspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
 * Spaces through the real app against the stand-in: browse, filter, book, my bookings, cancel, open the door.
 * SpaceCalendarFragment can't run (its calendar library needs the old support library, not served: see the
 * README), so a booking starts from the filter, whose day and slot fill the booking form.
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

    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws InterruptedException {
        return AppStart.await(() -> {
            for (Fragment f : manager.getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            return null;
        });
    }

    /** Row position of list as the list would show it (created and bound by its adapter). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static RecyclerView listed(Fragment screen, int id, int count) throws InterruptedException {
        RecyclerView list = screen.requireView().findViewById(id);
        assertNotNull("the list never showed " + count, AppStart.await(() ->
                list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE ? list : null));
        return list;
    }

    /** The signed-in main screen, on home, then the user's menu item of action tapped (none: stays home). */
    public static MainActivity openMenu(String action) throws Exception {
        SessionCache session = AppStart.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shown(main.getSupportFragmentManager(), HomeFragment.class));
        if (action != null) tap(main, session, action);
        return main;
    }

    /** A tap on the user's menu item of action. */
    public static void tap(MainActivity main, SessionCache session, String action) throws InterruptedException {
        MenuModel item = AppStart.await(() -> session.getMenuList() == null ? null
                : session.getMenuList().stream().filter(m -> action.equals(m.action)).findFirst().orElse(null));
        main.addFragments(item);
    }

    private static MainActivity openSpaces() throws Exception {
        return openMenu("spaces");
    }

    /** The next weekday after today (the meeting room opens on weekdays). */
    private static LocalDate nextWeekday() {
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        return day;
    }

    private static <T> T reply(java.util.function.Consumer<ResponseCallback<T>> call) throws InterruptedException {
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

    /** A tap on a selection field's input, then on its option. */
    static void pick(View input, int option) {
        input.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** My bookings as the app reads them from the stand-in. */
    private static BookedSpacesResponse myBookings() throws InterruptedException {
        return reply(new SharedSpaceRepository()::getMyBookings);
    }

    @Test
    public void aRoomFoundByTheFilterIsBookedAndPaidByCardAtCheckout() throws Exception {
        MainActivity main = openSpaces();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        BrowseSpaceFragment browse = shown(screen.getChildFragmentManager(), BrowseSpaceFragment.class);
        listed(browse, R.id.space_list, 2);

        screen.requireView().findViewById(R.id.menuIcon).performClick();
        SpacesFilterSheet sheet = shown(screen.getChildFragmentManager(), SpacesFilterSheet.class);
        SpacesFilterViewModel filter = new ViewModelProvider(sheet).get(SpacesFilterViewModel.class);
        String day = nextWeekday().toString();
        filter.setDateTime(day + " 10:15"); // as the date and time pickers hand them in
        filter.setTimer(3); // the fourth duration: 60 minutes
        filter.setCategory(7); // meeting rooms
        ((NumericFormFieldView) sheet.requireView().findViewById(R.id.capacityField)).setText("2");
        sheet.requireView().findViewById(R.id.footerButton).findViewById(R.id.button).performClick();
        RecyclerView found = listed(browse, R.id.space_list, 1);

        row(found, 0).findViewById(R.id.book_now_btn).performClick();
        BookSpaceFragment book = shown(main.getSupportFragmentManager(), BookSpaceFragment.class);
        // the form opens on the filter's day, its slot's start time offered; the user picks it and a duration
        View form = book.requireView().findViewById(R.id.space_booking_form); // its fields take their field ids as view ids
        View start = form.findViewById("hour".hashCode()).findViewById(R.id.inputView);
        assertNotNull("the form never took the filter's slot", AppStart.await(() -> start.isEnabled() ? start : null));
        pick(start, 0);
        pick(form.findViewById("duration".hashCode()).findViewById(R.id.inputView), 0);
        book.requireView().findViewById(R.id.book_now_btn).performClick();

        CheckoutFragment checkout = shown(main.getSupportFragmentManager(), CheckoutFragment.class);
        assertNotNull("the saved card never came", AppStart.await(() -> {
            Object content = checkout.getViewModel().getContent().getValue();
            if (!(content instanceof Resource.Success)) return null;
            for (Object item : ((Resource.Success<List<?>>) content).getData()) {
                if (item instanceof PaymentDetailsAdapterItem && ((PaymentDetailsAdapterItem) item).getPaymentMethod() != null) return item;
            }
            return null;
        }));
        CardProvider.approveCharges(true); // the card provider takes this payment
        try {
            checkout.requireView().findViewById(R.id.submitBookingBtn).findViewById(R.id.button).performClick();
            assertNotNull("no confirmation", shown(main.getSupportFragmentManager(), ConfirmationFragment.class));
        } finally {
            CardProvider.approveCharges(false);
        }

        SoldaNix booked = booked(nextWeekday(), "10:00");
        assertEquals("10:30", booked.endTime);
        assertEquals("Thames room", booked.title);
        assertEquals(SpaceApprovalStatus.APPROVED, booked.status);
    }

    /** A hot desk booking made through the app's repository, as a booking made earlier. */
    private static void bookDesk(LocalDate day, String start) throws InterruptedException {
        BookSpaceRequest request = new BookSpaceRequest("2", 60, 1, start, day.toString(), 0, new java.util.ArrayList<>(), null,
                BookSpaceRequest.PaymentMethod.LATER);
        reply(callback -> new SharedSpaceRepository().bookSpace(request, callback));
    }

    private static SoldaNix booked(LocalDate day, String start) throws InterruptedException {
        BookedSpacesResponse mine = myBookings();
        for (SoldaNix b : mine.bookings) if (day.toString().equals(b.date) && start.equals(b.startTime)) return b;
        return null;
    }

    /** The row of booking id in my bookings tab. */
    private static View myBooking(MainActivity main, String id) throws InterruptedException {
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        screen.selectLastTab();
        RecyclerView list = listed(shown(screen.getChildFragmentManager(), BookedSpacesFragment.class), R.id.booked_space_list,
                myBookings().bookings.size());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (((TextView) r.findViewById(R.id.space_reference)).getText().toString().contains(id)) return r;
        }
        throw new AssertionError("booking " + id + " not listed");
    }

    @Test
    public void aBookingIsCancelledFromMyBookingsOnceTheUserConfirms() throws Exception {
        LocalDate day = nextWeekday();
        AppStart.signIn();
        bookDesk(day, "14:00");
        MainActivity main = openSpaces();
        myBooking(main, booked(day, "14:00").id).findViewById(R.id.cancel_btn).performClick();
        SharedSpaceFragment screen = shown(main.getSupportFragmentManager(), SharedSpaceFragment.class);
        CbreModalDialog ask = shown(screen.getChildFragmentManager(), CbreModalDialog.class);
        ask.requireView().findViewById(R.id.modalCtaBtn).performClick();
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
        bookDesk(today, "07:00");
        MainActivity main = openSpaces();
        myBooking(main, booked(today, "07:00").id).findViewById(R.id.detailsBtn).performClick();
        SoldaNixFragment details = shown(main.getSupportFragmentManager(), SoldaNixFragment.class);
        View unlock = details.requireView().findViewById(R.id.unlockBtn);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        CbreModalDialog answer = shown(main.getSupportFragmentManager(), CbreModalDialog.class);
        assertEquals(main.getString(R.string.modal_access_granted_title),
                ((TextView) answer.requireView().findViewById(R.id.modalTitle)).getText().toString());
    }
}
