/*
 * Shows whether an activity move is valid by switching the Gantt sheet's cursor. startInteraction
 * fetches the invalid cursor, showStatus captures a default cursor on its first call and then
 * applies one of the two, and finishInteraction or abortInteraction put the default back and
 * forget it, so the next interaction captures it again.
 */
package ilog.odm.studio.views.gantt.interactors;

import ilog.views.IlvManagerViewInteractor;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor;

import java.awt.Cursor;

/**
 * Implementation of status view which uses the cursor shape to show
 * valid/invalid interaction. Custom valid/invalid cursors can be supplied by
 * subclasses overriding the protected cursor getters.
 *
 */

class IloCursorStatusView implements IloInteractorStatusView {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private final IlvHierarchyChart chart;
  private Cursor _defaultCursor;
  private Cursor _invalidCursor;

  public IloCursorStatusView(IlvHierarchyChart chart) {
    this.chart = chart ;
  }

  public void startInteraction() {
    _invalidCursor = getInvalidCursor();
  }

  public void showStatus(String statusMessage, boolean validMove,
      IloActivityMoveContext moveCtx) {
    if (_defaultCursor == null) {
      _defaultCursor = getValidCursor();
      if (_defaultCursor == null) {
        // With no custom valid cursor, the default is taken from the active move interactor when
        // there is one, otherwise from the sheet's current cursor.
        IlvManagerViewInteractor inter = chart.getGanttSheet().getInteractor();
        if (inter instanceof IlvActivityGraphicMoveInteractor) {
          _defaultCursor = ((IlvActivityGraphicMoveInteractor) inter).getCursor();
        } else {
          _defaultCursor = chart.getGanttSheet().getCursor();
        }
      }
    }
    // If no invalid cursor is supplied, a rejected move still shows the default cursor.
    chart.getGanttSheet().setCursor((validMove || _invalidCursor == null) ?
        _defaultCursor : _invalidCursor);
  }

  public void finishInteraction() {
    clearStatusMessage();
  }

  public void abortInteraction() {
    clearStatusMessage();
  }

  private void clearStatusMessage() {
    if (_defaultCursor != null) {
      chart.getGanttSheet().setCursor(_defaultCursor);
      // Clearing it makes the next showStatus capture the default afresh.
      _defaultCursor = null;
    }
  }

  /**
   * Both return null here, so the cursor captured from the sheet is kept; subclasses override
   * these to supply their own cursors.
   */
  protected Cursor getValidCursor() { return null; }
  protected Cursor getInvalidCursor() { return null; }
}
