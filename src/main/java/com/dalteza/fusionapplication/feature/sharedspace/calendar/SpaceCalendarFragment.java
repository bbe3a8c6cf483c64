/*
 * Shows a month calendar and the free time slots for one shared space, and opens the booking
 * screen when a slot is tapped. onCreate reads the arguments from newInstance and wires an
 * AvailabilityLoader to an AvailabilityPresenter, which calls back into this fragment.
 * onViewCreated makes today, in the building's time zone, both the selected day and the earliest
 * day, and then loads today's month and day. Later month changes and day selections start new
 * loads, but only when the network is available. selectedDay is shared state: it filters late list
 * results, decides which day loses its decorator, and is the date a tapped slot is booked for.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.InfoLabelView;
import com.dalteza.fusionapplication.customview.SpacingItemDecoration;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.sharedspace.book.BookSpaceFragment;
import com.dalteza.fusionapplication.feature.sharedspace.model.FormInputModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.FragmentUtil;
import com.london.fenchurch.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import decorator.DayDecorator;
import timber.log.Timber;

public class SpaceCalendarFragment extends CbreFragment implements AvailabilityPresenter.CalendarView {

    // Calendar view and decorators
    private MaterialCalendarView calendarView;
    /**
     * Holds the latest map from a month load, keyed by day text; updateDecorators applies it again
     * after every change of selection.
     */
    private HashMap<String, DayDecorator> dayDecorators;
    /**
     * Both the minimum selectable date and the days-in-advance limit are measured from this value.
     */
    LocalDate timeZonedToday;

    // Availability list
    private RecyclerView spaceAvailabilityList;
    private AvailabilityAdapter adapter;
    private CustomTextView noAvailabilityText;
    private CustomTextView availabilityHeader;
    private InfoLabelView unavailableWarning;

    private String spaceId;
    private String screenTitle;
    /**
     * This is the number of days after today that are still open for booking. A selection past
     * that limit shows the unavailable warning instead of the plain empty text.
     */
    private int daysInAdvance;

    private CalendarDay selectedDay;

    private AvailabilityPresenter presenter;

    /**
     * These argument keys are the ones onCreate reads back. A fragment made without this factory
     * has no arguments and fails in onCreate.
     */
    public static SpaceCalendarFragment newInstance(String spaceId, int itemPosition, String title, int daysInAdvance) {
        Bundle b = new Bundle();
        b.putString("space_id_key", spaceId);
        b.putInt("SPACE_POSITION_KEY", itemPosition);
        b.putString("screen_title", title);
        b.putInt("SPACE_DAYS_IN_ADVANCE_KEY", daysInAdvance);

        SpaceCalendarFragment result = new SpaceCalendarFragment();
        result.setArguments(b);

        return result;
    }

    /**
     * Re-applies the day decorators to the calendar,
     * skipping the currently selected day.
     */
    private void updateDecorators() {
        // All decorators are removed first, so a previously selected day gets its dot back.
        calendarView.removeDecorators();

        // Update calendar dots
        if (dayDecorators != null) {
            // A key is skipped only when it equals selectedDay.toString(). The map's keys must use
            // CalendarDay's text form for the selected day to lose its dot.
            for (HashMap.Entry<String, DayDecorator> e : dayDecorators.entrySet()) {
                // The selected day gets no decorator
                if (selectedDay == null || !e.getKey().equals(selectedDay.toString()))
                    calendarView.addDecorator(e.getValue());
            }
        }
    }

    @Override
    public void navigateToBookSpaceScreen(FormInputModel request) {
        BookSpaceFragment fragment = (BookSpaceFragment) FragmentUtil.findFragmentByClass(BookSpaceFragment.class, this);

        // With no booking screen open, a new one is displayed. Otherwise that screen receives the
        // form data as a result with code 533 and RESULT_OK, and this calendar then goes back.
        if (fragment == null)
            BookSpaceFragment.newInstance(spaceId, screenTitle, request, null).display(requireActivity());
        else {
            Intent i = new Intent();
            i.putExtra("FORM_INPUT_DATA_KEY", request);
            fragment.onActivityResult(533,
                    Activity.RESULT_OK,
                    i);
            this.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is assumed non-null, which newInstance guarantees.
        Bundle b = this.getArguments();
        spaceId = b.getString("space_id_key");
        screenTitle = b.getString("screen_title");
        daysInAdvance = b.getInt("SPACE_DAYS_IN_ADVANCE_KEY");

        DateFormats dateFormats     = cbreConfig.getBuildingData().dateFormats;
        SharedSpaceRepository repository = new SharedSpaceRepository();
        AvailabilityLoader loader   = new AvailabilityLoader(repository, spaceId, dateFormats);
        presenter                   = new AvailabilityPresenter(loader, this);
        // The presenter must be installed as the listener before any load, because the loader
        // drops results when it has no listener.
        loader.setListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_space_calendar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set toolbar title
        if (cbreToolbar != null) {
            cbreToolbar.setTitle(screenTitle);
            cbreToolbar.hideLogo();
        }

        calendarView = view.findViewById(R.id.calendar_view);

        // Load new shared space availability when month changes
        calendarView.setOnMonthChangedListener((MaterialCalendarView widget, CalendarDay date) -> {
            AppUiUtils.runIfNetworkAvailable(getContext(), () ->
            {
                // CalendarDay months count from 0, while the presenter and loader use 1 to 12;
                // this is why 1 is added.
                presenter.loadMonth(date.getYear(), date.getMonth() + 1);
            });
        });

        // Load new shared space availability when a date is selected
        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            if (selected) {
                AppUiUtils.runIfNetworkAvailable(getContext(), () ->
                {
                    // Keep track of the selected date for the benefit of our decorator
                    selectedDay = date;

                    // The selection was recorded before loading because a cached day with no slots
                    // reaches showNoAvailabilityText at once, and that method reads selectedDay.
                    // updateDecorators runs afterwards so the new day loses its dot.
                    presenter.loadDay(date);
                    updateDecorators();
                });
            }
        });

        BuildingDataModel appConfig = cbreConfig.getBuildingData();

        // Get today's date in the building's time zone
        try {
            // If the building time zone can't be used, the error is logged and LocalDate.now() is used
            // instead, so the screen still gets a today.
            timeZonedToday = LocalDate.now(ZoneId.of(appConfig.buildingTimeZone));
        } catch (Exception e) {
            Timber.e(e);
            timeZonedToday = LocalDate.now();
        }

        // toDate keeps the year, month and day of the LocalDate, so the CalendarDay is today's
        // date in the building's zone.
        final CalendarDay today = CalendarDay.from(toDate(timeZonedToday));

        // The selection is reset to today along with the highlighted day.
        selectedDay = today;

        calendarView.setSelectedDate(today); // highlight the current day
        // This moves the visible page to today's month, which matches the month loaded below.
        calendarView.setCurrentDate(today);

        // Set the calendar's date limit relative to today
        calendarView.state()
                .edit().setMinimumDate(today)
                .commit();

        // Set the calendar selection color and the weekday text font
        calendarView.setSelectionColor(Color.parseColor(cbreConfig.getTheme().mobileDark));
        calendarView.setWeekDayTextAppearance(R.style.CalendarDayTextAppearance_WeekDay);
        calendarView.setHeaderTextAppearance(R.style.CalendarDayTextAppearance);

        spaceAvailabilityList = view.findViewById(R.id.space_availability_list);
        // Spacing between time-slot rows comes from the list_space_condensed dimension, cut to
        // whole pixels.
        RecyclerView.ItemDecoration timeTableDecoration = new SpacingItemDecoration(
                (int) (requireContext().getResources().getDimension(R.dimen.list_space_condensed)));
        spaceAvailabilityList.addItemDecoration(timeTableDecoration);

        availabilityHeader  = view.findViewById(R.id.availabilityHeader);
        noAvailabilityText  = view.findViewById(R.id.no_availability_text);
        unavailableWarning  = view.findViewById(R.id.unavailableWarning);

        AppUiUtils.runIfNetworkAvailable(getContext(), () ->
        {
            // Show the calendar and availability list for the current day when we first navigate to this fragment
            presenter.loadMonth(today.getYear(), today.getMonth() + 1);
            // If the month response has not arrived by the time loadDay checks the cache, the same
            // month is requested a second time for the day.
            presenter.loadDay(today);
        });
    }

    @Override
    public void showAvailabilityList(int selectedDay, List<SpaceAvailabilityItem> availabilityItems) {
        // Update the list after a short delay
        calendarView.postDelayed(() -> {
            // The body runs 125 ms later, when the fragment's views may already be gone; missing
            // views end it quietly.
            if (spaceAvailabilityList == null || noAvailabilityText == null)
                return; // views not available

            // Ensure we're still on the same date. If selection has changed, throw these results away
            if (this.selectedDay != null && this.selectedDay.getDay() == selectedDay) {
                // In the guard above, the parameter selectedDay is the day of the month the
                // results were loaded for, and this.selectedDay is the current pick. Only day
                // numbers are compared, so results for day 12 are shown only if the current pick
                // is still a 12th.
                spaceAvailabilityList.setVisibility(View.VISIBLE);
                noAvailabilityText.setVisibility(View.GONE);
                unavailableWarning.setVisibility(View.GONE);
                availabilityHeader.setVisibility(View.VISIBLE);

                // The adapter is created once and then only refilled. The click listener reads the
                // recorded selection at click time, which is the date the shown list was loaded for.
                if (adapter == null) {
                    adapter = new AvailabilityAdapter(availabilityItems);
                    spaceAvailabilityList.setAdapter(adapter);

                    adapter.setClickListener(item ->
                            presenter.bookSlot(this.selectedDay, item));
                } else {
                    // The adapter is attached again only if the list holds a different one. It is
                    // then refilled in place and redrawn as a whole.
                    if (spaceAvailabilityList.getAdapter() != adapter)
                        spaceAvailabilityList.setAdapter(adapter);
                    adapter.setItems(availabilityItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 125);
    }

    @Override
    public void showCalendarCapacity(HashMap<String, DayDecorator> dayDecorators) {
        // The map is kept so later changes of selection can rebuild the decorators without another
        // load.
        this.dayDecorators = dayDecorators;
        updateDecorators();
    }

    @Override
    public void showNoAvailabilityText() {
        // With no selection there is no day to compare with the booking limit, so nothing changes.
        if (spaceAvailabilityList == null || noAvailabilityText == null || selectedDay == null)
            return; // views not available

        LocalDate dateInAdvance = timeZonedToday.plusDays(daysInAdvance);

        // For example, with daysInAdvance 14 the limit is today plus 14 days. A day after that
        // limit gets the warning with the count and both day-month texts, while the limit day
        // itself and earlier days get the plain empty text.
        if (selectedDay.isAfter(CalendarDay.from(toDate(dateInAdvance)))) {
            String message = getStringFromResourceWrapper(
                    R.string.space_unavailable_message,
                    daysInAdvance,
                    DateTimeUtil.formatDayMonth(toDate(timeZonedToday)),
                    DateTimeUtil.formatDayMonth(toDate(dateInAdvance)));

            unavailableWarning.setLabel(message);

            noAvailabilityText.setVisibility(View.GONE);
            unavailableWarning.setVisibility(View.VISIBLE);
        }
        else {
            noAvailabilityText.setVisibility(View.VISIBLE);
            unavailableWarning.setVisibility(View.GONE);
        }

        // The header and list are hidden in both cases, so the previous day's slots do not stay
        // visible.
        availabilityHeader.setVisibility(View.GONE);
        spaceAvailabilityList.setVisibility(View.GONE);
    }

    private static Date toDate(LocalDate date) {
        // LocalDate months run from 1 to 12, while createDate takes the 0-based month that
        // bookSlot also passes from CalendarDay; March, value 3, is passed as 2.
        return DateTimeUtil.createDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }
}
