package ilog.odm.resource;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class is used to resolved names of resources
 * based on a base URL.
 *
 */
public class IloUrlUrlResolver implements IloUrlResolver {
  
  // ---------------------------------------------------------------------------------
  // Constructor and init methods
  // ---------------------------------------------------------------------------------
  /**
   * Constructs a IloUrlUrlResolver object
   * for base URL <em>baseURL</em>.
   */
  public IloUrlUrlResolver(String baseURL) throws MalformedURLException {
    // The base must end with '/'. Otherwise new URL(base, name) would replace the base's last path
    // segment instead of appending below it.
    if (baseURL.charAt(baseURL.length()-1) == '/') {
      _baseURL = new URL(baseURL);
    } else {
      _baseURL = new URL(baseURL + "/");
    }
  }
  // ---------------------------------------------------------------------------------
  // resolveURL()
  // ---------------------------------------------------------------------------------
  public URL resolveURL(String filename) {
    URL result = null;
    try {
      // A leading '/' is removed so the name resolves below the base and not from the root of its
      // host.
      if (filename.charAt(0) == '/') {
        result = new URL(_baseURL, filename.substring(1));
      } else {
        result = new URL(_baseURL, filename);
      }
    } catch (MalformedURLException murle) {
      result = null;
    }

    return result;
  }
  
  // ---------------------------------------------------------------------------------
  // getAbbreviateForm(URL) 
  // ---------------------------------------------------------------------------------
  public String getAbbreviateForm(URL url){
      // Returns the part of the URL below the base, or null when the URL is not below the base.
      String base = _baseURL.toExternalForm();
      String form = url.toExternalForm();
      if (form.startsWith(base)) {
        return form.substring(base.length());
      }
      return null;
  }

  // ---------------------------------------------------------------------------------
  // Comparisons
  // ---------------------------------------------------------------------------------
  /**
   * Compare with an <em>other</em> Object. <p>
   * 
   * Returns true if  <em>object</em> is an instance of
   * <em>IloUrlUrlResolver</em> and if both objects'
   * base URLs are equal.
   * @param obj Other object 
   * @return boolean, see method definition.
   */
  public boolean equals(Object obj) {
    // Equality depends only on the base URL, which the manager relies on to skip duplicates.
    if (obj instanceof IloUrlUrlResolver) {
      IloUrlUrlResolver other = (IloUrlUrlResolver) obj;
      return equals(_baseURL, other._baseURL);
    }
    return false;
  }
  private static boolean equals(Object o1, Object o2) { return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2)); }

  // ---------------------------------------------------------------------------------
  // toString()
  // ---------------------------------------------------------------------------------
  /**
   * Returns a String representation of this IloUrlUrlResolver.
   */
  public String toString() {
    return super.toString() + "; for URL: " + _baseURL;
  }

  // ---------------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------------
  private URL _baseURL; // The URL used to retrieve the resources.
 
}
