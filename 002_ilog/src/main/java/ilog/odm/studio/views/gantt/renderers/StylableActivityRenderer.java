/*
 * Draws leaf activity bars through a composite renderer with one child, an activity bar that wraps
 * a rounded label rectangle, and lets the view's style model restyle each bar or draw it instead.
 * The constructor reads the font, the visible-text percentage and the antialiasing flag from the
 * view configuration, sets a popup menu name if the activity names one, and builds the main
 * renderer. On each draw, the shared rendering hints are merged in, a style context is started for
 * the graphic and its mapped domain activity, and that context may paint the bar itself; otherwise
 * the inherited composite drawing runs. The context is ended and the hints restored in a finally
 * block. Tooltips are built from property templates expanded by TooltipUtils.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.GanttModelUtils;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.style.IloActivityRectangleLabelStyleTemplate;
import ilog.odm.studio.views.gantt.style.IloActivityRendererContext;
import ilog.odm.studio.views.gantt.style.IloActivityStyle;
import ilog.odm.studio.views.style.IloAbstractGraphicStyleTemplate;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;

/**
 * <code>ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer</code>
 * subclass that supports style sheets.
 */
public class StylableActivityRenderer extends IlvActivityCompositeRenderer {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Widgets 2005,2012";

	/**
	 * Only used for FINER messages about whether a popup menu was attached to an activity.
	 */
	private static final Logger logger = Logger
			.getLogger(StylableActivityRenderer.class.getName());

	/** The default set of rendering hints during drawing */
	private static RenderingHints renderingHints = null;

	/** Key for user property */
	private static final String MODEL_ACTIVITY_PROPERTY = "ModelActivity";

	/** The parent gantt view */
	private final IloGanttView ganttView;

	/** The gantt mapping model */
	private final IloGanttMappingModel _ganttMappingModel;

	/** The percentage of text visible in an activity */
	private final float percentTextVisible;

	/** The font */
	private final Font font;

	/** AntiAliasing mode */
	private final boolean antiAliasing;

	/**
	 * Built with the default alignment and reused for every tooltip this renderer produces.
	 */
	private final TooltipUtils tooltipUtils = new TooltipUtils();

	/** The default renderer */
	private final IlvActivityRenderer _defaultRenderer;

