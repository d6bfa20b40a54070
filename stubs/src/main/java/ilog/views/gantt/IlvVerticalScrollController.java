/*
 * Stand-in for the views gantt library (ilog.views.gantt): keeps the vertical positions of charts
 * the same.
 */
package ilog.views.gantt;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

public class IlvVerticalScrollController {
  private final List<IlvHierarchyChart> charts = new ArrayList<IlvHierarchyChart>();
  private boolean updating;
  private final ChangeListener listener = e -> {
    if (updating)
      return;
    updating = true;
    try {
      int position = ((javax.swing.BoundedRangeModel) e.getSource()).getValue();
      for (IlvHierarchyChart c : charts)
        if (c.getVerticalPosition() != position)
          c.setVerticalPosition(position);
    } finally {
      updating = false;
    }
  };

  public void addVerticalScrollable(IlvHierarchyChart chart) {
    if (chart != null && !charts.contains(chart)) {
      charts.add(chart);
      chart.getVerticalScrollBar().getModel().addChangeListener(listener);
    }
  }

  public void removeVerticalScrollable(IlvHierarchyChart chart) {
    if (charts.remove(chart))
      chart.getVerticalScrollBar().getModel().removeChangeListener(listener);
  }
}
