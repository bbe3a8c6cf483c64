package state

import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import java.util.Calendar

/**
 * The visitor request form: today's visiting hours, the visit types, the days and "HH:mm" time
 * bounds of arrival and departure, and the chosen floors (the field text, and the list shown
 * below it when the field only shows a count).
 */
data class VisitFormState(
    val availableHours: String?,
    val visitTypes: List<QuantityPriceOption>,
    val arrivalSelectableDays: Array<Calendar>,
    val departureSelectableDays: Array<Calendar> = arrivalSelectableDays,
    val arrivalTimeFrom: String? = null,
    val arrivalTimeTo: String? = null,
    val departureTimeFrom: String? = null,
    val departureTimeTo: String? = null,
    val selectedFloor: String? = null,
    val selectedFloorsLabel: String? = null
) : RequestState()
