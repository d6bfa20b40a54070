/*
 * Zooms a pivot table pane by zooming its three tables with one shared table zoomer, then matching
 * the pane's row height and each FieldBox font to the data table, and queuing a column
 * auto-resize.
 */
package ilog.odm.studio.swing.zoom;

import com.jidesoft.pivot.FieldBox;

import ilog.odm.studio.views.pivottable.IloPivotTablePane;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Font;

/**
 * A zoomer capable of zooming a PivotTable created with Jide library.
 */
public class IloPivotTablePaneZoomer
    implements IloZoomer<IloPivotTablePane> {

  public static final String COPYRIGHT_NOTICE =
	  "Copyright IBM Corporation 2005,2012";


  /**
   * {@inheritDoc}
   */
  @Override
  public void setZoom(final IloPivotTablePane ptPane,
                      final float oldZoom, final float newZoom) {
	if (oldZoom == newZoom) {
	  return;
	}
	_tableZoomer.setZoom(ptPane.getColumnHeaderTable(), oldZoom, newZoom);
	_tableZoomer.setZoom(ptPane.getRowHeaderTable(), oldZoom, newZoom);
	_tableZoomer.setZoom(ptPane.getDataTable(), oldZoom, newZoom);
	// Copies the zoomed data table row height onto the pane so it stays in step with the tables.
	ptPane.setRowHeight(ptPane.getDataTable().getRowHeight());

	final Font font = ptPane.getDataTable().getFont();
	IloSwingHelper.visit(ptPane, new IloSwingHelper.ComponentVisitor<FieldBox>() {
		@Override
	    public boolean visit(FieldBox component) {
		  component.setFont(font);
		  return true;
		}
	  });

	if (oldZoom != newZoom) {
	  // The auto-resize goes to runOnIdle rather than running inline, after the new fonts and
	  // heights are set.
	  IloSwingTaskService.runOnIdle(new Runnable() {
		  @Override
	      public void run() {
		    ptPane.autoResizeAllColumns(true);
		  }
		});
	}
  }

  protected IloJTableZoomer _tableZoomer = new IloJTableZoomer();
}
