/*
 * Stand-in for the views gantt library (ilog.views.gantt): keeps the visible intervals of charts
 * the same: a change in one is made in the others.
 */
package ilog.views.gantt;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IlvTimeScrollController {
  private final List<IlvHierarchyChart> charts = new ArrayList<IlvHierarchyChart>();
  private boolean updating;
  private final PropertyChangeListener listener = e -> {
    IlvTimeInterval v = ((IlvHierarchyChart) e.getSource()).getVisibleInterval();
    setVisibleInterval(v.getStart(), v.getDuration());
  };

  public void addTimeScrollable(IlvHierarchyChart chart) {
    if (!charts.contains(chart)) {
      charts.add(chart);
      chart.addPropertyChangeListener("visibleInterval", listener);
    }
  }

  public void removeTimeScrollable(IlvHierarchyChart chart) {
    if (charts.remove(chart))
      chart.removePropertyChangeListener("visibleInterval", listener);
  }

  public void setVisibleInterval(Date start, IlvDuration duration) {
    if (updating)
      return;
    updating = true;
    try {
      for (IlvHierarchyChart c : charts)
        if (!c.getVisibleInterval().equals(new IlvTimeInterval(start, duration)))
          c.setVisibleInterval(start, duration);
    } finally {
      updating = false;
    }
  }
}
