package ilog.odm.resource;

import java.net.URL;

/**
 * An IloURLResolve is used to compute the URL of resources.
 *
 */
public interface IloUrlResolver {

  /**
   * Resolve the URL of a resource from it filename.
   * @param filename The filename of the resource.
   * @return The computed URL or null if it cannot be resolved. 
   */
  URL resolveURL(String filename);
  
  /**
   * Returns an abbreviate form of the URL (one remove a suffix for i
   * instance) 
   */
  String getAbbreviateForm(URL url);
}
