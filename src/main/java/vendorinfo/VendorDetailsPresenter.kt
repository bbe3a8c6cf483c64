/*
 * Maps a VendorDetail into one VendorAvailability row per entry of DAYS, in that fixed order, and
 * hands the whole list to the view in one call. Each row's day name comes from resources, and its
 * text comes from the matching openingHours entry.
 */
package vendorinfo

import availability.VendorAvailability
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.london.fenchurch.R

/**
 * Turns a vendor's opening hours into one row a day, Monday to Sunday: the hours in the building's
 * time format, "open 24 hours", or closed for a day the vendor does not list.
 */
class VendorDetailsPresenter(
    private val view: VendorDetailsView,
    private val resources: ResourceProvider,
    private val dateFormats: DateFormats?
) {
    fun showVendorDetails(vendorDetail: VendorDetail) {
        // A null openingHours map becomes an empty one, which gives seven closed rows.
        val openingHours = vendorDetail.openingHours.orEmpty()
        view.presentVendorAvailabilities(DAYS.map { (key, nameRes) ->
            val hours = openingHours[key]
            VendorAvailability(
                resources.getString(nameRes),
                when {
                    hours == null -> resources.getString(R.string.common_closed)
                    hours.isOpen24Hours() -> resources.getString(R.string.open_twenty_four_hours)
                    else -> hours.formatHours(dateFormats)
                }
            )
        })
    }

    private companion object {
        /**
         * Lookups use these lowercase keys, so a map key in any other case matches nothing and
         * that day shows as closed.
         */
        val DAYS = listOf(
            "monday" to R.string.monday,
            "tuesday" to R.string.tuesday,
            "wednesday" to R.string.wednesday,
            "thursday" to R.string.thursday,
            "friday" to R.string.friday,
            "saturday" to R.string.saturday,
            "sunday" to R.string.sunday
        )
    }
}
