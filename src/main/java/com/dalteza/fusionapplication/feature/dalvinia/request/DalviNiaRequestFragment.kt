/*
 * Fills a loading bay form from the stateLiveData of DalviNiaRequestViewModel. The bay arrives as
 * an argument and is copied into the view model before anything renders. Each state goes through
 * render. An AvailableDalviNia fills the form, an InfoLabelItem shows a warning in its place, and
 * a ConfirmationItem opens the confirmation screen. Picking a day asks the view model for that
 * day's times. submit checks the fields and passes the selected indices and the field strings to
 * viewModel.submit.
 */
package com.dalteza.fusionapplication.feature.dalvinia.request

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.SettingRepository
import app.booking.state.AvailableDalviNia
import app.booking.state.ConfirmationItem
import app.booking.state.InfoLabelItem
import app.network.Resource
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.dalteza.fusionapplication.data.model.response.dalvinia.DalviNiaResponse
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The request form of one loading bay: building, floor, shop, company, vehicle, registration, day,
 * arrival time and comments. Submitting sends the request and shows its confirmation; a bay that
 * cannot be booked shows why instead of the form.
 */
class DalviNiaRequestFragment : Hilt_DalviNiaRequestFragment() {

    private val viewModel: DalviNiaRequestViewModel by viewModels()
    private var binding: SettingRepository? = null
    /**
     * Replaced on every AvailableDalviNia state. pickDay builds its labels from this list, so the
     * label index and the day index always match.
     */
    private var availableDays: List<Calendar> = emptyList()
    /**
     * Null until a day is picked in pickDay; submit will not send the request without it.
     */
    private var selectedDay: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val form = SettingRepository.inflateAttached(inflater, container, false)
        binding = form
        return form.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val form = binding ?: return
        val dalviNia = requireArguments().getSerializable(ARG_DALVINIA) as DalviNiaResponse
        // Set before populateForm runs and before showBayInfo reads its buildingName.
        viewModel.dalviNia = dalviNia

        cbreToolbar?.setTitle(dalviNia.name)
        form.imageHeaderView.setHeaderImageUrl(dalviNia.name, dalviNia.address, dalviNia.image)
        form.descriptionLabel.text = dalviNia.description
        form.buildingField.label = getString(R.string.loading_bay_building)
        form.floorNumberField.label = getString(R.string.loading_bay_floor)
        form.shopNumberField.label = getString(R.string.loading_bay_shop)
        form.companyField.label = getString(R.string.company)
        form.vehicleDetailsField.label = getString(R.string.loading_bay_vehicle)
        form.registrationNumberField.label = getString(R.string.loading_bay_registration)
        form.accessDateField.label = getString(R.string.loading_bay_day)
        form.arrivalTimeField.label = getString(R.string.loading_bay_arrival_time)
        form.commentsField.label = getString(R.string.loading_bay_comments)
        // These four fields are chosen from lists, so their quantity and price controls are
        // hidden.
        listOf(form.buildingField, form.floorNumberField, form.arrivalTimeField, form.vehicleDetailsField)
            .forEach { it.setHideQuantityAndPriceControls(true) }
        form.accessDateField.setOnClickListener { pickDay() }
        form.submitBtn.setOnClickListener { submit(form) }

