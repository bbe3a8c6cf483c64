/*
 * Shows a visitor-invitation request form built from the VisitorSettings in the fragment
 * arguments, checks it, and passes the entered values to VmsRequestViewModel. The settings go to
 * the view model when the view is created. The view model publishes Resource<RequestState> through
 * stateLiveData, and handleState turns each one into a loading indicator, an error dialog, new
 * form options (VisitFormState) or the confirmation screen (ConfirmationState). The visitor rows
 * are tracked in visitorDetailsViews and kept in step with the counter on submitBtn, while
 * errorView holds the first invalid view that validateForm finds so the scroll view can move to
 * it. Back navigation from the toolbar or from the activity event goes through checkFields, which
 * asks for confirmation when the form is not fully filled.
 */
package com.dalteza.fusionapplication.feature.vms.request

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.common.IndexEventListener
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.customview.AdjustableImageHeaderView
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.multiselect.MultiSelectBottomSheet
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings
import com.dalteza.fusionapplication.feature.vms.request.view.VisitorDetailsView
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.track
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import app.binding.VmsRequestBinding
import extensions.appendText
import app.text.build
import app.text.colorize
import extensions.colorizeText
import app.text.concatSpannable
import app.text.copySpannable
import app.text.hideKeyboard
import app.form.FormField
import app.form.RadioQuantityRow
import com.dalteza.fusionapplication.customview.formfields.RadioFormFieldView
import form.showFieldError
import app.network.Resource
import state.ConfirmationState
import state.RequestState
import state.VisitFormState
import timber.log.Timber
import java.util.Calendar

/**
 * Registers itself with MainActivity as the IndexEventListener only between onStart and onStop, so
 * activity events reach onEvent only while the fragment is started.
 */
@AndroidEntryPoint
class VmsRequestFragment : Hilt_VmsRequestFragment(), IndexEventListener {

    private val viewModel: VmsRequestViewModel by viewModels()

    /**
     * Non-null only from onCreateView until onDestroyView; the binding accessor below throws if it
     * is read outside that window.
     */
    private var _binding: VmsRequestBinding? = null
    private val binding get() = _binding!!

    /**
     * Read from the arguments in onViewCreated and passed unchanged to viewModel.submit; it can
     * stay null, and then the toolbar keeps its own title.
     */
    private var title: String? = null
    /**
     * Set by showError while validateForm runs, and read afterwards as the scroll target.
     */
    private var errorView: View? = null

    /**
     * Mirrors the visitor rows inside binding.container, starting with the row declared in the
     * layout; a row's position in this list decides the number it shows.
     */
    private val visitorDetailsViews: MutableList<VisitorDetailsView> = mutableListOf()

    companion object {

        private const val EXTRA_TITLE = "title"
        private const val EXTRA_SETTINGS = "settings"

        // The settings travel inside the arguments bundle and are read back with getParcelable in
        // onViewCreated.
        fun newInstance(title: String?, settings: VisitorSettings) = VmsRequestFragment().apply {
            arguments = bundleOf(EXTRA_TITLE to title, EXTRA_SETTINGS to settings)
        }
    }

