/*
 * Serializable options whose with-methods keep no state and return the same instance, so calls can
 * be chained.
 */
package app.filter

import java.io.Serializable

class TextOptions : Serializable {
    fun withTitle(value: String): TextOptions {
        return this
    }

    fun withSubtitle(value: String): TextOptions {
        return this
    }

    fun withDescription(value: String): TextOptions {
        return this
    }
}
