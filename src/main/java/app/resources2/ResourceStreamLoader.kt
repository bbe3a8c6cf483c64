/*
 * Opens a classpath resource from this class's loader, falling back to the system loader.
 */
package app.resources2

import java.io.InputStream

class ResourceStreamLoader {

    fun loadResource(path: String): InputStream? {
        ResourceStreamLoader::class.java.classLoader?.let { cl ->
            cl.getResourceAsStream(path)?.let { stream -> return stream }
        }
        return ClassLoader.getSystemResourceAsStream(path)
    }
}
