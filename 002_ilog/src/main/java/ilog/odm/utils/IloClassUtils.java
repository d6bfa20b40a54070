package ilog.odm.utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloClassUtils {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static Logger LOG = IloLogger.getUtilsLogger();

  /**
   * Read once when the class loads, so setting the system property later does not change the
   * lookup order.
   */
  private final static boolean _useContextClassFirst = Boolean.getBoolean("ilog.odm.useContextClassFirst");
  
  /**
  * Per-thread extension class loader, inherited by child threads.
  * It is searched in addition to the caller's class loader when looking up
  * classes and resources.
  */
  private static InheritableThreadLocal<ClassLoader> _extensionClassLoader = new InheritableThreadLocal<ClassLoader>();
  
  /**
   * Returns the loader set on this thread, or the one inherited from the thread that created it;
   * null when none was set.
   */
  public static ClassLoader getExtensionClassLoader() {
      return (_extensionClassLoader == null) ? null : _extensionClassLoader.get();
  }
  
  /**
   * Affects the current thread and threads it creates afterwards; null removes the extension
   * loader from lookups.
   */
  public static void setExtensionClassLoader(ClassLoader extension_class_loader) {
      _extensionClassLoader.set(extension_class_loader);
  }
  
  /**
  * Find a class by it's name (forName) and assume it extends (instanceof)
  * a given class.
  *
  * @param  className    the name of the class
  * @param  superClass  the expected class that should be extended
  * @return  the class
  * @throws  ClassNotFoundException
  * @throws  IloBadClassTypeException  the class does not extend the superclass
  */
  public static Class<?> forName(String className, Class<?> superClass)
  throws ClassNotFoundException, IloBadClassTypeException {
    // Goes through forName(String), so the class may also come from the thread extension class
    // loader.
    final Class result = forName(className);
      
    // Checks run in this order, so an abstract class that also does not extend superClass is
    // reported as abstract.
    if (result.isInterface())
      throw new IloBadClassTypeException(
      result + " is an interface : it cannot be instanciated",
      result.toString(),
      superClass.toString());
      
    if (java.lang.reflect.Modifier.isAbstract(result.getModifiers()))
      throw new IloBadClassTypeException(
      result + " is an abstract class : it cannot be instanciated",
      result.toString(),
      superClass.toString());
      
    if (!superClass.isAssignableFrom(result))
      throw new IloBadClassTypeException(
      result + " does extend " + superClass,
      result.toString(),
      superClass.toString());
      
    return result;
  }
  
  /**
  * Find a class by it's name (forName), check that it extends a class and
  * call it's nullary constructor.
  *
  * @param  className    the name of the class
  * @param  superClass  the expected class that should be extended
  * @return  a new instance of the class
  * @throws  ClassNotFoundException
  * @throws  InstantiationException
  * @throws  IllegalAccessException
  * @throws  IloBadClassTypeException  the class does not extend the superclass
  */
  public static Object instanciateClass(String className,
  Class<?> superClass)
  throws ClassNotFoundException,
  InstantiationException,
  IllegalAccessException,
  IloBadClassTypeException {
    final Class clazz = forName(className, superClass);
    // Needs an accessible nullary constructor; anything that constructor throws reaches the caller
    // unwrapped.
    return clazz.newInstance();
  }
  
  /**
  * Replaces Class.forName() to find a class in the calling ClassLoader and the thread
  * extension class loader.
  *
  * By default the class is searched in the caller class loader first and afterward in
  * the thread extension class loader. The system property ilog.odm.useContextClassFirst
  * reverses this order.
  *  
  * @param classname
  * @return the class
  * @throws ClassNotFoundException
  */
  public static <K> Class<K> forName(String classname) throws ClassNotFoundException {
    // Keeps the last lookup failure so it becomes the cause of the final exception.
    ClassNotFoundException systemEx = null;
    final ClassLoader extension_class_loader = getExtensionClassLoader();
    if (!_useContextClassFirst) {
      try {              
        // Class.forName(String) resolves against the loader of IloClassUtils and initializes the
        // class.
        return logClassLoadingPath((Class<K>)Class.forName(classname));
      } catch (ClassNotFoundException ex) {
        // not in system class loader. Try thread extension class loader
        systemEx = ex;
        try {
          if(extension_class_loader != null) 
            return logClassLoadingPath((Class<K>)extension_class_loader.loadClass(classname));
        } catch (ClassNotFoundException ex2) {
          // not found...
          systemEx = ex2;
        }
      }
    } else {
      // thread extension class loader first.
      try {
        if(extension_class_loader != null) 
          return logClassLoadingPath((Class<K>)extension_class_loader.loadClass(classname));
      } catch (ClassNotFoundException ex) {
        // not found...
        systemEx = ex;
      }
      try {
        return logClassLoadingPath((Class<K>)Class.forName(classname));
      } catch (ClassNotFoundException ex2) {
        // not in system class loader 
        systemEx = ex2;
      }
    }
    // not in any class path it seems
    if(extension_class_loader != null) {
      // For a URLClassLoader, the message lists its search URLs instead of its toString.
      String classLoaderDesc = extension_class_loader.toString();
      if(extension_class_loader instanceof java.net.URLClassLoader) {
        classLoaderDesc = Arrays.toString(((java.net.URLClassLoader) extension_class_loader).getURLs()); 
      }
      throw new ClassNotFoundException("class "+ classname + " not found in system class loader nor in thread class loader. Thread class loader was:" +
          classLoaderDesc, systemEx );
    } else {
      throw new ClassNotFoundException("class "+ classname + " not found in system class loader, and no thread class loader", systemEx );
    }
    
  }
  
  /**
   * The .class URL is looked up only when FINE is enabled. Classes from the bootstrap loader log
   * "?". The class is returned unchanged so return expressions can be wrapped.
   */
  private static <K> Class<K> logClassLoadingPath(Class<K> clazz) {
    if(clazz != null && LOG.isLoggable(Level.FINE)) {
      URL path = null;
      if(clazz.getClassLoader() != null) {
        if(clazz.getName() != null) {
          path = clazz.getClassLoader().getResource(clazz.getName().replace('.', '/')+".class");
        }
      }
      LOG.fine("Class " + clazz.getName()+ " was loaded from " + ((path == null)? "?" : path));
    }
    return clazz;
  }
  
  /**
  * Thread extension class loader first. Look in current class loader next
  * @param resourceName the name of the resource
  * @return the resource URL, or null if it cannot be found
  */
  public static URL getResource(String resourceName) {
      // Order is the reverse of forName's default: the extension loader wins, and the loader of
      // IloClassUtils is asked only when it returns null.
      ClassLoader extension_class_loader = getExtensionClassLoader();
      URL resource = null;
      if (extension_class_loader != null) {
          resource = extension_class_loader.getResource(resourceName);
       }
      return ((resource == null) ? 
          IloClassUtils.class.getClassLoader().getResource(resourceName) : resource);
  }
   
  /**
  * Find the file in the classpath that contains a given class
  *
  * @param  clazz
  * @return  The jar file or class directory, or null if the class or the jarfile cannot be found
  */
  public static File findInClassPath(Class<?> clazz) {
    if (clazz == null)
      return null;
      
    // The leading slash makes Class.getResource treat the name as absolute. Example: a.b.C gives
    // "/a/b/C.class".
    final String classFilename =  "/" + clazz.getName().replace('.','/') + ".class";
    
    final URL classURL = clazz.getResource(classFilename);
    if (classURL == null) {
      return null;
    }
    final String location = classURL.toString();
    // Example: "jar:file:/lib/x.jar!/a/b/C.class" becomes "file:/lib/x.jar", the jar itself.
    if (location.startsWith("jar:file:")) {
      // Clean jar file path
      final int separator = location.indexOf("!/");
      if (separator == -1)
        return null;
      final String file = location.substring("jar:".length(),separator);
      try {
        return new File(new java.net.URI(file));
      } catch (java.net.URISyntaxException e) {
        throw new IllegalArgumentException("Can't parse " + file);
      }
    }
    else if (location.startsWith("file:")) {
      // Example: "file:/classes/a/b/C.class" cuts at "/a/b/C.class" and keeps the slash, giving
      // "file:/classes/", the class root directory.
      final int separator = location.lastIndexOf(classFilename);
      
      if (separator == -1)
        return null;
      
      final String file = location.substring(0,separator+1);
      try {
        return new File(new java.net.URI(file));
      } catch (java.net.URISyntaxException e) {
        throw new IllegalArgumentException("Can't parse " + file);
      }
    }
    // URLs with any other scheme give null.
    return null;
  }
  
  /**
   * The loader is set on the thread that runs the wrapper, not on the thread that creates it. The
   * previous loader is restored even when original throws.
   */
  public static Runnable runWithExtensionClassLoader(final ClassLoader cl, final Runnable original) {
      return new Runnable() {
                  public void run() { 
                      ClassLoader old_cl = getExtensionClassLoader();
                      try {
                          setExtensionClassLoader(cl);
                          original.run();
                      } finally {
                          setExtensionClassLoader(old_cl);                         
                      }                      
                  }  
              };
  }

  // runs the original callable with the given extension class loader, then restores the previous one
  private static final class CallableWithExtensionClassLoader<V> implements Callable<V> {
      private final ClassLoader cl;
      private final Callable<V> original;
      private CallableWithExtensionClassLoader(final ClassLoader cl, final Callable<V> original) {
          this.cl = cl;
          this.original = original;
      }
      public V call() throws Exception {                             
          ClassLoader old_cl = getExtensionClassLoader();
          try {
              setExtensionClassLoader(cl);
              return original.call();
          } finally {
              setExtensionClassLoader(old_cl);                         
          }         
          
      }           
  }

  /**
   * Same contract as the Runnable variant; exceptions from original.call() propagate after the
   * previous loader is restored.
   */
  public static <V> Callable<V> runWithExtensionClassLoader(final ClassLoader cl, final Callable<V> original) {
      return new CallableWithExtensionClassLoader<V>(cl, original);
  }
  
  /**
   * Walks up from clazz until a superclass equals declareClass, then returns the class of its type
   * argument at index. Example: B extends A<String> with (B, A, 0) gives String.class. When the
   * class just below declareClass is itself parameterized, its own type arguments are read, as for
   * C extends B<String> with B<T> extends A<T>. Returns null when declareClass is never reached or
   * is not parameterized there.
   */
  public static Class<?> getGenericParameterClass(Class<?> clazz,
      Class<?> declareClass,
      int index) {
    java.lang.reflect.Type implType = null;
    
    Class typeClass = clazz;
    java.lang.reflect.Type superType;
    
    for (java.lang.reflect.Type type = clazz; type != null; type = superType) {
      superType = typeClass.getGenericSuperclass();
      
      if (superType == null)
        break;
      
      typeClass = getClass(superType);
      
      if (declareClass.equals(typeClass)) {
        implType = (type instanceof java.lang.reflect.ParameterizedType)? type : superType;
        break;
      }
    }
    if (!(implType instanceof java.lang.reflect.ParameterizedType)) {
      return null;
    }
    final java.lang.reflect.ParameterizedType paramType = (java.lang.reflect.ParameterizedType)implType;
    // Index must be below the number of type arguments. A type-variable argument yields null.
    return getClass(paramType.getActualTypeArguments()[ index ]);
  }
  
  /** Returns the generic type or class identity to get the Class 
  *
  * @param   type A valid type
  * @return  The generic type or class identity to get the Class 
  *          or  null cannot be found
  */
  public static Class<?> getClass(java.lang.reflect.Type type) {
    // Reduces a Type to its raw Class. Example: List<String>[] gives List[].class, built from a
    // zero-length array. Type variables and wildcards give null.
    if (type instanceof Class) {
      return (Class)type;
    } else if (type instanceof java.lang.reflect.ParameterizedType) {
      return getClass(((java.lang.reflect.ParameterizedType)type).getRawType());
    } else if (type instanceof java.lang.reflect.GenericArrayType) {
      final java.lang.reflect.Type componentType = 
        ((java.lang.reflect.GenericArrayType)type).getGenericComponentType();
      final Class componentClass = getClass(componentType);
      if (componentClass != null) {
        return java.lang.reflect.Array.newInstance(componentClass, 0).getClass();
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
  
  /**
   * Returns the OPL version, or null when OPL is absent or cannot be initialized. The bin
   * directory is put first on java.library.path before OPL is first touched.
   */
  public static String loadOPLDLLs() {
    // prepend the OPL bin directory to the library path
    final File binDir = locateBinSubdir();
    String javaLibraryPath = System.getProperty("java.library.path");
    javaLibraryPath = binDir.getAbsolutePath() + File.pathSeparatorChar + javaLibraryPath;
    System.setProperty("java.library.path", javaLibraryPath);
    
    try {
      return testOPLVersion();
    } catch (ClassNotFoundException exc1) {
      return null;
    } catch (InvocationTargetException exc1) {
      // Load DLLs
      final File[] binFiles = binDir.listFiles();
      if (binFiles == null) {
        return null;
      }
      java.util.Vector<File> failedLoadDLLs = new java.util.Vector<File>();
      // Only the first pass loads in directory order. A DLL that fails there may load on the
      // single retry, once its dependencies from the first pass are loaded.
      for (File binFile : binFiles) {
        if (binFile.getName().toLowerCase().endsWith(".dll")) {
          try {
            System.load(binFile.getAbsolutePath());
            System.out.println("Loaded DLL " + binFile.getAbsolutePath());
          } catch (UnsatisfiedLinkError exc) {
            // try later, may be one depends on another
            System.out.println("Failed DLL " + binFile.getAbsolutePath());
            failedLoadDLLs.add(binFile);
          }
        }
      }
      // ok, try to reload them one more time
      for (File failedDLL : failedLoadDLLs) {
        System.out.println("Try again to load Failed DLL " + failedDLL.getAbsolutePath());
        try {
          System.load(failedDLL.getAbsolutePath());
        } catch (UnsatisfiedLinkError exc) {
          System.out.println("Failed DLL " + failedDLL.getAbsolutePath());
        }                  
      }
      
      try {
        return testOPLVersion();
      } catch (InvocationTargetException e) {
        return null;
      } catch (ClassNotFoundException e) {  
        return null;
      }
    }
    
  }
  
  public static File locateBinSubdir() {
    return new File(new File(IloOdmProduct.getODMRootFolder(),"bin"), getBinPortName());
  }
  
  /**
   * Rethrows only "class not found" and static-initializer failures, which drive loadOPLDLLs.
   * Other reflection failures are printed and give null.
   */
  private static String testOPLVersion() throws InvocationTargetException, ClassNotFoundException {
    // loads ilog.opl.IloOplFactory and returns its version
    try {
      Class oplFactoryClass = Class.forName("ilog.opl.IloOplFactory");
      Object version = oplFactoryClass.getMethod("getVersion").invoke(null);
      return version.toString();
    } catch (SecurityException e) {
      System.err.println(e.getMessage());
    } catch (NoSuchMethodException e) {
      System.err.println(e.getMessage());
    } catch (IllegalArgumentException e) {
      System.err.println(e.getMessage());
    } catch (IllegalAccessException e) {
      System.err.println(e.getMessage());
    } catch (InvocationTargetException x) {
      // static initialization failed
      Throwable cause = x.getCause();
      // An ExceptionInInitializerError cause means native libraries were not yet loadable; the
      // caller loads the DLLs and retries.
      if (cause instanceof ExceptionInInitializerError) {          
        throw x;
      } else {
        x.printStackTrace();
      }
    } catch (ClassNotFoundException e) {
      // OPL is not on the class path
      throw e;            
    }
    return null;
  }
  
  /**
   * Only Windows with com.ibm.vm.bitmode "32" or "64" maps to a port. Anything else throws
   * IllegalArgumentException.
   */
  public static String getBinPortName() {
    String osName = System.getProperty("os.name").toLowerCase();
    
    // only Windows ports are mapped, using the IBM VM bit mode property
    String vmBitMode = System.getProperty("com.ibm.vm.bitmode");
    String binPort = null;
    
    if (osName.startsWith("win")) {
      if ("64".equals(vmBitMode)) {
        binPort = "x64_win64";
      } else if ("32".equals(vmBitMode)) {
        binPort = "x86_win32";
      }
    }
    if (binPort == null) {
      throw new IllegalArgumentException("Cannot map osName " + osName + " and VM bitmode " + vmBitMode + " to OPL port name bin dir");
    }
    return binPort;
  }
  
}
