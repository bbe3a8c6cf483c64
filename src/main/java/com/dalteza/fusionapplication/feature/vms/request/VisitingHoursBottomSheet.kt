/*
 * Shows a bottom sheet that lists all seven weekdays with their visiting hours, built from
 * AccessibleHour entries passed in the fragment arguments. newInstance stores the list under
 * "hours", and onViewCreated reads it back, picks a status text for each day and hands the rows to
 * the list view.
 */
package com.dalteza.fusionapplication.feature.vms.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.vms.AccessibleHour
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import app.binding.VisitingHoursSheetBinding
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import availability.VendorAvailability
import app.text.setItems
import java.util.Locale

class VisitingHoursBottomSheet : CustomBottomSheet() {

    private var _binding: VisitingHoursSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    lateinit var hours: ArrayList<AccessibleHour>
    /**
     * Lazy, so requireContext is not called before the fragment is attached.
     */
    private val dateFormats by lazy {
        AppUiUtils.getAppSession(requireContext()).appConfig.dateFormats
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VisitingHoursSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments become an empty list, and an empty list dismisses the sheet.
        hours = arguments?.getParcelableArrayList("hours") ?: ArrayList()
        if (hours.isEmpty()) dismiss()
        val availability = mutableListOf<VendorAvailability>()
        // Walks DayOfWeek from MONDAY to SUNDAY and matches hour.day to the enum name ignoring
        // case, so "monday" matches MONDAY; a day with no entry is shown as closed.
        DayOfWeek.values().forEach {
            val hour = hours.firstOrNull { hour: AccessibleHour ->
                hour.day.equals(it.toString(), true)
            }
            // Closed is checked before 24 hours. Otherwise both times are formatted with the
            // display mode taken from the app's date formats and joined as "start - end".
            val status = if (hour == null || hour.isClosed) getStringFromResourceWrapper(R.string.common_closed) else {
                if (hour.is24Hours) {
                    getStringFromResourceWrapper(R.string.open_twenty_four_hours)
                } else {
                    val start =
                        Timer(hour.startTime).withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats)).toString()
                    val end =
                        Timer(hour.endTime).withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats)).toString()
                    "$start - $end"
                }
            }
            // The day label is the full weekday name in the device's default locale, so MONDAY
            // shows as "Monday" under an English locale.
            availability.add(
                VendorAvailability(
                    day = it.getDisplayName(
                        TextStyle.FULL,
                        Locale.getDefault()
                    ),
                    hours = status
                )
            )
        }
        binding.openingHoursList.setItems(availability)
    }

    companion object {
        /**
         * The "hours" key must match the one read in onViewCreated.
         */
        fun newInstance(hours: List<AccessibleHour>) =
            VisitingHoursBottomSheet().apply { arguments = bundleOf("hours" to hours) }
    }
}
