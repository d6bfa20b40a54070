/*
 * Picks the renderer for each activity. An activity with no children whose start and end times
 * differ gets a StylableActivityRenderer bound to this factory's view and chart; any other
 * activity gets the default factory's renderer.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.IloGanttView;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvDefaultActivityRendererFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * An <code>ilog.views.gantt.graphic.IlvActivityRendererFactory</code>
 * implementation which creates <code>StylableActivityRenderer</code> for
 * leaf activities with a non-zero duration.
 */
public class StylableActivityRendererFactory extends
		IlvDefaultActivityRendererFactory {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Widgets 2005,2012";

	/**
	 * The Gantt view owning the chart.
	 */
	private final IloGanttView _ganttView;

	/**
	 * The Gantt chart displayed by this view.
	 */
	private final IlvHierarchyChart _ganttChart;

	/**
	 * The chart also goes to the superclass, which supplies getGanttModel for the child count
	 * check.
	 */
	public StylableActivityRendererFactory(final IloGanttView ganttView,
			final IlvHierarchyChart ganttChart) {
		super(ganttChart);
		_ganttView = ganttView;
		_ganttChart = ganttChart;
	}

	@Override
	public IlvActivityRenderer createActivityRenderer(
			final IlvActivity activity) {
		final IlvGanttModel model = getGanttModel();
		// The times are compared with equals on the start time, so a null start time would throw.
		if ((model.getChildActivityCount(activity) == 0)
				&& !activity.getStartTime().equals(activity.getEndTime())) {
			return new StylableActivityRenderer(activity, _ganttChart,
					_ganttView);
		}
		return super.createActivityRenderer(activity);
	}
}