    /**
     * Listener for the multi-day departure field: when a day is picked there, the time currently
     * chosen for arrival is sent to the view model together with that day.
     */
    class DepartureDateListener(
        private val binding: VmsRequestBinding,
        private val fragment: VmsRequestFragment
    ) : DateTimeInputView.Listener {

        override fun onCalendarSelected(calendar: Calendar) {
            // The arrival text is taken to hold a date and a time separated by a space; index 1 is
            // the time, so a value whose second part is 09:30 passes 09:30. Any other kind of
            // value passes null.
            val arrivalTime = when (val value = binding.arrivalField.value) {
                is FormFieldValue.StringValue -> value.text.split(" ")[1]
                else -> null
            }
            fragment.viewModel.selectTime(
                calendar = calendar,
                selected = arrivalTime
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing in onCreate with the fragment as lifecycle owner adds the observer once per
        // fragment instance rather than once per recreated view.
        viewModel.apply {
            stateLiveData.observe(this@VmsRequestFragment) {
                handleState(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VmsRequestBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = arguments?.getString(EXTRA_TITLE)
        title?.let {
            cbreToolbar.setTitle(it)
        }
        // The toolbar back arrow does not leave the screen directly; it goes through checkFields
        // first.
        cbreToolbar.setOnBackClickListener {
            checkFields()
        }
        val settings = arguments?.getParcelable<VisitorSettings>(EXTRA_SETTINGS)
        // Without settings the screen closes right away, and the early return skips all the view
        // wiring below.
        if (settings == null) {
            onBackPressed()
            return
        } else {
            viewModel.loadSettings(settings)
        }
        binding.apply {
            imageHeader.setHeaderImageUrl(
                title = settings.imageTitle,
                imageUrl = settings.imageUrl
            )
            imageHeader.setTextSize(AdjustableImageHeaderView.ImageHeaderTextSize.BIG)
            buildingInfoRow.setHeader(
                title = settings.buildingName,
                subtitle = settings.buildingAddress,
                iconSrc = R.drawable.ic_location
            )
            availableHoursRow.setOnClickListener {
                val bottomSheet = VisitingHoursBottomSheet.newInstance(settings.visitingHours)
                bottomSheet.show(parentFragmentManager, null)
            }
            descriptionLabel.setText(settings.description)
            // The text is always set, but the divider, the header and the label are all hidden
            // when the description is blank.
            if (settings.description.isNullOrBlank()) {
                divider.visibility = View.GONE
                descriptionHeader.visibility = View.GONE
                descriptionLabel.visibility = View.GONE
            }
            sectionHeaderView.bindHeader(
                title = getStringFromResourceWrapper(R.string.vms_invitation_details)
            )
            floorNumberField.label = getStringFromResourceWrapper(R.string.vms_floors)
            visitTypeField.label = getStringFromResourceWrapper(R.string.vms_visit_type)
            arrivalField.label = getStringFromResourceWrapper(R.string.vms_arrival)
            singleDepartureField.label = getStringFromResourceWrapper(R.string.vms_departure)
            multiDepartureField.label = getStringFromResourceWrapper(R.string.vms_departure)
            visitTypeField.isMandatory = true
            // The single-visit case is chosen by comparing the radio label with the localized
            // single-visit string; any other label counts as a multi-day visit. Only the matching
            // departure field stays visible.
            visitTypeField.listener = object : RadioFormFieldView.RadioChangeListener {
                override fun onRadioChanged(radio: RadioQuantityRow) {
                    viewModel.setSingleVisit(radio.label == getStringFromResourceWrapper(R.string.vms_single_visit))
                    singleDepartureField.visibility = if (viewModel.isSingleVisit()) View.VISIBLE else View.GONE
                    multiDepartureField.visibility = if (viewModel.isSingleVisit()) View.GONE else View.VISIBLE

                    // getDepartureField now returns the field that just became visible, so the
                    // error is cleared on that one.
                    getDepartureField().clearError()
                }
            }
            // The options from getFloorOptions are shown in a multi-select sheet and the selection
            // goes back to the view model; validateForm later looks for a selected option in that
            // same list.
            floorNumberField.setOnClickListener {
                val bottomSheet = MultiSelectBottomSheet.newInstance(
                    items = viewModel.getFloorOptions(),
                    title = getStringFromResourceWrapper(R.string.vms_floors)
                )
                bottomSheet.setListener {
                    viewModel.onVisitorsSelected(it)
                }
                bottomSheet.show(parentFragmentManager, null)
            }
            arrivalField.setFragmentManager(parentFragmentManager)
            singleDepartureField.setFragmentManager(parentFragmentManager)
            multiDepartureField.setFragmentManager(parentFragmentManager)
            selectedFloorsInfo.state = InfoLabelView.State.INFO
            arrivalField.setMaxDateNotice(settings.maxDateNotice)
            multiDepartureField.setMaxDateNotice(settings.maxDateNotice)
            // Both departure fields stay disabled until an arrival is chosen; onDateTimeSelected
            // below enables them.
            singleDepartureField.enableInput = false
            multiDepartureField.enableInput = false

            arrivalField.setListener(object : DateTimeInputView.Listener {
                // The time part of the arrival becomes the earliest time for a single-visit
                // departure. The departure value is then emptied so that a departure picked for an
                // earlier arrival does not remain.
                override fun onDateTimeSelected(dateTime: String) {
                    singleDepartureField.setTimeFrom(dateTime.split(" ")[1])
                    singleDepartureField.enableInput = true
                    multiDepartureField.enableInput = true
                    getDepartureField().value = FormFieldValue.EmptyValue
                    getDepartureField().clearError()
                }

                override fun onCalendarSelected(calendar: Calendar) {
                    viewModel.selectDate(calendar)
                }

            })
            multiDepartureField.setListener(DepartureDateListener(this, this@VmsRequestFragment))
            binding.apply {
                // The row from the layout is number 1 and is added to the list first, so the list
                // size matches the starting counter value. Its remove button is enabled only once
                // a second row exists.
                visitorDetailsView.apply {
                    setCount(1)
                    setListener(this@VmsRequestFragment::removeVisitorDetails)
                }
                visitorDetailsViews.add(visitorDetailsView)
            }

            binding.apply {
                // The terms label is followed by a "*" in the error color to mark it as mandatory.
                termsLabel.text = build {
                    copySpannable(getText(R.string.terms_and_conditions)).concatSpannable(
                        colorizeText(
                            color = ContextCompat.getColor(requireContext(), R.color.error_text),
                            text = "*"
                        )
                    )
                }
            }
            termsLabel.text = build {
                copySpannable(getText(R.string.terms_and_conditions)).concatSpannable(
                    colorizeText(
                        color = ContextCompat.getColor(requireContext(), R.color.error_text),
                        text = "*"
                    )
                )
            }
            termsLabel.setOnClickListener {
                val bottomSheet = VmsTermsSheet.newInstance(settings.termsText)
                // Accepting inside the terms sheet ticks the checkbox, which also runs the
                // check-change listener below.
                bottomSheet.setListener {
                    termsView.setChecked(true)
                }
                bottomSheet.show(parentFragmentManager, null)
            }
            // Any change of the check state puts the label back in the normal text color and hides
            // the terms error, undoing the label styling that validateForm applies.
            termsView.setCustomOnCheckedChangeListener { _, _ ->
                termsLabel.text = build {
                    val color = ContextCompat.getColor(requireContext(), R.color.text_color)
                    colorize(
                        color,
                        copySpannable(getText(R.string.terms_and_conditions))
                    ).concatSpannable(
                        colorizeText(
                            color = ContextCompat.getColor(requireContext(), R.color.error_text),
                            text = "*"
                        )
                    )
                }
                termsErrorView.visibility = View.GONE
            }
            // A higher count adds one row numbered with that count, and a lower count removes the
            // last row. For example, with 2 rows, a count of 3 adds row 3, and a count of 1
            // removes row 2.
            submitBtn.setCountListener { count ->
                if (count > visitorDetailsViews.size) {
                    addVisitorDetails(count)
                } else if (count < visitorDetailsViews.size) {
                    visitorDetailsViews.last().also {
                        removeVisitorDetails(it)
                    }
                }
            }
            submitBtn.setMax(settings.maxVisitors)
            submitBtn.setOnClickListener {
                validateForm()
            }
        }
    }

    /**
     * Loading shows the progress state; Failure logs the error and shows a dialog; Success either
     * opens the confirmation screen or refreshes the form options.
     */
    private fun handleState(resource: Resource<RequestState>) {
        when (resource) {
            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                Timber.e(resource.throwable)
                val dialog = CbreModalDialog.create(
                    title = getStringFromResourceWrapper(R.string.common_something_went_wrong),
                    text = SpannableString(getStringFromResourceWrapper(R.string.common_failed_request)),
                    icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_visitor_card_error),
                    closeButtonTitle = getStringFromResourceWrapper(com.stripe.android.R.string.close)
                )
                // Dismissing the error dialog is tracked as an analytics event.
                dialog.setListener(object : CbreModalDialog.ActionListener {

                    override fun onDismiss() {
                        super.onDismiss()
                        track(requireContext(), EventName.VMS_ERROR_DISMISSED, EventCategory.VMS)
                    }
                })
                dialog.show(parentFragmentManager, null)
            }
            is Resource.Success -> {
                hideLoading()
                when (val data = resource.data) {
                    is ConfirmationState -> {
                        // A confirmed request is tracked and then shown through the hosting
                        // activity.
                        track(requireContext(), EventName.VMS_REQUEST_SUBMITTED, EventCategory.VMS)
                        ConfirmationFragment.newInstance(data.model).display(requireActivity())
                    }
                    is VisitFormState -> {
                        // Each VisitFormState writes the hours row, the visit types, the
                        // selectable days and the time windows again.
                        binding.availableHoursRow.populate(
                            title = getStringFromResourceWrapper(R.string.vms_accessible_hours),
                            subtitle = data.availableHours,
                            iconSrc = R.drawable.ic_clock,
                            endIconSrc = R.drawable.ic_info_circle
                        )
                        binding.visitTypeField.options = data.visitTypes
                        binding.arrivalField.setSelectableDays(data.arrivalSelectableDays)
                        binding.multiDepartureField.setSelectableDays(data.departureSelectableDays)
                        binding.arrivalField.setTimeFrom(data.arrivalTimeFrom)
                        binding.arrivalField.setTimeTo(data.arrivalTimeTo)
                        // This resets the earliest departure time to the value from the state,
                        // replacing the value set by the arrival listener if the state arrives
                        // after an arrival was picked.
                        binding.singleDepartureField.setTimeFrom(data.departureTimeFrom)
                        binding.singleDepartureField.setTimeTo(data.departureTimeTo)
                        binding.multiDepartureField.setTimeFrom(data.departureTimeFrom)
                        binding.multiDepartureField.setTimeTo(data.departureTimeTo)

                        // A null selectedFloor leaves the floor field's current value as it is.
                        data.selectedFloor?.let {
                            binding.floorNumberField.value = FormFieldValue.StringValue(it)
                        }
                        binding.selectedFloorsInfo.setLabel(data.selectedFloorsLabel)

                        binding.selectedFloorsInfo.visibility =
                            if (data.selectedFloorsLabel.isNullOrBlank()) View.GONE else View.VISIBLE

                        // Receiving a form state clears any floor error shown earlier.
                        binding.floorNumberField.apply {
                            clearError()
                        }
                    }
                }
            }
        }
    }

    /**
     * New rows are removable. When the list reaches two rows, the first row's remove button is
     * enabled too, so any row can then be removed.
     */
    private fun addVisitorDetails(modifiedCount: Int) {
        val context = requireContext()
        val visitorDetailsView = VisitorDetailsView(context).apply {
            setCount(modifiedCount)
            setRemoveEnabled(true)
            setListener(this@VmsRequestFragment::removeVisitorDetails)
        }
        binding.container.addView(visitorDetailsView)
        visitorDetailsViews.add(visitorDetailsView)
        if (visitorDetailsViews.size == 2) {
            visitorDetailsViews.first().setRemoveEnabled(true)
        }
    }

    /**
     * Removing a row renumbers the rest as 1..n. For example, removing row 2 of 3 leaves rows
     * numbered 1 and 2, and the counter is set to 2. With one row left, its remove button is
     * disabled, so at least one row always stays.
     */
    private fun removeVisitorDetails(view: VisitorDetailsView) {
        binding.container.removeView(view)
        visitorDetailsViews.remove(view)
        if (visitorDetailsViews.size == 1) {
            visitorDetailsViews.first().setRemoveEnabled(false)
        }
        visitorDetailsViews.forEachIndexed { index, visitorDetailsView ->
            visitorDetailsView.setCount(index + 1)
        }
        binding.submitBtn.setCount(visitorDetailsViews.size)
    }

    /**
     * Returns the same view as getDepartureView, typed as FormField so its value, error and
     * validity can be used.
     */
    private fun getDepartureField(): FormField {
        return if (viewModel.isSingleVisit()) binding.singleDepartureField else binding.multiDepartureField
    }

    private fun getDepartureView(): View {
        return if (viewModel.isSingleVisit()) binding.singleDepartureField else binding.multiDepartureField
    }

    /**
     * Every check runs even after an earlier one fails, so all errors show at once. Because
     * showError keeps only the first failure, the scroll target follows the order floor, arrival,
     * departure, visitor rows.
     */
    private fun validateForm() {
        var valid: Boolean
        // The floor counts as filled when any option in the view model's list is selected.
        val floors = viewModel.getFloorOptions().firstOrNull { it.isSelected }
        if (floors == null) {
            valid = showError(true, binding.floorNumberField)
            binding.floorNumberField.showFieldError()
        } else {
            valid = true
        }

        if (!binding.arrivalField.isValid()) {
            valid = showError(valid, binding.arrivalField)
            binding.arrivalField.showFieldError()
        }
        if (!getDepartureField().isValid()) {
            valid = showError(valid, getDepartureView())
            getDepartureField().showFieldError()
        }
        // The missing-terms error colors the checkbox and the label and shows the error text. It
        // does not go through showError, so it is never the scroll target.
        if (!binding.termsView.isChecked) {
            binding.termsErrorView.apply {
                setLabel(getStringFromResourceWrapper(R.string.vms_terms_error))
                visibility = View.VISIBLE
                binding.termsView.setButtonColor(
                    ContextCompat.getColor(requireContext(), R.color.error_text)
                )
            }
            binding.termsLabel.text = build {
                colorize(
                    ContextCompat.getColor(requireContext(), R.color.error_text),
                    appendText(copySpannable(getText(R.string.terms_and_conditions)), "*")
                )
            }
            valid = false
        }
        val details = mutableListOf<VisitorDetailsView.Details>()
        var scroll = false
        // A row that returns null details is invalid. If it is collapsed, it is expanded and the
        // scroll waits for the next layout.
        visitorDetailsViews.forEach {
            val visitorDetails = it.getDetails()
            if (visitorDetails != null) {
                details.add(visitorDetails)
            } else {
                valid = showError(valid, it)
                if (!it.isExpanded()) {
                    it.setExpanded(true)
                    scroll = true
                }
            }
        }
        // An empty details list marks the form invalid even when no other check failed.
        if (details.isEmpty()) {
            valid = false
        }
        // Copied into a local so the delayed scroll still has its target after errorView is
        // cleared.
        val firstErrorElement = errorView
        if (valid) {
            // The arrival text is split into date [0] and time [1]. For a single visit the
            // departure date is the arrival date and the departure time is the whole
            // single-departure text. For a multi-day visit both the date and the time come from
            // the multi-departure text.
            binding.submitBtn.hideKeyboard()
            viewModel.submit(
                title,
                (binding.arrivalField.value as FormFieldValue.StringValue).text.split(" ")[0],
                (binding.arrivalField.value as FormFieldValue.StringValue).text.split(" ")[1],
                if (viewModel.isSingleVisit()) (binding.arrivalField.value as FormFieldValue.StringValue).text.split(" ")[0] else (binding.multiDepartureField.value as FormFieldValue.StringValue).text.split(
                    " "
                )[0],
                if (viewModel.isSingleVisit()) (binding.singleDepartureField.value as FormFieldValue.StringValue).text else (binding.multiDepartureField.value as FormFieldValue.StringValue).text.split(
                    " "
                )[1],
                details
            )
        } else if (firstErrorElement != null) {
            // Rows that were just expanded change the layout, so the scroll waits for the next
            // layout pass plus 50 ms to read the updated top. The listener removes itself after
            // its first call.
            if (scroll) {
                binding.scrollView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        binding.scrollView.postDelayed({
                            binding.scrollView.smoothScrollTo(0, firstErrorElement.top)
                            errorView = null
                        }, 50)
                        binding.scrollView.removeOnLayoutChangeListener(this)
                    }
                })
            } else {
                // Nothing was expanded, so the positions are current and the scroll can run at
                // once.
                binding.scrollView.smoothScrollTo(0, firstErrorElement.top)
            }
        }
    }

