/*
 * Pairs an InfoLabelView.State and an optional label with the height-limit and opening-hours texts
 * passed to AvailabilityItem.
 */
package app.booking.state

import com.dalteza.fusionapplication.customview.InfoLabelView

class InfoLabelItem(
    heightLimitText: String?, openingHoursText: String, val infoLabelState: InfoLabelView.State, val label: String?
) : AvailabilityItem(heightLimitText, openingHoursText)
