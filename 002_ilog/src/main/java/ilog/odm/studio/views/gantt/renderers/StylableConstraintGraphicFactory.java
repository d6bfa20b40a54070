/*
 * Creates one StylableConstraintGraphic per constraint, passing this factory's view and chart so
 * each link can reach the style model and mapping model when drawn. Each new graphic's foreground
 * is set to this factory's constraint color.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.IloGanttView;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvDefaultConstraintGraphicFactory;

/**
 * A graphic factory that creates constraint graphics that support IloStyleModel
 */
public class StylableConstraintGraphicFactory extends
		IlvDefaultConstraintGraphicFactory {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Widgets 2005,2012";
	private final IloGanttView ganttView;
	private final IlvHierarchyChart ganttChart;

	/**
	 * The view and chart are only stored here; they are passed unchanged to every graphic the
	 * factory creates.
	 */
	public StylableConstraintGraphicFactory(final IloGanttView ganttView,
			final IlvHierarchyChart ganttChart) {
		this.ganttView = ganttView;
		this.ganttChart = ganttChart;
	}

	@Override
	public IlvConstraintGraphic createConstraintGraphic(
			final IlvActivityGraphic from,
			final IlvActivityGraphic to,
			final IlvConstraint constraint) {
		final IlvConstraintGraphic cg = new StylableConstraintGraphic(ganttView,
				ganttChart, from, to, constraint);
		cg.setForeground(getConstraintColor());
		return cg;
	}

}
