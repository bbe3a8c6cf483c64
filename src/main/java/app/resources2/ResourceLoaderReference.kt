/*
 * Exposes ResourceStreamLoader.loadResource as a function value from String to stream.
 */
package app.resources2

import java.io.InputStream

internal class ResourceLoaderReference(private val receiver: ResourceStreamLoader) :
    Function1<String, InputStream?> {
    override fun invoke(name: String): InputStream? = receiver.loadResource(name)
}
