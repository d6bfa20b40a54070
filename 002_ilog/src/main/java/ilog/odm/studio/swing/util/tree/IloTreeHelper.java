package ilog.odm.studio.swing.util.tree;

import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A set of utility methods for tree based components.
 */
public class IloTreeHelper {

  public static final String COPYRIGHT_NOTICE =
  "Copyright IBM Corporation 2005,2012";


  /**
   * Sets the contextual selection for the tree.
   * <p>
   * Contextual selection allows to set programmatically the "selection" of a
   * tree when it may be not appropriate to change the tree selection, for
   * example to display an entry different from the one that the enclosing
   * table considers as being edited.
   * <p>
   * Note that for the full effect (for example in a <code>IloTreeTableCellEditor</code>)
   * to work as expected, the <code>TreeCellRenderer</code> must call the method
   * <code>getContextualOrSelected</code> method to ask for the path of the cell
   * to render.
   *  @param tree the tree whose contextual selection must be changed.
   *  @param contextualSelection the path for the contextual selection, <code>null</code>
   * to restore the default behavior.
   */
  public static void setContextualSelection(JTree tree,
      TreePath contextualSelection) {
    // The selection is stored as a client property, so each tree keeps its own contextual
    // selection.
    IloLogger.getLogger().fine("Contextual selection changed to " + contextualSelection);
    // Passing null clears the property, so getContextualOrSelected falls back to the real
    // selection.
    tree.putClientProperty(CONTEXTUAL_SELECTION_KEY, contextualSelection);
    // The repaint lets renderers that call getContextualOrSelected pick up the new path.
    tree.repaint();
  }

  /*
   * Returns the contextual selection if one has been set, <code>null</code> otherwise.
   */
  public static TreePath getContextualSelection(JTree tree) {
    return (TreePath) tree.getClientProperty(CONTEXTUAL_SELECTION_KEY);
  }

  /**
   * Returns the {@link #getContextualSelection Contextual Selection} if one is
   * currently set with, otherwise it returns the "real" selection of the given
   * tree.
   */
  public static TreePath getContextualOrSelected(JTree tree) {
    TreePath sel = getContextualSelection(tree);
	return sel == null ? tree.getSelectionPath() : sel;
  }


  /**
   * Utility method to find a tree node in a TreeModel.
   * @param model the <code>TreeModel</code> in which to look for the node.
   * @param nodeToLookup the node to find in the model.
   * @return the <code>TreePath</code> from the root to the node, or <code>null</code>
   * if node is not found.
   * @see #findTreeNode(TreeModel, Object, TreePath, Object)
   */
  public static TreePath findTreeNode(TreeModel model, Object nodeToLookup) {
    return findTreeNode(model, model.getRoot(),
                        new TreePath(model.getRoot()), nodeToLookup);
  }

  /**
   * Recursively looks in the subtree rooted at a given node for the
   * existence of another node.
   *  @param model the <code>TreeModel</code> in which to look for the node.
   *  @param parent the current parent node to consider,
   * @param parentPath contains the path from the root to the parent node when
   * called internally.
   * @param nodeToLookup the node to find.
   * @return the <code>TreePath</code> from the root to the node, or
   * <code>null</code> if node is not found
   * @see #findTreeNode(TreeModel, Object)
   */
  private static TreePath findTreeNode(TreeModel model, Object parent,
                                       TreePath parentPath,
                                       Object nodeToLookup) {

    // Nodes are compared by identity, not equals, so an equal but distinct object is not found. If
    // the lookup is the root itself, the result is the one-element root path.
    if (nodeToLookup == parent) {
      return parentPath;
    }

    TreePath result = null;
    int c = model.getChildCount(parent);

    // The search stops at the first match in depth-first order, so a node reachable twice yields
    // only its first path.
    for (int i = 0; i < c && result == null; ++i) {
      Object child = model.getChild(parent, i);
      TreePath childPath = parentPath.pathByAddingChild(child);
      if (child == nodeToLookup) {
        result = childPath;
      } else {
        result = findTreeNode(model, child, childPath, nodeToLookup);
      }
    }
    return result;
  }

  /**
   * Returns an <code>Iterator</code> over the nodes in the <code>TreeModel</code> after
   * visiting the given part of the tree in postorder.
   */
  public static Iterator<TreePath> depthFirstEnumeration(TreeModel model, TreePath pathToStartFrom) {
    // The given node comes last, after all of its descendants. For root R with children A (child
    // A1) and B, the paths come out as A1, A, B, R.
    return new PostorderIterator(model, pathToStartFrom);
  }


  private static final Object CONTEXTUAL_SELECTION_KEY =
	  "IloEnhancedTreeCellEditor/contextualSelection";


  /**
   * Each instance walks one subtree. The children of its start node are read when it is built.
   * Deeper levels are read only when their subtree is reached.
   */
  private static final class PostorderIterator implements Iterator<TreePath> {


    public PostorderIterator(TreeModel model, TreePath rootPath) {
      _model = model;
      _root = rootPath;
        Object node = rootPath.getLastPathComponent();

        List<TreePath> children = new ArrayList<TreePath>();

        int c = _model.getChildCount(node);
        for (int i = 0; i < c; i++) {
            children.add(rootPath.pathByAddingChild(_model.getChild(node, i)));
        }
        _children = children.iterator();
        // Starting with an empty subtree makes the first next() open the first child's subtree.
        _subtree = new ArrayList<TreePath>().iterator();
    }

    /**
     * Checks if the iteration has more elements.
     *@return false if the iterator contains no elements.
     */
    @Override
    public boolean hasNext() {
      // This stays true until the start node itself has been returned, so even a leaf yields one
      // element.
      return _root != null;
    }


    /**
     * Returns the next element.
     * @return the next element or the root node
     */
    @Override
    public TreePath next() {
	  TreePath retval;

      // The current child's subtree is drained before moving on, and that subtree ends with the
      // child itself.
      if (_subtree.hasNext()) {
        retval = _subtree.next();
      } else if (_children.hasNext()) {
        _subtree = new PostorderIterator(_model, _children.next());
        retval = _subtree.next();
      } else {
        retval = _root;
        // Clearing the root is what ends the iteration.
        _root = null;
      }
      return retval;
    }

	@Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    private final TreeModel _model;
    private final Iterator<TreePath> _children;
    private Iterator<TreePath> _subtree;
    private TreePath _root;
  }
}
