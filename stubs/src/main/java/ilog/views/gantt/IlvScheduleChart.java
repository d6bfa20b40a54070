/*
 * Stand-in for the views gantt library (ilog.views.gantt): a chart of resources, a row each,
 * showing the activities reserving the resource; the table gives their id and quantity.
 */
package ilog.views.gantt;

import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvStringColumn;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class IlvScheduleChart extends IlvHierarchyChart {
  @Override
  protected List<IlvJTableColumn> createColumns() {
    Function<IlvHierarchyNode, Object> id = n -> n.getID();
    Function<IlvHierarchyNode, Object> quantity = n -> n instanceof IlvResource ? ((IlvResource) n).getQuantity() : null;
    return Arrays.<IlvJTableColumn>asList(new IlvStringColumn("ID", id), new IlvStringColumn("Qty", quantity));
  }

  @Override
  protected IlvHierarchyNode getRootNode(IlvGanttModel model) {
    return model.getRootResource();
  }
}
