package ilog.odm.studio.views.goals;

import ilog.odm.studio.views.IloSelectionDescription;

/**
 * Immutable record of a selected goal cell: its view, goal id, row and column, and whether it lies
 * in the detail panel. IloGoalDetailPanel.showSelection applies its row and column to the detail
 * table.
 */
public class IloGoalItemSelection extends IloSelectionDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = 1;
  private final boolean _detailPanel;
  private final String _goalId;
  private final int _row;
  private final int _col;

  /**
   * Create a goal item selection.
   * 
   * @param goalId
   *            the goal Id
   * @param detailPanel
   *            if the selection is in the detail panel
   */
  public IloGoalItemSelection(String viewId, String goalId, int row, int col,
      boolean detailPanel) {
    super(viewId);
    _detailPanel = detailPanel;
    _goalId = goalId;
    _row = row;
    _col = col;
  }

  public boolean isDetailPanel() {
    return _detailPanel;
  }

  public String getGoalId() {
    return _goalId;
  }

  public int getCol() {
    return _col;
  }

  public int getRow() {
    return _row;
  }
}
