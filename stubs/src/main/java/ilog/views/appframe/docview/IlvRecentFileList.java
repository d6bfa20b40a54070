/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the recent files, newest first,
 * kept in the user settings as <Add type="RecentFiles" url="..."/> elements.
 */
package ilog.views.appframe.docview;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsManager;

public class IlvRecentFileList {
  private final IlvSettingsManager manager;
  private final int maximum;

  public IlvRecentFileList(IlvSettingsManager manager, int maximum) {
    this.manager = manager;
    this.maximum = maximum;
  }

  private List<IlvSettingsElement> entries() {
    List<IlvSettingsElement> result = new ArrayList<>();
    for (IlvSettingsElement e : manager.select("Add", null))
      if ("RecentFiles".equals(e.getString("type")))
        result.add(e);
    return result;
  }

  public int getRecentFileCount() {
    return entries().size();
  }

  public String getRecentFile(int index) {
    return entries().get(index).getString("url");
  }

  public URL getRecentFileURL(int index) {
    try {
      return new URL(getRecentFile(index));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /** Puts the URL first, dropping a former entry for it and the entries past the maximum. */
  public void addRecentFileURL(URL url) {
    removeRecentFileURL(url);
    IlvSettingsElement e = manager.createSettingsElement("Add");
    e.setAttribute("type", "RecentFiles");
    e.setAttribute("url", url.toExternalForm());
    manager.addSettingsElement(null, e, 0);
    List<IlvSettingsElement> all = entries();
    for (int i = maximum; i < all.size(); i++)
      manager.removeSettingsElement(all.get(i));
  }

  public boolean removeRecentFileURL(URL url) {
    for (IlvSettingsElement e : entries())
      if (url.toExternalForm().equals(e.getString("url"))) {
        manager.removeSettingsElement(e);
        return true;
      }
    return false;
  }
}
