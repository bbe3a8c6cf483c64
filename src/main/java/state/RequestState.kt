package state

/**
 * What the visitor request screen shows: the form with its bounds and options, or the
 * confirmation once the request is sent.
 */
sealed class RequestState
