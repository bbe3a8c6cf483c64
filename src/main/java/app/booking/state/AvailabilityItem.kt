package app.booking.state

/**
 * What the loading bay request screen shows above its form: the height limit and today's hours.
 */
abstract class AvailabilityItem(open val heightLimitText: String?, open val openingHoursText: String)
