/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): turns a file name into a URL.
 */
package ilog.views.appframe.util;

import java.net.URL;

public interface IlvURLResolver {
  /** The URL of the file name, or null when this resolver does not know it. */
  URL resolveURL(String fileName);

  /** The file name that resolves to the URL, or null. */
  String getAbbreviateForm(URL url);
}
