/*
 * Shows the user's upcoming shared-space bookings in a pull-to-refresh list, swapping to an
 * empty-state layout when the list has nothing to show. onCreate builds the presenter and its
 * interactor and links them both ways, and onViewCreated binds the views and then starts the first
 * load. The fragment is handed to the presenter as its view, so the show and hide methods below
 * switch between the list, the empty state and the loading indicators. List clicks go to the
 * presenter or open a details fragment, and unlock and cancellation results appear as modal
 * dialogs on the parent fragment manager.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.text.ViewUtils;
import com.dalteza.fusionapplication.common.CbreModalDialog;
import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.SpacingItemDecoration;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.sharedspace.soldanix.SoldaNixFragment;
import com.dalteza.fusionapplication.feature.sharedspace.sharedspace.SharedSpaceFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.london.fenchurch.R;

import java.util.List;

/**
 * Fragment to show upcoming bookings to user
 */
public class BookedSpacesFragment extends CbreFragment implements BookedSpacesPresenter.BookedSpacesView {

    /**
     * Presenter for handling management and display of bookings
     */
    private BookedSpacesPresenter presenter;

    /**
     * Recycler view for list of booked spaces
     */
    private RecyclerView soldaNixList;

    /**
     * Progress bar for user notification when logic is processing
     */
    private View progressBar;

    /**
     * Empty-state layout, toggled against the booking list so that after showMyBookings or
     * showNoBookings only one of the two is visible.
     */
    private ViewGroup noBookingLayout;
    /**
     * Pull-to-refresh container; its spinner is separate from the progress bar and is only cleared
     * in hideLoading.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Default instantiation constructor
     */
    public static BookedSpacesFragment newInstance() {
        return new BookedSpacesFragment();
    }

