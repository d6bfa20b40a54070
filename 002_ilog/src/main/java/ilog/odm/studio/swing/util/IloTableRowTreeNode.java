package ilog.odm.studio.swing.util;

import ilog.odm.datasvc.IloRow;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Tree node for an {@link IloRow} */
public abstract class IloTableRowTreeNode implements TreeNode {
		  public final static String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

  /** Vector of {@link TreeNode}. */
  private final Vector _children = new Vector();
  /** Row values. */
  private final IloRow _values;
  /** Parent node. */
  private IloTableRowTreeNode _parent = null;
  /** Default index for the node. */
  private int _defaultIndex = 0;

  /**
   * Constructor.
   * @param values  Row values. 
   */
  public IloTableRowTreeNode(IloRow values) {
    _values = values;
  }

  /** Clear the children. */
  public void clear() {
    _children.clear();
  }

  /**
   * Return the path from the root to this node.
   */
  public TreePath getTreePath() {
    // The path is built recursively from the root, so recursion depth equals node depth.
    if (_parent == null) {
      return new TreePath(this);
    }
    else {
      return _parent.getTreePath().pathByAddingChild(this);
    }
  }

  /**
   * Add the child node.
   * @param child IloTableRowTreenOde
   */
  public void addChild(IloTableRowTreeNode child) {
    // The default index records insertion position. For example, the third child added gets 2, so
    // the default order value keeps insertion order.
    child.setParent(this);
    child.setDefaultIndex(_children.size());
    _children.add(child);
  }

  /** Sort the nodes. */
  public void sort() {
    if (_children.size() == 0) {
      return;
    }
    Object[] children = _children.toArray();
    // we sort based on the order value
    Comparator comparator = new Comparator() {
      public int compare(Object o1, Object o2) {
        IloTableRowTreeNode n1 = (IloTableRowTreeNode)o1;
        IloTableRowTreeNode n2 = (IloTableRowTreeNode)o2;
        return n1.getOrderValue().compareTo(n2.getOrderValue());
      }
    };
    // Arrays.sort on objects is stable, so children with equal order values keep their insertion
    // order.
    Arrays.sort(children, comparator);
    for (int i = 0; i < children.length; i++) {
      // The sorted order is written back in place, then each child sorts its own subtree. The
      // whole tree below this node ends up sorted.
      _children.setElementAt(children[i], i);
      ((IloTableRowTreeNode)children[i]).sort();
    }
  }

  // TreeNode implementation
  /**
   * Return the number of children this node contains.
   */
  public int getChildCount() {
    return _children.size();
  }

  /**
   * Return true.
   */
  public boolean getAllowsChildren() {
    return true;
  }

  /**
   * Return true if the count of children is zero.
   */
  public boolean isLeaf() {
    return getChildCount() == 0;
  }

  /**
   * Return the children elements.
   */
  public Enumeration children() {
    return _children.elements();
  }

  /**
   * Return the parent node.
   */
  public TreeNode getParent() {
    return _parent;
  }

  /**
   * Return the children node at the specified index.
   * @param childIndex  index.
   */
  public TreeNode getChildAt(int childIndex) {
    return (TreeNode)_children.get(childIndex);
  }

  /**
   * Return the index of a specified node.
   */
  public int getIndex(TreeNode node) {
    // indexOf uses equals, which compares row keys. A node with the same key as a child is found
    // even if it is a different object.
    return _children.indexOf(node);
  }

  /** 
   * Return the value used to order this node among its siblings. 
   * @return Comparable. 
   */
  public Comparable getOrderValue() {
    return new Integer(_defaultIndex);
  }

  /** 
   * @see java.lang.Object#equals(Object)
   */
  public boolean equals(Object obj) {
    // Equality is by row key, not identity. Nodes with null values equal only other nodes with
    // null values. hashCode below uses the same key.
    if (!(obj instanceof IloTableRowTreeNode)) {
      return false;
    }
    IloTableRowTreeNode other = (IloTableRowTreeNode)obj;
    if (_values == null) {
      return other._values == null;
    }
    if (other._values == null) {
      return false;
    }
    return _values.getRowKey().equals(other._values.getRowKey());
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return (_values == null ? 0 : _values.getRowKey().hashCode());
  }

  protected void setParent(IloTableRowTreeNode node) {
    _parent = node;
  }

  /**
   * Get the IloRow.
   * @return IloRow
   */
  public IloRow getValues() {
    return _values;
  }

  private void setDefaultIndex(int defaultIndex) {
    _defaultIndex = defaultIndex;
  }

}
