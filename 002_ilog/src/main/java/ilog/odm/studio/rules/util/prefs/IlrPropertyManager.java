package ilog.odm.studio.rules.util.prefs;

import com.ibm.icu.util.ULocale;

import ilog.odm.utils.IloLogger;
import ilog.odms.utils.tools.IloNoWarning;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Manages search and loading of property bundles. This class searches and loads
 * property bundles given search paths specified by prefixes and suffixes. The
 * use of a class file name base (getBaseClassName) provides the possibility to
 * split a set of property files into several files each of them being dedicated
 * to a given bundle name.
 * <p>
 * This class keeps track of the bundles that have been loaded in its internal
 * cache and provides method to retrieve them.
 * <p>
 * A prefix corresponds to the prefix component of a resource name. It can be
 * either a resource name or a list of names separated with dots.
 * <p>
 * A suffix corresponds to a suffix part of a resource name. For each distinct
 * suffix a property bundle is loaded for each distinct prefix. The base name of
 * a resource is formed from a prefix, the bundle name, a suffix and the class
 * file name given with the getBaseClassName method in the following way:
 * <ul>
 * <li>If the prefix is not empty it is suffixed by a '.' character and added in
 * front of the resulting name.</li>
 * <li>If the bundle name is not empty it is suffixed by a '.' character.</li>
 * <li>The class file name given with the getBaseClassName method is added.</li>
 * <li>If the suffix is not empty it is prefixed by a '_' character and added at
 * the end of the resulting name.</li>
 * </ul>
 * <p>
 * The existence of a resource is checked by replacing dots with slashes in the
 * base name and appending ".properties". Existing resources are then loaded by
 * passing the base name to <code>ResourceBundle.getBundle</code>.
 * <p>
 * A property key which name contains dots is searched first in the bundle
 * corresponding to the "" prefix, then in the bundles named by the successive
 * dot-separated leading parts of the key, up to the maximum depth.
 *
 * @see #addPrefix
 * @see #addSuffix
 * @see #addProperties
 * @see #getBaseClassName
 */
public abstract class IlrPropertyManager
{
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
   /** The classloader used to load property files. */
   private ClassLoader classLoader;
   /** The prefixes used to load property files. */
   private final Vector prefixes = new Vector(2);
   /** The suffixes used to load property files. */
   private final Vector suffixes = new Vector(2);
   /** The Logger to use for debug information. */
   private Logger logger;
   /** The locale to manage. */
   private ULocale managerLocale;
   /**
    * Default bundle associated with an empty prefix.
    */
   private final IlrPropertyBundle defaultBundle;
   /**
    * The bundles cache.
    */
   protected HashMap bundles;
   /**
    * Bundles not present.
    */
   protected HashMap noBundles;
   /**
    * Additional data added to that manager.
    */
   protected HashMap dataCache;

   /**
    * Default bundles.
    */
   protected HashMap defaultBundles;

   /** The iterator used to implement findPropertyBundle and getValue. */
   private final PropertyBundleIterator iterator;
   /** The maximum number of nodes to use for inheritance based search. */
   private int maxDepth;
   /** Ignores the maximum depth when searching bundles. */
   private boolean nostop;

   protected IlrPropertyManager() {
      // The caches must exist before newBundle and the iterator, which go through
      // getPropertyBundle.
      resetBundles();
      maxDepth = 2;
      defaultBundles = new HashMap();
      // The default bundle must exist before the iterator is built. The iterator loads the ''
      // bundle, which merges the default bundle's resources into it.
      defaultBundle = newBundle("");
      // managerLocale is still null here, so the '' bundle is cached under its bare name.
      iterator = new PropertyBundleIterator(null, managerLocale);
   }

   /**
    * dataCache is cleared along with the bundle caches, so values stored with setData are dropped
    * whenever prefixes, suffixes, depth, locale or class loader change.
    */
   protected synchronized void resetBundles() {
      bundles = new HashMap();
      noBundles = new HashMap();
      dataCache = new HashMap();
   }

