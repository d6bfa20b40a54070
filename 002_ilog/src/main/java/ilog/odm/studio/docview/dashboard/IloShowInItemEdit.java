package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

/**
 * An undoable edit that toggles whether a dashboard group or a dashboard is shown in the toolbar or in the menu.
 */
class IloShowInItemEdit extends IloAbstractDashboardViewEdit {

  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  
  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -8765181276293081559L;
  
  private IloDashboardTreeNode _node;
  private boolean _oldIn;
  private boolean _toolbar;

  /**
   *  Constructor.
   *  
   * @param dashboardView  the IloDashboardView to work with
   * @param node           the IloDashboardTreeNode to change
   * @param toolbar        <code>true</code> to change the "visible in toolbar" property, 
   *                       <code>false</code> to change the "visible in menu " property.
   */

  public IloShowInItemEdit(IloDashboardView dashboardView, IloDashboardTreeNode node, boolean toolbar) {
    super(dashboardView, null);
    _node = node;
    // The old value is read only from the property chosen by the toolbar flag, and only once, at
    // construction.
    _oldIn = toolbar ? node.isInToolbar() : node.isInMenu();
    _toolbar = toolbar;
  }
  
  /**
   * Undoes this edit.
   */
  protected void undoIt() {
    // Undo writes back the value captured at construction, not the inverse of the current value.
    if (_toolbar)
      getDashboardService().setVisibleInToolbar(_node, _oldIn);
    else
      getDashboardService().setVisibleInMenu(_node, _oldIn);
  }

  /**
   * Does this edit.
   */
  protected void doIt() {
    // The value written is the negation of the captured value, not of the current one. Repeated
    // redos therefore always give the same result, even if the property changed after
    // construction.
    if (_toolbar)
      getDashboardService().setVisibleInToolbar(_node, ! _oldIn);
    else
      getDashboardService().setVisibleInMenu(_node, ! _oldIn);
  }
  
  /**
   * Selects the changed item, or applies the next state if one is set.
   */
  protected void setNextState() {
    // With no next state, the changed node itself is selected.
    if (getNextState() == null)
      getDashboardService().selectDashboardTreeNode(_node);
    else
      super.setNextState();
  }

  /**
   * Gets the undo description.
   * @return the undoPresentationName.
   */
  public String getUndoPresentationName() {
    return getFormattedString(_toolbar ? "Dashboards.ShowInToolbar.undo" : "Dashboards.ShowInMenu.undo", _node.getTitle());
  }

  /**
   * Gets the redo description.
   * @return the redoPresentationName.
   */
  public String getRedoPresentationName() {
    return getFormattedString(_toolbar ? "Dashboards.ShowInToolbar.redo" : "Dashboards.ShowInMenu.redo", _node.getTitle());
  }

}