	/**
	 * The activity may be null; then no popup name is set and no child renderer is added. The view
	 * and the chart are dereferenced in every case, so neither may be null.
	 */
	public StylableActivityRenderer(final IlvActivity activity,
			final IlvHierarchyChart ganttChart, final IloGanttView ganttView) {
		// The popup name comes from the activity's "optx:popupmenuname" property, turned into a
		// full menu name by the view.
		final String popupMenuName = activity == null ? null : ganttView
				.getFullPopupMenuName(GanttModelUtils.getProperty(activity,
						"optx:popupmenuname"));
		if (popupMenuName != null) {
			setPopupMenuName(popupMenuName);
			logger.log(Level.FINER,
					"Setting popup " + popupMenuName + " on activity "
							+ activity.getName());
		} else if (activity != null) {
			logger.log(Level.FINER,
					"No popup on activity " + activity.getName());
		}

		this.ganttView = ganttView;

		// May be null for a chart model the view does not map; draw then skips styling.
		_ganttMappingModel = ganttView.getGanttMappingModel(ganttChart
				.getGanttModel());

		font = ganttView.getFont();
		final int percent = ganttView.getViewConfiguration()
				.getSheetProperties().getVisibleTextPercent();
		// Example: a configured percent of 40 gives 0.4f; 0, a negative value or 150 gives -1.
		percentTextVisible = (percent > 0 && percent <= 100) ? (percent / 100.0f)
				: -1;
		antiAliasing = ganttView.getViewConfiguration().getSheetProperties()
				.antialiasing();

		_defaultRenderer = new IlvActivityRenderer() {
			@Override
			public IlvRect getBounds(final IlvActivityGraphic ag,
					final IlvTransformer t) {
				return StylableActivityRenderer.this.getBounds(ag, t);
			}

			@Override
			public boolean contains(final IlvActivityGraphic ag,
					final IlvPoint p, final IlvPoint tp, final IlvTransformer t) {
				return StylableActivityRenderer.this.contains(ag, p, tp, t);
			}

			@Override
			public void draw(final Graphics dst, final IlvActivityGraphic ag,
					final IlvTransformer t) {
				// Calls defaultDraw rather than draw, so drawing through this delegate does not
				// start a second style pass on the same graphic.
				StylableActivityRenderer.this.defaultDraw(dst, ag, t);
			}

			@Override
			public boolean isRelayoutNeeded(final IlvActivityGraphic ag,
					final ActivityEvent evt) {
				return StylableActivityRenderer.this.isRelayoutNeeded(ag, evt);
			}

			@Override
			public boolean isRedrawNeeded(final IlvActivityGraphic ag,
					final ActivityEvent evt) {
				return StylableActivityRenderer.this.isRedrawNeeded(ag, evt);
			}

			@Override
			public IlvSelection makeSelection(final IlvActivityGraphic ag) {
				return StylableActivityRenderer.this.makeSelection(ag);
			}

			@Override
			public String getToolTipText(final IlvActivityGraphic ag,
					final IlvPoint p, final IlvTransformer t) {
				return StylableActivityRenderer.this.getToolTipText(ag, p, t);
			}

			@Override
			public JPopupMenu getPopupMenu(final IlvActivityGraphic ag,
					final IlvPoint p, final IlvTransformer t,
					final IlvManagerView v, final IlvPopupMenuManager m) {
				return null;
			}

			@Override
			public String getPopupMenuName() {
				return null;
			}
		};

		// getMainRenderer reads child index 0, so it relies on the renderer added here.
		if (activity != null) {
			createRenderers(activity);
		}
	}

	/**
	 * Returns the set of rendering hints to use during drawing.
	 * <p>
	 * <code>null</code> means leave the rendering hints untouched
	 */
	public static RenderingHints getRenderingHints() {
		return renderingHints;
	}

	/**
	 * Sets the set of rendering hints to use during drawing.
	 * <p>
	 * <code>null</code> means leave the rendering hints untouched
	 */
	public static void setRenderingHints(final RenderingHints hints) {
		renderingHints = hints;
	}

	/**
	 * Adds exactly one child. An override must still put an IlvActivityGraphicRenderer at index 0,
	 * because getMainRenderer casts getRenderer(0).
	 */
	protected void createRenderers(final IlvActivity activity) {
		addRenderer(createMainRenderer(activity));
	}

	/**
	 * Builds the bar that holds the default look: a RectangleLabel with the default radius,
	 * thickness and colors. During draw this bar is handed to renderer-aware style contexts.
	 */
	protected IlvActivityGraphicRenderer createMainRenderer(
			final IlvActivity activity) {
		final RectangleLabel rectLabel = new RectangleLabel(
				RectangleLabel.defaultRadius, percentTextVisible);

		rectLabel.setThickness(RectangleLabel.defaultThickness);
		rectLabel.setForeground(IloActivityStyle.DEFAULT_FOREGROUND_COLOR);
		rectLabel.setBackground(IloActivityStyle.DEFAULT_BACKGROUND_COLOR);
		rectLabel.setFrameColor(IloActivityStyle.DEFAULT_FRAME_COLOR);

		final IlvActivityBar main = new IlvActivityBar();
		main.setGraphic(rectLabel);
		// With a null view font, the bar keeps its own default font.
		if (font != null) {
			main.setFont(font);
		}
		main.setAntialiasing(antiAliasing);
		main.setTopMargin(0.005f);
		main.setBottomMargin(0.005f);

		return main;
	}

