/*
 * Exposes one function that returns whatever DefaultInstance.create() produces.
 */
package util.factory

object DefaultInstanceFactory {
    fun createInstance(): DefaultInstance {
        return DefaultInstance.create()
    }
}
