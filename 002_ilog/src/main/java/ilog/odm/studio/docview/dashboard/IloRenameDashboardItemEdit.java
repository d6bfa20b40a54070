package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

/**
 * An undoable edit that renames a dashboard group or a dashboard.
 */
class IloRenameDashboardItemEdit extends IloAbstractDashboardViewEdit {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -8765181276293081559L;
  
  private IloDashboardTreeNode _renamedNode;
  private String _title;
  private String _oldTitle;
  private long _oldModifiedDate;

  /**
   *  Constructor.
   *  
   * @param dashboardView  the IloDashboardView to work with
   * @param node           the renamed tree node
   * @param title          the new title
   */
  public IloRenameDashboardItemEdit(IloDashboardView dashboardView, IloDashboardTreeNode node, String title) {
    super(dashboardView, null);
    _renamedNode = node;
    // The old timestamp is captured here, at construction, so the edit must be built before the
    // title changes. doIt never touches the timestamp.
    _oldModifiedDate = _renamedNode.getModifiedAt();
    _oldTitle = node.getTitle();
    _title = title;
  }

  /**
   * Undoes this edit.
   */
  protected void undoIt() {
    getDashboardService().setDashboardTreeNodeTitle(_renamedNode, _oldTitle);
    // This runs after the title is set, so any timestamp change made while setting the title is
    // overwritten by the captured value.
    _renamedNode.setTitleModifiedAt(_oldModifiedDate);
  }

  /**
   * Does this edit.
   */
  protected void doIt() {
    getDashboardService().setDashboardTreeNodeTitle(_renamedNode, _title);
  }
  
  /**
   * Selects the renamed item, or applies the next state if one is set.
   */
  protected void setNextState() {
    // With no next state, the renamed node itself is selected.
    if (getNextState() == null)
      getDashboardService().selectDashboardTreeNode(_renamedNode);
    else
      super.setNextState();
  }

  /**
   * Gets the undo description.
   * @return the undoPresentationName.
   */
  public String getUndoPresentationName() {
    if (_renamedNode instanceof IloDashboardGroup) {
      // Group or dashboard wording depends on the node type. Both the old and new titles are
      // passed as format arguments.
      return getFormattedString("Dashboards.RenameItem.undo.group", _oldTitle, _title);
    } else {
      return getFormattedString("Dashboards.RenameItem.undo.dashboard", _oldTitle, _title);
    }
  }

  /**
   * Gets the redo description.
   * @return the redoPresentationName.
   */
  public String getRedoPresentationName() {
    if (_renamedNode instanceof IloDashboardGroup) {
      return getFormattedString("Dashboards.RenameItem.redo.group", _oldTitle, _title);
    } else {
      return getFormattedString("Dashboards.RenameItem.redo.dashboard", _oldTitle, _title);
    }
  }
}
