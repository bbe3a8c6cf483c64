/*
 * Shows the details of a single visitor invitation and lets the user cancel it. newInstance stores
 * the Invite and VisitorSettings in the argument bundle. onViewCreated reads them back, fills the
 * header, status, reference, time, visit-type and floor rows, and appends one card per visitor.
 * The cancel button opens a confirmation dialog, and confirming it calls viewModel.cancelInvite.
 * The view model's resource LiveData, observed from onCreate, then shows loading, leaves the
 * screen on success, or shows an error dialog on failure.
 */
package com.dalteza.fusionapplication.feature.vms.invitationdetails

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.data.model.response.vms.Invite
import com.dalteza.fusionapplication.data.model.response.vms.InvitationStatus
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import app.binding.VmsInvitationDetailsBinding
import app.network.Resource
import timber.log.Timber
import visitor.VisitorCardView
import vms.InvitationStatusFormatter
import vms.VisitTypeFormatter

@AndroidEntryPoint
class VmsInvitationDetailsFragment : Hilt_VmsInvitationDetailsFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws a NullPointerException if
     * it is read outside that window.
     */
    private var _binding: VmsInvitationDetailsBinding? = null
    private val binding get() = _binding!!

    val viewModel: VmsInvitationDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer uses the fragment as its lifecycle owner rather than viewLifecycleOwner, so
        // one registration lasts for the whole fragment instance across view recreation, and every
        // emitted state goes to handleCancellation.
        viewModel.resource.observe(this@VmsInvitationDetailsFragment, ::handleCancellation)
    }

    private fun handleCancellation(resource: Resource<String>) {
        // Each state is handled separately. Loading shows the loading indicator. Success hides it
        // and calls onBackPressed. Failure hides it, logs the throwable and shows a modal error
        // dialog with a close label.
        when (resource) {
            is Resource.Success -> {
                hideLoading()
                onBackPressed()
            }

            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                Timber.e(resource.throwable)
                CbreModalDialog.newInstance(
                    getStringFromResourceWrapper(R.string.common_something_went_wrong),
                    SpannableString(getStringFromResourceWrapper(R.string.common_failed_request)),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_visitor_card_error),
                    getStringFromResourceWrapper(com.stripe.android.R.string.close),
                ).show(parentFragmentManager, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without a parent container; the fragment manager attaches the
        // returned root.
        _binding = VmsInvitationDetailsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both arguments are required. If either one is missing, onBackPressed is called and the
        // method returns before any view is filled.
        val settings = arguments?.getParcelable<VisitorSettings>("settings")
        if (settings == null) {
            onBackPressed()
            return
        }
        val invite = arguments?.getParcelable<Invite>("invite")
        if (invite == null) {
            onBackPressed()
            return
        }

        binding.imageHeader.apply {
            setHeaderImageUrl(settings.imageUrl, null, settings.imageTitle)
            setTextSize(AdjustableImageHeaderView.ImageHeaderTextSize.BIG)
        }

        binding.statusLabel.apply {
            // The label takes the formatter's text and is hidden with GONE when the status is
            // null.
            binding.statusLabel.text = InvitationStatusFormatter.statusText(invite.status, resourceWrapper)
            binding.statusLabel.visibility = if (invite.status != null) View.VISIBLE else View.GONE
        }
        binding.referenceLabel.text = getStringFromResourceWrapper(R.string.vms_reference_number, invite.id.toString())

        // Each subtitle joins date and time with a comma, so a startDate of "A" and a startTime of
        // "B" display as "A, B".
        binding.startTimeRow.setHeader(
            title = getStringFromResourceWrapper(R.string.vms_start_time),
            subtitle = "${invite.startDate}, ${invite.startTime}",
            iconSrc = R.drawable.ic_start_time,
        )

        binding.endTimeRow.setHeader(
            title = getStringFromResourceWrapper(R.string.vms_end_time),
            subtitle = "${invite.endDate}, ${invite.endTime}",
            iconSrc = R.drawable.ic_end_time,
        )

        val visitTypeLabel = VisitTypeFormatter.visitTypeLabel(invite.visitType, resourceWrapper)
        // The size is passed twice: once to choose the plural form and once as the format
        // argument. For example, 3 visitors selects the plural form for 3 and inserts 3 into the
        // text.
        val visitorCount = resourceWrapper.getPluralFormattedString(
            R.plurals.vms_num_visitors,
            invite.visitors.size,
            invite.visitors.size,
        )
        binding.visitTypeRow.setHeader(
            title = visitTypeLabel,
            subtitle = visitorCount,
            iconSrc = R.drawable.ic_user,
        )

        // joinToString uses ", " by default, so floors named "2" and "5" give "2, 5", and an empty
        // list gives an empty subtitle.
        binding.floorAccessRow.setHeader(
            title = getStringFromResourceWrapper(R.string.vms_floor_number),
            subtitle = invite.floors.joinToString { it.name },
            iconSrc = R.drawable.ic_floor_access,
        )

        // Cards are numbered from 1 and added to contentContainer in list order. Editing is
        // enabled only when the invitation is ACTIVE.
        invite.visitors.forEachIndexed { index, visitor ->
            val card = VisitorCardView(requireContext())
            card.bind(index + 1, visitor, editAllowed = invite.status == InvitationStatus.ACTIVE)
            binding.contentContainer.addView(card)
        }

        binding.cancelButton.buttonView.applyStyle(ButtonStyle.DESTRUCTIVE)
        // The button is shown only when the invitation is ACTIVE and isCancellable is true; in
        // every other case isVisible=false sets it to GONE.
        binding.cancelButton.isVisible = invite.status == InvitationStatus.ACTIVE && invite.isCancellable
        binding.cancelButton.setOnClickListener {
            // When the start and end dates differ, the multi-day text names both dates. Otherwise
            // the plural text is chosen by visitor count and names the start date.
            val message = if (invite.startDate != invite.endDate) {
                getStringFromResourceWrapper(R.string.vms_cancellation_multi_day, invite.startDate, invite.endDate)
            } else {
                resourceWrapper.getPluralFormattedString(
                    R.plurals.vms_cancellation,
                    invite.visitors.size,
                    invite.visitors.size,
                    invite.startDate,
                )
            }
            CbreModalDialog.create(
                getStringFromResourceWrapper(R.string.vms_cancel_invite),
                SpannableString(message),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_visitor_card_error),
                getStringFromResourceWrapper(R.string.vms_cancel_invite),
                getStringFromResourceWrapper(R.string.vms_keep_invite),
                true,
                object : CbreModalDialog.ActionListener {
                    // Only onConfirm is overridden here. Confirming starts the cancellation, and
                    // its progress comes back through handleCancellation.
                    override fun onConfirm() {
                        viewModel.cancelInvite(invite.id)
                    }
                },
            ).show(parentFragmentManager, null)
        }
    }

    companion object {
        fun newInstance(invite: Invite, visitorSettings: VisitorSettings): VmsInvitationDetailsFragment {
            val fragment = VmsInvitationDetailsFragment()
            // These keys must match the ones read in onViewCreated, or that method will find null
            // and close the screen.
            fragment.arguments = bundleOf("invite" to invite, "settings" to visitorSettings)
            return fragment
        }
    }
}
