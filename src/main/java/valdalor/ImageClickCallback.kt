/*
 * A fun interface, so Kotlin callers can pass a lambda that takes the URL.
 */
package valdalor

/** Told the URL of an attached image that was tapped in a [FieldValueView]. */
fun interface ImageClickCallback {
    fun onImageClick(url: String)
}
