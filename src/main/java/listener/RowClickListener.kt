package listener

/** A row's click callback, handed the value the row stands for. */
typealias RowClickListener<T> = (T) -> Unit

/** A row's change callback, handed the row's id and its new value. */
typealias AmountChangeListener<A, B> = (A, B) -> Unit
