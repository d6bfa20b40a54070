/*
 * Stand-in for the views UI framework's utilities (ilog.views.util): the class loaders the
 * framework also looks in for classes and resources named in its files.
 */
package ilog.views.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IlvClassLoaderUtil {
  private static final List<ClassLoader> LOADERS = new ArrayList<>();

  public static synchronized void registerClassLoader(ClassLoader loader) {
    if (loader != null && !LOADERS.contains(loader))
      LOADERS.add(loader);
  }

  public static synchronized void unregisterClassLoader(ClassLoader loader) {
    LOADERS.remove(loader);
  }

  public static synchronized Collection<ClassLoader> getRegisteredClassLoaders() {
    return new ArrayList<>(LOADERS);
  }

  /** The class of the name, from the registered class loaders, then this class's own. */
  public static Class<?> forName(String name) throws ClassNotFoundException {
    for (ClassLoader l : getRegisteredClassLoaders())
      try {
        return Class.forName(name, true, l);
      } catch (ClassNotFoundException e) {
        // next
      }
    return Class.forName(name);
  }
}
