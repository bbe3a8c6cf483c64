/*
 * Exposes one function that returns a new DefaultBuilder built from three integers, passed in
 * order.
 */
package util.factory

object DefaultBuilderFactory {
    fun createBuilder(x: Int, y: Int, z: Int): DefaultBuilder {
        return DefaultBuilder(x, y, z)
    }
}
