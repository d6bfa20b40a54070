/*
 * Zooms a JTreeTable by running the table zoomer on it and then a tree zoomer on its embedded
 * tree.
 */
package ilog.odm.studio.swing.zoom;

import ilog.odm.studio.swing.util.treetable.JTreeTable;

/**
 * A zoomer capable of zooming a JTreeTable.
 */
public class IloJTreeTableZoomer implements IloZoomer<JTreeTable> {

  public static final String COPYRIGHT_NOTICE =
  "Copyright IBM Corporation 2005,2012";


  /**
   * Default Constructor.
   */
  public IloJTreeTableZoomer() {
	_tableZoomer = new IloJTableZoomer();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setZoom(JTreeTable treeTable, float oldZoom, float newZoom) {
	if (oldZoom == newZoom) {
	  return;
	}

	_tableZoomer.setZoom(treeTable, oldZoom, newZoom);
	// Built on each call with the table's freshly zoomed row height as its minimum, so tree rows
	// are never shorter than table rows.
	IloJTreeZoomer treeZoomer = new IloJTreeZoomer(treeTable.getRowHeight());
	treeZoomer.setZoom(treeTable.getTree(), oldZoom, newZoom);
  }

  protected IloJTableZoomer _tableZoomer =  null;

}