   /**
    * Returns the list of prefixes used to search for resources. The result is a
    * new String array.
    */
   public synchronized String [] getPrefixes() {
      // Returns a copy, so changing the array does not change the search order.
      String[] res = new String[prefixes.size()];
      prefixes.copyInto(res);
      return res;
   }

   /**
    * Sets the list of prefixes used to search for resources. The resources are
    * search in the given order.
    * @see #getPrefixes
    */
   public synchronized void setPrefixes(String [] prefixes) {
      // A null array clears all prefixes.
      this.prefixes.clear();
      if (prefixes != null) {
         for(int i = 0; i < prefixes.length; i++) {
            this.prefixes.add(prefixes[i]);
         }
      }
      // Every change to prefixes, suffixes, depth, locale or class loader flushes the caches,
      // because cached bundles were built from the previous settings.
      resetBundles();
   }

   /**
    * Inserts the specified prefix at the specified index.
    */
   public synchronized void insertPrefixAt(String prefix, int index) {
      // An index greater than the current size throws ArrayIndexOutOfBoundsException.
      prefixes.add(index, prefix);
      resetBundles();
   }

   /**
    * Appends the specified prefix at the end of the prefixes.
    * @see #getPrefixes
    */
   public synchronized void addPrefix(String prefix) {
      prefixes.add(prefix);
      resetBundles();
   }

   /**
    * Removes the specified element from the prefixes.
    */
   public synchronized void removePrefixAt(int index) {
      // An index outside the list throws ArrayIndexOutOfBoundsException.
      prefixes.removeElementAt(index);
      resetBundles();
   }

   /**
    * Returns the list of suffixes used to search for resources. The result is a
    * new String array.
    */
   public synchronized String [] getSuffixes() {
      String[] res = new String[suffixes.size()];
      suffixes.copyInto(res);
      return res;
   }

   /**
    * Sets the list of suffixes used to search for resources. The resources are
    * search in the given order.
    * @see #getSuffixes
    */
   public synchronized void setSuffixes(String [] suffixes) {
      this.suffixes.clear();
      if (suffixes != null) {
         for(int i = 0; i < suffixes.length; i++) {
            this.suffixes.add(suffixes[i]);
         }
      }
      resetBundles();
   }

   /**
    * Inserts the specified suffix at the specified index.
    */
   public synchronized void insertSuffixAt(String suffix, int index) {
      suffixes.add(index, suffix);
      resetBundles();
   }

   /**
    * Appends the specified suffix at the end of the suffixes.
    * @see #getSuffixes
    */
   public synchronized void addSuffix(String suffix) {
      suffixes.add(suffix);
      resetBundles();
   }

   /**
    * Removes the specified element from the suffixes.
    */
   public synchronized void removeSuffixAt(int index) {
      suffixes.removeElementAt(index);
      resetBundles();
   }

   /**
    * Returns the depth of the search for inheritance-based properties, that is
    * the maximum number of nodes to use as intermediates. The default value is
    * 2.
    */
   public synchronized int getMaximumDepth() {
      return maxDepth;
   }

   /**
    * Sets the depth of the search for inheritance-based properties. The depth
    * is the maximum number of nodes to use as intermediates.
    *
    * @see #getMaximumDepth
    */
   public synchronized void setMaximumDepth(int maxDepth) {
      this.maxDepth = maxDepth;

      resetBundles();
   }

   /**
    * When set, the depth limit in the iterator is ignored and all leading parts of the key are
    * tried.
    */
   void setNoStopSearch(boolean nostop) {
      this.nostop = nostop;
   }

   /**
    * @return the default bundle associated with the empty prefix.
    */
   public IlrPropertyBundle getDefaultBundle() {
      return defaultBundle;
   }

   /**
    * Gets the data associated to the specified key.
    * @param key the key to check.
    * @return  the object retrieved or <code>null</code> if no such object
    *  exists.
    */
   public synchronized Object getData(String key) {
      return dataCache.get(key);
   }

