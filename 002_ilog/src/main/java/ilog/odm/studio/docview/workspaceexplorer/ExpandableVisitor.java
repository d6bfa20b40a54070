package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.Expandable;

/**
 * Callback interface for visiting the elements of a Tree. It was introduced for
 * JIDE Tree. Since the Tree visited is not known, you can use Expandables to
 * iterate on the whole Tree, once you get a reference on its root.
 *
 */
public interface ExpandableVisitor<E extends Expandable> {
  /**
   * Copyright statement
   */
  static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  /**
   * The traversal code will be invoked for each node of the Tree. The code
   * visits the Tree in a pre-order depth-first search way, i.e.
   * visitor.visit(parent) is invoked prior to any of its (direct or indirect)
   * children. However there is no guarantee on the order (sibling order is not
   * important).
   * <p>
   * The return value is used to synchronize the traversal:
   * <ul>
   * <li>true continues the visit, i.e. it continues to the children of the node
   * just visited
   * <li>false skips the children of the node just visited.
   * </ul>
   *
   * @param e The expandable that we are going to visit.
   * @return true continues the visit to the children of the node, false skips
   *         them.
   */
  public boolean visit(final E e);
}
