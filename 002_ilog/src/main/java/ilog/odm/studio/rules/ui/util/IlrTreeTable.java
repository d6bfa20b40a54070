/*
 * Shows a tree model as a table whose tree column is drawn by a single JTree, with the table
 * reading cells through IlrTreeTableModelAdapter. The JTree, held in tree, is both renderer and
 * editor component of that column, and it shares row heights and selection with the table: the
 * table uses the list selection model of ListToTreeSelectionModelWrapper, which turns selected
 * rows into tree paths. Tooltips over the tree column come from the tree and are placed through
 * the inherited toolTipLocation, and mouse clicks reach the tree through the cell editor's
 * isCellEditable.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class IlrTreeTable extends IlrTable
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	protected TreeTableCellRenderer tree;
	protected IlrTreeTableModel treeTableModel;
	private Color inactiveSelectionBackground;
	private Color inactiveSelectionForeground;

	public IlrTreeTable(IlrTreeTableModel treeTableModel) 
	{
		super();
		this.toolTipLocation = null;
		this.treeTableModel = treeTableModel;

		// The tree must exist before the model is set, because the adapter is built on it and
		// setRowHeight below syncs it.
		tree = new TreeTableCellRenderer(treeTableModel);

		super.setModel(new IlrTreeTableModelAdapter(treeTableModel, tree));

		// Table and tree share one selection: the wrapper's list selection model becomes the
		// table's, and row changes there update the tree's paths.
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(IlrTreeTableModel.class, tree);
		setDefaultEditor(IlrTreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(true);
		setIntercellSpacing(new Dimension(2, 2));

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectionWrapper.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setRowHeight(18);
	}

	public JTree getTree()
	{
		return tree;
	}

	public void updateUI() 
	{
		super.updateUI();
		// JTable's constructor calls updateUI before the tree field is assigned, hence the null
		// check.
		if (tree != null)
			tree.updateUI();
		setRowHeight(18);
		inactiveSelectionBackground = UIManager.getColor("inactiveCaption");  //$NON-NLS-1$
		inactiveSelectionForeground = UIManager.getColor("inactiveCaptionText"); //$NON-NLS-1$
	}

	public int getEditingRow() 
	{
		// While the tree column is being edited this reports no editing row, so the table keeps
		// painting that cell with the tree renderer.
		return (getColumnClass(editingColumn) == IlrTreeTableModel.class) ? -1 : editingRow;  
	}

	public void setRowHeight(int rowHeight) 
	{
		super.setRowHeight(rowHeight);
		// Table and tree set each other's row height, each stopping once the value already
		// matches. When IlrJDK.isGreaterOrEqualsThan13 is true both get the same height; otherwise
		// the tree is one row margin taller, e.g. table 18 with margin 1 gives tree 19, whose own
		// setRowHeight computes 19 - 1 = 18 and stops.
		if (tree != null) 
		{
			int newH = getRowHeight() + getRowMargin();
			if (IlrJDK.isGreaterOrEqualsThan13())
				newH = getRowHeight();
			if (tree.getRowHeight() != newH)
				tree.setRowHeight(newH);
		}
	}

	public int getModelIndex(String name) 
	{
		TableModel model = getModel();
		for (int i = 0; i < model.getColumnCount(); i++) 
		{
			// Same match as the inherited version, but public and testing identity before equals.
			if (model.getColumnName(i) == name || (name != null && name.equals(model.getColumnName(i)))) 
			{
				return i;
			}
		}
		return -1;
	}

        public boolean isTreeColumn(int pos)
	{
		Class cl = getColumnClass(pos);
		if (cl == null) return false;
		if (IlrTreeTableModel.class.isAssignableFrom(cl)) return true;
		return false;
	}

	public String getToolTipText(MouseEvent event) 
	{
		Point p = event.getPoint();
		int col = columnAtPoint(p);
		if (col < 0) return null;
		Class cl = getColumnClass(col);
		if (cl == null) return null;
		// The tree column's tooltip comes from the tree renderer, which sets position and caching
		// itself.
		if (IlrTreeTableModel.class.isAssignableFrom(cl)) 
		{
			return tree.getToolTipText(event);
		} 
		else if (String.class.isAssignableFrom(cl) || Object.class.isAssignableFrom(cl)) 
		{
			return getColumnToolTipText(event);
		}
		return super.getToolTipText(event);
	}

	/**
	 * Decides whether a tree cell needs a tooltip: forced by forceTooltip, or the node's right
	 * edge at or past the cell width, e.g. a node at x 40 and 90 wide in a 120-wide cell ends at
	 * 130 and shows one.
	 */
	protected boolean showTreeColumnToolTip(	MouseEvent evt,
				Component r,
				Rectangle rect,
				Rectangle pathBounds)
	{
		Point p = evt.getPoint();
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		if (forceTooltip(row, col)) return true;
		int maxCell = rect.width;
		int maxPath = pathBounds.x + pathBounds.width;
		if (maxPath >= maxCell) return true;
		return false;
	}

	/**
	 * Finds the tree row under the mouse, builds the renderer component for its node, then defers
	 * to the protected overload; false when there is no event, no row there or no renderer.
	 */
	private boolean showTreeColumnToolTip(MouseEvent event)
	{
		if (event!=null)
		{
			Point p = event.getPoint();
			int selRow = tree.getRowForPosition(p.x, p.y);
			TreeCellRenderer r = tree.getCellRenderer();
			if (selRow != -1 && r!=null)
			{
				int c = columnAtPoint(p);
				Rectangle rect = getCellRect(selRow,c, false);
				TreePath path=tree.getPathForRow(selRow);
				Object lastPath = path.getLastPathComponent();
				Rectangle pathBounds = tree.getPathBounds(path);
				Component rComponent = r.getTreeCellRendererComponent(tree, 
							      lastPath, 
							      tree.isRowSelected(selRow),
							      tree.isExpanded(selRow), 
							      tree.getModel().isLeaf(lastPath), 
							      selRow, 
							      true);
				return showTreeColumnToolTip(event, rComponent, rect, pathBounds);
			}
		}
		return false;
	}

	/**
	 * Width left for the node's label in the column with identifier obj: column width minus the
	 * node's indent, e.g. 200 - 48 = 152; -1 when the row, its path, the column or its bounds is
	 * missing.
	 */
	public int getTreeItemMaxWidth(int row, Object obj)
	{
		if (row < 0)
		{
			return -1;
		}
		TreePath path=tree.getPathForRow(row);
		if (path==null)
		{
			return -1;
		}
		Rectangle pathBounds = tree.getPathBounds(path);
		TableColumn tc = getColumn(obj);
		if (tc != null && pathBounds != null) 
		{
			return (tc.getWidth() - pathBounds.x);
		} 
		return -1;
	}

	protected static String convertValue(Object value)
	{
		if (value == null)
		{
			return null;
		}
		// For a DefaultMutableTreeNode holding an array, the first element is the displayed text;
		// a null user object shows no text.
		if (value instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode mnode = (DefaultMutableTreeNode)value;
			if (mnode.getUserObject() == null) return null;
			if (mnode.getUserObject().getClass().isArray())
			{
				Object[] data = (Object[])mnode.getUserObject();
				if (data != null) return data[0].toString();
			}
		}
		return value.toString();
	}

	/**
	 * One JTree drawn for every row of the tree column: it is sized to the whole table height and
	 * shifted so only the requested row falls inside the cell.
	 */
	public class TreeTableCellRenderer extends JTree
			implements TableCellRenderer 
	{
		protected int visibleRow;
		private String toolTipText = null;
		private MouseEvent toolTipEvent = null;

		public TreeTableCellRenderer(TreeModel model) 
		{
			super(model);
		}

		public void updateUI() 
		{
			super.updateUI();
			TreeCellRenderer tcr = getCellRenderer();
			if (tcr instanceof DefaultTreeCellRenderer) 
			{
				DefaultTreeCellRenderer dtcr = ((DefaultTreeCellRenderer)tcr);
				dtcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground")); //$NON-NLS-1$
				dtcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground")); //$NON-NLS-1$
			}
		}

		public void setRowHeight(int rowHeight) 
		{
			if (rowHeight > 0) 
			{
				super.setRowHeight(rowHeight);
				if (IlrTreeTable.this != null) 
				{
					int newH = rowHeight - IlrTreeTable.this.getRowMargin();
					if (IlrJDK.isGreaterOrEqualsThan13())
						newH = rowHeight;
					if (IlrTreeTable.this.getRowHeight() != newH)
						IlrTreeTable.this.setRowHeight(newH);
				}
			}
		}

		public void setBounds(int x, int y, int w, int h) 
		{
			// y and height are forced to 0 and the table height so every tree row is laid out,
			// whatever bounds the cell painter passes.
			super.setBounds(x, 0, w, IlrTreeTable.this.getHeight());
		}

		public void paint(Graphics g) 
		{
			// Shifts the tree up by the rows above the one being rendered, e.g. row 3 at height 18
			// moves it up 54 pixels.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			if (isSelected) 
			{
				setBackground(table.getSelectionBackground());
			}
			else 
			{
				setBackground(table.getBackground());
			}

			// Stored for paint, which draws this same cell next.
			visibleRow = row;
			return this;
		}

		public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
		{
			return convertValue(value);
		}


		public void scrollRectToVisible(Rectangle aRect)
		{
			if (aRect != null) 
			{
				// The tree is not inside its own scroll pane, so scrolling and the visible area
				// are those of the table.
				IlrTreeTable.this.scrollRectToVisible(aRect);
			}
		}

		public Rectangle getVisibleRect() 
		{
			return IlrTreeTable.this.getVisibleRect();
		}

		public int getRowForPosition(int x, int y) 
		{
			// Unlike getClosestPathForLocation, gives -1 when y falls outside the nearest row's
			// height, so a point below the last row maps to no row.
			TreePath closestPath = getClosestPathForLocation(x, y);
			if (closestPath != null) 
			{
				Rectangle pathBounds = getPathBounds(closestPath);

				if ( y >= pathBounds.y && y < pathBounds.y + pathBounds.height) 
				{
					return getRowForPath(closestPath);
				}
			}
			return -1;
		}

		public String getToolTipText(MouseEvent evt) 
		{
			if (evt == null) return null;
			// The result is cached per event object, so repeated queries for the same hover return
			// the earlier text without recomputing.
			if (toolTipEvent == evt) 
			{
				return toolTipText;
			}
			toolTipEvent = evt;
			toolTipText = null;
			IlrTreeTable.this.toolTipLocation = null;
			int selRow = getRowForPosition(evt.getX(), evt.getY());
			if (selRow != -1 ) 
			{
				TreePath path=getPathForRow(selRow);
				if (showTreeColumnToolTip(evt)) 
				{
					Point p = evt.getPoint();
					IlrTreeTable.this.rowAtPoint(p);
					IlrTreeTable.this.columnAtPoint(p);
					Rectangle rect = IlrTreeTable.this.getCellRect(selRow,IlrTreeTable.this.columnAtPoint(p), false);
					// The event's x is moved from table into tree coordinates by subtracting the
					// cell's left edge before JTree computes its own tooltip.
					MouseEvent newEvent = new MouseEvent( (Component)evt.getSource(),
							evt.getID(),
							evt.getWhen(),
							evt.getModifiers(),
							evt.getX() - rect.x,
							evt.getY(),
							evt.getClickCount(),
							evt.isPopupTrigger());
					toolTipText = super.getToolTipText(newEvent);
					if (toolTipText == null) return null;
					Rectangle pathBounds = getPathBounds(path);
					FontMetrics fm = getFontMetrics(getFont());
					// The 10-pixel offset is counted into size, so the tooltip is placed right of
					// the mouse at the node's top only when it fits the table width.
					int size = 10 + SwingUtilities.computeStringWidth(fm, toolTipText);
					int width = IlrTreeTable.this.getWidth();
					if (evt.getX() + size <= width)
					{
						IlrTreeTable.this.toolTipLocation = new Point(p.x + 10, pathBounds.y);
					}
					return toolTipText;
				}
			}
			return null;
		}
	}

	/**
	 * Tree selection model kept in step with the table's rows: when the table changes its list
	 * selection, the selected tree paths are rebuilt from the selected rows.
	 */
	class ListToTreeSelectionModelWrapper
			extends DefaultTreeSelectionModel 
	{
		/**
		 * Guards against re-entry: adding tree paths updates the list selection model, which would
		 * fire the listener again.
		 */
		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() 
		{
			super();
			getListSelectionModel().addListSelectionListener( createListSelectionListener());
		}

		ListSelectionModel getListSelectionModel() 
		{
			return listSelectionModel;
		}

		public void resetRowSelection() 
		{
			// Skipped while paths are being rebuilt, so the inherited recomputation does not
			// rewrite the list selection mid-update.
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try 
				{
					super.resetRowSelection();
				} finally 
				{
					updatingListSelectionModel = false;
				}
			}
		}

		protected ListSelectionListener createListSelectionListener() 
		{
			return new ListSelectionHandler();
		}

		protected void updateSelectedPathsFromSelectedRows() 
		{
			if (!updatingListSelectionModel) 
			{
				updatingListSelectionModel = true;
				try 
				{
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();

					// The tree selection is cleared and refilled from each selected row between
					// the minimum and maximum index, e.g. rows 2 and 5 selected give paths for
					// rows 2 and 5 only; rows with no path are skipped.
					clearSelection();
					if (min != -1 && max != -1) 
					{
						for (int counter = min; counter <= max; counter++) 
						{
							if (listSelectionModel.isSelectedIndex(counter)) {
								TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) 
								{
									addSelectionPath(selPath);
								}
							}
						}
					}
				} 
				finally 
				{
					updatingListSelectionModel = false;
				}
			}
		}

		class ListSelectionHandler implements ListSelectionListener 
		{
			public void valueChanged(ListSelectionEvent e) 
			{
				updateSelectedPathsFromSelectedRows();
			}
		}
	}
	
	public class TreeTableCellEditor extends IlrAbstractCellEditor
			implements TableCellEditor 
	{
		/**
		 * Editing the tree column hands back the shared tree, the same component that renders it.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) 
		{
			return tree;
		}

		public boolean isCellEditable(EventObject e) 
		{
			// Mouse events are forwarded to the tree, shifted by the left edge of the rightmost
			// tree column, so the tree handles clicks such as expand and collapse; with Ctrl or
			// Shift held they are left to table selection. false is always returned, so no editing
			// session starts.
			if (e instanceof MouseEvent) 
			{
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) 
				{
					if (getColumnClass(counter) == IlrTreeTableModel.class) 
					{
						MouseEvent me = (MouseEvent)e;
						MouseEvent newME = new MouseEvent(tree, me.getID(),
								me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, counter, true).x,
								me.getY(), me.getClickCount(),
								me.isPopupTrigger());
						if (!me.isControlDown() && !me.isShiftDown()) 
						{
							tree.dispatchEvent(newME);
						}
						return false;
					}
				}
				return false;
			}
			return false;
		}
	}
}