   /**
    * Associates the specified value to the key defined by <code>key<code>.
    * @param key  the key for this data
    * @param value  the value defining the data.
    */
   public synchronized void setData(String key, Object value) {
      dataCache.put(key, value);
   }

   /**
    * Returns the manager's current Locale object.
    *
    * @see #getULocale
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.getLocale()")
   public synchronized Locale getLocale() {
      return managerLocale == null ? ULocale.getDefault().toLocale() : managerLocale.toLocale();
   }

   /**
    * Returns the manager's current ULocale object.
    *
    * @see #getLocale
    */
   public synchronized ULocale getULocale() {
      return managerLocale;
   }

   /**
    * Sets the locale that the the PropertyManager instance will use.
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.setLocale(java.util.Locale)")
   public synchronized void setLocale(Locale locale) {
      setLocale(ULocale.forLocale(locale));
   }

   /**
    * Sets the locale that the the PropertyManager instance will use.
    */
   public synchronized void setLocale(ULocale locale) {
      managerLocale = locale;
      resetBundles();
   }

   /**
    * Returns the current Logger object that receives debug information.
    * By default it uses the desktop studio logger.
    *
    */
   public Logger getLogger() {
      // When no logger has been set, the desktop studio logger is chosen on first use.
      if (logger == null)
         logger = IloLogger.getDesktopStudioLogger();

      return logger;
   }

   /**
    * Sets the Logger that receives debug information.
    */
   public synchronized void setLogger(Logger logger) {
      this.logger = logger;
   }

   /**
    * Returns the base class name used for this instance. The reult of this
    * method is used to compute the base name of resource files.
    */
   protected abstract String getBaseClassName();

   /**
    * Creates a new PropertyBundle instance with the specified entry name.
    * @see #getBaseClassName
    */
   protected IlrPropertyBundle newBundle(String name) {
      return new IlrPropertyBundle(name);
   }

   /**
    * Returns the classLoader that is used to search for property files.
    */
   public ClassLoader getClassLoader() {
      return classLoader;
   }

   /**
    * Sets the classloader that is used to search for property files. If the
    * given classLoader is non null, the classloader is used to find resources
    * instead of the default classloader.
    */
   public synchronized void setClassLoader(ClassLoader cl) {
      // Identity comparison: setting the same loader again keeps the caches.
      if (cl != this.classLoader) {
         this.classLoader = cl;
         resetBundles();
      }
   }

   /**
    * Loads resources for basename and suffix values correspoding to the
    * specified bundle entry.
    */
   public synchronized IlrPropertyBundle getPropertyBundle(String bundleName) {
      return getPropertyBundle(bundleName, getULocale());
   }

