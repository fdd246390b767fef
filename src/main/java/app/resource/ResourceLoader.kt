package app.resource

import java.io.InputStream

public class ResourceLoader {
  /**
   * Opens a resource of the given name and returns its input stream or null if no such resource was
   * found.
   */
  fun openResource(path: String): InputStream? {

    val loader = ResourceLoader::class.java.getClassLoader()
    if (loader == null) {
      // can be null, indicating the system class loader
      return ClassLoader.getSystemResourceAsStream(path)
    } else {
      // must be not null
      val url = loader.getResource(path) ?: return null
      val connection = url.openConnection()
      // Caching is turned off so each call opens its own connection rather than reusing a cached
      // one for the same URL.
      connection.setUseCaches(false)
      return connection.getInputStream()
    }
  }
}
