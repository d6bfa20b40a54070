/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a resource bundle made of other
 * bundles, the last added first; images are looked up through the URL resolver.
 */
package ilog.views.appframe.util;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

public class IlvResourceBundleManager extends ResourceBundle {
  private final List<ResourceBundle> bundles = new ArrayList<>();
  private Locale locale = Locale.getDefault();
  private IlvURLResolverManager resolver;

  public void addResourceBundle(ResourceBundle bundle) {
    bundles.add(0, bundle);
  }

  public ResourceBundle removeResourceBundle(ResourceBundle bundle) {
    return bundles.remove(bundle) ? bundle : null;
  }

  public ResourceBundle addResourcePropertyFile(String propertyFile) {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle(propertyFile, locale);
      addResourceBundle(bundle);
      return bundle;
    } catch (MissingResourceException e) {
      return null;
    }
  }

  public ResourceBundle removeResourcePropertyFile(String propertyFile) {
    for (ResourceBundle b : bundles)
      if (propertyFile.equals(b.getBaseBundleName()))
        return removeResourceBundle(b);
    return null;
  }

  public void setURLResolver(IlvURLResolverManager resolver) {
    this.resolver = resolver;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  protected Object handleGetObject(String key) {
    for (ResourceBundle b : bundles)
      if (b.containsKey(key))
        return b.getObject(key);
    return null;
  }

  @Override
  public Enumeration<String> getKeys() {
    Set<String> keys = new LinkedHashSet<>();
    for (ResourceBundle b : bundles)
      keys.addAll(b.keySet());
    return Collections.enumeration(keys);
  }

  /** The string of the key formatted with the arguments; the key itself when it is no key. */
  public String getFormattedString(String format, Object[] params) {
    String pattern = containsKey(format) ? getString(format) : format;
    return params == null ? pattern : MessageFormat.format(pattern, params);
  }

  /** The image named by the key's value, or the file name itself, or null. */
  public ImageIcon getImageIcon(String filename) {
    String name = containsKey(filename) ? getString(filename) : filename;
    URL url = resolver != null ? resolver.resolveURL(name) : null;
    if (url == null)
      url = IlvResourceBundleManager.class.getResource("/" + name);
    return url == null ? null : new ImageIcon(url);
  }
}