	/**
	 * Looks up "optx:tooltip" on the graphic first, then the graphic's "Graphic:Tooltip" property,
	 * which is returned as is when it is a String. A String[] from either source is expanded as a
	 * template. Anything else falls to the superclass, including a plain String found under
	 * "optx:tooltip".
	 */
	@Override
	public String getToolTipText(
			final IlvActivityGraphic activityGraphic,
			final IlvPoint point,
			final IlvTransformer transformer) {
		Object tooltip = GanttModelUtils.getProperty(activityGraphic,
				"optx:tooltip", false);
		if (tooltip == null) {
			tooltip = activityGraphic
					.getProperty("Graphic:Tooltip");
			if (tooltip instanceof String) {
				return (String) tooltip;
			}
		}
		if (tooltip instanceof String[]) {
			final TooltipUtils.PropertyProvider provider = new ActivityGraphicPropertyProvider(
					activityGraphic);
			// If no template line resolves, this returns null and there is no fallback to the
			// superclass tooltip.
			return tooltipUtils.getTooltipAsHtml((String[]) tooltip, provider);
		} else {
			return super.getToolTipText(activityGraphic, point, transformer);
		}
	}

	/**
	 * Casts the first child; this fails if a subclass added a different renderer first.
	 */
	private IlvActivityGraphicRenderer getMainRenderer() {
		return (IlvActivityGraphicRenderer) getRenderer(0);
	}

	/**
	 * Assumes a Graphics2D and returns the hints that were in effect before, so popRenderingHints
	 * can restore them. RenderingHints.add replaces values for keys present in both sets, so hints
	 * already set on the graphics win, and the shared hints only fill in keys that are missing.
	 */
	protected RenderingHints pushRenderingHints(final Graphics graphics) {
		final Graphics2D g2d = (Graphics2D) graphics;
		final RenderingHints hints = g2d.getRenderingHints();
		if (StylableActivityRenderer.getRenderingHints() != null) {
			RenderingHints rh = (RenderingHints) StylableActivityRenderer
					.getRenderingHints().clone();
			if (hints != null) {
				rh.add(hints);
			}
			g2d.setRenderingHints(rh);
		}
		return hints;
	}

	/**
	 * Puts back exactly the set that pushRenderingHints returned.
	 */
	protected void popRenderingHints(
			final Graphics graphics,
			final RenderingHints hints) {
		final Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHints(hints);
	}

	/**
	 * The order is: push hints, start and apply the style, draw through the context or by default,
	 * then end the style and pop the hints in finally.
	 */
	@Override
	public void draw(
			final Graphics graphics,
			final IlvActivityGraphic activityGraphic,
			final IlvTransformer transformer) {

		final RenderingHints hints = pushRenderingHints(graphics);

		final IloStyleModel style = ganttView.getStyleModel();
		IloStyleContext ctx = null;
		Object domAct = null;
		// Without both a style model and a mapping model, ctx stays null and only the inherited
		// drawing runs.
		if ((style != null) && (_ganttMappingModel != null)) {
			domAct = _ganttMappingModel.getActivity(activityGraphic);
			ctx = style.startApplyStyle(activityGraphic, domAct);
			if (ctx != null) {
				ctx.setDataModel(_ganttMappingModel);
				// Renderer-aware contexts get the main bar and the graphic, so a template can act
				// on this renderer's child.
				if (ctx instanceof IloActivityRendererContext) {
					((IloActivityRendererContext) ctx)
							.setActivityRenderer(getMainRenderer());
					((IloActivityRendererContext) ctx)
							.setActivityGraphic(activityGraphic);
				}
				ctx.setUserProperty(MODEL_ACTIVITY_PROPERTY, domAct);
				style.applyStyle(activityGraphic, domAct, ctx);
			}
		}
		try {
			final IloAbstractGraphicStyleTemplate.GraphicContext gCtx = (ctx instanceof IloAbstractGraphicStyleTemplate.GraphicContext) ? (IloAbstractGraphicStyleTemplate.GraphicContext) ctx
					: null;
			// The default drawing runs when there is no graphic context, when it cannot draw, or
			// when its draw returns false. Because of short-circuiting, gCtx.draw is only called
			// when canDraw is true, and it paints into getBounds.
			final boolean defaultDraw = (gCtx == null)
					|| !gCtx.canDraw()
					|| (!gCtx.draw(
							graphics,
							getBounds(activityGraphic, transformer),
							activityGraphic, domAct,
							transformer));
			if (defaultDraw) {
				super.draw(graphics, activityGraphic, transformer);
			}
			// Template icons are drawn on top of the default bar only; when the context painted
			// the bar itself, no icons are added here.
			if (defaultDraw && (ctx instanceof IloActivityRectangleLabelStyleTemplate.RendererContext)) {
				final IloActivityRectangleLabelStyleTemplate.RendererContext rdrCtx = (IloActivityRectangleLabelStyleTemplate.RendererContext) ctx;
				((IloActivityRectangleLabelStyleTemplate) rdrCtx
						.getStyleTemplate()).drawIcons(graphics,
						activityGraphic, transformer, rdrCtx);
			}
		} finally {
			if (ctx != null) {
				// The style model is fetched again from the view, and the domain activity is read
				// back from the context under MODEL_ACTIVITY_PROPERTY.
				ganttView.getStyleModel().endApplyStyle(activityGraphic,
						ctx.getUserProperty(MODEL_ACTIVITY_PROPERTY), ctx);
			}
			popRenderingHints(graphics, hints);
		}
	}

