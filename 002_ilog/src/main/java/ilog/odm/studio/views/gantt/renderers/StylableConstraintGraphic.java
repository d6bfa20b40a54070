/*
 * Draws a constraint link between two activity graphics, with optional restyling by the view's
 * style model, and builds its tooltip from property templates. On each draw the mapping model is
 * looked up, the constraint is mapped to its domain object, and a style context is started and
 * applied. A graphic-capable context may then draw the link itself; otherwise the inherited
 * drawing runs. The context is ended in finally. Tooltip templates come from "optx:tooltip" on the
 * constraint or "Graphic:Tooltip" on the graphic, and the inner provider resolves them against
 * this graphic's constraint.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.GanttModelUtils;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.style.IloAbstractGraphicStyleTemplate;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;

import java.awt.Graphics;
import java.util.Date;

/**
 * 
 * A constraint graphic that supports IloStyleModel.
 */
public class StylableConstraintGraphic extends IlvConstraintGraphic {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Widgets 2005,2012";

	private static final long serialVersionUID = 1564075791992503681L;

	private final IloGanttView ganttView;
	private final IlvHierarchyChart ganttChart;
	private final TooltipUtils tooltipUtils = new TooltipUtils();
	/**
	 * Inner instance bound to this graphic, reused for every tooltip expansion.
	 */
	private final ConstraintPropertyProvider propertyProvider = new ConstraintPropertyProvider();

	public StylableConstraintGraphic(final IloGanttView ganttView,
			final IlvHierarchyChart ganttChart, final IlvActivityGraphic from,
			final IlvActivityGraphic to, final IlvConstraint constraint) {
		super(from, to, constraint);
		this.ganttView = ganttView;
		this.ganttChart = ganttChart;
	}

	/**
	 * A plain String from either source is returned directly and a String[] is expanded as a
	 * template; if no template line resolves, the result is null and there is no fallback to the
	 * superclass.
	 */
	@Override
	public String getToolTipText(final IlvPoint point,
			final IlvTransformer transformer) {
		Object tooltip = GanttModelUtils.getProperty(getConstraint(),
				"optx:tooltip");
		if (tooltip == null) {
			tooltip = getProperty("Graphic:Tooltip");
		}
		if (tooltip instanceof String[]) {
			return tooltipUtils.getTooltipAsHtml((String[]) tooltip,
					propertyProvider);
		} else if (tooltip instanceof String) {
			return (String) tooltip;
		}
		return super.getToolTipText(point, transformer);
	}

	@Override
	public void draw(
			final Graphics graphics,
			final IlvTransformer transformer) {
		IloStyleContext ctx = null;
		IloStyleModel style = null;
		Object domConstraint = null;
		try {
			style = ganttView.getStyleModel();
			// Fetched on each draw rather than cached, so it follows the chart's current gantt
			// model.
			final IloGanttMappingModel mappingModel = ganttView
					.getGanttMappingModel(ganttChart.getGanttModel());
			if ((style != null) && (mappingModel != null)) {
				domConstraint = mappingModel.getConstraint(getConstraint());
				ctx = style.startApplyStyle(this, domConstraint);
				if (ctx != null) {
					ctx.setDataModel(mappingModel);
					// Only the data model is set on the context; no renderer or user properties
					// are set for constraints.
					style.applyStyle(this, domConstraint, ctx);
				}
				final IloAbstractGraphicStyleTemplate.GraphicContext gCtx = (ctx instanceof IloAbstractGraphicStyleTemplate.GraphicContext) ? (IloAbstractGraphicStyleTemplate.GraphicContext) ctx
						: null;
				// gCtx.draw runs only when canDraw is true, and the default drawing runs when it
				// returns false.
				final boolean defaultDraw = (gCtx == null)
						|| !gCtx.canDraw()
						|| (!gCtx.draw(graphics, boundingBox(transformer),
								this, domConstraint, transformer));
				if (defaultDraw) {
					super.draw(graphics, transformer);
				}
			} else {
				super.draw(graphics, transformer);
			}
		} finally {
			// ctx is non-null only when style was non-null, so style is set here.
			if (ctx != null) {
				style.endApplyStyle(this, domConstraint, ctx);
			}
		}
	}

	/**
	 * Property provider for constraint graphic objects.
	 */
	protected class ConstraintPropertyProvider implements TooltipUtils.PropertyProvider {

		public ConstraintPropertyProvider() {
			super();
		}

		@Override
		public String getPropertyValue(final String propertyName) {
			// "type", "from" and "to" are matched without regard to case. Other names are read
			// from the constraint through GanttModelUtils, and Date values are formatted with the
			// formatter shared by TooltipUtils.
			if ("type".equalsIgnoreCase(propertyName)) {
				return StylableConstraintGraphic.this.getConstraint().getType()
						.toString();
			} else if ("from".equalsIgnoreCase(propertyName)) {
				return StylableConstraintGraphic.this.getConstraint()
						.getFromActivity().getName();
			} else if ("to".equalsIgnoreCase(propertyName)) {
				return StylableConstraintGraphic.this.getConstraint()
						.getToActivity().getName();
			} else {
				final Object value = GanttModelUtils.getProperty(
						StylableConstraintGraphic.this.getConstraint(),
						propertyName);
				if (value != null) {
					if (value instanceof Date) {
						final Date date = (Date) value;
						return TooltipUtils.getDateFormatter().format(date);
					} else {
						return value.toString();
					}
				}
			}
			return null;
		}
	}

	/**
	 * @return the ganttView
	 */
	public IloGanttView getGanttView() {
		return ganttView;
	}

	/**
	 * @return the ganttChart
	 */
	public IlvHierarchyChart getGanttChart() {
		return ganttChart;
	}

}