   /**
    * Gets the property bundle corresponding to a given bundle entry name.
    *
    * @return the loaded or already loaded PropertyBundle for the given name.
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.getPropertyBundle(java.lang.String, java.util.Locale)")
   public synchronized IlrPropertyBundle getPropertyBundle(String bundleName, Locale locale) {
      return getPropertyBundle(bundleName, ULocale.forLocale(locale));
   }

   /**
    * Gets the property bundle corresponding to a given bundle entry name,
    * loading it for the given locale if it is not cached yet.
    *
    * @return the bundle, or <code>null</code> if none exists.
    */
   public synchronized IlrPropertyBundle getPropertyBundle(String bundleName, ULocale locale) {
      String localizedBundleName = localizedName(bundleName, locale);
      IlrPropertyBundle bundle = (IlrPropertyBundle) bundles.get(localizedBundleName);
      if (bundle == null) {
         // Negative cache: names already found missing are not searched for again until the next
         // reset.
         if (noBundles.get(localizedBundleName) != null) return null;
         StringBuffer basename = new StringBuffer();
         // Suffixes form the outer loop and prefixes the inner one. Properties are added to one
         // bundle in that order. An empty suffix list loads nothing, and only the '' bundle is
         // then created below.
         for(int i = 0; i < suffixes.size(); i++) {
             // Processes suffix.
            int count = 0;
            for(int j = 0; j < prefixes.size(); j++) {
               // Processes prefix.
               String suffix = (String)suffixes.elementAt(i);
               String prefix = (String)prefixes.elementAt(j);
               // Trailing separators are stripped so they are not doubled. Prefix "a.b.", bundle
               // "x", base class "Cls" and suffix "en_" give "a.b.x.Cls_en".
               if (prefix.endsWith(".")) {
                  prefix = prefix.substring(0, prefix.length()-1);
               }
               if (suffix.endsWith("_")) {
                  suffix = suffix.substring(0, suffix.length()-1);
               }

               if (prefix.length() > 0) {
                  basename.append(prefix).append('.');
               }
               if (bundleName.length() > 0) {
                  basename.append(bundleName).append('.');
               }
               basename.append(getBaseClassName());
               if (suffix.length() > 0) {
                  basename.append('_').append(suffix);
               }
               String resourceName = basename.toString();
               // Existence is tested on the base file only. ResourceBundle.getBundle then selects
               // the locale-specific variant. count counts existing files, even those that later
               // fail to load.
               if (resourceExists(resourceName, locale)) {
                  count++;
                  ResourceBundle rb = loadResources(resourceName, locale);
                  if (rb != null) {
                     if (bundle == null) {
                        bundle = newBundle(bundleName);
                        bundles.put(localizedBundleName, bundle);
                     }
                     bundle.addProperties(rb);
                  }
               }
               else {
                  // The missing mark is keyed by bundle name, not by prefix, so one absent prefix
                  // marks the whole name. This only matters when no bundle was created, because
                  // the bundles cache is consulted before noBundles.
                  noBundles.put(localizedBundleName, localizedBundleName);
               }
               // The buffer is reused for each prefix and suffix pair, so it must be emptied
               // before the next name is built.
               basename.setLength(0);
            }
            // When no prefix yields a resource for the first suffix, the remaining suffixes are
            // not tried, so the first suffix acts as the required base file. With an empty prefix
            // list, count stays 0 and this loop always stops here.
            if (i ==0 && count == 0) break;
         }
         // Add default property bundle here
         if (localizedBundleName.equals(localizedName("", locale))) {
           if (bundle == null) {
              bundle = newBundle(bundleName);
              bundles.put(localizedBundleName, bundle);
           }
           bundle.addProperties(getDefaultBundle().getResourceBundle());
         }
      }
      return bundle;
   }

   /**
    * Returns the bundle in which the specified key is defined.
    * @param key the key to look for.
    * @return the bundle in which the key is found or <code>null</code> if the key cannot be found.
    */
   public synchronized IlrPropertyBundle findPropertyBundle(String key) {
      return findPropertyBundle(key, getULocale());
   }

   /**
    * Returns the bundle in which the specified key is defined. The locale object
    * is used to load the correct resource files.
    *
    * @return the bundle in which the key is found or <code>null</code> if the
    *         key cannot be found.
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.findPropertyBundle(java.lang.String, java.util.Locale)")
   public synchronized IlrPropertyBundle findPropertyBundle(String key, Locale locale) {
      return findPropertyBundle(key, ULocale.forLocale(locale));
   }

   /**
    * Returns the bundle in which the specified key is defined. The locale object
    * is used to load the correct resource files.
    *
    * @return the bundle in which the key is found or <code>null</code> if the
    *         key cannot be found.
    */
   public synchronized IlrPropertyBundle findPropertyBundle(String key, ULocale locale) {
      // A single iterator instance is shared by all searches. Every method that resets it must
      // stay synchronized on this manager, or concurrent searches would interleave.
      iterator.reset(key, locale);
      while (iterator.hasNext()) {
         IlrPropertyBundle pb = (IlrPropertyBundle)iterator.next();
         if (pb.containsKey(key)) return pb;
      }
      return null;
   }

