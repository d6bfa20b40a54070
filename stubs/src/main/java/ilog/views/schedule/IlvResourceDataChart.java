/*
 * Stand-in for the views schedule library (ilog.views.schedule): the load chart under a schedule
 * chart: one series per resource selected in the schedule chart (all its leaf resources when none
 * is), the sum over time of the values that the reservation data policy gives for the
 * resource's reservations; the time axis follows the chart's visible interval.
 */
package ilog.views.schedule;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.schedule.data.IlvDataValue;
import ilog.views.schedule.data.IlvReservationDataPolicy;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.event.ChangeListener;

public class IlvResourceDataChart extends IlvChart {
  private IlvScheduleChart gantt;
  private IlvHierarchyChart xChart;
  private IlvReservationDataPolicy policy;
  private IlvChartRenderer renderer;
  private final ChangeListener modelListener = e -> refresh();
  private final PropertyChangeListener intervalListener = e -> syncXRange();

  public IlvGanttModel getGanttModel() {
    return gantt == null ? null : gantt.getGanttModel();
  }

  public void setRenderer(IlvChartRenderer renderer) {
    this.renderer = renderer;
    addRenderer(renderer);
    refresh();
  }

  public void setReservationDataPolicy(IlvReservationDataPolicy policy) {
    this.policy = policy;
    refresh();
  }

  public void setLegend(IlvLegend legend) {
    addLegend(legend, null);
  }

  /** Shows the load of the schedule chart's resources (mode: kept, the selection decides). */
  public void syncGanttModel(IlvScheduleChart chart, int mode) {
    gantt = chart;
    chart.addSelectionListener(e -> refresh());
    chart.addPropertyChangeListener("ganttModel", e -> {
      if (e.getOldValue() instanceof IlvAbstractGanttModel)
        ((IlvAbstractGanttModel) e.getOldValue()).removeChangeListener(modelListener);
      if (e.getNewValue() instanceof IlvAbstractGanttModel)
        ((IlvAbstractGanttModel) e.getNewValue()).addChangeListener(modelListener);
      refresh();
    });
    if (chart.getGanttModel() instanceof IlvAbstractGanttModel)
      ((IlvAbstractGanttModel) chart.getGanttModel()).addChangeListener(modelListener);
    refresh();
  }

  /** The time axis shows the chart's visible interval. */
  public void syncXAxis(IlvHierarchyChart chart) {
    if (xChart != null)
      xChart.removePropertyChangeListener("visibleInterval", intervalListener);
    xChart = chart;
    chart.addPropertyChangeListener("visibleInterval", intervalListener);
    syncXRange();
  }

  private void syncXRange() {
    IlvTimeInterval v = xChart.getVisibleInterval();
    getXAxis().setVisibleRange(v.getStart().getTime(), v.getEnd().getTime());
    repaint();
  }

  private void refresh() {
    IlvGanttModel model = getGanttModel();
    if (renderer == null || model == null || policy == null || model.getRootResource() == null)
      return;
    List<IlvResource> resources = new ArrayList<IlvResource>();
    for (IlvHierarchyNode n : gantt.getSelectedRows())
      if (n instanceof IlvResource)
        resources.add((IlvResource) n);
    if (resources.isEmpty())
      for (Iterator<IlvResource> i = IlvGanttModelUtil.resourcePreorderIterator(model); i.hasNext() && resources.size() < 8;) {
        IlvResource r = i.next();
        if (model.getChildResourceCount(r) == 0)
          resources.add(r);
      }
    List<IlvDataSet> sets = new ArrayList<IlvDataSet>();
    for (IlvResource r : resources)
      sets.add(load(model, r));
    renderer.getDataSource().setDataSets(sets.toArray(new IlvDataSet[sets.size()]));
    repaint();
  }

  /** The resource's load: at each time where a reservation's value changes, the sum of values. */
  private IlvDataSet load(IlvGanttModel model, IlvResource resource) {
    List<List<IlvDataValue>> steps = new ArrayList<List<IlvDataValue>>();
    TreeMap<Long, Double> times = new TreeMap<Long, Double>();
    for (Iterator<IlvReservation> i = model.reservationIterator(resource); i.hasNext();) {
      List<IlvDataValue> values = policy.computeValues(model, i.next());
      if (values != null) {
        steps.add(values);
        for (IlvDataValue v : values)
          times.put(v.getTime().getTime(), 0.0);
      }
    }
    IlvAbstractDataSet set = new IlvAbstractDataSet();
    set.setName(resource.getName());
    for (long t : times.keySet()) {
      double sum = 0;
      for (List<IlvDataValue> values : steps) {
        double v = 0;
        for (IlvDataValue d : values)
          if (d.getTime().getTime() <= t)
            v = d.getValue();
        sum += v;
      }
      set.addData(t, sum);
    }
    return set;
  }
}