    /**
     * The checks run in order and the first empty field or incomplete visitor row opens the
     * abandon dialog; only a complete form leaves without asking.
     */
    private fun checkFields() {
        if (binding.floorNumberField.value.isEmpty()) {
            showAbandonDialog()
        } else if (binding.arrivalField.value.isEmpty()) {
            showAbandonDialog()
        } else if (getDepartureField().value.isEmpty()) {
            showAbandonDialog()
        } else if (visitorDetailsViews.any { !it.isComplete() }) {
            showAbandonDialog()
        } else {
            onBackPressed()
        }
    }

    private fun showAbandonDialog() {
        // Confirming in the abandon dialog (onOpen) leaves the screen.
        val dialog = CbreModalDialog.forMode(
            mode = CbreModalDialog.DisplayMode.VMS_ABANDON_FORM,
            listener = object : CbreModalDialog.ActionListener {
                override fun onOpen() {
                    onBackPressed()
                }
            }
        )
        dialog.show(parentFragmentManager, null)
    }

    // Remembers the first invalid view to scroll to; the form is invalid from here on.
    private fun showError(previous: Boolean, elementToScroll: View): Boolean {
        // previous is true only until the first failure in a pass. For example, a missing floor
        // followed by an invalid arrival stores the floor field, and the later call keeps it
        // because previous is then false.
        if (previous) {
            errorView = elementToScroll
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The rows belonged to the destroyed view hierarchy, so the list is emptied along with the
        // binding.
        visitorDetailsViews.clear()
        _binding = null
    }

    override fun onEvent(eventType: Int) {
        // Event type 1 from the activity is handled like the toolbar back arrow.
        if (eventType == 1) {
            checkFields()
        }
    }

    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).setListener(this)
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as MainActivity).setListener(null)
    }
}