   /**
    * Returns the property value given its name and a default value. If no
    * property corresponding to the name and defined by this property manager
    * exists, the specified default value is returned.
    *
    * @param key
    *            the key to look for.
    * @param defaultValue
    *            the value to return if no such property exists.
    * @return the property value for the given key or the default value if no
    *         such value exists.
    */
   public synchronized String getValue(String key, String defaultValue) {
      return getValue(key, defaultValue, getULocale());
   }

   /**
    * Returns the property value given its name and a default value. The locale
    * object is used to load the correct resource files.<br>
    * This method is to be preferred over setLocale/getValue as the
    * setLocale/getValue pair is not thread safe (the getValue may return an
    * invalid value if a different thread calls setLocale (possibly with
    * a different locale) in between).<br>If no property corresponding to the name
    * and defined by this property manager exists, the specified default value
    * is returned.
    *
    * @param key
    *            the key to look for.
    * @param defaultValue
    *            the value to return if no such property exists.
    * @return the property value for the given key or the default value if no
    *         such value exists.
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.getValue(java.lang.String, java.lang.String, java.util.Locale)")
   public synchronized String getValue(String key, String defaultValue, Locale locale) {
      return getValue(key, defaultValue, ULocale.forLocale(locale));
   }

   /**
    * Returns the property value given its name and a default value. The locale
    * object is used to load the correct resource files.<br>
    * This method is to be preferred over setLocale/getValue as the
    * setLocale/getValue pair is not thread safe (the getValue may return an
    * invalid value if a different thread calls setLocale (possibly with
    * a different locale) in between).<br>If no property corresponding to the name
    * and defined by this property manager exists, the specified default value
    * is returned.
    *
    * @param key
    *            the key to look for.
    * @param defaultValue
    *            the value to return if no such property exists.
    * @return the property value for the given key or the default value if no
    *         such value exists.
    */
   public synchronized String getValue(String key, String defaultValue, ULocale locale) {
      String res = null;
      iterator.reset(key, locale);
      while (iterator.hasNext()) {
         IlrPropertyBundle pb = (IlrPropertyBundle)iterator.next();
         res = pb.getRawString(key);
         if (res != null) {
            // The first bundle in search order that has a raw value wins. defaultValue is returned
            // only when no bundle has the key.
            return IlrPropertyBundle.cleanName(res);
         }
      }
      return defaultValue;
   }

   /**
    * Returns the property value given its name. If no
    * property corresponding to the name and defined by this property manager
    * exists, <code>null</code> is returned.
    *
    * @param key
    *            the key to look for.
    * @return the property value for the given key or <code>null</code> if no
    *         such value exists.
    */
   public synchronized String getValue(String key) {
      return getValue(key, null, getULocale());
   }

   /**
    * Returns the property value given its name. The locale
    * object is used to load the correct resource files.<br>
    * This method is to be preferred over setLocale/getValue as the
    * setLocale/getValue pair is not thread safe (the getValue may return an
    * invalid value if a different thread calls setLocale (possibly with
    * a different locale) in between).<br>If no property corresponding to the name
    * and defined by this property manager exists, <code>null</code> is
    * returned.
    *
    * @param key
    *            the key to look for.
    * @return the property value for the given key or <code>null</code> if no
    *         such value exists.
    */
   @IloNoWarning("ilog.odm.studio.rules.util.prefs.IlrPropertyManager.getValue(java.lang.String, java.util.Locale)")
   public synchronized String getValue(String key, Locale locale) {
      return getValue(key, ULocale.forLocale(locale));
   }

   /**
    * Returns the property value given its name. The locale
    * object is used to load the correct resource files.<br>
    * This method is to be preferred over setLocale/getValue as the
    * setLocale/getValue pair is not thread safe (the getValue may return an
    * invalid value if a different thread calls setLocale (possibly with
    * a different locale) in between).<br>If no property corresponding to the name
    * and defined by this property manager exists, <code>null</code> is
    * returned.
    *
    * @param key
    *            the key to look for.
    * @return the property value for the given key or <code>null</code> if no
    *         such value exists.
    */
   public synchronized String getValue(String key, ULocale locale) {
      return getValue(key, null, locale);
   }

