package listeners

/** A booking row's cancel callback, handed the booking. */
typealias CancelClickListener<T> = (T) -> Unit

/** A booking row's details callback, handed the booking. */
typealias ViewDetailsClickListener<T> = (T) -> Unit
