package eventmodel

/** The events list names its card EventViewModel; EventMapper builds it as eventlist.EventItem. */
typealias EventViewModel = eventlist.EventItem
