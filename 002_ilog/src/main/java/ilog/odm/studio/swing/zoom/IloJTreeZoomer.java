/*
 * Zooms a JTree by scaling Tree.font to newZoom and recomputing row height above a floor fixed at
 * construction, then scrolls back to the earlier selection.
 */
package ilog.odm.studio.swing.zoom;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A zoomer capable of zooming a JTree.
 */
public class IloJTreeZoomer implements IloZoomer<JTree> {

  public static final String COPYRIGHT_NOTICE =
  "Copyright IBM Corporation 2005,2012";

  /**
   * Default Constructor.
   */
  public IloJTreeZoomer() {
	this(16);
  }

  /**
   * Constructor with specified arguments.
   */
  public IloJTreeZoomer(int minRowHeight) {
	Icon icon = UIManager.getIcon("Tree.closedIcon");
	// The floor is the larger of the given minimum and the closed-folder icon height, or 16
	// without an icon.
	_minHeight = Math.max(minRowHeight, icon == null ? 16 : icon.getIconHeight());
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setZoom(JTree tree, float oldZoom, float newZoom) {
	if (oldZoom == newZoom) {
	  return;
	}
	// Read before the font and row height change, so the same node can be scrolled back into view
	// afterwards.
	TreePath treePath = tree.getSelectionPath();
	Font font = UIManager.getFont("Tree.font");
	int height = UIManager.getInt("Tree.rowHeight");

	font = IloZoomManager.deriveFont(font, newZoom);
	height =
		(int) Math.max(
			Math.max(_minHeight, height * newZoom),
			tree.getFontMetrics(font).getHeight());

	tree.setFont(font);
	tree.setRowHeight(height);
	TreeCellRenderer cellRenderer = tree.getCellRenderer();
	// The renderer paints each row, so it gets the new font directly as well.
	if (cellRenderer instanceof Component) {
	  ((Component) cellRenderer).setFont(font);
	}
	if (treePath != null) {
	  tree.scrollPathToVisible(treePath);
	}
	tree.repaint();
  }

  protected int _minHeight;
}
