/*
 * Builds a scrollable Swing panel that stacks one chart card per monitored value, each plotting
 * values against elapsed seconds. Each make...View call creates views with cyclic data sets,
 * builds a chart in createMonitor, adds one coloured polyline renderer per view, and wraps the
 * chart in a ChartContainer with a title, value fields and a collapse button. ChartGroup holds the
 * containers, passes start and end on to them, persists their collapsed state and reports height
 * changes as a property change on this panel. Shared interactor lists make a pan or zoom move
 * every chart's time axis together, and ChartAreaLayout stacks the cards at full width.
 */
package ilog.odm.studio.swing.monitoring;

import com.jidesoft.swing.JideButton;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.views.chart.IloChartMouseWheelAdapter;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.resource.IloResourceProviderImpl;
import ilog.ui.utils.IloChartHelper;
import ilog.ui.utils.IloColorHelper;
import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDefaultDataRangePolicy;
import ilog.views.chart.IlvDefaultStepsDefinition;
import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.action.IlvChartAction;
import ilog.views.chart.action.IlvChartFitAction;
import ilog.views.chart.data.IlvCyclicDataSet;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;
import ilog.views.chart.interactor.IlvChartActionInteractor;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class IloChartPanel extends JPanel implements Scrollable {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = 3594848598765452815L;

	public static final int TEXT_FIELD_SIZE = 30;

	/**
	 * Initial visible width of every time axis; the step labels treat axis values as seconds, so a
	 * new chart shows 0 to 10 seconds.
	 */
	private static final long DISPLAYED_TIME_RANGE = 10;
	/**
	 * Settings key under which ChartGroup stores every card's collapsed flag as "name=true|false"
	 * entries separated by semicolons.
	 */
	private static final String SETTING_ATTR__COLLAPSED_CHARTS = "collapsedCharts";

	private static boolean SHOW_PANELS = false;

	/**
	 * Resource keys resolved through the resource provider: the fallback objective title, the
	 * best-objective label and, below, the chart tooltip.
	 */
	private static final String GLOBAL_OBJECTIVE_LABEL = "ProgressPanel.GlobalObjective";
	private static final String BEST_OBJECTIVE_LABEL = "ProgressPanel.BestObjective";
	private static final String CURRENT_OBJECTIVE_LABEL = "ProgressPanel.CurrentObjective";
	private static final String CHART_TOOLTIP = "ProgressPanel.ChartUsageTooltip"; //$NON-NLS-1$

	/**
	 * Fired by ChartGroup.chartSizeChanged on this panel with old value 0 and the height change in
	 * pixels as new value, positive on expand and negative on collapse.
	 */
	static final String USER_MODIFIED_CHARTS_HEIGHT_PROPERTY = "UserModifiedChartsHeight"; //$NON-NLS-1$

	/**
	 * Capacity passed to every IlvCyclicDataSet built by createDataSet.
	 */
	private static int MAX_POINTS_STORED = 100000;

	/**
	 * Next series colour index. addChart hands it to setChartData, which uses one index per view
	 * that has a data set, and stores the returned index so the next chart continues the sequence.
	 */
	private int _currentColorChoice = 0;

	private final IloResourceProvider _provider;
	private final IloResourceProviderImpl _odmsResourceProvider;

	private final ChartGroup _chartGroup;

	/**
	 * Y axis index given to addRenderers; while it is 0 all series share the chart's first Y axis,
	 * and any other value makes setChartData add a new Y axis for each view.
	 */
	private int _yAxis = 0;

	// Display only one chart panel
	private static final boolean ONE_CHART = false;

	/**
	 * createMonitor registers every chart's scroll and zoom interactor here, so an event handled
	 * by one of them is replayed on all charts.
	 */
	private final List<MyTimeScrollInteractor> _timeScrollInteractors = new ArrayList<MyTimeScrollInteractor>();
	private final List<MyTimeZoomInteractor> _timeZoomInteractors = new ArrayList<MyTimeZoomInteractor>();

	/**
	 * Only containers already registered in the group can be matched by name, so this must run
	 * after the charts have been created.
	 */
	public void initialize(IloSettings settings) {
		_chartGroup.initialize(settings);
	}

	/**
	 * The settings object must be non-null, because ChartGroup.saveSettings writes to it without a
	 * check.
	 */
	public void saveSettings(IloSettings settings) {
		_chartGroup.saveSettings(settings);
	}

	/**
	 * Switches each chart's time axis back to an automatic data range, so after a run the axis
	 * range follows the recorded data.
	 */
	public void end(boolean unexpectedProblem) {
		_chartGroup.end(unexpectedProblem);
	}

	/**
	 * Turns the automatic X data range off on each chart, so the visible time window is driven
	 * only by the interactors and the initial 0..10 range.
	 */
	public void start() {
		_chartGroup.start();
	}

	/**
	 * Zoom interactor whose processKeyEvent does not act alone: it forwards the key event to every
	 * registered zoom interactor, itself included, so all charts zoom by the same step.
	 */
	private class MyTimeZoomInteractor extends IlvChartActionInteractor {
		@Override
		public void processKeyEvent(KeyEvent event) {
			for (MyTimeZoomInteractor it : _timeZoomInteractors) {
				it.doProcessKeyEvent(event);
			}
		}

		/**
		 * Applies the zoom to this chart, then clamps the window: if it starts before 0, or is
		 * wider than the recorded data range, it is moved to start at 0 with the same width. For
		 * example a window of -2..8 becomes 0..10.
		 */
		private void doProcessKeyEvent(KeyEvent event) {
			super.processKeyEvent(event);
			double visibleRange = getChart().getXAxis().getVisibleMax()
					- getChart().getXAxis().getVisibleMin();
			double dataRange = getChart().getXAxis().getDataMax()
					- getChart().getXAxis().getDataMin();
			if (getChart().getXAxis().getVisibleMin() < 0) {
				getChart().getXAxis().setVisibleRange(0.0,
						getChart().getXAxis().getVisibleMax()
								- getChart().getXAxis().getVisibleMin());
			} else if (visibleRange > dataRange) {
				getChart().getXAxis().setVisibleRange(0.0,
						getChart().getXAxis().getVisibleMax()
								- getChart().getXAxis().getVisibleMin());
			}

		}
	}

	/**
	 * Pan interactor; pan forwards the same old and new positions to every registered scroll
	 * interactor, so one drag scrolls all charts together.
	 */
	private class MyTimeScrollInteractor extends IlvChartPanInteractor {
		public MyTimeScrollInteractor() {
			super(16);
		}

		@Override
		public void pan(IlvDoublePoints oldPos, IlvDoublePoints newPos) {
			for (MyTimeScrollInteractor it : _timeScrollInteractors) {
				it.doPan(oldPos, newPos);
			}
		}

		/**
		 * Pans this chart, then moves a window that starts before 0 back to start at 0 with the
		 * same width, e.g. -3..7 becomes 0..10.
		 */
		private void doPan(IlvDoublePoints oldPos, IlvDoublePoints newPos) {
			super.pan(oldPos, newPos);
			if (getChart().getXAxis().getVisibleMin() < 0) {
				getChart().getXAxis().setVisibleRange(0.0,
						getChart().getXAxis().getVisibleMax()
								- getChart().getXAxis().getVisibleMin());
			}
		}
	}

	public IloChartPanel(IloResourceProvider provider) {
		_provider = provider;
		// This second provider is used only to format duration labels on the time axis.
		_odmsResourceProvider = IloResourceProviderImpl
				.getInstance(null);

		// Five-pixel vertical gap between cards; ChartGroup keeps this panel so it can reorder
		// children and fire the height property on it.
		setLayout(new ChartAreaLayout(5));
		_chartGroup = new ChartGroup(this);

		setOpaque(false);
	}

	/**
	 * Builds one chart for an objective. Without gap info it returns one view bound to a single
	 * text field. With gap info it returns three views sharing the chart: [0] and [1] each carry a
	 * data set and get a renderer, with [1]'s field following the best-objective label, while [2]
	 * gets only a percentage field and no data set, so setChartData skips it. Optional components
	 * become a legend beside the chart.
	 */
	public IloGoalItemView[] makeCplexObjProgressView(boolean withGapInfo,
			String goalName, JComponent[] components) {
		IloGoalItemView[] result = new IloGoalItemView[withGapInfo ? 3 : 1];
		// A null name falls back to the localized global objective text, which then serves as
		// chart title, card name and data set id.
		if (goalName == null) {
			goalName = _provider.getFormattedString(GLOBAL_OBJECTIVE_LABEL,
					null);
		}
		Component viewsComponent;
		JTextField field;
		if (withGapInfo) {
			result[1] = new IloGoalItemView(null) {
				@Override
				protected void updateFieldValue(JTextField field, double value,
						String format) {
					super.updateFieldValue(field, value, format);
				}
			};
			result[1].setDataSet(createDataSet("IloGap"));

			JPanel viewPanel = new JPanel(new IloStackLayout(10, 2, false));
			viewPanel.setOpaque(false);
			result[0] = new IloGoalItemView(null) {
				@Override
				protected void updateFieldValue(JTextField field, double value,
						String format) {
					super.updateFieldValue(field, value, format);
				}
			};
			// The north row reads: field of view 0, a separator, the "best =" label, field of view
			// 1, then field of view 2; makeEqualExpr puts the equals sign on the side that matches
			// this panel's orientation.
			field = createViewTextField();
			field.setText("0");
			result[0].setField(field);
			viewPanel.add(field);
			addSeparator(viewPanel);
			viewPanel.add(new JLabel(makeEqualExpr(this, _provider
					.getString(BEST_OBJECTIVE_LABEL), _provider)));
			field = createViewTextField();
			field.setText("0");
			result[1].setField(field);
			viewPanel.add(field);
			// Shows the value with at most two decimals followed by a percent sign; the field
			// shows a row of dashes until the first value arrives.
			result[2] = new IloGoalItemView("{0,number,#.##} %") {
				@Override
				protected void updateFieldValue(JTextField field, double value,
						String format) {
					super.updateFieldValue(field, value, format);
				}
			};

			field = createViewTextField();
			field.setText("--------");
			result[2].setField(field);
			viewPanel.add(field);
			viewsComponent = viewPanel;
		} else {
			result[0] = new IloGoalItemView(null);
			// In this branch the single text field is both the north-row component and the view's
			// field.
			viewsComponent = field = createViewTextField();
			result[0].setField(field);
		}
		// Set after the branch so view 0 has a data set in both cases.
		result[0].setDataSet(createDataSet(goalName));

		// true marks an engine objective: the card title is bold and the card starts expanded.
		ChartContainer chartPanel = addChart(result, goalName, true);
		chartPanel.setViewsComponent(viewsComponent);
		// An empty array creates no legend panel, so calcSize reserves no legend width for this
		// card.
		if (components != null && components.length != 0) {
			chartPanel.addLegendComponents(components);
		}
		return result;
	}

	/**
	 * Builds a single-view chart; it is not an engine objective, so its title is plain and the
	 * card starts collapsed.
	 */
	public IloGoalItemView makeGoalProgressView(String goalDisplayName,
			String goalValueFormat) {
		IloGoalItemView view = new IloGoalItemView(goalValueFormat);
		view.setDataSet(createDataSet(goalDisplayName));
		ChartContainer chartPanel = addChart(new IloGoalItemView[] { view },
				goalDisplayName, false);

		JTextField field = createViewTextField();
		Dimension dimension = field.getPreferredSize();
		// Caps the field's maximum size at 1500 pixels wide and at its preferred height.
		field.setMaximumSize(new Dimension(1500, (int) dimension.getHeight()));
		view.setField(field);
		chartPanel.setViewsComponent(field);
		return view;
	}

	/**
	 * The colour index is read before setChartData advances it, so the card icon uses the same
	 * index as the chart's first series. Example: with _currentColorChoice 2 and two views holding
	 * data sets, the renderers use 2 and 3, the icon uses 2, and the next chart starts at 4. The
	 * container registers itself with the group before it is added here, so group order and child
	 * order match.
	 */
	private ChartContainer addChart(IloGoalItemView[] views, String goalName,
			boolean isEngineObj) {
		IlvChart chart = createMonitor();
		int newCurrentColorChoice = setChartData(chart, views,
				_currentColorChoice);

		ChartContainer chartContainer = new ChartContainer(chart, goalName,
				isEngineObj, _currentColorChoice, _provider, _chartGroup);

		_currentColorChoice = newCurrentColorChoice;
		add(chartContainer);
		return chartContainer;
	}

	private void addSeparator(Container viewPanel) {
		viewPanel.add(new JToolBar.Separator(new Dimension(6, 6)));
	}

	/**
	 * Makes a read-only, non-focusable, borderless, transparent field in the bold variant of its
	 * font.
	 */
	private JTextField createViewTextField() {
		JTextField field = new JTextField("") {
			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// Pads the preferred width by two pixels over the width the text field computes.
				size.width += 2;
				return size;
			}
		};
		field.setOpaque(false);
		field.setFont(IloAsianLocaleHelper.deriveFontBold(field.getFont()));
		field.setEditable(false);
		field.setFocusable(false);
		field.setBorder(null);
		return field;
	}

	/*
	 * Scrollable interface
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// Snaps scrolling to chart tops. Example with a chart at y 100 and height 200, the next at
		// 305, and the view top at 150: scrolling up returns 50 to reach the chart's top;
		// scrolling down returns 155 to reach the next chart. If the view top falls in a gap, the
		// chart whose edge is nearest is used.
		Component c = getClosestChartAt(visibleRect.y);
		if (c == null) {
			return 0;
		}
		if (direction < 0) {
			// scrolling up
			if (c.getY() < visibleRect.y) { // not at the top of a chart, scroll
											// just to the top
				return visibleRect.y - c.getY();
			}
			// scroll to the top of previous chart
			Component prev = getNextChart(c, direction);
			// At the first chart there is no previous one, so the increment equals the view top
			// and scrolling goes to 0.
			return prev == null ? visibleRect.y : visibleRect.y - prev.getY();
		}
		// scrolling down
		if (c.getY() > visibleRect.y) { // chart starts below the top, scroll
										// just to its top
			return c.getY() - visibleRect.y;
		}
		// scroll to the top of next chart
		Component next = getNextChart(c, direction);
		// After the last chart, scrolling moves by a whole view height.
		return next == null ? visibleRect.height : next.getY() - visibleRect.y;
	}

	/**
	 * Block scrolling keeps chart boundaries aligned with the view top. When scrolling up, it
	 * first reaches the top of the chart under the view top. Otherwise it looks one view height
	 * higher and walks forward from the chart found there. Example: charts at 0, 205 and 410, each
	 * 200 high, and a 300-high view at 410. The chart at 0 is found first, and the walk moves on
	 * to 205 because 0 + 300 < 610. It stops there because the next chart is the current one, so
	 * the result is 205.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		Component currentTopChart = getClosestChartAt(visibleRect.y);
		if (currentTopChart == null) {
			return 0;
		}
		if (direction < 0) {
			// scrolling up
			int inc = visibleRect.height;
			if (visibleRect.y - inc < 0) {
				return visibleRect.y; // scrolling up will go over zero
			}
			if (currentTopChart.getY() < visibleRect.y) { // not at the top of a
															// chart, scroll
															// just to the top
				return visibleRect.y - currentTopChart.getY();
			}

			// When scrolling back, we decrement the visible rect by visible
			// height and we always scroll to the
			// top of the first chart that appears at the top of this rect.
			int newVisibleY = Math.max(visibleRect.y - inc, 0);
			Component newTopChart = getClosestChartAt(newVisibleY);
			if (newTopChart == currentTopChart) {
				return currentTopChart.getY() - visibleRect.y;
			}

			// if the current top chart does not fit the new visible rect, scroll
			// down a bit so it does fit
			Component nextChart;
			while (newTopChart != null
					&& (nextChart = getNextChart(newTopChart, 1)) != currentTopChart
					&& newTopChart.getY()
							+ visibleRect.height < currentTopChart.getY()
							+ currentTopChart.getHeight()) {
				newTopChart = nextChart;
			}
			return newTopChart == null ? visibleRect.height : visibleRect.y
					- newTopChart.getY();
		}
		// scrolling down
		int bottom = visibleRect.y + visibleRect.height - 1;
		int inc = visibleRect.height;
		Component lastVisibleChart = getClosestChartAt(bottom);
		// A chart that starts exactly at the view top and also reaches the bottom row is scrolled
		// past by its full height, provided another chart follows.
		if (lastVisibleChart.getY() == visibleRect.y
				&& getNextChart(lastVisibleChart, direction) != null) {
			// last chart spans entire visible height, scroll it all
			return lastVisibleChart.getHeight();
		}
		if (lastVisibleChart.getY() < visibleRect.y) {
			// one chart covers the whole view, scroll by the view height
			return inc;
		}
		return lastVisibleChart.getY() - visibleRect.y;
	}

	/**
	 * getComponentAt finds the child under the point at x 0. In a gap between cards it returns
	 * this panel, and outside the bounds null. In either case, the child with a top or bottom edge
	 * nearest to y is chosen, and the earlier child wins a tie. The result is null only when the
	 * panel has no children.
	 */
	private Component getClosestChartAt(int y) {
		Component c = getComponentAt(0, y);
		if (c == null || c == this) {
			// if no exact component found, do a linear search
			// (not optimal, but the number of charts is presumably low)
			Component best = null;
			int minDistance = Integer.MAX_VALUE;
			for (Component chart : getComponents()) {
				Rectangle bounds = chart.getBounds();
				int distance = Math.abs(y - bounds.y);
				if (distance < minDistance) {
					best = chart;
					minDistance = distance;
				}
				distance = Math.abs(y - (bounds.y + bounds.height));
				if (distance < minDistance) {
					best = chart;
					minDistance = distance;
				}
			}
			c = best;
		}
		return c;
	}

	/**
	 * Returns the neighbouring child in child order, or null past either end.
	 */
	private Component getNextChart(Component c, int direction) {
		List<Component> comps = Arrays.asList(getComponents());
		int index = comps.indexOf(c);
		if (direction < 0) {
			// scrolling up
			return index > 0 ? comps.get(index - 1) : null;
		}
		return index < comps.size() - 1 ? comps.get(index + 1) : null;
	}

	/**
	 * Cards always span the viewport width, while the panel's height follows its content, so only
	 * vertical scrolling happens.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * Views without a data set are skipped and use no colour. Each other view is bound to the
	 * chart and gets its own one-set data source and renderer. The return value is the next unused
	 * colour index.
	 */
	private int setChartData(final IlvChart chart, final IloGoalItemView[] views,
			int colorIndex) {

		for (IloGoalItemView view : views) {
			if (view.getDataSet() == null) {
				continue;
			}

			view.setChart(chart);

			IlvDefaultDataSource dataSource = new IlvDefaultDataSource(
					new IlvDataSet[] { view.getDataSet() });

			if (_yAxis != 0) {
				// Each extra Y axis starts at 0..5 with an automatic range, like axis 0 in
				// createMonitor.
				IlvAxis axis = chart.addYAxis(false, false);
				axis.setDataRange(0.0, 5.0);
				axis.setAutoDataRange(true);
			}
			addRenderers(chart, dataSource, colorIndex++, _yAxis);
		}

		return colorIndex;
	}

	private IlvDataSet createDataSet(String id) {

		// Each data set holds at most MAX_POINTS_STORED points; the other two arguments go
		// straight to the library constructor.
		return new IlvCyclicDataSet(id, MAX_POINTS_STORED, 0, true);
	}

	private void addRenderers(final IlvChart chart, IlvDataSource dataSource,
			int colorIndex, int yAxis) {

		// Series colour comes from the fill palette for this index; the card icon uses the line
		// palette for the same index.
		final Color color = IloColorHelper.getFillSeriesColor(colorIndex);
		final int lineWidth = 3;
		IlvStyle style = new ChartStyle(lineWidth, color, true);

		IlvSinglePolylineRenderer renderer = new IlvSinglePolylineRenderer(
				style);
		renderer.setDataSource(dataSource);
		chart.addRenderer(0, renderer, yAxis);
	}

	/**
	 * Builds one monitor chart with a fixed X window of 0..10 and an automatic Y range. Both
	 * interactors are put into the shared lists as they are created, so synchronised pan and zoom
	 * also cover this chart.
	 */
	private IlvChart createMonitor() {
		IlvChart chart = new IlvChart(1, true);

		chart.setAntiAliasing(true);

		chart.getXAxis().setAutoDataRange(false);
		chart.getXAxis().setVisibleRange(0, DISPLAYED_TIME_RANGE);
		// horizontal scroller - scrolls all charts together
		final MyTimeScrollInteractor scrollInteractor = new MyTimeScrollInteractor();
		_timeScrollInteractors.add(scrollInteractor);
		chart.addInteractor(scrollInteractor);
		chart.getXScale().setStepsDefinition(new IlvDefaultStepsDefinition() {
			public String computeLabel(double seconds) {
				// Axis values are seconds; multiplying by 1000 and truncating gives milliseconds
				// for formatDuration, e.g. 2.5 becomes 2500.
				return _odmsResourceProvider.formatDuration((long) (seconds * 1000));
			}
		});
		final MyTimeZoomInteractor zoomInteractor = new MyTimeZoomInteractor();
		_timeZoomInteractors.add(zoomInteractor);
		chart.addInteractor(zoomInteractor);

		chart.setToolTipText(_provider.getFormattedString(CHART_TOOLTIP, null));
		chart.getChartArea().setToolTipText(
				_provider.getFormattedString(CHART_TOOLTIP, null));

		IlvScale scale = new IlvScale();
		scale.setMinorTickVisible(false);
		chart.setYScale(0, scale);

		// Set initial data range (used when the policy does not compute
		// something)
		chart.getYAxis(0).setDataRange(0, 5.0);
		// The automatic range is then widened by MyDataRangePolicy, set just below.
		chart.getYAxis(0).setAutoDataRange(true);

		addDynamicLeftMargin(chart);

		// Policy to set the data range
		chart.setDataRangePolicy(new MyDataRangePolicy());

		customizeStaticChartStyle(chart);

		chart.addMouseWheelListener(new IloChartMouseWheelAdapter());

		IloChartHelper.installKeyboardScrollAndZoom(chart);
		return chart;
	}

	/**
	 * Defines some dynamic size for the left margin of the chart, depending on the
	 * size of the Y-scale labels.
	 * 
	 * The space in the chart taken by the left margin, where the Y scale labels
	 * are, is fixed : if this left margin is too small, some labels are hidden; if it
	 * is too big, it wastes some space reserved to the data visualization area.
	 * This method installs a listener on the Y axis to compute the width of the
	 * scale and grows the chart left margin accordingly.
	 * 
	 * Note that the Y axis direction is always vertical, so only the Y-zero-scale
	 * is taken into account : it is the one numbered with 0.
	 * 
	 * @param chart
	 *            the chart to update
	 */
	private void addDynamicLeftMargin(final IlvChart chart) {
		// Starts each chart's left margin at 50 pixels. The listener keeps its own margin per
		// chart and, on any axis change, raises it in steps of 10 until it is at least the Y scale
		// width. It never shrinks. Example: a scale 73 wide raises 50 to 60, 70, then 80, and 80
		// is applied.
		int startMargin = 50;
		chart.getChartArea().setLeftMargin(startMargin);
		IlvAxis axis = chart.getYAxis(0);
		axis.addAxisListener(new AxisListener() {
			int margin = startMargin;

			private void checkMargin() {
				Rectangle2D bounds = chart.getYScale(0).getBounds(null);
				boolean changeMargin = false;
				while (bounds.getWidth() > margin) {
					margin += 10;
					changeMargin = true;
				}
				if (changeMargin) {
					chart.getChartArea().setLeftMargin(margin);
				}
			}

			public void axisRangeChanged(AxisRangeEvent arg0) {
				checkMargin();
			}

			public void axisChanged(AxisChangeEvent arg0) {
				checkMargin();
			}

		});

	}

	/**
	 * Gives the plot area a horizontal gradient from x 0 to 400 in look-and-feel colours. It
	 * switches to a second gradient while the chart has keyboard focus and back when focus leaves.
	 * invalidate and repaint make the new style show.
	 */
	protected void customizeStaticChartStyle(final IlvChart chart) {
		chart.setFont(new Font("Dialog", Font.PLAIN, 10));

		GradientPaint defaultPaint = new GradientPaint(0, 0, UIManager.getColor("IloChartPanel.defaultPaint.1"), //$NON-NLS-1$
				400, 0, UIManager.getColor("IloChartPanel.defaultPaint.2")); //$NON-NLS-1$

		GradientPaint focusPaint = new GradientPaint(0, 0, UIManager.getColor("IloChartPanel.focusPaint.1"), //$NON-NLS-1$
				400, 0, UIManager.getColor("IloChartPanel.focusPaint.2")); //$NON-NLS-1$

		final IlvStyle defaultStyle = new IlvStyle(UIManager
				.getColor("controlText"), defaultPaint); //$NON-NLS-1$
		final IlvStyle focusStyle = new IlvStyle(UIManager
				.getColor("controlText"), focusPaint); //$NON-NLS-1$

		chart.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				chart.getChartArea().setPlotStyle(focusStyle);
				// force repaint
				chart.invalidate();
				chart.repaint();
			}

			public void focusLost(FocusEvent e) {
				chart.getChartArea().setPlotStyle(defaultStyle);
				chart.invalidate();
				chart.repaint();
			}
		});
		// The initial plot style matches defaultStyle and is a separate instance.
		chart.getChartArea().setPlotStyle(
				new IlvStyle(UIManager.getColor("controlText"), defaultPaint)); //$NON-NLS-1$
	}

	/**
	 * Puts the equals sign after the name in left-to-right orientation and before it otherwise,
	 * e.g. "Gap" becomes "Gap = " or " = Gap". With a null component, the default locale's
	 * orientation decides.
	 */
	private static String makeEqualExpr(Component leftToRightCompRef,
			String name, IloResourceProvider provider) {
		ComponentOrientation orientation = leftToRightCompRef == null ? ComponentOrientation
				.getOrientation(Locale.getDefault())
				: leftToRightCompRef.getComponentOrientation();
		return orientation.isLeftToRight() ? name + " = " : " = " + name; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Pads the range computed by the default policy by sizeIncrementInPercent of its length on
	 * each side. Example: 20..120 has length 100 and becomes 10..130; a zero-length range is
	 * returned unchanged.
	 */
	static class MyDataRangePolicy extends IlvDefaultDataRangePolicy {
		private static final long serialVersionUID = -6481854191918925533L;
		double sizeIncrementInPercent = 10.0;

		@Override
		public IlvDataInterval computeDataRange(IlvChart chart, IlvAxis axis,
				IlvDataInterval askedInterval) {
			IlvDataInterval interval = super.computeDataRange(chart, axis,
					askedInterval);
			// Add sizeIncrementInPercent % of range on each side of the
			// interval
			double incr = sizeIncrementInPercent / 100.0;
			double length = interval.getLength();
			double newMin = interval.getMin() - incr * length;
			double newMax = interval.getMax() + incr * length;
			IlvDataInterval newInterval = new IlvDataInterval(newMin, newMax);

			return newInterval;
		}

	}

	// ========== Panels ========== //

	private static class ChartContainer extends
			IloOptimProgressDialog.RoundRectPanel {
		/**
		 * The chart card. Its north panel holds the title, an optional views component and the
		 * button row. Its center panel holds the chart and an optional legend, and collapsing
		 * hides only the center panel.
		 */
		private final IlvChart _chart;
		private final JPanel _northPanel;
		private Component _viewComponent;
		private JPanel _legendPanel;
		private final JLabel _titleLabel;

		private JButton _sortUpButton;
		private JButton _sortDownButton;

		private final JButton _collapseExapndButton;

		/**
		 * The constructor calls expandChart(isEngineObj, null) right away, so only
		 * engine-objective cards stay expanded.
		 */
		private boolean _expanded = true;
		private final String _showChartTitle;
		private final String _hideChartTitle;

		private final JPanel _centerPanel;

		private JPanel _chartBar;

		/**
		 * Actions that target this chart while it is expanded and target no chart while it is
		 * collapsed.
		 */
		private final List<IlvChartAction> _chartActions = new ArrayList<IlvChartAction>();

		private static final boolean ALLOW_CHART_SORTING = false;

		private static ImageIcon SORT_UP_ICON = null;
		private static ImageIcon SORT_DOWN_ICON = null;

		private static Icon EXPANDED_ICON = null;
		private static Icon COLLAPSED_ICON = null;

		/**
		 * Preferred height of an expanded card; expandChart also uses it to compute the height
		 * change it reports.
		 */
		private static final int EXPANDED_HEIGHT = 200;

		private static final int NORTH_PANEL_TO_CHART = 2;

		/**
		 * calcSize clamps both the preferred and the minimum width to this range.
		 */
		private static final int MINIMUM_WIDTH = 510;
		private static final int MAXIMUM_WIDTH = 550;

		ChartContainer(IlvChart chart, String title, boolean isEngineObj,
				int index, IloResourceProvider provider, ChartGroup chartGroup) {
			super(12, UIManager.getColor("controlDkShadow")); //$NON-NLS-1$
			setLayout(new BorderLayout(2, 0));
			_chart = chart;
			setName(title);

			_northPanel = new JPanel(new BorderLayout(2, 2));
			_northPanel.setOpaque(false);

			// The title follows the chart's component orientation through makeEqualExpr, e.g.
			// "Objective = ".
			_titleLabel = new JLabel(makeEqualExpr(chart, title, provider));
			_titleLabel.setVerticalAlignment(SwingConstants.CENTER);
			if (isEngineObj) {
				_titleLabel.setFont(IloAsianLocaleHelper.deriveFontBold(_titleLabel
						.getFont()));
			}
			Icon icon = createPanelIcon(index);
			if (icon != null) {
				_titleLabel.setIcon(icon);
			}
			_northPanel.add(_titleLabel, BorderLayout.BEFORE_LINE_BEGINS);
			_northPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			add(_northPanel, BorderLayout.NORTH);
			// Registers with the group during construction, before addChart adds the card to the
			// panel, so group order is creation order.
			chartGroup.addChartContainer(this);

			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setOpaque(false);
			buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
			_northPanel.add(buttonsPanel, BorderLayout.AFTER_LINE_ENDS);

			if (SORT_UP_ICON == null) {
				EXPANDED_ICON = new IloArrowIcon(SwingConstants.SOUTH, 4, UIManager
						.getColor("controlDkShadow"));
				COLLAPSED_ICON = new IloArrowIcon(SwingConstants.EAST, 4, UIManager
						.getColor("controlDkShadow"));
			}

			_chartBar = new JPanel();
			_chartBar.setLayout(new BoxLayout(_chartBar, BoxLayout.X_AXIS));
			initializeChartBar(_chartBar, provider);
			// initializeChartBar adds one fit button, so the bar is kept; a bar left empty would
			// be discarded and the field set to null.
			if (_chartBar.getComponentCount() > 0) {
				_chartBar.setOpaque(false);
				_chartBar.setBorder(null);
				buttonsPanel.add(_chartBar);
				buttonsPanel.add(Box.createRigidArea(new Dimension(2, 2)));
			} else {
				_chartBar = null;
			}

			_showChartTitle = provider.getString("ProgressPanel.showChart");
			_hideChartTitle = provider.getString("ProgressPanel.hideChart");
			// The button is measured in both states: first with the show text and collapsed icon,
			// then with the hide text and expanded icon. The larger width and height become its
			// preferred size, so toggling does not shift the row.
			_collapseExapndButton = new JideButton(_showChartTitle,
					COLLAPSED_ICON);
			Dimension btnSize = _collapseExapndButton.getPreferredSize();
			Dimension maxBtnSize = btnSize;
			_collapseExapndButton.setIcon(EXPANDED_ICON);
			_collapseExapndButton.setText(_hideChartTitle);
			btnSize = _collapseExapndButton.getPreferredSize();
			maxBtnSize.width = Math.max(maxBtnSize.width, btnSize.width);
			maxBtnSize.height = Math.max(maxBtnSize.height, btnSize.height);
			_collapseExapndButton.setPreferredSize(maxBtnSize);

			_collapseExapndButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clicks pass the group so the height change is reported; the constructor and
					// ChartGroup.initialize pass null and fire nothing.
					expandChart(!_expanded, chartGroup);
				}
			});

			buttonsPanel.add(_collapseExapndButton);

			_centerPanel = new JPanel(new BorderLayout(6, 2));
			_centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			_centerPanel.setOpaque(false);
			_centerPanel.add(_chart, BorderLayout.CENTER);
			add(_centerPanel, BorderLayout.CENTER);

			expandChart(isEngineObj, null);

			setOpaque(true);
			setBackground(UIManager.getColor("Table.background")); //$NON-NLS-1$
		}

		/**
		 * Adds one icon-only fit-to-content button and records its action, so expandChart can
		 * attach and detach the chart.
		 */
		private void initializeChartBar(JPanel buttonsPanel,
				IloResourceProvider provider) {
			// chart fit to content
			IlvChartFitAction fitAction = new IlvChartFitAction("ui.view.chart.Fit", //$NON-NLS-1$
					provider.getImageIcon("Icons.chart.fitToSize"), //$NON-NLS-1$
					null, provider
							.getString("ChartView.Action.fitToContent.tooltip"), //$NON-NLS-1$
					provider
							.getString("ChartView.Action.fitToContent.tooltip")); //$NON-NLS-1$
			JideButton button = new JideButton(fitAction);
			button.setText(null);
			button.setDisabledIcon(provider
					.getImageIcon("Icons.chart.fitToSize.disabled")); //$NON-NLS-1$
			button
					.setToolTipText(provider
							.getString("ChartView.Action.fitToContent.tooltip")); //$NON-NLS-1$
			_chartActions.add(fitAction);
			buttonsPanel.add(button);
		}

		/**
		 * Draws a 12×12 transparent image with an antialiased circle outline and a filled disc in
		 * the line-series colour for the index. The graphics hint and colour are restored before
		 * dispose.
		 */
		private Icon createPanelIcon(int colorIndex) {
			int iconSize = 12;
			BufferedImage image = new BufferedImage(iconSize, iconSize,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			Color oldColor = g.getColor();
			g.setColor(IloColorHelper.getLineSeriesColor(colorIndex));
			Object oldAntialiasing = g
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g.drawArc(0, 0, iconSize - 1, iconSize - 1, 0, 360);

			int radius = iconSize >> 2;

			g.fillArc(1, 1, iconSize - 2, iconSize - 2, 0, 360);

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					oldAntialiasing);
			g.setColor(oldColor);
			g.dispose();
			return new ImageIcon(image);
		}

		/**
		 * Updates the button text and icon, shows or hides the center panel, and retargets the
		 * actions. With a group, it reports EXPANDED_HEIGHT minus the minimum height measured
		 * after the state change, with a positive sign on expand and negative on collapse. For
		 * example, a minimum height of 30 gives +170 or -170.
		 */
		public void expandChart(boolean expand, ChartGroup chartGroup) {
			_collapseExapndButton.setIcon(expand ? EXPANDED_ICON
					: COLLAPSED_ICON);
			_collapseExapndButton.setText(expand ? _hideChartTitle
					: _showChartTitle);

			_expanded = expand;
			_centerPanel.setVisible(_expanded);

			for (IlvChartAction action : _chartActions) {
				action.setChart(_expanded ? _chart : null);
			}

			if (expand) {
				_centerPanel.doLayout();
			}

			if (chartGroup != null) {
				int diffHeight = EXPANDED_HEIGHT - getMinimumSize().height;
				chartGroup.chartSizeChanged(diffHeight * (expand ? 1 : -1));
			}
		}

		public boolean isChartExpanded() {
			return _expanded;
		}

		@Override
		public Dimension getPreferredSize() {
			return calcSize(true);
		}

		@Override
		public Dimension getMinimumSize() {
			return calcSize(false);
		}

		/**
		 * Expanded preferred size is the superclass width with height fixed at 200. Expanded
		 * minimum is the north panel's preferred size plus insets. When collapsed, the height
		 * comes from the superclass with the center hidden. The width still covers the hidden
		 * chart plus any legend and 2 pixels, so collapsing does not narrow the card. The width is
		 * then clamped, e.g. 600 becomes 550 and 400 becomes 510.
		 */
		private Dimension calcSize(boolean preferred) {
			Dimension size = super.getPreferredSize();
			if (!preferred && _expanded) {
				Insets insets = getInsets();
				size = _northPanel.getPreferredSize();
				size.width += insets.left + insets.right;
				size.height += insets.top + insets.bottom;
			}
			if (!_expanded) {
				Insets insets = getInsets();
				size.width = Math.max(
						size.width,
						_centerPanel.getPreferredSize().width
								+ (_legendPanel == null ? 0 : _legendPanel
										.getPreferredSize().width
										+ NORTH_PANEL_TO_CHART))
						+ insets.left + insets.right;
			} else if (preferred) {
				size.height = EXPANDED_HEIGHT;
			}
			size.width = Math.max(MINIMUM_WIDTH, Math.min(MAXIMUM_WIDTH,
					size.width));
			return size;
		}

		/**
		 * Replaces any earlier views component in the north panel's center; null just removes it.
		 */
		protected void setViewsComponent(Component viewComponent) {
			if (_viewComponent != null) {
				_northPanel.remove(_viewComponent);
			}
			_viewComponent = viewComponent;
			if (_viewComponent != null) {
				_northPanel.add(_viewComponent, BorderLayout.CENTER);
			}
		}

		/**
		 * The legend panel is created on the first call, stacked vertically at the line-end side
		 * of the chart; later calls append to it.
		 */
		public void addLegendComponents(Component[] components) {
			if (_legendPanel == null) {
				_legendPanel = new JPanel();
				_legendPanel
						.setLayout(new BoxLayout(_legendPanel, BoxLayout.Y_AXIS));
				_legendPanel.setOpaque(false);
				_centerPanel.add(_legendPanel, BorderLayout.AFTER_LINE_ENDS);
			}
			for (int i = 0; i < components.length; i++) {
				_legendPanel.add(components[i]);
			}
		}

		public void start() {
			_chart.getXAxis().setAutoDataRange(false);
		}

		public void end(boolean unexpectedProblem) {
			_chart.getXAxis().setAutoDataRange(true);
		}
	}

	/**
	 * Holds the cards in creation order, which matches the panel's child order because addChart
	 * adds each card right after constructing it.
	 */
	private static class ChartGroup {

		private final JPanel _chartArea;
		private final List<ChartContainer> _chartContainers = new ArrayList<ChartContainer>();

		private ChartGroup(JPanel chartArea) {
			_chartArea = chartArea;
		}

		public void addChartContainer(ChartContainer chartContainer) {
			_chartContainers.add(chartContainer);
		}

		/**
		 * Swaps the card with its neighbour in the list and reinserts it at the new child index.
		 * The first card cannot move up and the last cannot move down, because List.get would
		 * throw on the out-of-range index.
		 */
		public void moveChart(ChartContainer chartContainer, boolean up) {
			int index = _chartContainers.indexOf(chartContainer);
			int newIndex = index + (up ? -1 : 1);
			ChartContainer prev = _chartContainers.get(newIndex);
			_chartContainers.set(newIndex, chartContainer);
			_chartContainers.set(index, prev);
			Container chart = chartContainer;
			_chartArea.remove(chart);
			_chartArea.add(chart, newIndex);

			updateChartButtons();
			_chartArea.revalidate();
			_chartArea.repaint();
		}

		/**
		 * Component.firePropertyChange skips equal int values, so with old value 0 a change of 0
		 * sends no event.
		 */
		private void chartSizeChanged(int diffSize) {
			_chartArea.firePropertyChange(USER_MODIFIED_CHARTS_HEIGHT_PROPERTY,
					0, diffSize);
		}

		/**
		 * Enables "up" on all but the first card and "down" on all but the last.
		 */
		private void updateChartButtons() {
			for (int i = 0; i < _chartContainers.size(); i++) {
				ChartContainer container = _chartContainers.get(i);
				container._sortUpButton.setEnabled(i != 0);
				container._sortDownButton
						.setEnabled(i < _chartContainers.size() - 1);
			}
		}

		/**
		 * Parses entries such as "Objective=false;Gap=true": the text before the first '=' is
		 * matched against card names, and the rest is compared case-insensitively to "true".
		 * Unknown names are ignored, and passing a null group fires no height events. An entry
		 * without '=' makes substring(0, -1) throw.
		 */
		public void initialize(IloSettings settings) {
			String buffer = settings == null ? null : settings
					.getString(SETTING_ATTR__COLLAPSED_CHARTS);
			if (buffer != null && buffer.length() != 0) {
				StringTokenizer tok = new StringTokenizer(buffer, ";"); //$NON-NLS-1$
				while (tok.hasMoreTokens()) {
					String name = tok.nextToken();
					int index = name.indexOf('=');
					boolean collapsed = "true".equalsIgnoreCase(name //$NON-NLS-1$
									.substring(index + 1));
					name = name.substring(0, index);
					ChartContainer chart = null;
					for (ChartContainer container : _chartContainers) {
						if (name.equals(container.getName())) {
							chart = container;
							break;
						}
					}
					if (chart != null) {
						chart.expandChart(!collapsed, null);
					}
				}
			}
		}

		/**
		 * Writes every card as name=collapsed in list order, e.g. "A=false;B=true", or an empty
		 * string when there are no cards; initialize reads the same format back.
		 */
		public void saveSettings(IloSettings settings) {
			StringBuffer buffer = new StringBuffer();
			for (ChartContainer chart : _chartContainers) {
				if (buffer.length() != 0) {
					buffer.append(';');
				}
				buffer.append(chart.getName());
				buffer.append('=');
				buffer.append(Boolean.toString(!chart.isChartExpanded()));
			}
			settings.setString(SETTING_ATTR__COLLAPSED_CHARTS, buffer
					.toString());
		}

		public void end(boolean unexpectedProblem) {
			for (ChartContainer chartContainer : _chartContainers) {
				chartContainer.end(unexpectedProblem);
			}
		}

		public void start() {
			for (ChartContainer chartContainer : _chartContainers) {
				chartContainer.start();
			}
		}
	}

	/**
	 * Stacks children top to bottom at full inner width with vGap pixels between them; layout
	 * constraints are ignored.
	 */
	private static class ChartAreaLayout implements LayoutManager {
		private final int vGap;

		private ChartAreaLayout(int vGap) {
			this.vGap = vGap;
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		/**
		 * Sums child heights plus one gap each, then removes the trailing gap. Example: cards of
		 * 200 and 30 with gap 5 and no insets give 235. With no children the height is the insets
		 * minus one gap.
		 */
		private Dimension calcLayoutSize(Container parent, boolean preferred) {
			Insets insets = parent.getInsets();
			Dimension size = new Dimension();
			Component[] components = parent.getComponents();
			for (Component c : components) {
				Dimension compSize = preferred ? c.getPreferredSize() : c
						.getMinimumSize();
				size.height += compSize.height + vGap;
				size.width = Math.max(compSize.width, size.width);
			}
			size.height += insets.top + insets.bottom - vGap;
			size.width += insets.left + insets.right;
			return size;
		}

		public Dimension preferredLayoutSize(Container parent) {
			return calcLayoutSize(parent, true);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return calcLayoutSize(parent, false);
		}

		/**
		 * Each child gets its preferred height, even if the total exceeds the parent, and the full
		 * inner width regardless of its own width. Two 200-high cards are placed at tops 0 and
		 * 205.
		 */
		public void layoutContainer(Container parent) {
			Insets insets = parent.getInsets();
			Dimension size = parent.getSize();
			Component[] components = parent.getComponents();
			int top = insets.top;
			int w = size.width - insets.left - insets.right;
			for (Component c : components) {
				Dimension compSize = c.getPreferredSize();
				c.setBounds(insets.left, top, w, compSize.height);
				top += compSize.height + vGap;
			}
		}
	}
}
