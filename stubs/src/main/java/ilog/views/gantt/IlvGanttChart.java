/*
 * Stand-in for the views gantt library (ilog.views.gantt): a chart of activities, a row each, with
 * their start and end times in the table.
 */
package ilog.views.gantt;

import ilog.views.gantt.property.IlvFormattedTimeProperty;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvStringColumn;

import java.util.Arrays;
import java.util.List;

public class IlvGanttChart extends IlvHierarchyChart {
  @Override
  protected List<IlvJTableColumn> createColumns() {
    return Arrays.<IlvJTableColumn>asList(new IlvStringColumn("Start", new IlvFormattedTimeProperty(true)),
        new IlvStringColumn("End", new IlvFormattedTimeProperty(false)));
  }

  @Override
  protected IlvHierarchyNode getRootNode(IlvGanttModel model) {
    return model.getRootActivity();
  }
}
