/*
 * A fun interface, so Kotlin callers can pass a lambda that takes the ReaderError.
 */
package reader

/**
 * Hears of a door reader's failure while the access screen is showing.
 */
fun interface ReaderErrorListener {
    fun onError(error: ReaderError)
}
