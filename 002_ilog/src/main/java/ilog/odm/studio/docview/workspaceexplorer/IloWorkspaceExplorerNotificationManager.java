/*
 * Builds a single notification banner from the application's resource provider and turns workspace
 * item events into localized messages shown in it. setTableModel must be called before
 * addNotification(IloWorkspaceItem), because building a message reads the last modifier, the
 * workspace cache, the filter and the column values from that model. A deleted item gives a remove
 * message and a folder gives none. A scenario link changed more than a minute ago also gives none.
 * Otherwise the item's cached values are compared with its current ones to choose a rename, move,
 * edit or create message.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceCache;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerCachedHiddenItemFilter;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceItemCache;
import ilog.odm.utils.IloResourceProvider;

import java.util.Date;
import java.util.List;

/**
 * A manager class that manages the instance of the notification banner.
 *
 */
public class IloWorkspaceExplorerNotificationManager {

  /**
   * Copyright statement
   */
  public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  /**
   * Age limit in milliseconds for announcing a scenario change; for example, a change made 90000
   * ms ago exceeds it and produces no message.
   */
  private static final int MESSAGE_IGNORE_DELAY = 60000;

  private IloWorkspaceExplorerNotificationBanner _banner;
  private IloStudioApplication _application;
  /**
   * Package-visible and null until setTableModel is called; getNotificationMessage reads it
   * without a null check.
   */
  IloWorkspaceExplorerTreeTableModel _model;

  public IloWorkspaceExplorerNotificationManager(
      IloStudioApplication application) {
    setApplication(application);
  }

  private void setResourceProvider(IloResourceProvider provider) {
    // The banner is created only once, so a later call keeps the existing banner and the provider
    // it was built with.
    if (_banner == null) {
      _banner = new IloWorkspaceExplorerNotificationBanner(provider);
    }
  }

  private void setApplication(IloStudioApplication application) {
    _application = application;
    setResourceProvider(_application.getResourceProvider());
  }

  public void setTableModel(IloWorkspaceExplorerTreeTableModel model) {
    _model = model;
  }

  public IloWorkspaceExplorerNotificationBanner getNotificationBanner() {
    return _banner;
  }

  private void addNotification(String info) {
    _banner.addNotification(info);
  }

  /**
   * Adds the notification information to the banner for the workspace item.
   *
   * @param wi The workspace item updated dynamically.
   */
  public void addNotification(IloWorkspaceItem wi) {
    // A null message means the event is not announced, so the banner text and visibility are left
    // as they were.
    String info = getNotificationMessage(wi);
    if (info != null)
      addNotification(info);
  }

  private String getNotificationMessage(IloWorkspaceItem item) {
    IloWorkspaceExplorerTreeTableModel model = _model;
    String who = model.getLastModifier(item).toString();

    // For deleted item, get the name from the workspace item cache.
    if (item.isDeleted()) {
      // A deleted item's name is taken from the workspace cache entry, and the current date is
      // passed as the event time.
      IloWorkspaceCache cache = model.getWorkspaceCache();
      IloWorkspaceItemCache icache = cache.getWorkspaceItemCache(item);
      String title = icache.getName();
      IloResourceProvider provider = _application.getResourceProvider();
      String text = provider.getFormattedString(
          "WorkspaceExplorerView.notification.remove", //$NON-NLS-1$
          new Object[] { new Date(), who, title });
      return text;
    }

    String title = item.getName();
    // Folders never produce a notification.
    if (item instanceof IloWorkspaceFolder) { // folder
      new Date();
      return null;
    }

    // For scenario link.
    Date when = ((IloScenarioLink) item).getScenario()
        .getLastModificationDate();
    // The age is the current time minus the scenario's last modification time; for example, 30000
    // ms passes the check, while 61000 ms returns null.
    Date now = new Date();
    // Ignore if occurring over past 1 minutes
    if (now.getTime() - when.getTime() > MESSAGE_IGNORE_DELAY) {
      return null;
    }

    // The cast requires the model's filter to be the cached hidden-item filter, whose cache holds
    // the item's earlier column values.
    IloWorkspaceExplorerCachedHiddenItemFilter filter = (IloWorkspaceExplorerCachedHiddenItemFilter) model
        .getFilter();
    IloWorkspaceCache cache = filter.getWorkspaceCache();

    String text;
    IloResourceProvider provider = _application.getResourceProvider();

    if (item.isDeleted()) {
      text = provider.getFormattedString(
          "WorkspaceExplorerView.notification.remove", //$NON-NLS-1$
          new Object[] { when, who, title });
      return text;
    }

    IloWorkspaceItemCache icache = cache.getWorkspaceItemCache(item);
    // An entry already marked modified means the item was seen before, so the change is checked as
    // a rename, then a move, then an edit, in that order.
    if (icache != null && icache.isModified()) { // Edited item
      List<Object> values = icache.getValues();

      // Rename item
      String oldName = (String) values
          .get(model.getColumnIndexById("name"));
      // Because rename is checked first, a change of both name and path is reported only as a
      // rename.
      if (!item.getName().equals(oldName)) {
        text = provider.getFormattedString(
            "WorkspaceExplorerView.notification.rename", //$NON-NLS-1$
            new Object[] { when, who, oldName, title });
        return text;
      }

      // Move item
      String oldPath = (String) values
          .get(model.getColumnIndexById("path"));
      String newPath = (String) model.getValueAt(item,
          model.getColumnIndexById("path"));
      // An empty path on either side is shown as the workspace name; for example, a move from ""
      // to "a/b" is reported as going from the workspace name to "a/b".
      if (!oldPath.equals(newPath)) {
        // workspace name was set to ""
        if ("".equals(oldPath)) {
          oldPath = model.getWorkspace().getName();
        }
        if ("".equals(newPath)) {
          newPath = model.getWorkspace().getName();
        }
        text = provider.getFormattedString(
            "WorkspaceExplorerView.notification.move", //$NON-NLS-1$
            new Object[] { when, who, title, oldPath, newPath });
        return text;
      }

      // edit item
      text = provider.getFormattedString(
          "WorkspaceExplorerView.notification.edit", //$NON-NLS-1$
          new Object[] { when, who, title });
    } else {
      // Marking the entry modified makes the next event for this item take the rename, move or
      // edit branch instead of reporting a creation again.
      if (icache != null)
        icache.markModified();
      // create new item
      text = provider.getFormattedString(
          "WorkspaceExplorerView.notification.create", //$NON-NLS-1$
          new Object[] { when, who, title });
    }

    return text;
  }

}
