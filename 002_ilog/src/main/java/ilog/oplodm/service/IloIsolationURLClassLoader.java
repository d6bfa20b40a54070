package ilog.oplodm.service;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The class loader of an ODM application: the application's own classes and resources are looked
 * for in its class path first, so that they stand apart from those of the platform and of other
 * applications; the rest comes from the parent.
 */
public class IloIsolationURLClassLoader extends URLClassLoader
{
   public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

   public IloIsolationURLClassLoader(URL[] classpath, ClassLoader parent)
   {
      super(classpath == null ? new URL[0] : classpath, parent);
   }

   @Override
   protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
   {
      synchronized (getClassLoadingLock(name))
      {
         Class<?> c = findLoadedClass(name);
         if (c == null && !name.startsWith("java."))
         {
            try
            {
               c = findClass(name);
            }
            catch (ClassNotFoundException e)
            {
               // not the application's own
            }
         }
         if (c == null)
            return super.loadClass(name, resolve);
         if (resolve)
            resolveClass(c);
         return c;
      }
   }

   @Override
   public URL getResource(String name)
   {
      final URL url = findResource(name);
      return url != null ? url : super.getResource(name);
   }

   @Override
   public Enumeration<URL> getResources(String name) throws IOException
   {
      final Set<URL> urls = new LinkedHashSet<URL>(Collections.list(findResources(name)));
      urls.addAll(Collections.list(super.getResources(name)));
      return Collections.enumeration(urls);
   }
}