	/**
	 * Bypasses the styling in draw; used by the delegate renderer.
	 */
	private void defaultDraw(
			final Graphics graphics,
			final IlvActivityGraphic activityGraphic,
			final IlvTransformer transformer) {
		super.draw(graphics, activityGraphic, transformer);
	}

	/**
	 * Property provider for activity graphic objects.
	 */
	protected final static class ActivityGraphicPropertyProvider implements
			TooltipUtils.PropertyProvider {
		private final IlvActivityGraphic activityGraphic;

		public ActivityGraphicPropertyProvider(
				final IlvActivityGraphic activityGraphic) {
			this.activityGraphic = activityGraphic;
		}

		public IlvActivityGraphic getActivityGraphic() {
			return activityGraphic;
		}

		/**
		 * Uses the tooltip date format of the graphic's renderer when that renderer is an
		 * IlvActivityBar; otherwise it uses the formatter shared by TooltipUtils.
		 */
		public DateFormat getDateFormatter(
				final IlvActivityGraphic activityGraphic) {
			if (activityGraphic.getActivityRenderer() instanceof IlvActivityBar) {
				final IlvActivityBar renderer = (IlvActivityBar) activityGraphic
						.getActivityRenderer();
				return renderer.getToolTipDateFormat();
			} else {
				return TooltipUtils.getDateFormatter();
			}
		}

		/**
		 * The names "id", "name", "startDate" and "endDate" are matched without regard to case, so
		 * "startdate" also resolves. Any other name is read through GanttModelUtils: a Date is
		 * formatted and any other value is turned into text with toString. A null result makes
		 * substituteTooltip drop the whole template line.
		 */
		@Override
		public String getPropertyValue(final String propertyName) {
			if ("id".equalsIgnoreCase(propertyName)) {
				return getActivityGraphic().getActivity().getID();
			} else if ("name".equalsIgnoreCase(propertyName)) {
				return getActivityGraphic().getActivity().getName();
			} else if ("startDate".equalsIgnoreCase(propertyName)) {
				return getDateFormatter(getActivityGraphic()).format(
						activityGraphic.getActivity().getStartTime());
			} else if ("endDate".equalsIgnoreCase(propertyName)) {
				return getDateFormatter(getActivityGraphic()).format(
						activityGraphic.getActivity().getEndTime());
			} else {
				final Object value = GanttModelUtils.getProperty(
						activityGraphic, propertyName, true);
				if (value != null) {
					if (value instanceof Date) {
						final Date date = (Date) value;
						return getDateFormatter(activityGraphic).format(date);
					} else {
						return value.toString();
					}
				}
			}
			return null;
		}
	}

}
