package app.network

/**
 * Outcome of a request. Every payload is untyped, so callers must cast it.
 */
sealed class Resource {
    data class Success(val data: Any?) : Resource()
    data class Loading(val partialData: Any? = null) : Resource()
    data class Failure(val throwable: Throwable? = null) : Resource()
}
