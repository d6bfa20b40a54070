package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;
import ilog.odm.studio.viewstatesvc.IloDashboardUndoableEdit;

/**
 * An undoable edit that restores a dashboard group or a dashboard.
 */
class IloRestoreDashboardItemEdit extends IloAbstractDashboardViewEdit {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -8765181276293081559L;

  private IloDashboardTreeNode _toRestore;
  /**
   * This stays null until doIt runs. It holds the service's record of the restore, which undo
   * hands back to the service.
   */
  private IloDashboardUndoableEdit _edit;

  /**
   * Constructor.
   * 
   * @param dashboardsView    the DashboardView instance
   * @param toRestore         the dashboard item to restore
   * @param state             the next state
   */
  
  public IloRestoreDashboardItemEdit(IloDashboardView dashboardsView, IloDashboardTreeNode toRestore, IloDashboardView.State state) {
    super(dashboardsView, state);
    _toRestore = toRestore;
  }

  /**
   * Undoes the edition.
   */
  protected void undoIt() {
    // An undo before any doIt does nothing, and so does one where restore returned null.
    if (_edit != null)
      getDashboardService().undo(_edit);
  }

  /**
   * Does the edition.
   */
  protected void doIt() {
    // Each doIt replaces the stored record, so undo always reverts the most recent restore.
    _edit = getDashboardService().restore(_toRestore);
  }
  
  protected IloDashboardView.State calcNextState() {
    // After the restore, the restored item becomes the selection. The second part of the state is
    // left null.
    return new IloDashboardView.State(getNextToSelect(), null);
  }
  
  private IloDashboardTreeNode getNextToSelect() {
     return _toRestore;
  }

  /**
   * Gets the undo description.
   * @return the undoPresentationName.
   */
  public String getUndoPresentationName() {
    if (_toRestore instanceof IloDashboardGroup)
      return getFormattedString("Dashboards.RestoreItem.undo.group", _toRestore.getTitle());
    else
      return getFormattedString("Dashboards.RestoreItem.undo.dashboard", _toRestore.getTitle());
  }

  /**
   * Gets the redo description.
   * @return the redoPresentationName.
   */
  public String getRedoPresentationName() {
    if (_toRestore instanceof IloDashboardGroup)
      return getFormattedString("Dashboards.RestoreItem.redo.group", _toRestore.getTitle());
    else
      return getFormattedString("Dashboards.RestoreItem.redo.dashboard", _toRestore.getTitle());
  }

}
