/*
 * Shows one booked shared space passed in through the fragment arguments, and lets the user cancel
 * it, unlock its door, pull to refresh it and expand its extra field responses. onCreate builds
 * the view model and subscribes to its cancel, load and release states. onViewCreated reads the
 * item and calls displaySpace, which fills the views and wires clicks back to the view model.
 * Results return through handleCancel, handleSpace and handleUnlock. The current item lives in
 * soldaNixItem, is replaced on each successful reload, and is read by the dialogs.
 */
package com.dalteza.fusionapplication.feature.sharedspace.soldanix

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders

import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceApprovalStatus
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository
import com.dalteza.fusionapplication.feature.sharedspace.bookings.SoldaNixItem
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.london.fenchurch.R
import co.rallaro.sdk.R as ProxyR

import app.binding.SoldaNixDetailsBinding
import app.network.Resource

import app.text.exhaustive

import soldanix.SoldaNixViewModelFactory

import timber.log.Timber

class SoldaNixFragment : CbreFragment() {
    companion object {
        /**
         * Argument key shared by newInstance and onViewCreated; both must use the same key or the
         * item is never found.
         */
        private const val KEY_BOOKED_SPACE = "booked_space"

        @JvmStatic
        fun newInstance(soldaNix: SoldaNixItem): SoldaNixFragment {
            return SoldaNixFragment().apply {
                arguments = bundleOf(KEY_BOOKED_SPACE to soldaNix)
            }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; the binding getter below throws a
     * NullPointerException outside that window.
     */
    private var _binding: SoldaNixDetailsBinding? = null

    /**
     * Latest known booking: first taken from the arguments, then replaced by each successful
     * reload, so the dialogs and the denied-unlock retry read fresh data.
     */
    private var soldaNixItem: SoldaNixItem? = null
    private val binding get() = _binding!!

    lateinit var viewModel: SoldaNixViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as lifecycle owner and are added in onCreate, so they
        // are registered once per fragment instance, not once per view.
        viewModel = ViewModelProviders.of(
            this,
            SoldaNixViewModelFactory(SharedSpaceRepository())
        ).get(SoldaNixViewModel::class.java)
        viewModel.cancelState.observe(this) { handleCancel(it) }
        viewModel.soldaNixState.observe(this) { handleSpace(it) }
        viewModel.releaseState.observe(this) { handleUnlock(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SoldaNixDetailsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The bottom navigation is hidden while this screen is resumed and restored in onStop.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)

    }

    override fun onStop() {
        super.onStop()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), ProxyR.color.white))
        // If the argument is missing or has another type, space is null and the views stay
        // unfilled.
        val space = arguments?.get(KEY_BOOKED_SPACE) as? SoldaNixItem
        this.soldaNixItem = space
        if (space != null) {
            displaySpace(space);
        }
    }

    /**
     * Runs again after every successful reload, so each listener set here replaces the previous
     * one and the click lambdas capture the newest item.
     */
    private fun displaySpace(space: SoldaNixItem) = binding.run {
        imageSlider.bindTitleAndSubtitle(space.imageSlider, space.title, space.location)
        // exhaustive makes the compiler require every enum value plus null as a branch.
        when (space.status) {
            SpaceApprovalStatus.APPROVED -> {
                statusLabel.text = getStringFromResourceWrapper(R.string.spaces_booking_confirmed)
                statusLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.success_text))
            }

            SpaceApprovalStatus.PENDING -> {
                statusLabel.text = getStringFromResourceWrapper(R.string.spaces_pending_approval)
                statusLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey_2))
            }

            SpaceApprovalStatus.UNKNOWN -> {
                statusLabel.isVisible = false
            }

            null -> {
                statusLabel.isVisible = false
            }
        }.exhaustive

        referenceLabel.text = getStringFromResourceWrapper(R.string.spaces_reference_id, space.bookId)
        // The formatted duration is appended in parentheses after the display time in the date
        // row.
        val duration = DateTimeUtil.formatMinutes(requireContext(), space.durationMins)
        rowSpaceDateTime.setHeader(
            space.date,
            "${space.displayTime} (${duration})",
            R.drawable.ic_calendar
        )
        // Three cases: past the cutoff shows a not-allowed header; a positive cutoff, for example
        // 120 minutes, shows it formatted as the cancel window; zero or negative hides the row.
        if (space.isPastCancellationCutOff) {
            rowCancellation.setHeader(
                getStringFromResourceWrapper(R.string.spaces_cancellation_not_allowed),
                null,
                R.drawable.ic_calendar_remove
            )
        } else if (space.cancellationCutoffMinutes > 0) {
            val cutOff = DateTimeUtil.formatMinutes(requireContext(), space.cancellationCutoffMinutes)
            rowCancellation.setHeader(
                getStringFromResourceWrapper(R.string.cancellation_allowed),
                getStringFromResourceWrapper(R.string.spaces_cancel_within, cutOff),
                R.drawable.ic_calendar_remove
            )
        } else {
            rowCancellation.isVisible = false
        }
        rowSeats.setHeader(
            getStringFromResourceWrapper(R.string.spaces_seats_upto, space.seats),
            null,
            R.drawable.ic_user_add
        )
        // The details row shows only when there are custom fields; tapping it flips the response
        // container's visibility and relabels it.
        rowAdditionalDetails.isVisible = space.customFieldList.isNotEmpty()
        fieldsResponseContainer.setResponses(space.customFieldList)
        updateViewDetails()
        rowAdditionalDetails.setOnClickListener {
            fieldsResponseContainer.isVisible = !fieldsResponseContainer.isVisible
            updateViewDetails()
        }
        // Past the cutoff, the user gets an explanation dialog instead of the confirmation.
        cancelButton.setOnClickListener {
            if (space.isPastCancellationCutOff) {
                showNotCancellableDialog()
            } else {
                if (!space.isPastCancellationCutOff) {
                    showCancellationConfirmationDialog()
                }
            }
        }
        unlockBtn.isVisible = space.canOpenDoor
        unlockBtn.setOnClickListener {
            // Uses the booking id captured when this display ran.
            viewModel.releaseSpace(space.bookId)
        }
        refreshLayout.setOnRefreshListener {
            // handleSpace stops the refresh spinner whatever state arrives.
            viewModel.loadSoldaNix(space.bookId)
        }
    }

    /**
     * On success the screen closes through onBackPressed; Loading and Failure only toggle the
     * loading indicator and, on failure, show the error message.
     */
    private fun handleCancel(state: Resource<*>) {
        when (state) {
            is Resource.Success<*> -> {
                hideLoading()
                onBackPressed()
            }

            is Resource.Loading<*> -> {
                showLoading()
            }

            is Resource.Failure -> {
                hideLoading()
                showError(state.throwable?.message)
            }
        }
    }

    private fun handleSpace(state: Resource<*>) {
        // Cleared for every state, Loading included, so the spinner stops as soon as any state is
        // emitted.
        binding.refreshLayout.setRefreshing(false)
        when (state) {
            is Resource.Success<*> -> {
                // Assumes the success payload is a SoldaNixItem; any other type throws
                // ClassCastException.
                soldaNixItem = state.data as SoldaNixItem
                displaySpace(state.data as SoldaNixItem)
            }
            is Resource.Failure -> {
                // A failed reload is only logged; the views keep the last shown data.
                Timber.e(state.throwable)
            }
            is Resource.Loading -> {}
        }
    }

    /**
     * Success shows the access-granted dialog; failure shows an access-denied dialog whose action
     * retries the release.
     */
    private fun handleUnlock(state: Resource<*>) {
        when (state) {
            is Resource.Success<*> -> {
                hideLoading()
                CbreModalDialog
                    .create(
                        CbreModalDialog.DisplayMode.ACCESS_GRANTED,
                        null
                    )
                    .show(parentFragmentManager, null)
            }

            is Resource.Loading<*> -> {
                showLoading()
            }

            is Resource.Failure -> {
                hideLoading()
                val deniedDialog = CbreModalDialog
                    .create(CbreModalDialog.DisplayMode.ACCESS_DENIED, null)
                deniedDialog.setListener(object : CbreModalDialog.ActionListener {
                    override fun onOpen() {
                        // Reads the field rather than a captured item, so the retry uses the id of
                        // the most recently loaded booking.
                        viewModel.releaseSpace(soldaNixItem!!.bookId)
                    }
                })
                deniedDialog.show(parentFragmentManager, null)
            }
        }
    }

    private fun showCancellationConfirmationDialog() {
        // Local snapshot shadows the field so the listener below keeps a non-null item; nothing is
        // shown if no item is loaded.
        val soldaNixItem = soldaNixItem ?: return
        val subtitleBase = getStringFromResourceWrapper(R.string.space_cancel_alert_subtitle_base)
        // The span starts at subtitleBase.length, so the base text must come first in the
        // concatenation.
        val subtitle = subtitleBase +
                getStringFromResourceWrapper(R.string.space_cancel_alert_subtitle_info, soldaNixItem.title, soldaNixItem.date)
        val spannable = SpannableString(subtitle)
        // Only the booking details after the base text are bold
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            subtitleBase.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val confirmDialog = CbreModalDialog.createWithActions(
            getStringFromResourceWrapper(R.string.space_cancel_alert_title),
            spannable,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_event_cancel_alert),
            getStringFromResourceWrapper(R.string.space_cancel_alert_Cancel),
            getStringFromResourceWrapper(R.string.space_cancel_alert_keep),
            false,
            object : CbreModalDialog.ActionListener {
                override fun onOpen() {

                    // The cancel request and its analytics event both run only inside this block,
                    // so nothing is sent or tracked when the network check fails.
                    AppUiUtils.runIfNetworkAvailable(context) {
                        viewModel.cancelBooking(soldaNixItem.bookId)
                        AnalyticsTracker.trackEvent(context, EventName.SPACE_CANCELLED.key, EventCategory.SPACES.key, soldaNixItem.bookId, null)
                    }
                }
            }
        )
        confirmDialog.show(parentFragmentManager, confirmDialog.tag)
    }

    private fun showNotCancellableDialog() {
        val soldaNixItem = soldaNixItem ?: return
        // The cutoff is formatted the same way as in the cancellation row, so the message matches
        // the header text.
        val cutoff =
            DateTimeUtil.formatMinutes(requireContext(), soldaNixItem.cancellationCutoffMinutes)

        AppUiUtils.showMessageDialogWithTitle(
            context,
            getStringFromResourceWrapper(R.string.space_not_cancellable_msg, cutoff), null
        )

    }

    private fun updateViewDetails() {
        // Called after the responses are set and after each toggle, so the label always names the
        // action the next tap performs.
        binding.viewDetailsLabel.text =
            if (binding.fieldsResponseContainer.isVisible)
                getText(R.string.spaces_close_details)
            else getText(R.string.spaces_view_details)
    }


}
