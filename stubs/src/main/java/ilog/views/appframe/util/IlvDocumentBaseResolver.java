/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): resolves file names against a
 * base URL.
 */
package ilog.views.appframe.util;

import java.net.MalformedURLException;
import java.net.URL;

public class IlvDocumentBaseResolver implements IlvURLResolver {
  private final URL documentBase;

  public IlvDocumentBaseResolver(URL documentBase) {
    this.documentBase = documentBase;
  }

  public URL getDocumentBase() {
    return documentBase;
  }

  public URL resolveURL(String fileName) {
    try {
      URL url = new URL(documentBase, fileName);
      if ("file".equals(url.getProtocol()) && !new java.io.File(url.getPath()).exists())
        return null;
      return url;
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public String getAbbreviateForm(URL url) {
    String base = documentBase.toExternalForm();
    String s = url.toExternalForm();
    return s.startsWith(base) ? s.substring(base.length()) : null;
  }
}
