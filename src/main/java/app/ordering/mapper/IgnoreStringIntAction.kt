/*
 * A name-and-quantity callback that deliberately does nothing with either value.
 */
package app.ordering.mapper

internal object IgnoreStringIntAction : (String, Int) -> Unit {

    override fun invoke(name: String, quantity: Int) {

        // Ignored
    }
}