   /**
    * Returns a non-<code>null</code> class loader to load local resources.
    */
   private ClassLoader findClassLoader() {
      // Fallback order: the configured loader, then this class's loader, then the system loader.
      ClassLoader cl = getClassLoader();
      if (cl == null) {
         cl = IlrPropertyManager.class.getClassLoader();
         if (cl == null) {
            cl = ClassLoader.getSystemClassLoader();
         }
      }
      return cl;
   }

   /**
    * Returns the URL of the specified name.
    *
    * @return the URL found for the name or <code>null</code>.
    */
   public URL findURL(String name) {
      StringBuffer basename = new StringBuffer();
      ClassLoader cl = findClassLoader();
      for(int j = 0; j < prefixes.size(); j++) {
         // Processes prefix.
         String prefix = (String)prefixes.elementAt(j);
         // A prefix becomes a path, so "a.b" with "icon.png" gives "a/b/icon.png". An empty prefix
         // looks up the name as given. The first match in prefix order wins.
         if (prefix.length() > 0) {
            prefix = prefix.replace('.', '/');
            basename.append(prefix).append('/').append(name);
            URL url = cl.getResource(basename.toString());
            if (url != null) return url;
         } else {
            URL url = cl.getResource(name);
            if (url != null) return url;
         }

         basename.setLength(0);
      }
      return null;
   }

   /**
    * Tests if the resource corresponding to the specified name exists.
    */
   private boolean resourceExists(String resourceName, ULocale locale) {
      // "a.b.Cls_en" is checked as "a/b/Cls_en.properties" through the resolved class loader.
      String name = resourceName.replace('.', '/') + ".properties";
      ClassLoader cl = findClassLoader();
      URL url = cl.getResource(name);
      return (url != null);
   }

   /**
    * Loads the associated resource file and returns a resource bundle.
    */
   private ResourceBundle loadResources(String resourceName, ULocale locale) {
      try {
         // A null locale falls back to the JVM default ULocale.
         if (locale == null)
            locale = ULocale.getDefault();

         ClassLoader classLoader = findClassLoader();
         // A MissingResourceException yields null, and the caller then adds nothing for that name.
         return ResourceBundle.getBundle(resourceName, locale.toLocale(), classLoader);
      } catch (MissingResourceException e) {
         // A missing resource yields no bundle.
      }
      return null;
   }

   /**
    * Tries to open the bundle corresponding to the specified file and adds its
    * properties to the bundle corresponding to the specified bundle Name.
    */
   public synchronized void addProperties(File file, String bundleName) throws IOException {
      addProperties(file, bundleName, getULocale());
   }

   /**
    * Tries to open the bundle corresponding to the specified file and adds its
    * properties to the default bundle (the '' namespace).
    */
   public synchronized void addProperties(File file) throws IOException {
      addProperties(file, getULocale());
   }

   /**
    * Sets the property value corresponding to the specified key in the default
    * property bundle (that is, the bundle corresponding to the '' namespace).
    */
   public void setProperty(String key, String value) {
      setProperty(key, value, getULocale());
   }

   /**
    * Tries to open the bundle corresponding to the specified file and adds its
    * properties to the bundle corresponding to the specified bundleName. The
    * locale object is used to compute the correct resource name.
    */
   public synchronized void addProperties(File file, String bundleName, ULocale locale)
         throws IOException {

      IlrPropertyBundle bundle = getPropertyBundle(bundleName, locale);
      // A bundle with no resource on the class path is created here so that file-only bundles
      // still work. It is cached under its localized name, so later lookups find it before the
      // missing mark.
      if (bundle == null) {
         String localizedBundleName = localizedName(bundleName, locale);
         bundle = newBundle(bundleName);
         bundles.put(localizedBundleName, bundle);
      }
      bundle.addProperties(file);
   }

