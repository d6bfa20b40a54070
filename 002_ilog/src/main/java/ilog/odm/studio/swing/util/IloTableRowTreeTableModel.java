package ilog.odm.studio.swing.util;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.swing.util.treetable.AbstractTreeTableModel;

import java.util.Hashtable;
import java.util.Iterator;

/** Base class for a tree table model where the nodes are IloRow objects */
public abstract class IloTableRowTreeTableModel extends AbstractTreeTableModel {
		  public final static String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

  private final Hashtable _nodes = new Hashtable();
  private final int _parentColumn;
  private final int _nameColumn;

  /** Constructor. */
  public IloTableRowTreeTableModel(IloTableRowTreeNode root, int parentColumn, int nameColumn) {
    super(root);
    _parentColumn = parentColumn;
    _nameColumn = nameColumn;
  }

  /** Return the root node. */
  public IloTableRowTreeNode getRootNode() {
    return (IloTableRowTreeNode)getRoot();
  }

  /** Make node with an IloRow. */
  public abstract IloTableRowTreeNode makeNode(IloRow row);

  /**
   * Set the table data.
   * @param rowIterator Iterator.
   * @param first  name of the only top-level row to include in the tree.
   * Note: if non-null, other top-level rows and rows whose parent is missing
   * are skipped.
   */
  public void setTableData(Iterator<IloRow> rowIterator, Object first) {
    getRootNode().clear();
    _nodes.clear();
    if (rowIterator == null) {
      // A null iterator leaves an empty tree but still notifies listeners.
      fireTreeStructureChanged(getRootNode(), new Object[]{getRootNode()}, null, null);
      return;
    }
    for (Iterator it = rowIterator; it.hasNext();) {
      IloRow row = (IloRow)it.next();
      // A null parent key marks a top-level row. Parents must come before their children in
      // iteration order, because the parent is looked up as each row arrives.
      Object parentKey = row.getValue(_parentColumn);
      // With a non-null first, only the top-level row whose name equals first is kept.
      if (parentKey == null
        && ( first != null && !(first.equals(row.getValue(_nameColumn)))) ) {
        continue;
      }
      // Rows under a skipped row are skipped too, since their parent never enters the map. Without
      // first, a missing parent throws instead.
      if (parentKey != null && _nodes.get(parentKey) == null) {
        if (first == null) {
          throw new IllegalStateException("Missing parent for "
            + row.getValue(_nameColumn));
        }
        // skip
        continue;
      }
      IloTableRowTreeNode current = makeNode(row);
      // Nodes are indexed by name, which must not be null because Hashtable rejects null keys. A
      // repeated name replaces the map entry, but both nodes stay in the tree.
      _nodes.put(row.getValue(_nameColumn), current);
      IloTableRowTreeNode parentNode = (parentKey == null ? getRootNode()
        : (IloTableRowTreeNode)_nodes.get(parentKey));
      parentNode.addChild(current);
    }

    // now we sort
    getRootNode().sort();
    fireTreeStructureChanged(getRootNode(), new Object[]{getRootNode()}, null, null);
  }

  /** Return the number of node childs. */
  public int getChildCount(Object parent) {
    return ((IloTableRowTreeNode)parent).getChildCount();
  }

  /** Return the child for a parent and at a given index. */
  public Object getChild(Object parent, int index) {
    return ((IloTableRowTreeNode)parent).getChildAt(index);
  }

  /** Return the node given the name's row. */
  public IloTableRowTreeNode getNode(Object nameValue) {
    return (IloTableRowTreeNode)_nodes.get(nameValue);
  }
}
