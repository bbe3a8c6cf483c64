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
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.data.model.response.dalvinia.DalviNiaResponse
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The request form of one loading bay: building, floor, shop, company, vehicle, registration, day
 * and arrival time; a closed bay shows why instead. A sent request opens its confirmation.
 */
class DalviNiaRequestFragment : Hilt_DalviNiaRequestFragment() {
    private var _binding: SettingRepository? = null
    private val binding: SettingRepository get() = _binding!!

    private val viewModel: DalviNiaRequestViewModel by viewModels()
    private var availableDays: List<Calendar> = emptyList()
    private var selectedDay: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.dalviNia = requireArguments().getSerializable(ARG_BAY) as DalviNiaResponse
        viewModel.stateLiveData.observe(this) { handleState(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SettingRepository.inflateAttached(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cbreToolbar?.setTitle(viewModel.dalviNia.name)
        binding.accessDateField.setOnClickListener { pickDay() }
        binding.submitBtn.setOnClickListener { submit() }
        viewModel.populateForm(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun handleState(state: Resource<Any>) {
        val binding = _binding ?: return
        when (state) {
            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                showError(state.throwable?.message ?: "")
            }
            is Resource.Success -> {
                hideLoading()
                when (val item = state.data) {
                    is AvailableDalviNia -> showForm(item)
                    is InfoLabelItem -> {
                        binding.formContainer.visibility = View.GONE
                        binding.submitBtn.visibility = View.GONE
                        binding.warningLabelView.state = item.infoLabelState
                        binding.warningLabelView.label = item.label
                        binding.warningLabelView.visibility = View.VISIBLE
                    }
                    is ConfirmationItem ->
                        ConfirmationFragment.newInstance(item.confirmationModel).display(requireActivity())
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showForm(item: AvailableDalviNia) {
        binding.formContainer.visibility = View.VISIBLE
        binding.warningLabelView.visibility = View.GONE
        binding.openingHoursRow.setHeader(item.openingHoursText, item.heightLimitText, R.drawable.ic_calendar)
        setOptions(binding.buildingField, item.buildings as List<QuantityPriceOption>, item.buildingIndex)
        setOptions(binding.floorNumberField, item.floors as List<QuantityPriceOption>, item.floorIndex)
        setOptions(binding.arrivalTimeField, item.availableTimes as List<QuantityPriceOption>, null)
        if (binding.shopNumberField.text.isEmpty()) item.shop?.let { binding.shopNumberField.text = it }
        if (binding.companyField.text.isEmpty()) item.companyData?.let { binding.companyField.text = it }
        if (binding.registrationNumberField.text.isEmpty()) item.regoData?.let { binding.registrationNumberField.text = it }
        availableDays = item.availableDays
    }

    private fun setOptions(field: SelectionFormFieldView, options: List<QuantityPriceOption>, selected: Int?) {
        if (field.options == options) return
        selected?.let { index -> options.getOrNull(index)?.selected = true }
        field.options = options
    }

    private fun pickDay() {
        val labels = availableDays.map { DAY_LABEL.format(it.time) }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which ->
                val day = availableDays[which]
                selectedDay = day
                binding.accessDateField.value = FormFieldValue.StringValue(labels[which])
                viewModel.loadTimeOptions(day)
            }
            .show()
    }

    private fun selectedIndex(field: SelectionFormFieldView): Int = field.options.indexOfFirst { it.selected }

    private fun submit() {
        val day = selectedDay
        val building = selectedIndex(binding.buildingField)
        val floor = selectedIndex(binding.floorNumberField)
        val time = binding.arrivalTimeField.options.firstOrNull { it.selected }?.title
        if (day == null || building < 0 || floor < 0 || time == null) {
            if (day == null) binding.accessDateField.showError(null)
            if (building < 0) binding.buildingField.showError(null)
            if (floor < 0) binding.floorNumberField.showError(null)
            if (time == null) binding.arrivalTimeField.showError(null)
            return
        }
        AppUiUtils.runIfNetworkAvailable(requireContext()) {
            viewModel.submit(
                building,
                floor,
                binding.shopNumberField.text,
                binding.companyField.text,
                binding.vehicleDetailsField.options.firstOrNull { it.selected }?.title ?: "",
                binding.registrationNumberField.text,
                REQUEST_DATE.format(day.time),
                time,
                binding.commentsField.text
            )
        }
    }

    companion object {
        private const val ARG_BAY = "loading_bay"
        private val DAY_LABEL = SimpleDateFormat("EEE d MMM", Locale.getDefault())
        private val REQUEST_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        @JvmStatic
        fun newInstance(bay: DalviNiaResponse, title: String?) = DalviNiaRequestFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_BAY, bay)
                putString("title", title)
            }
        }
    }
}
