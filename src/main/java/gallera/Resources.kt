/*
 * Collects Closeable objects as they are made and closes them all when this object is closed.
 */
package gallera

import java.io.Closeable

internal class Resources : Closeable {

    private val resources = mutableListOf<Closeable>()

    /**
     * Returns the receiver, so registering fits inline where Resources is the receiver.
     */
    fun <T: Closeable> T.use(): T {
        resources.add(this)
        return this
    }

    // Closes in reverse order of registration and rethrows the first failure.
    override fun close() {
        var e: Throwable? = null
        if (resources.isNotEmpty()) {
            val iterator = resources.listIterator(resources.size)
            while (iterator.hasPrevious())
                try {
                    iterator.previous().close()
                } catch (exc: Throwable) {
                    // Every resource is still closed; failures after the first are dropped.
                    if (e == null)
                        e = exc
                }
        }
        e?.also { throw it }
    }
}
