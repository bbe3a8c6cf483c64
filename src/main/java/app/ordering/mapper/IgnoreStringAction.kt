/*
 * A string callback that deliberately does nothing with the name.
 */
package app.ordering.mapper

internal object IgnoreStringAction : (String) -> Unit {

    override fun invoke(name: String) {

        // Ignored
    }
}