   /**
    * Tries to open the bundle corresponding to the specified file and adds its
    * properties to the default bundle (the '' namespace). The locale object is
    * used to compute the correct resource name.
    */
   public synchronized void addProperties(File file, ULocale locale) throws IOException {
      // Properties go both into the cached '' bundle and into the default bundle. The default
      // bundle is not cleared by resetBundles and is merged into the '' bundle each time that
      // bundle is rebuilt.
      IlrPropertyBundle bundle = getPropertyBundle("", locale);
      IlrPropertyBundle defaultBundle = getDefaultBundle();
      bundle.addProperties(file);
      defaultBundle.addProperties(file);
   }

   /**
    * Sets the property value corresponding to the specified key in the
    * default property bundle (that is, the bundle corresponding to
    * the '' namespace). The locale object is used to load the correct resource
    * files.
    *
    * @param key
    * @param value
    */
   public void setProperty(String key, String value, ULocale locale) {
      // A null key is ignored. The value goes to both the cached '' bundle and the default bundle,
      // like addProperties.
      if (key != null) {
         IlrPropertyBundle bundle = getPropertyBundle("", locale);
         IlrPropertyBundle defaultBundle = getDefaultBundle();
			bundle.setProperty(key, value);
			defaultBundle.setProperty(key, value);
      }
   }

   /**
    * Returns the bundle name adjusted with the provided locale.
    *
    * @param name
    * @param locale
    * @return the localized bundle name.
    */
   private String localizedName(String name, ULocale locale) {
      // Names for the manager's own locale, or a null locale, stay bare. Other locales get a
      // suffix. With manager locale "en" and locale "fr_FR", "x" becomes "x_fr_FR". Changing the
      // manager locale therefore changes what the bare names mean, which is why setLocale flushes
      // the caches.
      if (locale == null || locale.equals(getULocale()) || (getULocale() == null && ULocale.getDefault().equals(locale)))
         return name;
      String localizedName = name;
      String localeSuffix = locale.toString();
      if (localeSuffix.length() > 0) {
         localizedName = localizedName + '_' + localeSuffix;
      }
      else if (locale.getVariant().length() > 0) {
         // Reached only when toString is empty but a variant exists. The variant is then added
         // after three underscores.
         localizedName = localizedName + '_' + '_' + '_' + locale.getVariant();
      }
      return localizedName;
   }

   public class PropertyBundleIterator implements Iterator
   {
      private int currentIndex;
      private int maxIndex;
      private IlrPropertyBundle bundle;
      private String key;
      private int counter;
      private ULocale usedLocale;

      public PropertyBundleIterator(String key, ULocale locale) {
         reset(key, locale);
      }

      public void reset(String key, ULocale locale) {
         this.key = key;
         this.counter = 0;
         this.currentIndex = 0;
         // Keys without a dot give maxIndex -1, so only the '' bundle is searched.
         if (key != null)
            maxIndex = key.lastIndexOf('.');
         else
            maxIndex = -1;
         this.usedLocale = locale;
         // The '' bundle is always returned first, so its values take precedence over those of
         // named bundles.
         bundle = getPropertyBundle("", locale);
      }

      public boolean hasNext() {
         if (bundle == null) advance();
         return (bundle != null);
      }

      public Object next() {
         // Returns null once the search is over instead of throwing.
         if (hasNext()) {
            IlrPropertyBundle pb = bundle;
            bundle = null;
            return pb;
         }
         return null;
      }

      public void remove() {
         throw new java.lang.UnsupportedOperationException();
      }

      private void advance() {
         // Tries successive leading parts of the key, skipping names that have no bundle. For key
         // "a.b.c.d.e" with the default depth 2, counter may reach 0, 1 and 2, so "a", "a.b" and
         // "a.b.c" are tried. The last segment is never used as a bundle name.
         while (bundle == null && currentIndex < maxIndex && (counter <= getMaximumDepth() || nostop)) {
            // currentIndex stays below maxIndex, the last dot, so a dot is always found here and
            // index is never -1.
            int index = key.indexOf('.', currentIndex);
            String current = key.substring(0, index);
            bundle = getPropertyBundle(current, usedLocale);
            counter++;
            currentIndex = index+1;
         }
      }
   }
}
