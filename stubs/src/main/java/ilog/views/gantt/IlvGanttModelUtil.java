/*
 * Stand-in for the views gantt library (ilog.views.gantt): walks of a model's trees.
 */
package ilog.views.gantt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IlvGanttModelUtil {
  /** The activities, each before its children, from the root. */
  @SuppressWarnings("unchecked")
  public static Iterator<IlvActivity> activityPreorderIterator(IlvGanttModel model) {
    List<IlvActivity> l = new ArrayList<IlvActivity>();
    preorder(model, model.getRootActivity(), (List) l);
    return l.iterator();
  }

  /** The resources, each before its children, from the root. */
  @SuppressWarnings("unchecked")
  public static Iterator<IlvResource> resourcePreorderIterator(IlvGanttModel model) {
    List<IlvResource> l = new ArrayList<IlvResource>();
    preorder(model, model.getRootResource(), (List) l);
    return l.iterator();
  }

  private static void preorder(IlvGanttModel model, IlvHierarchyNode node, List<IlvHierarchyNode> l) {
    if (node == null)
      return;
    l.add(node);
    for (int i = 0, n = model.getChildCount(node); i < n; i++)
      preorder(model, model.getChild(node, i), l);
  }
}