        viewModel.stateLiveData.observe(viewLifecycleOwner) { render(form, it) }
        // populateForm runs only while the view model holds no state, so a recreated view just
        // receives the last state again instead of filling the form a second time.
        if (viewModel.stateLiveData.value == null) {
            // When no request was given, as? reads the stored value back as null.
            viewModel.populateForm(requireArguments().getSerializable(ARG_REQUEST) as? BayRequest)
        }
    }

    /**
     * Success data is typed Any and is matched by class; data of any other class changes nothing
     * on screen apart from hiding the loading indicator.
     */
    @Suppress("UNCHECKED_CAST")
    private fun render(form: SettingRepository, state: Resource<Any>) {
        when (state) {
            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                showError(state.throwable?.message)
            }
            is Resource.Success -> {
                hideLoading()
                when (val item = state.data) {
                    is AvailableDalviNia -> {
                        form.formContainer.visibility = View.VISIBLE
                        form.warningLabelView.visibility = View.GONE
                        showBayInfo(form, item.heightLimitText, item.openingHoursText)
                        showForm(form, item)
                    }
                    is InfoLabelItem -> {
                        // The bay cannot be booked: its hours and why, without the form.
                        form.formContainer.visibility = View.GONE
                        showBayInfo(form, item.heightLimitText, item.openingHoursText)
                        form.warningLabelView.state = item.infoLabelState
                        form.warningLabelView.label = item.label
                        form.warningLabelView.visibility = View.VISIBLE
                    }
                    is ConfirmationItem -> ConfirmationFragment.newInstance(item.confirmationModel).display(requireActivity())
                }
            }
        }
    }

    private fun showBayInfo(form: SettingRepository, heightLimitText: String?, openingHoursText: String) {
        // A null height limit hides the row instead of showing an empty one.
        form.heightLimitRow.visibility = if (heightLimitText == null) View.GONE else View.VISIBLE
        form.heightLimitRow.setHeader(heightLimitText, null, R.drawable.ic_truck)
        form.openingHoursRow.setHeader(openingHoursText, null, R.drawable.ic_clock)
        form.buildingInfoRow.setHeader(viewModel.dalviNia.buildingName, null, R.drawable.building_info)
    }

    @Suppress("UNCHECKED_CAST")
    private fun showForm(form: SettingRepository, item: AvailableDalviNia) {
        availableDays = item.availableDays
        if (form.buildingField.options.isEmpty()) {
            // The first state fills the form; later ones (new arrival times) leave the entries.
            form.buildingField.options = item.buildings as List<QuantityPriceOption>
            // A null index leaves the building unselected, and submit then stops at the building
            // check.
            item.buildingIndex?.let { form.buildingField.selectItem(it) }
            form.floorNumberField.options = item.floors as List<QuantityPriceOption>
            item.floorIndex?.let { form.floorNumberField.selectItem(it) }
            // The vehicle kinds, an earlier request's vehicle first and chosen.
            form.vehicleDetailsField.options = (listOfNotNull(item.vehicleData) + resources.getStringArray(R.array.loading_bay_vehicles))
                .distinct().map { QuantityPriceOption(it, it == item.vehicleData) }
            form.shopNumberField.text = item.shop.orEmpty()
            form.companyField.text = item.companyData.orEmpty()
            form.registrationNumberField.text = item.regoData.orEmpty()
        }
        // Set on every available state, outside the first-fill check, so choosing another day
        // swaps in that day's arrival times.
        form.arrivalTimeField.options = item.availableTimes as List<QuantityPriceOption>
    }

    /** The bookable days, in the app's day format; a pick loads that day's arrival times. */
    private fun pickDay() {
        val format = DateTimeUtil.getDayFormat(viewModel.dateFormats)
        // A new SimpleDateFormat is made for each day. The labels keep the order of availableDays,
        // so with three days, picking the second label (which = 1) selects availableDays[1].
        val labels = availableDays.map { SimpleDateFormat(format, Locale.getDefault()).format(it.time) }
        AlertDialog.Builder(requireContext())
            .setItems(labels.toTypedArray()) { _, which ->
                selectedDay = availableDays[which]
                binding?.accessDateField?.value = FormFieldValue.StringValue(labels[which])
                viewModel.loadTimeOptions(availableDays[which])
            }
            .show()
    }

    private fun submit(form: SettingRepository) {
        val day = selectedDay
        // indexOfFirst returns -1 when no option is selected, which the checks below treat as a
        // missing field.
        val building = form.buildingField.options.indexOfFirst { it.selected }
        val floor = form.floorNumberField.options.indexOfFirst { it.selected }
        // A value that is not a SelectionValue counts as no time chosen.
        val time = form.arrivalTimeField.value as? FormFieldValue.SelectionValue
        // The checks run in order, and each tap shows an error on only the first missing field.
        // With no building and no day, only the building field is flagged. The vehicle is not
        // required, and an empty string is sent when none is selected.
        when {
            building < 0 -> form.buildingField.showError(null)
            floor < 0 -> form.floorNumberField.showError(null)
            day == null -> form.accessDateField.showError(null)
            time == null -> form.arrivalTimeField.showError(null)
            else -> viewModel.submit(
                buildingIndex = building,
                floorIndex = floor,
                shop = form.shopNumberField.text,
                company = form.companyField.text,
                vehicle = (form.vehicleDetailsField.value as? FormFieldValue.SelectionValue)?.selection?.first.orEmpty(),
                registration = form.registrationNumberField.text,
                date = SimpleDateFormat(DATE_FORMAT, Locale.US).format(day.time),
                time = time.selection.first,
                comments = form.commentsField.text
            )
        }
    }

    /**
     * Once this is nulled, the pickDay callback goes through binding?. and writes nothing to the
     * form.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_DALVINIA = "dalviNia"
        private const val ARG_REQUEST = "request"
        /**
         * Locale.US keeps the sent date as ASCII year-month-day digits, whatever the device
         * locale.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd"

        /** The form of a bay; a request, when given, fills in its building, floor and details. */
        @JvmStatic
        @JvmOverloads
        fun newInstance(dalviNia: DalviNiaResponse, request: BayRequest? = null) = DalviNiaRequestFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_DALVINIA, dalviNia)
                // A null request is stored as null and is read back as null when populateForm is
                // called.
                putSerializable(ARG_REQUEST, request)
            }
        }
    }
}
