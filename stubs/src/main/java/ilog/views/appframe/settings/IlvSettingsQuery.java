/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an XPath selecting settings
 * elements.
 */
package ilog.views.appframe.settings;

public class IlvSettingsQuery {
  private final String path;

  public IlvSettingsQuery(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