    /**
     * Clears both indicators because a load can start from the initial call, which shows the
     * progress bar, or from a swipe, which shows the refresh spinner. Relies on the fields bound
     * in onViewCreated.
     */
    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes the interactor in its constructor, so the interactor's listener can
        // only be set once the presenter exists.
        BookedSpacesInteractor interactor = new BookedSpacesInteractor(new SharedSpaceRepository());
        presenter = new BookedSpacesPresenter(interactor, this);
        interactor.setListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.SPACES_MYBOOKINGS.getKey());
        return inflater.inflate(R.layout.fragment_booked_spaces, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soldaNixList = view.findViewById(R.id.booked_space_list);
        progressBar = view.findViewById(R.id.progress_bar);
        refreshLayout = view.findViewById(R.id.swipeRefreshSpaceBookings);
        noBookingLayout = view.findViewById(R.id.no_booking_layout);

        ViewUtils.setupRecyclerView(soldaNixList, new SpacingItemDecoration(0, true));
        // A swipe reloads with true, while the first load at the end of onViewCreated passes
        // false. Both run only when the network check passes.
        refreshLayout.setOnRefreshListener(() -> AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.loadBookedSpaces(true)));

        CustomButton btnEvents = view.findViewById(R.id.btn_events);
        btnEvents.setText(R.string.return_to_spaces);

        btnEvents.setOnClickListener(v -> {
            // The return button does nothing unless this fragment is nested in
            // SharedSpaceFragment, whose first tab it then selects.
            Fragment sharedSpaceFragment = getParentFragment();
            if (sharedSpaceFragment instanceof SharedSpaceFragment) {
                ((SharedSpaceFragment) sharedSpaceFragment).selectFirstTab();
            }
        });

        // If no network is available here, nothing loads until the user swipes to refresh.
        AppUiUtils.runIfNetworkAvailable(getContext(), () -> presenter.loadBookedSpaces(false));
    }

    @Override
    public void presentUnlockError(final String bookId) {
        // The access-denied dialog's positive action retries the unlock with the same booking id;
        // the negative action and dismissal do nothing.
        CbreModalDialog dialog = CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.ACCESS_DENIED, null);
        CbreModalDialog.ActionListener listener = new CbreModalDialog.ActionListener() {
            @Override
            public void onPositiveAction() {
                presenter.unlockSpace(bookId);
            }

            @Override
            public void onNegativeAction() {
            }

            @Override
            public void onDismissed() {
            }
        };
        dialog.setListener(listener);

        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public void presentUnlockSuccess() {
        CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.ACCESS_GRANTED, null)
                .show(getParentFragmentManager(), null);
    }

    @Override
    public void showCancellationConfirmationDialog(final String bookingId, String bookingDate, String startTime) {

        // The base text and the date and time text are kept separate so their boundary can be
        // found for the bold span.
        String alertDialogSubTitle1 = getStringFromResourceWrapper(R.string.space_cancel_alert_subtitle_base);
        String alertDialogSubTitle2 = getStringFromResourceWrapper(R.string.space_cancel_alert_subtitle_info, bookingDate, startTime);

        SpannableString alertDialogSubTitle = new SpannableString(alertDialogSubTitle1 + alertDialogSubTitle2);
        // The bold span runs from the end of the base text to the end of the combined text, so
        // only the date and time are bold. For example, a base of 20 chars and info of 15 chars
        // gives a bold span from 20 to 35.
        alertDialogSubTitle.setSpan(new StyleSpan(Typeface.BOLD), alertDialogSubTitle1.length(), alertDialogSubTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        CbreModalDialog.newInstance(
                getStringFromResourceWrapper(R.string.space_cancel_alert_title),
                alertDialogSubTitle,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_event_cancel_alert),
                getStringFromResourceWrapper(R.string.space_cancel_alert_Cancel),
                getStringFromResourceWrapper(R.string.space_cancel_alert_keep),
                true,
                new CbreModalDialog.ActionListener() {

                    @Override
                    public void onPositiveAction() {
                        // The booking is cancelled and the event logged only on the positive
                        // action and only with a network connection; the other button and
                        // dismissal leave the booking as it is.
                        AppUiUtils.runIfNetworkAvailable(getContext(), () -> {
                            presenter.cancelBooking(bookingId);
                            AnalyticsTracker.trackEvent(getContext(), EventName.SPACE_CANCELLED.getKey(), EventCategory.SPACES.getKey(), bookingId);
                        });
                    }

                    @Override
                    public void onNegativeAction() {
                    }

                    @Override
                    public void onDismissed() {
                    }
                }
        ).show(getParentFragmentManager(), null);
    }


    /**
     * Only the progress bar is shown; the refresh spinner is driven by the SwipeRefreshLayout
     * itself.
     */
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMyBookings(List<SoldaNixItem> bookings) {
        // The null checks skip the update if the presenter reports before onViewCreated has bound
        // the views. Each call builds a new adapter and listener, replacing any previous ones.
        if (soldaNixList != null && noBookingLayout != null) {
            noBookingLayout.setVisibility(View.GONE);
            SoldaNixAdapter listAdapter = new SoldaNixAdapter(bookings);
            soldaNixList.setAdapter(listAdapter);
            listAdapter.setListener(new SoldaNixAdapter.SoldaNixListener() {

                @Override
                public void onUnlockClicked(String bookId) {
                    presenter.unlockSpace(bookId);
                }

                @Override
                public void onDetailsClicked(SoldaNixItem item) {
                    // The space id and title are logged as analytics parameters before the details
                    // screen opens.
                    Bundle parameters = new Bundle();
                    parameters.putString(EventParameter.SPACE_ID.getKey(), item.spaceId);
                    parameters.putString(EventParameter.SPACE_NAME.getKey(), item.title);
                    AnalyticsTracker.logEvent(getContext(), EventName.SPACE_DETAILS_VIEWED.getKey(), EventCategory.SPACES.getKey(), item.spaceId, parameters);
                    SoldaNixFragment.newInstance(item).display(requireActivity());
                }

                @Override
                public void onCancelClicked(String bookingId, String spaceId, String bookingDate, boolean isPastCancellationCutOff, int cancellationCutoffMinutes) {
                    // The context, cut-off flag and cut-off minutes are passed to the presenter
                    // unchanged along with the ids and date.
                    presenter.requestCancellation(getContext(), bookingId, spaceId, bookingDate, isPastCancellationCutOff, cancellationCutoffMinutes);
                }
            });
            soldaNixList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoBookings() {
        // The reverse of showMyBookings: the empty state is shown and the list is hidden.
        if (soldaNixList != null && noBookingLayout != null) {
            noBookingLayout.setVisibility(View.VISIBLE);
            soldaNixList.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotCancellableMsg(String cancellationCutoffMinutesDisplayString) {
        // The display string from the caller is placed into the not-cancellable resource text
        // before the dialog is shown.
        AppUiUtils.showMessageDialogWithTitle(requireContext(),
                getStringFromResourceWrapper(R.string.space_not_cancellable_msg, cancellationCutoffMinutesDisplayString),
                null);
    }
}
