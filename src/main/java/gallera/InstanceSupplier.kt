/*
 * Function object that returns the result of OpeningSources.instance.create() on every call.
 */
package gallera

class InstanceSupplier : () -> OpeningSource {
    override fun invoke(): OpeningSource {
        return OpeningSources.instance.create()
    }
}
