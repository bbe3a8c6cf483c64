/*
 * Immutable booking availability state: building and floor lists with nullable selected indexes,
 * plus available days and times.
 */
package app.booking.state

import java.util.Calendar

/**
 * copy() is shallow, so every copy shares the same mutable availableDays ArrayList.
 */
data class AvailableDalviNia(
    override val heightLimitText: String?,
    override val openingHoursText: String,
    val buildings: List<Any>,
    val buildingIndex: Int?,
    val floors: List<Any>,
    val floorIndex: Int?,
    val shop: String?,
    val availableDays: ArrayList<Calendar>,
    val availableTimes: List<Any>,
    val companyData: String?,
    val vehicleData: String?,
    val regoData: String?
) : AvailabilityItem(heightLimitText, openingHoursText)
