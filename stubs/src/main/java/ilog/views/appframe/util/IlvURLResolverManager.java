/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): asks its resolvers in turn, the
 * last added first; an absolute URL or an existing file resolves by itself.
 */
package ilog.views.appframe.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IlvURLResolverManager {
  private final List<IlvURLResolver> resolvers = new ArrayList<>();

  public void addResolver(IlvURLResolver resolver) {
    if (!resolvers.contains(resolver))
      resolvers.add(resolver);
  }

  public boolean removeResolver(IlvURLResolver resolver) {
    return resolvers.remove(resolver);
  }

  public int getURLResolverCount() {
    return resolvers.size();
  }

  public IlvURLResolver getURLResolver(int index) {
    return resolvers.get(index);
  }

  public URL resolveURL(String fileName) {
    if (fileName == null)
      return null;
    for (int i = resolvers.size() - 1; i >= 0; i--) {
      URL url = resolvers.get(i).resolveURL(fileName);
      if (url != null)
        return url;
    }
    if (fileName.indexOf(':') > 1) {
      try {
        return new URL(fileName);
      } catch (MalformedURLException e) {
        // not a URL
      }
    }
    File file = new File(fileName);
    try {
      return file.exists() ? file.toURI().toURL() : null;
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public String getAbbreviateForm(URL url) {
    for (int i = resolvers.size() - 1; i >= 0; i--) {
      String s = resolvers.get(i).getAbbreviateForm(url);
      if (s != null)
        return s;
    }
    return url.toExternalForm();
  }
}
