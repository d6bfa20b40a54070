package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.Expandable;

import java.util.List;

/**
 * Utility class for Expandable objects
 */
public class ExpandableHelper {
  /**
   * Copyright statement
   */
  public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  private ExpandableHelper() {
    // make sure no ExpandableHelper will ever be instantiated
  }

  /**
   * Utility method visiting Expandable objects. The tree will be visited in a
   * pre-order depth-first search way, i.e.
   *
   * <pre>
   * boolean visit( Expandable e ) {
   *   if ( visitor.visit(e) ) {
   *     for ( Expandable child : e.getChildren() ) {
   *       if ( !visit(child) )
   *         return false;
   *     }
   *   }
   *   return true;
   * }
   * </pre>
   *
   * When the visitor returns false for a node, its children are skipped.
   *
   * @param <E>     The expandable type
   * @param e       The expandable to visit
   * @param visitor The visiting object
   * @return false if the visit of a child has been aborted, true otherwise
   */
  public static <E extends Expandable> boolean visit(final E e,
      final ExpandableVisitor<E> visitor) {
    // A false from the visitor skips only this node's children; the method still returns true, so
    // the caller goes on to this node's siblings.
    if (visitor.visit(e)) {
      List<E> children = e.getChildren();
      // Children are visited in list order, one stack frame per tree level.
      for (E child : children) {
        if (!visit(child, visitor))
          return false;
      }
    }
    return true;
  }

}
