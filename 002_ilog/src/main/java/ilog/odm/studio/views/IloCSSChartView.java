/*
 * Builds a Swing chart view over scenario table data and rebuilds it whenever the data, the
 * current scenario or a display setting changes. regenerateDataSources does the work: it creates
 * one main data set per indexer entry, with an optional comparison set beside it, and collects
 * series styles from a throw-away styled chart. It can then fix the y range, hand chart
 * construction to regenerateOne or regenerateMultiple, attach interactors, legends, the settings
 * list and the popup menu, and lay out the content pane. The data-set vectors, the chart and
 * disposer vectors and the description's state map are shared state; the zoom, scroll, toggle and
 * check actions change the description or the state map and then rebuild. getPanel must run first,
 * because regenerateDataSources returns early until makePanel has created the content pane.
 */
package ilog.odm.studio.views;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.impl.IloFilterableTableModelAdapter;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.filter.IloFilterEditorPanel;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.border.IloDashedBorder;
import ilog.odm.studio.swing.util.table.IloTableInfoPanel;
import ilog.odm.studio.views.chart.Ilo3DControl;
import ilog.odm.studio.views.chart.IloAbstractChartDataSet;
import ilog.odm.studio.views.chart.IloCSSChartDataSet;
import ilog.odm.studio.views.chart.IloChartChangeNotifier;
import ilog.odm.studio.views.chart.IloChartMouseWheelAdapter;
import ilog.odm.studio.views.chart.IloTableFilterChartDataSource;
import ilog.odm.studio.views.chart.IloTableModelWrapper;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.chart.IloViewsUtils;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;
import ilog.oplodm.util.IloJavaProperties;
import ilog.ui.utils.IloColorHelper;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvAbstractDataSet;
import ilog.views.chart.data.IlvAbstractDataSource;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;
import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.interactor.IlvChartEditPointInteractor;
import ilog.views.chart.interactor.IlvChartXScrollInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.util.java2d.IlvPattern;
import ilog.views.util.styling.IlvStylingException;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class is a view that displays data coming from one x table and one or
 * more y tables in a graphical CSS chart panel.
 * 
 * @see IloViewDescription
 */
public class IloCSSChartView extends IloAbstractChartView implements
		Ilo3DControl {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Keys into the description's state map. The stored x visible range and the legend's location,
	 * position string and floating flag live there, so they survive every rebuild of the charts.
	 */
	private static final String STATE_XVISIBLERANGE = "XVISIBLERANGE";
	private static final String STATE_LEGENDLOCATION = "LEGENDLOCATION";
	private static final String STATE_LEGENDPOSITIONSTRING = "LEGENDPOSITIONSTRING";
	private static final String STATE_LEGENDFLOATING = "LEGENDFLOATING";

	/**
	 * Fixed to true, so every chart this view builds, including the throw-away styling chart, has
	 * antialiasing switched on.
	 */
	private static final boolean USE_ANTIALIAS = true;

	/**
	 * Fill and stroke of the placeholder slice drawn for an all-zero pie data set, and the base
	 * color of that slice's comparison pattern.
	 */
	public final static Color RED = new Color(0xFF, 0x3B, 0x30);

	// Number to String output (for data labels)

	static final String NAN_STRING = MessageFormat.format("{0}", // $NON-NLS-1$
			new Object[] { new Double(Double.NaN) });

	/**
	 * Starts true and is settled in the constructor: false for pie charts or when the filter
	 * property is off. When true, regenerateOne wraps its data sources in
	 * IloTableFilterChartDataSource.
	 */
	private boolean withFilter = true;
	/**
	 * Single listener instance handed out by getDataListener; it turns batches of table events
	 * into at most one rebuild.
	 */
	private final DataListener _dataListener = new DataListener();
	private IlvAbstractDataSource _dataSource;
	/**
	 * Main data sets, in indexer order, one for each indexer entry that produced a set. The chart
	 * styles, the settings list and the check actions all index into this vector.
	 */
	private Vector<IloAbstractChartDataSet> _dataSetsVectorForList;
	/**
	 * Parallel to _dataSetsVectorForList, index by index. An entry is null where no comparison set
	 * was built, so code reading it must allow for nulls.
	 */
	private Vector<IloAbstractChartDataSet> _dataSetVectorForCompare;
	/**
	 * Combined y range from step C of regenerateDataSources; it is scaled by ZOOM_FACTOR before
	 * being written into the description.
	 */
	private final double[] y_min_max = new double[2];

	/**
	 * Passed to each IloTableFilterChartDataSource that regenerateOne creates, so filter changes
	 * can reach this view.
	 */
	private final IloChartChangeNotifier _stateChangeListener = new IloChartChangeNotifier(
			this);
	/**
	 * Charts built by the latest regeneration. The zoom and scroll actions read the x axis of
	 * element 0 only, and the 3D setters apply to each element.
	 */
	private Vector<IlvChart> _chartVector;
	/**
	 * Cleanup runnables for the charts and listeners of the current generation. disposeCharts runs
	 * them later, on the event thread, when the next generation is built.
	 */
	private Vector<Runnable> _disposers;
	/**
	 * Popup menu of the settings list, rebuilt on each regeneration. The chart interactors fall
	 * back to it when the application has no menu factory.
	 */
	private JPopupMenu _m_popup = null;

	/**
	 * Styles taken from the throw-away chart, indexed like _dataSetsVectorForList. Hidden sets
	 * keep their slot, so the colors of the visible series stay stable.
	 */
	private IlvStyle[] referenceStyles;
	private JScrollPane scrollPane = null;
	/**
	 * Kept so the listener can be removed from the previous scroll pane before a new one replaces
	 * it.
	 */
	private AdjustmentListener scrollPaneListener;
	private final IloViewSummary _summary = new Summary();
	/**
	 * Remembered vertical scroll positions.
	 */
	public static int _scrollOnePosition = 0;
	/**
	 * Static, so the remembered position is shared by every instance of this view and is restored
	 * after each rebuild in multiple-chart mode.
	 */
	public static int _scrollMultiplePosition = 0;

	/**
	 * Null until makePanel runs; regenerateDataSources does nothing while it is null.
	 */
	private JPanel _contentPane;

	/**
	 * Creates a chart view displaying data from tables involved in the x key
	 * and y key provided in the view description.
	 * 
	 * @param desc
	 *            the description of the chart view
	 * @param odm
	 *            the ODM application
	 */
	public IloCSSChartView(IloViewDescription desc, IloODMApplication odm) {
		// The superclass keeps the description and the application; getDescription below reads it
		// back.
		super(desc, odm);
		// Filtering is never used for pie charts, whatever the filter-on-chart property says.
		withFilter = !getDescription().getChartType().equals("PIE")
				&& IloJavaProperties.isFilterOnChart();
	}

	/**
	 * Takes a snapshot of the current disposers and runs them on a later event-thread pass, so the
	 * old charts are torn down after the current event completes. Runnables added to a later
	 * vector are not part of this snapshot.
	 */
	protected void disposeCharts() {
		if (_disposers != null) {
			final Vector<Runnable> disposers = (Vector<Runnable>) _disposers
					.clone();
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					for (Iterator<Runnable> it = disposers.iterator(); it
							.hasNext();) {
						it.next().run();
					}
				}
			});
		}
	}

	// 1. REBUILD DATASOURCES
	@Override
	public void regenerateDataSources() {

		// Guard for calls (scenario change, actions, activation) made before makePanel has built
		// the content pane.
		if (_contentPane == null)
			return;

		// The indexer table is looked up only for a non-auto-indexed view with a current scenario;
		// otherwise it stays null and is not used.
		IloScenario currentScenario = getODMApplication().getCurrentScenario();
		IloOrderedTable indexerTable = null;
		if (currentScenario != null && !(_description.isAutoIndexed()))
			indexerTable = (IloOrderedTable) currentScenario
					.getTable(_description.getIndexerTableId());

		// A - Dataset!
		_dataSetsVectorForList = new Vector<IloAbstractChartDataSet>();
		_dataSetVectorForCompare = new Vector<IloAbstractChartDataSet>();

		// indexerMax is the number of indexer entries. With a range column, the table's min and
		// max can be overridden by the description's explicit bounds; for example, min 3 and max 7
		// give 7 - 3 + 1 = 5 entries, keyed 3 to 7.
		int indexerMax = 0;
		int min_max[] = new int[2];
		if (currentScenario != null && !(_description.isAutoIndexed()))
			if (_description.getIndexerRangeColumnId() != null) {
				IloViewsUtils.getMinMax(indexerTable,
						_description.getIndexerRangeColumnId(), min_max);
				if (_description.getIndexerRangeMin() != null)
					min_max[0] = ((Integer) _description.getIndexerRangeMin()
							.getValue(currentScenario)).intValue();
				if (_description.getIndexerRangeMax() != null)
					min_max[1] = ((Integer) _description.getIndexerRangeMax()
							.getValue(currentScenario)).intValue();
				// Inclusive count, hence the + 1.
				indexerMax = min_max[1] - min_max[0] + 1;
			} else
				indexerMax = indexerTable.getRows().size();

		// An auto-indexed view makes one data set per y table; an indexed view makes one per
		// indexer entry.
		int limit = _description.isAutoIndexed() ? _description.getYTableCount()
				: indexerMax;
		for (int i = 0; i < limit; i++) {
			IloAbstractChartDataSet _dataSet = null;
			IloAbstractChartDataSet _dataSetRefCompare = null;
			// With no current scenario no set is built, so both vectors stay empty and the later
			// steps work on empty input.
			if (currentScenario != null)
				if (_description.isAutoIndexed()) {
					// Auto-indexed sets are addressed by y-table index i. A comparison set is
					// built only when the comparison manager shows differences and the
					// description's show-compare flag for that index is set.
					_dataSet = new IloCSSChartDataSet(this, i, true);
					if (getODMApplication().getComparisonManager()
							.shouldShowDifferences()
							&& _description.isShowCompare(i))
						_dataSetRefCompare = new IloCSSChartDataSet(this, i,
								false);
				} else {
					HashMap<String, Serializable> indexerKey;
					// The key is either the key columns of ordered row i, or a single-entry map
					// holding the range column and min + i; for example, min 3 and i = 2 give key
					// value 5.
					if (_description.getIndexerRangeColumnId() == null)
						indexerKey = IloViewsUtils.extractKeyFromRow(
								indexerTable.getOrderedRows().get(i),
								indexerTable.getTableSchema());
					else {
						indexerKey = new HashMap<String, Serializable>();
						indexerKey.put(_description.getIndexerRangeColumnId(),
								new Integer(min_max[0] + i));
					}
					if (indexerKey != null) {
						_dataSet = new IloCSSChartDataSet(this, indexerKey,
								true);
						// An all-zero pie set is marked as a pseudo set; the slice styling later
						// paints its last slice with the empty-pie style instead of a series
						// color.
						if (_description.getChartType().equals("PIE")
								&& (((IloCSSChartDataSet) _dataSet).isAllZero()))
							_dataSet.setPiePseudoSet(true);

						// Indexed views test show-compare flag 0 for every entry, not flag i.
						if (getODMApplication().getComparisonManager()
								.shouldShowDifferences()
								&& _description.isShowCompare(0)) {
							_dataSetRefCompare = new IloCSSChartDataSet(this,
									indexerKey, false);
							if (_description.getChartType().equals("PIE")
									&& (((IloCSSChartDataSet) _dataSetRefCompare)
											.isAllZero()))
								_dataSetRefCompare.setPiePseudoSet(true);
						}
					}
				}

			// Only non-null main sets are kept. The matching comparison entry is added even when
			// null, which keeps both vectors the same length and aligned.
			if (_dataSet != null) {
				_dataSetsVectorForList.add(_dataSet);
				_dataSetVectorForCompare.add(_dataSetRefCompare);
			}
		}

		// B - Build Series/DataSet Styles

		referenceStyles = null;
		// A throw-away chart is styled and fed all data sets only to collect the style its style
		// sheets give each series. The result is indexed like _dataSetsVectorForList. If styling
		// fails, referenceStyles falls back to the plain series color table.
		try {
			final IlvChart temp_chart = new IlvChart();
			temp_chart.setChartAreaBorder(IloDashedBorder
					.newDashedBorder(temp_chart.getChartArea()));
			if (USE_ANTIALIAS) {
				temp_chart.setAntiAliasing(true);
			}
			temp_chart.setStyleSheets(new String[] {
					generateSeriesColorCSS(_dataSetsVectorForList.size(),
							_description.getChartRenderingType()),
					_description.getCss() });

			final IlvDefaultDataSource temp_dataSource = new IlvDefaultDataSource();
			temp_dataSource.setDataSets(_dataSetsVectorForList
					.toArray(new IlvDataSet[0]));
			// The data source is attached on the Swing event thread; the renderer styles are read
			// only after it returns.
			IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
				@Override
				public void run() {
					temp_chart.setDataSource(temp_dataSource);
				}
			}, null);
			referenceStyles = temp_chart.getRenderer(0).getStyles();
			// Disposal of the throw-away chart waits for a later event-thread pass.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					temp_chart.dispose();
				}
			});
		} catch (IlvStylingException e) {
			// When a style sheet fails to apply, the plain color table with one style per data set
			// is used instead.
			e.printStackTrace();
			referenceStyles = getSliceStylesTable(_dataSetsVectorForList.size());
		}

		// C - Change CSS according to Description
		if (currentScenario != null && _description.isShowZero()) {
			// Runs only when the axis must show zero. The range starts at [0, 0], so zero is
			// always inside it. Example: sets spanning 2..10 and -4..5 give [0, 11] and [-4.4,
			// 5.5] from adjustAxis, combined [-4.4, 11], then scaled by 1.2 to [-5.28, 13.2].
			y_min_max[0] = 0;
			y_min_max[1] = 0;
			// Non-stacked charts take the widest range over every main and comparison set; null
			// comparison entries yield [0, 0] from adjustAxis and do not change the result.
			if (_description.isChartRenderingTypeStacked() == false) {
				for (int i = 0; i < _dataSetsVectorForList.size(); i++) {
					double[] mm = new double[2];
					adjustAxis((IlvDataSet) _dataSetsVectorForList.elementAt(i),
							mm);
					if (mm[0] < y_min_max[0])
						y_min_max[0] = mm[0];
					if (mm[1] > y_min_max[1])
						y_min_max[1] = mm[1];
				}
				for (int i = 0; i < _dataSetVectorForCompare.size(); i++) {
					double[] mm = new double[2];
					adjustAxis(
							(IlvDataSet) _dataSetVectorForCompare.elementAt(i),
							mm);
					if (mm[0] < y_min_max[0])
						y_min_max[0] = mm[0];
					if (mm[1] > y_min_max[1])
						y_min_max[1] = mm[1];
				}
			} else {
				double[] mm = new double[2];
				// Stacked charts use per-point sums, so the range covers the stacked totals rather
				// than single series; the comparison vector is summed separately.
				adjustAxis(new StackedDataSet(_dataSetsVectorForList), mm);
				if (mm[0] < y_min_max[0])
					y_min_max[0] = mm[0];
				if (mm[1] > y_min_max[1])
					y_min_max[1] = mm[1];
				adjustAxis(new StackedDataSet(_dataSetVectorForCompare), mm);
				if (mm[0] < y_min_max[0])
					y_min_max[0] = mm[0];
				if (mm[1] > y_min_max[1])
					y_min_max[1] = mm[1];
			}

			// A 100% stack always gets the fixed range 0 to 110.
			if (_description.isChartRenderingTypeStacked100()) {
				_description.setMinMax(new Double(0), new Double(110));
			} else {
				// Only nonzero bounds are widened by ZOOM_FACTOR; a zero bound stays at zero.
				if (y_min_max[0] != 0) {
					y_min_max[0] = y_min_max[0] * ZOOM_FACTOR;
				}
				if (y_min_max[1] != 0) {
					y_min_max[1] = y_min_max[1] * ZOOM_FACTOR;
				}
				_description.setMinMax(new Double(y_min_max[0]), new Double(
						y_min_max[1]));
			}
			// Listeners are told only after both bounds have been stored.
			_description.notifyCSSListeners();
		}

		// D - Change Chart both for normal and one per indexer

		disposeCharts();
		// Fresh vectors are created after the old disposers have been scheduled, so the old
		// cleanup does not touch the new charts.
		_chartVector = new Vector<IlvChart>();
		_disposers = new Vector<Runnable>();
		// One-chart mode draws all series in one chart (two for a stacked comparison); the other
		// mode draws one chart per visible indexer entry.
		if (_description.isOneChartPerSerie())
			regenerateOne();
		else
			regenerateMultiple();

		// E - Add interactors and listeners
		for (int i = 0; i < _chartVector.size(); i++) {
			// Every chart, in either mode, gets the same set of interactors: the existing ones, an
			// edit-point interactor, optional zoom and scroll, ESCAPE handling and the Shift+F10
			// popup shortcut.
			final IlvChart _chart = _chartVector.elementAt(i);

			// Interactors
			boolean hasEditInteractor = false;
			final Vector<IlvChartInteractor> interactorsVector = new Vector<IlvChartInteractor>();
			// Existing interactors are kept. An edit-point interactor is added only if none is
			// present, and it edits without opaque drawing.
			if (_chart.getInteractors() != null) {
				for (int k = 0; k < _chart.getInteractors().length; k++) {
					interactorsVector.add(_chart.getInteractors()[k]);
					if (_chart.getInteractors()[k] instanceof IlvChartEditPointInteractor)
						hasEditInteractor = true;
				}
			}
			if (!hasEditInteractor) {
				IlvChartEditPointInteractor editInter = new IlvChartEditPointInteractor();
				editInter.setOpaqueEdit(false);
				interactorsVector.add(editInter);
			}

			// With zooming on, the stored visible range is applied to this chart's x axis and an
			// axis listener writes every later change back to the state map. The listener's
			// removal is registered as a disposer.
			if (_description.isUseZoomInteractor()) {
				IlvChartZoomInteractor zoomInter = new IlvChartZoomInteractor();
				interactorsVector.add(zoomInter);

				// Restoring Zooms
				IlvDataInterval xrange = null;
				// Any failure while reading the stored range, such as a value of another type, is
				// printed and leaves xrange null, so no range is restored.
				try {
					xrange = (IlvDataInterval) _description.getStateMap().get(
							STATE_XVISIBLERANGE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Restore the stored visible range
				if (xrange != null && !xrange.isEmpty()) {
					_chart.getXAxis().setVisibleRange(xrange);
				}

				// Keep the stored visible range in sync with the axis
				final AxisListener axisListener = new AxisListener() {
					public void axisChanged(AxisChangeEvent event) {
						_description.getStateMap().put(STATE_XVISIBLERANGE,
								_chart.getXAxis().getVisibleRange());
						// The actions are refreshed because zoom-out and fit are enabled only
						// while a range is stored.
						getODMApplication().updateActions();
					}

					public void axisRangeChanged(AxisRangeEvent event) {
						_description.getStateMap().put(STATE_XVISIBLERANGE,
								_chart.getXAxis().getVisibleRange());
						getODMApplication().updateActions();
					}
				};
				_chart.getXAxis().addAxisListener(axisListener);
				_disposers.add(new Runnable() {
					@Override
					public void run() {
						_chart.getXAxis().removeAxisListener(axisListener);
					}
				});
				// X scrolling
				IlvChartXScrollInteractor scrollInter = new IlvChartXScrollInteractor();
				interactorsVector.add(scrollInter);
			}

			// Allow ESCAPE to reset zoom/scroll
			interactorsVector.add(new ZoomScaleInteractor(_chart));

			// Popup Menu
			interactorsVector.add(new ChartPopupMenuListener(_chart));

			// Replaces the chart's whole interactor list with the assembled vector.
			_chart.setInteractors(interactorsVector
					.toArray(new IlvChartInteractor[0]));

			// F - Build legend
			if (_description.isShowLegend()) {
				// The legend's placement comes from the state map: the stored location when it was
				// floating or absolute, otherwise the stored position string.
				final IlvLegend legend = new IlvLegend();
				Point legendLocation = (Point) _description.getStateMap().get(
						STATE_LEGENDLOCATION);
				String legendpositionstring = (String) _description
						.getStateMap().get(STATE_LEGENDPOSITIONSTRING);
				_chart.addLegend(legend, "Absolute");
				_chart.setLegendVisible(true);
				Boolean floating = Boolean.TRUE.equals(_description
						.getStateMap().get(STATE_LEGENDFLOATING));
				if (floating || "Absolute".equals(legendpositionstring))
					legend.setLocation(legendLocation);
				else
					_chart.setLegendPosition(legendpositionstring);

				// Saves the legend's location, position and floating state whenever it is docked
				// or moved, and rebuilds when notifyChartListeners returns true.
				final LegendDockingListener legendDockingListener = new LegendDockingListener() {
					public void dockingChanged(LegendDockingEvent arg0) {
						_description.getStateMap().put(STATE_LEGENDLOCATION,
								legend.getLocation());
						_description.getStateMap().put(
								STATE_LEGENDPOSITIONSTRING,
								_chart.getLegendPosition());
						_description.getStateMap().put(STATE_LEGENDFLOATING,
								Boolean.valueOf(legend.isFloating()));
						if (_description.notifyChartListeners())
							regenerateDataSources();
					}
				};
				legend.addLegendDockingListener(legendDockingListener);
				_disposers.add(new Runnable() {
					@Override
					public void run() {
						legend.removeLegendDockingListener(legendDockingListener);
					}
				});
			}

			// Disposing the chart is registered after its listeners' removals, so it runs last
			// among this chart's disposers.
			_disposers.add(new Runnable() {
				@Override
				public void run() {
					_chart.dispose();
				}
			});
		}

		// 2. REBUID SETTINGS LIST
		_list = null;
		// With the selector on, the list shows one checkable row per data set; without it, the
		// list holds a single blank row, which still carries the popup menu.
		IndexerListModel model = new IndexerListModel();

		if (_description.isShowSelector()) {
			_list = new JList(model);
			_list.setCellRenderer(new CheckListCellRenderer());
		} else
			_list = new JList(new String[] { " " }); //$NON-NLS-1$

		// A null background lets the list take its parent's background.
		_list.setBackground(null);
		_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Setup Popup list:
		_m_popup = new JPopupMenu();

		// Checkbox if Selector is setup

		if (_description.isShowSelector()) {
			// The four check and uncheck actions are offered only when the selector is shown.
			_m_popup.add(new CheckSelectionAction(_list));
			_m_popup.add(new UncheckSelectionAction(_list));
			_m_popup.add(new CheckAllAction(_list));
			_m_popup.add(new UncheckAllAction(_list));
			_m_popup.addSeparator();
		}

		// Each toggle entry is labelled with the ".off" text while its setting is active, and with
		// ".on" otherwise.
		_m_popup.add(createDynamicAction("ChartView.Action.switch3D.name", //$NON-NLS-1$
				_description.isUse3D(), new Runnable() {
					public void run() {
						switch3d();
					}
				}));

		_m_popup.add(createDynamicAction("ChartView.Action.switchLegend.name", //$NON-NLS-1$
				_description.isShowLegend(), new Runnable() {
					public void run() {
						switchlegend();
					}
				}));

		_m_popup.add(createDynamicAction("ChartView.Action.switchSelector.name", //$NON-NLS-1$
				_description.isShowSelector(), new Runnable() {
					public void run() {
						switchselector();
					}
				}));

		_m_popup.add(createDynamicAction("ChartView.Action.switchAnnotation.name", //$NON-NLS-1$
				_description.isDataLabelling(), new Runnable() {
					public void run() {
						switchannotation();
					}
				}));

		// switching is possible only for non-stacked, non-multiline charts
		if (!_description.isChartRenderingTypeStacked()
				&& !_description.isChartRenderingTypeStacked100()
				&& (_description.getMode(0) != 1)) {
			// The label is chosen once here; the menu is rebuilt on each regeneration, so the
			// label follows the current mode.
			String menuText = _description.isOneChartPerSerie() ? getODMApplication()
					.getResourceProvider().getString(
							"ChartView.Action.switchSeperate.name.on") //$NON-NLS-1$
					: getODMApplication().getResourceProvider().getString(
							"ChartView.Action.switchSeperate.name.off"); //$NON-NLS-1$
			_m_popup.add(new AbstractAction(menuText) {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					switchseperate();
				}
			});
		}

		// Always present, but the overridden isEnabled greys it out except for pie charts.
		_m_popup.add(new AbstractAction(
				getODMApplication().getResourceProvider().getString(
						"ChartView.Action.switchExploded.name" //$NON-NLS-1$
								+ (_description.isExploded() ? ".off" : ".on"))) { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent e) {
				switchexploded();
			}

			@Override
			public boolean isEnabled() {
				return _description.getChartType().equals("PIE");
			}
		});

		// The list holds the popup and is given key and mouse listeners; IloListKeyListener
		// handles Shift+F10.
		_list.add(_m_popup);
		IndexerListListener listner = new IndexerListListener(_list, _m_popup);
		IloListKeyListener p_listener = new IloListKeyListener(_list, _m_popup);
		_list.addKeyListener(p_listener);
		_list.addMouseListener(listner);
		_list.addKeyListener(listner);

		// 3. REBUILD LAYOUT
		_contentPane.removeAll();
		// Panel that holds the chart components in both modes.
		final JPanel chartPane = new JPanel();

		// One-chart mode stacks the first chart and, when present, the second (stacked comparison)
		// chart in one column, with no scroll pane.
		if (_description.isOneChartPerSerie()) {
			chartPane.setLayout(new GridLayout(0, 1));
			chartPane.add((IlvChart) _chartVector.elementAt(0));
			if (_chartVector.size() > 1)
				chartPane.add((IlvChart) _chartVector.elementAt(1));
			_contentPane.add(chartPane, BorderLayout.CENTER);
		} else {
			// Multiple mode uses two columns when more than one chart exists. A chart whose data
			// source is all undefined is replaced by a placeholder titled with its footer text.
			if (_chartVector.size() > 1)
				chartPane.setLayout(new GridLayout(0, 2));
			else
				chartPane.setLayout(new BorderLayout());

			for (int i = 0; i < _chartVector.size(); i++) {
				IlvChart chart = _chartVector.elementAt(i);
				if (isAllUndef(chart.getDataSource())) {
					chartPane.add(createEmptyComponent(chart.getFooterText()));
				} else {
					chartPane.add(chart);
				}
			}
			// scroll pane with a listener remembering the scroll position
			if (scrollPane != null && scrollPaneListener != null) {
				scrollPane.getVerticalScrollBar().removeAdjustmentListener(
						scrollPaneListener);
			}
			scrollPane = new JScrollPane(chartPane);
			scrollPaneListener = new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					_scrollMultiplePosition = scrollPane.getVerticalScrollBar()
							.getValue();
				}
			};
			// The scroll position is restored after layout, and only then is the listener
			// attached, so the restore itself is not written back as a new position.
			IloSwingHelper.invokeLater(new Runnable() {
				@Override
				public void run() {
					scrollPane.getVerticalScrollBar().setValue(
							_scrollMultiplePosition);
					scrollPane.getVerticalScrollBar().addAdjustmentListener(
							scrollPaneListener);
				}
			}, "setupVerticalScrollBar"); //$NON-NLS-1$
			_contentPane.add(scrollPane, BorderLayout.CENTER);
		}

		// A single chart whose last-built data source is all undefined is replaced by one bordered
		// no-data placeholder. This also discards the scroll pane or chart pane added above.
		if (_chartVector.size() == 1 && isAllUndef(_dataSource)) {
			_contentPane.removeAll();
			JComponent ec = createEmptyComponent(null);
			ec.setBorder(BorderFactory.createLineBorder(UIManager
					.getColor("controlDkShadow"))); //$NON-NLS-1$
			_contentPane.add(ec, BorderLayout.CENTER);
		}

		// The settings list always sits on the east side, whatever layout the charts use.
		JScrollPane settingsScrollPane = new JScrollPane(_list);
		settingsScrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		_contentPane.add(settingsScrollPane, BorderLayout.EAST);

		// Actions are refreshed before the pane is re-laid out, so their enabled state matches the
		// new charts.
		getODMApplication().updateActions();
		_contentPane.updateUI();
		_contentPane.doLayout();
	}

	/**
	 * Builds a placeholder with a centered no-data label, ten times the label's normal height.
	 * When titleText is not null, it is shown as a caption along the bottom.
	 */
	private JComponent createEmptyComponent(String titleText) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setName("emptyComponent");
		panel.setOpaque(true);
		panel.setBackground(UIManager.getColor("TextField.background")); //$NON-NLS-1$
		JLabel label = new JLabel(
				getODMApplication().getResourceProvider().getFormattedString(
						"ChartView.nodata", null)); // $NON-NLS-1$
		label.setForeground(UIManager.getColor("TextField.inactiveForeground")); //$NON-NLS-1$
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setPreferredSize(new Dimension(label.getPreferredSize().width,
				label.getPreferredSize().height * 10));
		if (titleText != null) {
			JLabel legend = new JLabel(titleText);
			legend.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(legend, BorderLayout.SOUTH);
		}
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds one chart per visible main data set; its data source holds the main set and, when
	 * present, its comparison set. Index i is kept even when sets are skipped, so each chart reads
	 * its own entry from referenceStyles. Unlike regenerateOne, these data sources are never
	 * filter-wrapped.
	 */
	private void regenerateMultiple() {

		for (int i = 0; i < _dataSetsVectorForList.size(); i++) {
			final IloAbstractChartDataSet _dataSet = _dataSetsVectorForList
					.elementAt(i);
			final IloAbstractChartDataSet _dataSetRefCompare = _dataSetVectorForCompare
					.elementAt(i);

			// Sets whose indexer key is in the unselected set get no chart.
			if (_description.getUnselectedKeys().contains(
					_dataSet.getIndexerKey()))
				continue;

			final IlvChart chart = new IlvChart();
			chart.setChartAreaBorder(IloDashedBorder.newDashedBorder(chart
					.getChartArea()));
			if (USE_ANTIALIAS) {
				chart.setAntiAliasing(true);
			}
			// The style sheet is generated for the full count of data sets, so series colors match
			// the reference styles.
			try {
				// Styles From Description
				chart
						.setStyleSheets(new String[] {
								generateSeriesColorCSS(_dataSetsVectorForList.size(),
										_description.getChartRenderingType()),
								_description.getCss() });

			} catch (IlvStylingException e) {
				e.printStackTrace();
			}
			chart.addMouseWheelListener(new IloChartMouseWheelAdapter());

			_dataSource = new IlvDefaultDataSource();
			_dataSource
					.setDataSets(_dataSetRefCompare == null ? new IlvDataSet[] { _dataSet }
							: new IlvDataSet[] { _dataSet, _dataSetRefCompare });
			final IlvDataSource datasource = _dataSource;
			// The data source, border and footer are set on the Swing event thread; the footer
			// carries the data set's name.
			IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
				@Override
				public void run() {
					chart.setDataSource(datasource);
					chart.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
					chart.setFooterText(_dataSet.getName());
				}
			}, null);
			_chartVector.add(chart);

			// For non-pie charts, the renderer gets the reference style. A polyline with a
			// comparison set gets a stroke 3 wide, and the comparison series a style from
			// deriveStyleForCompare.
			if (!_description.getChartRenderingType().equals("PIE")) {
				// Styles for Renderers
				IlvStyle style = (IlvStyle) referenceStyles[i].clone();
				if (_dataSetRefCompare != null
						&& _description.getChartRenderingType().equals(
								"POLYLINE"))
					style = new IlvStyle(new BasicStroke(3), style
							.getStrokePaint(), style.getFillPaint());
				chart
						.getRenderer(0)
						.setStyles(
								_dataSetRefCompare == null ? new IlvStyle[] { style }
										: new IlvStyle[] {
												style,
												deriveStyleForCompare(
														referenceStyles[i],
														_description
																.getChartRenderingType()) });

				// Handle Data Labelling
				if (_description.isDataLabelling()) {
					// Child 0 renders the main set, and child 1 the comparison set when one
					// exists. Labeling mode 2 is used for both.
					IlvSingleChartRenderer single1 = (IlvSingleChartRenderer) chart
							.getRenderer(0).getChild(0);
					// labeling mode used for bar-like charts
					single1.setDataLabeling(2);
					single1.setDataLabelLayout(_description
							.getDataLabelLayout());

					// Main-set labels always use the table background color.
					for (int k = 0; k < _dataSet.getDataCount(); k++) {
						Color background = UIManager
								.getColor("Table.background");
						single1.setAnnotation(_dataSet, k, new BarAnnotation(
								background));
					}

					// _dataSetRefCompare
					if (_dataSetRefCompare != null) {
						IlvSingleChartRenderer single2 = (IlvSingleChartRenderer) chart
								.getRenderer(0).getChild(1);
						single2.setDataLabeling(2);
						single2.setDataLabelLayout(_description
								.getDataLabelLayout());
						// A comparison label is highlighted when it differs from the main value by
						// more than the comparison precision. For example, 10 against 7.5 with
						// precision 1 gives the difference background; 10 against 9.5 stays white.
						// Failures are printed and leave white.
						for (int k = 0; k < _dataSetRefCompare.getDataCount(); k++) {
							Color background = Color.WHITE;
							try {
								if (Math
										.abs(_dataSet.getYData(k)
												- _dataSetRefCompare
														.getYData(k)) > getODMApplication()
										.getComparisonManager()
										.getComparisonPrecision())
									background = getODMApplication()
											.getLegendManager()
											.getDifferentBackground();
							} catch (Exception e) {
								e.printStackTrace();
							}
							single2.setAnnotation(_dataSetRefCompare, k,
									new BarAnnotation(background));
						}
					}
				}
			} else { // PIE
				// Pie slices take styles from the color table, sized to the set's point count. A
				// pseudo set's last slice takes the red empty style instead.
				IlvStyle[] styleTable = getSliceStylesTable(_dataSet
						.getDataCount());
				IlvSinglePieRenderer r1 = (IlvSinglePieRenderer) chart
						.getRenderer(0).getChild(0);
				for (int k = 0; k < _dataSet.getDataCount(); k++) {
					if (_dataSet.isPiePseudoSet()
							&& k == (_dataSet.getDataCount() - 1))
						r1.setSliceStyle((_dataSet.getDataCount() - 1),
								getEmptyPieStyle());
					else
						r1.setSliceStyle(k, styleTable[k]);

					// Explosion, and labels with pie labeling mode 5, are applied slice by slice.
					if (_description.isExploded()) {
						r1.setExploded(k, true);
						r1.setExplodeRatio(k, _description.getExplodeRatio());
					}
					if (_description.isDataLabelling()) {
						Color background = Color.WHITE;
						r1.setAnnotation(_dataSet, k, new PieAnnotation(
								background));
						// labeling mode used for pie charts
						r1.setDataLabeling(5);
						r1.setDataLabelLayout(_description.getDataLabelLayout());
					}

				}
				// _dataSetRefCompare
				if (_dataSetRefCompare != null) {
					// Comparison slices derive their style from the main slice at the same index,
					// using the AREA pattern. Their labels are highlighted on the same precision
					// rule as the bars.
					for (int k = 0; k < _dataSetRefCompare.getDataCount(); k++) {
						IlvSinglePieRenderer r2 = (IlvSinglePieRenderer) chart
								.getRenderer(0).getChild(1);
						if (_dataSetRefCompare.isPiePseudoSet()
								&& k == (_dataSetRefCompare.getDataCount() - 1))
							r2.setSliceStyle((_dataSetRefCompare.getDataCount() - 1),
									getEmptyPieStyleCompare());
						else
							r2.setSliceStyle(k, deriveStyleForCompare(r1
									.getSliceStyle(k), "AREA"));

						if (_description.isExploded()) {
							r2.setExploded(k, true);
							r2.setExplodeRatio(k, _description
									.getExplodeRatio());
						}
						if (_description.isDataLabelling()) {
							Color background = Color.WHITE;
							try {
								if (Math.abs(_dataSet.getYData(k)
										- _dataSetRefCompare.getYData(k)) > getODMApplication()
										.getComparisonManager()
										.getComparisonPrecision())
									background = getODMApplication()
											.getLegendManager()
											.getDifferentBackground();
							} catch (Exception e) {
								e.printStackTrace();
							}
							r2.setAnnotation(_dataSetRefCompare, k,
									new PieAnnotation(background));
							r2.setDataLabeling(5);
							r2.setDataLabelLayout(_description
									.getDataLabelLayout());
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one chart holding every visible set. For non-stacked types the comparison sets are
	 * interleaved as main, comparison, main, comparison. For stacked types they go to a second
	 * chart, so they do not add to the main stack. Index i keeps its slot in referenceStyles when
	 * sets are hidden.
	 */
	private void regenerateOne() {
		Vector<IloAbstractChartDataSet> visibleDataSetsVector1 = new Vector<IloAbstractChartDataSet>();
		Vector<IloAbstractChartDataSet> visibleDataSetsVector2 = new Vector<IloAbstractChartDataSet>();

		Vector<IlvStyle> stylesVector1 = new Vector<IlvStyle>();
		Vector<IlvStyle> stylesVector2 = new Vector<IlvStyle>();

		for (int i = 0; i < _dataSetsVectorForList.size(); i++) {
			IloAbstractChartDataSet _dataSet = _dataSetsVectorForList
					.elementAt(i);
			IloAbstractChartDataSet _dataSetRefCompare = _dataSetVectorForCompare
					.elementAt(i);

			// Do not add if data set unselected
			if (_description.getUnselectedKeys().contains(
					_dataSet.getIndexerKey()))
				continue;

			visibleDataSetsVector1.add(_dataSet);
			// A polyline with a comparison set gets a stroke 3 wide, so the main line stands out
			// over the comparison line.
			IlvStyle style = (IlvStyle) referenceStyles[i].clone();
			if (_dataSetRefCompare != null
					&& _description.getChartRenderingType().equals("POLYLINE"))
				style = new IlvStyle(new BasicStroke(3), style.getStrokePaint(),
						style.getFillPaint());

			stylesVector1.add(style);
			if (_dataSetRefCompare != null)
				if (_description.getChartRenderingType().startsWith("STACKED")) //$NON-NLS-1$
				{
					// stacked: comparison data goes to a second chart
					visibleDataSetsVector2.add(_dataSetRefCompare);
					stylesVector2.add(deriveStyleForCompare(referenceStyles[i],
							_description.getChartRenderingType()));
				} else {
					visibleDataSetsVector1.add(_dataSetRefCompare);
					// After a stacked split, vector 1 holds only main series, and a vector 2 entry
					// pairs with the series at its own index in the compare vector.
					stylesVector1.add(deriveStyleForCompare(referenceStyles[i],
							_description.getChartRenderingType()));
				}
		}

		// The first chart is always built and added as element 0, even when every set is hidden.
		final IlvChart _chart1 = new IlvChart();
		_chart1.addMouseWheelListener(new IloChartMouseWheelAdapter());

		_chart1.setChartAreaBorder(IloDashedBorder.newDashedBorder(_chart1
				.getChartArea()));
		if (USE_ANTIALIAS) {
			_chart1.setAntiAliasing(true);
		}
		_chartVector.add(_chart1);

		// build style's sheet
		try {
			_chart1
					.setStyleSheets(new String[] {
							generateSeriesColorCSS(_dataSetsVectorForList
											.size(), _description
											.getChartRenderingType()),
							_description.getCss() });
		} catch (IlvStylingException e) {
			e.printStackTrace();
		}

		_dataSource = new IlvDefaultDataSource();
		_dataSource.setDataSets(visibleDataSetsVector1
				.toArray(new IlvDataSet[0]));

		// With filtering on, the data source is wrapped so the shared filter model limits what is
		// drawn. On the first build from makePanel, _filterModel is not set yet; makePanel
		// supplies it afterwards through setTableModel.
		final IlvDataSource datasource1;
		if (withFilter)
			datasource1 = new IloTableFilterChartDataSource(_dataSource,
					_tableModelWrapper, _filterModel, _stateChangeListener);
		else
			datasource1 = _dataSource;
		IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
			@Override
			public void run() {
				_chart1.setDataSource(datasource1);
				_chart1.setBorder(BorderFactory.createLineBorder(UIManager
						.getColor("controlDkShadow"))); //$NON-NLS-1$
			}
		}, null);

		// The second chart object is always created, but it is configured and added to
		// _chartVector only for stacked types that have comparison sets.
		final IlvChart _chart2 = new IlvChart();
		if (visibleDataSetsVector2.size() > 0
				&& _description.getChartRenderingType().startsWith("STACKED")) { //$NON-NLS-1$
			_chart2.setChartAreaBorder(IloDashedBorder.newDashedBorder(_chart2
					.getChartArea()));
			if (USE_ANTIALIAS) {
				_chart2.setAntiAliasing(true);
			}
			_chartVector.add(_chart2);

			// build style's sheet
			try {
				_chart2
						.setStyleSheets(new String[] {
								generateSeriesColorCSS(
												_dataSetsVectorForList.size(),
												_description
														.getChartRenderingType()),
								_description.getCss() });
			} catch (IlvStylingException e) {
				e.printStackTrace();
			}

			final IlvDefaultDataSource _datasource2 = new IlvDefaultDataSource();
			_datasource2.setDataSets(visibleDataSetsVector2
					.toArray(new IlvDataSet[0]));
			final IlvDataSource datasource2;
			if (withFilter)
				datasource2 = new IloTableFilterChartDataSource(_datasource2,
						_tableModelWrapper, _filterModel, _stateChangeListener);
			else
				datasource2 = _datasource2;
			IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
				@Override
				public void run() {
					_chart2.setDataSource(datasource2);
					_chart2.setBorder(BorderFactory.createLineBorder(UIManager
							.getColor("controlDkShadow"))); //$NON-NLS-1$
				}
			}, null);
		}

		// Styles for non-pie charts

		if (!_description.getChartRenderingType()
				.equals("PIE")) {
			// The style vector was filled in step with visibleDataSetsVector1, so renderer child i
			// pairs with style i.
			_chart1.getRenderer(0).setStyles(
					stylesVector1.toArray(new IlvStyle[0]));
			if (_description.isDataLabelling()) {
				for (int i = 0; i < visibleDataSetsVector1.size(); i++) {
					IlvSingleChartRenderer single = (IlvSingleChartRenderer) _chart1
							.getRenderer(0).getChild(i);
					single.setDataLabeling(2);
					single
							.setDataLabelLayout(_description
									.getDataLabelLayout());

					IloAbstractChartDataSet ds = visibleDataSetsVector1
							.elementAt(i);
					for (int k = 0; k < ds.getDataCount(); k++) {
						Color background = Color.WHITE;
						try {
							// Highlighting happens only without a second chart, for a set whose
							// isCurrentScenario is false. It compares that set with the entry just
							// before it, so it relies on the interleaving that puts each
							// comparison set right after its main set.
							if (visibleDataSetsVector2.size() == 0
									&& ds.isCurrentScenario()==false)
								if (Math.abs(
										ds.getYData(k)
												-
										visibleDataSetsVector1.elementAt(
												i - 1)
												.getYData(k)) > getODMApplication()
										.getComparisonManager()
										.getComparisonPrecision())
									background = getODMApplication()
											.getLegendManager()
											.getDifferentBackground();
						} catch (Exception e) {
							e.printStackTrace();
						}
						single.setAnnotation(ds, k, new BarAnnotation(
								background));
					}
				}
			}
			// The second chart gets the comparison styles gathered alongside
			// visibleDataSetsVector2.
			if (visibleDataSetsVector2.size() > 0
					&& _description.getChartRenderingType().startsWith("STACKED")) //$NON-NLS-1$
			{
				_chart2.getRenderer(0).setStyles(
						stylesVector2.toArray(new IlvStyle[0]));
				if (_description.isDataLabelling()) {
					for (int i = 0; i < visibleDataSetsVector2.size(); i++) {
						IlvSingleChartRenderer single = (IlvSingleChartRenderer) _chart2
								.getRenderer(0).getChild(i);
						single.setDataLabeling(2);
						single.setDataLabelLayout(_description
								.getDataLabelLayout());

						IloAbstractChartDataSet ds = visibleDataSetsVector2
								.elementAt(i);
						for (int k = 0; k < ds.getDataCount(); k++) {
							Color background = Color.WHITE;
							try {
								// The matching main set is found through the comparison set's
								// position in _dataSetVectorForCompare, since the two vectors are
								// aligned by index.
								if (Math.abs(ds.getYData(k)
										- _dataSetsVectorForList.elementAt(
												_dataSetVectorForCompare.indexOf(ds)).getYData(k)) > getODMApplication()
										.getComparisonManager()
										.getComparisonPrecision())
									background = getODMApplication()
											.getLegendManager()
											.getDifferentBackground();
							} catch (Exception e) {
								e.printStackTrace();
							}
							single.setAnnotation(ds, k, new BarAnnotation(
									background));
						}
					}
				}
			}
		} else { // PIE
			for (int i = 0; i < visibleDataSetsVector1.size(); i++) {
				// In the pie branch, an entry is treated as a comparison set when the compare
				// vector contains it. It gets derived AREA-pattern slices; other entries get plain
				// slice styles.
				if (_dataSetVectorForCompare
						.contains(visibleDataSetsVector1.elementAt(i))) {

					IlvSinglePieRenderer r2 = (IlvSinglePieRenderer) _chart1
							.getRenderer(0).getChild(i);
					IloAbstractChartDataSet dsRefCompare = visibleDataSetsVector1.elementAt(i);
					IlvStyle[] styleTable = getSliceStylesTable(dsRefCompare
							.getDataCount());

					for (int k = 0; k < dsRefCompare.getDataCount(); k++) {

						if (dsRefCompare.isPiePseudoSet()
								&& k == (dsRefCompare.getDataCount() - 1))
							r2.setSliceStyle((dsRefCompare.getDataCount() - 1),
									getEmptyPieStyleCompare());
						else
							r2.setSliceStyle(k, deriveStyleForCompare(
									styleTable[k], "AREA"));

						if (_description.isExploded()) {
							r2.setExploded(k, true);
							r2.setExplodeRatio(k, _description
									.getExplodeRatio());
						}
						if (_description.isDataLabelling()) {
							Color background = Color.WHITE;

							try {
								// As in the bar case, the comparison pie is checked against the
								// entry before it in the interleaved vector.
								if (Math.abs(
										visibleDataSetsVector1.elementAt(
												i - 1).getYData(k)
												- dsRefCompare.getYData(k)) > getODMApplication()
										.getComparisonManager()
										.getComparisonPrecision()) {
									background = getODMApplication()
											.getLegendManager()
											.getDifferentBackground();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							r2.setAnnotation(dsRefCompare, k, new PieAnnotation(
									background));
							r2.setDataLabeling(5);
							r2.setDataLabelLayout(_description
									.getDataLabelLayout());
						}
					}
				} else {
					IlvSinglePieRenderer r1 = (IlvSinglePieRenderer) _chart1
							.getRenderer(0).getChild(i);
					IloAbstractChartDataSet ds = visibleDataSetsVector1
							.elementAt(i);

					IlvStyle[] styleTable = getSliceStylesTable(ds
							.getDataCount());

					for (int k = 0; k < ds.getDataCount(); k++) {

						if (ds.isPiePseudoSet()
								&& k == (ds.getDataCount() - 1))
							r1.setSliceStyle(
									(ds.getDataCount() - 1),
									getEmptyPieStyle());
						else
							r1.setSliceStyle(k, styleTable[k]);

						if (_description.isExploded()) {
							r1.setExploded(k, true);
							r1.setExplodeRatio(k, _description
									.getExplodeRatio());
						}
						if (_description.isDataLabelling()) {
							Color background = Color.WHITE;
							r1.setAnnotation(ds, k, new PieAnnotation(
									background));
							r1.setDataLabeling(5);
							r1.setDataLabelLayout(_description
									.getDataLabelLayout());
						}
					}
				}
			}
		}
	}

	/**
	 * A legend change rebuilds the whole view.
	 */
	public void legendChanged() {
		regenerateDataSources();
	}

	/**
	 * Gets the view component.
	 * 
	 * @return the view component
	 */
	public JPanel getPanel() {
		// The panel is built once and cached; later calls return the same instance.
		if (_panel != null)
			return _panel;
		_panel = makePanel();
		return _panel;

	}

	/**
	 * _list is replaced on each regeneration. The filter panel, filter model and table-model
	 * wrapper are created once, in makePanel.
	 */
	private JList _list;
	private JPanel _panel;
	private IloFilterEditorPanel _filterPanel;
	private IloFilteredTableModel _filterModel;
	private IloTableModelWrapper _tableModelWrapper;

	/**
	 * The content pane and wrapper must exist before regenerateDataSources runs, or it would
	 * return early. The filter UI is added only when chart 0 uses a filtering data source, which
	 * only regenerateOne creates.
	 */
	private JPanel makePanel() {
		JPanel panel = new JPanel(new BorderLayout());

		_contentPane = new JPanel();
		_contentPane.setLayout(new BorderLayout());

		_tableModelWrapper = new IloTableModelWrapper();

		// preventLeaks runs only when no data sets have been built yet, that is, on the first
		// build.
		if (_dataSetsVectorForList == null)
			preventLeaks();
		regenerateDataSources();

		// BUILD FILTER MODEL
		if (_chartVector.size() > 0) {
			IlvChart c = _chartVector.get(0);
			IlvDataSource dataSource = c.getDataSource();
			if (dataSource instanceof IloTableFilterChartDataSource) {
				IloTableFilterDescription tfd = new IloTableFilterDescription();
				tfd.setViewDescription(getViewDescription());
				IloTableFilterChartDataSource tf = (IloTableFilterChartDataSource) dataSource;
				IloFilterableModel filterableModel = new IloFilterableTableModelAdapter(
						getODMApplication().getService(IloFilterService.class),
						_tableModelWrapper);
				_filterPanel = new IloFilterEditorPanel(getODMApplication(),
						filterableModel, tfd);
				_filterModel = new IloFilteredTableModel(getODMApplication()
						.getService(IloFilterService.class),
						_tableModelWrapper, _filterPanel.getFilter());
				// Hands the filter model to the data source that was built before the model
				// existed.
				tf.setTableModel(_filterModel);
				IloTableInfoPanel tableInfoPanel = new IloTableInfoPanel();
				trackSettings(tableInfoPanel, true);
				tableInfoPanel.setModel(_filterModel);
				tableInfoPanel.setDetails(_filterPanel);
				panel.add(tableInfoPanel, BorderLayout.NORTH);
			}
		}
		panel.add(_contentPane, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * A hidden view is not rebuilt on scenario change; setActive(true) rebuilds it when it is
	 * shown again.
	 */
	public void currentScenarioChanged() {
		if (isDisplayed())
			regenerateDataSources();
	}

	public IloDataListener getDataListener() {
		return _dataListener;
	}

	/**
	 * Intentionally empty here: selections are not reflected in this view.
	 */
	public void showSelection(IloSelectionDescription selection) {
	}

	/**
	 * Batches data events: the flag is cleared at notificationStart, set by any event on a y
	 * table, the x table or the indexer table, and checked at notificationEnd. For example, fifty
	 * value changes in one batch cause one rebuild.
	 */
	public class DataListener implements IloDataListener {

		boolean _regenerate;

		public void notificationStart() {
			_regenerate = false;
		}

		public void notificationEnd() {
			if (_regenerate)
				regenerateDataSources();
		}

		/**
		 * The schema comes from the current scenario's table and is used to extract indexer keys
		 * from the new rows.
		 */
		public void rowAdded(IloAddRowEvent evt) {
			if ((_description.isAnYTable(evt.getTable()))
					|| evt.getTable().equals(_description.getXTableId())
					|| evt.getTable().equals(_description.getIndexerTableId())) {

				IloSchema schema = getODMApplication().getCurrentScenario()
						.getTable(evt.getTable()).getTableSchema();

				boolean isAnyKeyValid = true;

				for (IloRow row : evt.getNewRows()) {
					HashMap<String, Serializable> indexerKey = IloViewsUtils
							.extractKeyFromRow(row, schema);
					if (indexerKey != null) {
						isAnyKeyValid = true;
						break;
					}
				}
				if (isAnyKeyValid)
					_regenerate = true;

			}
		}

		/**
		 * Deletions, table changes and value changes on a relevant table always request a rebuild.
		 */
		public void rowRemoved(IloDeleteRowEvent evt) {
			if ((_description.isAnYTable(evt.getTable()))
					|| evt.getTable().equals(_description.getXTableId())
					|| evt.getTable().equals(_description.getIndexerTableId())) {
				_regenerate = true;
			}
		}

		public void tableChanged(IloTableChangeEvent evt) {
			if ((_description.isAnYTable(evt.getTable()))
					|| evt.getTable().equals(_description.getXTableId())
					|| evt.getTable().equals(_description.getIndexerTableId())) {
				_regenerate = true;
			}
		}

		public void valueChanged(IloValueChangeEvent evt) {
			if ((_description.isAnYTable(evt.getTable()))
					|| evt.getTable().equals(_description.getXTableId())
					|| evt.getTable().equals(_description.getIndexerTableId())) {
				_regenerate = true;
			}
		}
	}

	/**
	 * Casts to IloCSSChartDataSet and returns the indexer key used in the description's
	 * unselected-key set; i indexes _dataSetsVectorForList.
	 */
	protected Object getDataSetKeyAt(int i) {
		final IloCSSChartDataSet ds = (IloCSSChartDataSet) _dataSetsVectorForList
				.elementAt(i);
		return ds.getIndexerKey();
	}

	protected IloAbstractChartDataSet getDataSetAt(int i) {
		return _dataSetsVectorForList.elementAt(i);
	}

	protected int getDataSetsCount() {
		return _dataSetsVectorForList.size();
	}

	// Slice styles for pie charts
	private IlvStyle[] getSliceStylesTable(int nbColors) {
		// One style per index k. With description colors, the fill cycles through them modulo
		// their count, with a black stroke; for example, 3 colors and k = 4 give colors[1].
		// Otherwise the fill and line colors come from the series color helper. Transparency sets
		// alpha to 0.7.
		IlvStyle[] styles = new IlvStyle[nbColors];
		for (int k = 0; k < styles.length; k++) {
			Color d = Color.BLACK;
			Color c;
			if (_description.getColors() != null) {
				c = _description.getColors()[(k % _description.getColors().length)];
				if (_description.isTransparent())
					c = new Color(c.getColorSpace(), c.getColorComponents(null),
							0.7f);
			} else {
				c = IloColorHelper.getFillSeriesColor(k);
				d = IloColorHelper.getLineSeriesColor(k);
				if (_description.isTransparent())
					c = new Color(c.getColorSpace(), c.getColorComponents(null),
							0.7f);
			}
			styles[k] = new IlvStyle(d, c);
		}
		return styles;
	}

	/**
	 * Polylines get a 1-wide stroke and pattern 11 in the difference color. Area, stair and
	 * scatter get pattern 2, mixing the difference color with the reference fill, both at alpha
	 * 0.6. Bars get a black stroke and pattern 2, mixing the difference color with the reference
	 * fill at alpha 0.7. Any other type reuses the reference style.
	 */
	private IlvStyle deriveStyleForCompare(IlvStyle referenceStyle,
			String renderingType) {
		if (renderingType.endsWith("POLYLINE")) {
			Color c_ref = getODMApplication().getLegendManager()
					.getDifferentBackground();
			return new IlvStyle(
					new BasicStroke(1f),
					new IlvPattern(11, c_ref, c_ref),
					new IlvPattern(11, c_ref, c_ref));
		} else if (renderingType.endsWith("AREA")
				|| renderingType.endsWith("STAIR") || renderingType.equals("SCATTER")) { //$NON-NLS-1$ //$NON-NLS-2$
			Color c = referenceStyle.getFillColor();
			float transparencyFactor = 0.6f;
			Color c1 = new Color(c.getColorSpace(), c.getColorComponents(null),
					transparencyFactor);
			Color c2 = new Color(getODMApplication().getLegendManager()
					.getDifferentBackground().getColorSpace(),
					getODMApplication().getLegendManager()
							.getDifferentBackground().getColorComponents(null),
					transparencyFactor);
			return new IlvStyle(getODMApplication().getLegendManager()
					.getDifferentBackground(), new IlvPattern(
					2, c2, c1));
		} else if (renderingType.endsWith("BAR")) {
			Color c = referenceStyle.getFillColor();
			// transparency for bars
			c = new Color(c.getColorSpace(), c.getColorComponents(null), 0.7f);
			return new IlvStyle(Color.BLACK, new IlvPattern(
					2, getODMApplication()
							.getLegendManager().getDifferentBackground(), c));
		} else
			return referenceStyle;
	}

	/**
	 * A new solid red style on each call.
	 */
	private IlvStyle getEmptyPieStyle() {
		return new IlvStyle(RED, RED);
	}

	/**
	 * Mixes the difference color and red at alpha 0.6 with pattern 1, giving the comparison pie's
	 * pseudo slice its own look.
	 */
	private IlvStyle getEmptyPieStyleCompare() {
		Color c = RED;
		float transparencyFactor = 0.6f;
		// transparency
		Color c1 = new Color(c.getColorSpace(), c.getColorComponents(null),
				transparencyFactor);
		Color c2 = new Color(getODMApplication().getLegendManager()
				.getDifferentBackground().getColorSpace(),
				getODMApplication().getLegendManager()
						.getDifferentBackground().getColorComponents(null),
				transparencyFactor);
		return new IlvStyle(getODMApplication().getLegendManager()
				.getDifferentBackground(), new IlvPattern(
				1, c2, c1));
	}

	/**
	 * A pie chart annotation.
	 */
	private class PieAnnotation extends IlvDataLabelAnnotation {
		private static final long serialVersionUID = 1L;
		private final Color _background;

		/**
		 * The background is fixed at construction; the precision check has already decided it when
		 * the annotation is created.
		 */
		public PieAnnotation(Color background) {
			super();
			_background = background;
		}

		/**
		 * No label for zero values or for values equal to the first y table's undefined value; a
		 * label containing the formatted NaN text is also blanked. Otherwise the label renderer's
		 * colors are set before the text is formatted.
		 */
		protected String computeText(IlvDisplayPoint dpoint) {
			if (dpoint.getYData() == 0
					|| dpoint.getYData() == _description.getYUndefValue(0).doubleValue()) {
				return "";
			} else {
				getLabelRenderer().setColor(UIManager.getColor("controlText")); //$NON-NLS-1$
				getLabelRenderer().setBackground(_background);
				String str = super.computeText(dpoint);
				if (str.lastIndexOf(NAN_STRING) != -1)
					return "";
				return str;
			}
		}

	}

	/**
	 * A bar chart annotation.
	 */
	private class BarAnnotation extends IlvDataLabelAnnotation {
		private static final long serialVersionUID = 1L;
		private final Color _background;

		public BarAnnotation(Color background) {
			super();
			_background = background;
		}

		/**
		 * The label color and background are set on each call, because the label renderer can be
		 * shared.
		 */
		@Override
		protected String computeText(IlvDisplayPoint dpoint) {

			getLabelRenderer().setColor(UIManager.getColor("controlText")); //$NON-NLS-1$
			getLabelRenderer().setBackground(_background);
			return super.computeText(dpoint);
		}
	}

	/**
	 * Writes [min, max] into min_max; null or empty input gives [0, 0]. A NaN first value starts
	 * both at 0, and later NaNs are skipped because comparisons with NaN are false. The minimum is
	 * capped at 0, and both bounds are scaled by 1.1. Example: 3, NaN, 8 give [0, 8.8]; -5, -2
	 * give [-5.5, -2.2].
	 */
	private void adjustAxis(IlvDataSet dataSet, double[] min_max) {
		min_max[0] = 0;
		min_max[1] = 0;

		if (dataSet == null || dataSet.getDataCount() == 0)
			return;

		double max = dataSet.getYData(0);
		double min = max;

		if (Double.isNaN(max)) {
			min = 0;
			max = 0;
		}

		for (int i = 1; i < dataSet.getDataCount(); i++) {
			double c = dataSet.getYData(i);
			if (max < c)
				max = c;
			if (min > c)
				min = c;
		}
		if (min > 0)
			min = 0;
		min_max[0] = min * 1.1;
		min_max[1] = max * 1.1;
	}

	/**
	 * 3D elevation, rotation and zoom are applied to every chart of the current generation.
	 */
	public void setElevation(double scaleElevation) {
		for (int i = 0; i < _chartVector.size(); i++) {
			_chartVector.elementAt(i).get3DView().setElevation(scaleElevation);
		}
	}

	public void setRotation(double rotation) {
		for (int i = 0; i < _chartVector.size(); i++) {
			_chartVector.elementAt(i).get3DView().setRotation(rotation);
		}
	}

	public void setZoom(double zoom) {
		for (int i = 0; i < _chartVector.size(); i++) {
			_chartVector.elementAt(i).get3DView().setZoom(zoom);
		}
	}

	/**
	 * Read-only view whose y value at i is the sum of the non-NaN values at i across the non-null
	 * sets, so 2, NaN and 5 give 7. The count and x values come from the first set; a null first
	 * entry gives count 0.
	 */
	class StackedDataSet extends IlvAbstractDataSet {
		private static final long serialVersionUID = 1L;
		Vector<IloAbstractChartDataSet> _dVector;

		public StackedDataSet(Vector<IloAbstractChartDataSet> dataSetVector) {
			super();
			_dVector = dataSetVector;
		}

		public int getDataCount() {
			if (_dVector.isEmpty())
				return 0;
			IlvDataSet ds = (IlvDataSet) _dVector.elementAt(0);
			if (ds == null)
				return 0;
			return ds.getDataCount();
		}

		public double getYData(int i) {
			double sum = 0;
			for (int k = 0; k < _dVector.size(); k++) {
				if (_dVector.elementAt(k) == null)
					continue;
				double v = ((IlvDataSet) _dVector.elementAt(k)).getYData(i);
				if (!Double.isNaN(v))
					sum += ((IlvDataSet) _dVector.elementAt(k)).getYData(i);
			}
			return sum;
		}

		public double getXData(int i) {
			return ((IlvDataSet) _dVector.elementAt(0)).getXData(i);
		}
	}

	// Summary
	public IloViewSummary getSummary() {
		return _summary;
	}

	/**
	 * Not displayable when any needed table is not displayable according to the processing helper.
	 * The needed tables are the x table unless x is a range, the indexer table unless the view is
	 * auto-indexed or the indexer is a range, and every y table.
	 */
	private class Summary implements IloViewSummary {
		public boolean isDisplayable() {
			IloProcessingServiceImpl ps = getODMApplication().getService(
					IloProcessingServiceImpl.class);
			if (!_description.isXaRange())
				if (!IloProcessingServiceHelper.isDisplayable(ps,
						getODMApplication().getCurrentScenario(),
						_description.getXTableId()))
					return false;
			if (!_description.isAutoIndexed())
				if (!_description.isIndexeraRange()) {
					if (!IloProcessingServiceHelper.isDisplayable(ps,
							getODMApplication().getCurrentScenario(),
							_description.getIndexerTableId()))
						return false;
				}
			for (int i = 0; i < _description.getYTableCount(); i++) {
				if (!IloProcessingServiceHelper.isDisplayable(ps,
						getODMApplication().getCurrentScenario(),
						_description.getYTableId(i)))
					return false;
			}
			return true;
		}

		/**
		 * No relaxations are reported for this view.
		 */
		public boolean hasRelaxations() {
			return false;
		}
	}

	/**
	 * Allow ESCAPE key for removing zoom / scroll.
	 */
	public class ZoomScaleInteractor extends IlvChartInteractor {
		private static final long serialVersionUID = 1L;
		IlvChart chart;

		/**
		 * Key and mouse events are enabled explicitly, so this interactor receives them from the
		 * chart.
		 */
		public ZoomScaleInteractor(IlvChart chart) {
			super();
			enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
					| AWTEvent.MOUSE_MOTION_EVENT_MASK);
			this.chart = chart;
		}

		/**
		 * Claims every point, so its mouse and key handling applies anywhere on the chart.
		 */
		public boolean isHandling(int x, int y) {
			return true;
		}

		/**
		 * On a popup trigger it shows the application's "ChartPopup" menu when a menu factory
		 * exists, or otherwise the settings-list popup.
		 */
		public void processMouseEvent(final MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				final JPopupMenu menu;
				if (getODMApplication().getMenuFactory() != null)
					menu = getODMApplication().getMenuFactory()
							.makePopupMenu("ChartPopup"); //$NON-NLS-1$
				else
					menu = _m_popup;
				menu.show(chart, evt.getX(), evt.getY());
			}
		}

		public void processMouseMotionEvent(final MouseEvent e) {
		}

		/**
		 * Releasing ESCAPE drops the stored range and rebuilds, which returns the chart to the
		 * full data range, then aborts any interaction in progress and consumes the key.
		 */
		public void processKeyEvent(final KeyEvent evt) {
			if ((evt.getID() == KeyEvent.KEY_RELEASED)
					&& (evt.getKeyCode() == KeyEvent.VK_ESCAPE)) {
				_description.getStateMap().remove(STATE_XVISIBLERANGE);
				regenerateDataSources();
				getODMApplication().updateActions();
				abort();
				evt.consume();
			}
		}
	}

	/**
	 * Shortcut to access the popup menu for ActionPopup
	 */
	class ChartPopupMenuListener extends IlvChartInteractor {
		private static final long serialVersionUID = 1L;
		IlvChart _chart;
		Object _evtSoruce;

		public ChartPopupMenuListener(IlvChart chart) {
			super();
			enableEvents(AWTEvent.KEY_EVENT_MASK);
			this._chart = chart;
		}

		/**
		 * Shift+F10 shows the same menu choice as a right-click, placed at the center of the
		 * chart's bounds, with keyboard item selection added and focus given to the menu.
		 */
		public void processKeyEvent(KeyEvent evt) {

			if ((evt.getKeyCode() == KeyEvent.VK_F10)
					&& (evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
				JPopupMenu menu;
				if (getODMApplication().getMenuFactory() != null)
					menu = getODMApplication().getMenuFactory()
							.makePopupMenu("ChartPopup"); //$NON-NLS-1$
				else
					menu = _m_popup;
				IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(menu);
				menu.show(_chart, (int) _chart.getBounds().getCenterX(),
						(int) _chart.getBounds().getCenterY());
				menu.requestFocusInWindow();
				evt.consume();
			}
		}
	}

	private class IloListKeyListener implements KeyListener {
		private final JList _parent;
		private final JPopupMenu _m_popup;
		private final static int F10 = KeyEvent.VK_F10;
		private final static int SHIFT = InputEvent.SHIFT_MASK;

		public IloListKeyListener(JList parent, JPopupMenu popup) {
			this._parent = parent;
			this._m_popup = popup;
		}

		/**
		 * Shift+F10 shows the list popup at the list's center. When the popup is visible and
		 * displayable, the window containing it is made focusable, and focus is requested later so
		 * keyboard navigation works.
		 */
		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			int modifiers = e.getModifiers();
			if (keyCode == F10 && (modifiers & SHIFT) != 0) {
				_m_popup.show(_parent, (int) _parent.getBounds().getCenterX(),
						(int) _parent.getBounds().getCenterY());

				if (_m_popup.isFocusable() && _m_popup.isVisible()
						&& _m_popup.isDisplayable()) {
					Component window = _m_popup;
					while (!(window instanceof Window)) {
						window = window.getParent();
					}

					((Window) window).setFocusableWindowState(true);
				}
				IloSwingHelper.invokeLater(new Runnable() {
					public void run() {
						_m_popup.requestFocus(true);
					}
				}, "requestFocus"); //$NON-NLS-1$
				IloKeyBindingHandler.addShortcutOfSelectingPopupMenuItem(_m_popup);
				e.consume();
			}
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}
	}

	// **************************************************************************
	// Action handlers
	// **************************************************************************

	public String[] getSettingsFiles() {
		// Menu definitions for this view are read from this settings path.
		return new String[] { "chart/menus.xml" }; //$NON-NLS-1$
	}

	/**
	 * Maps each action id to a state method, named after the action with "Enabled", which sets its
	 * enabled state and label, and to an action method. The superclass mappings are registered
	 * afterwards.
	 */
	public void registerMappings(IloMessageMapper mapper) {

		// CheckSelection Action
		mapper.registerActionStateMethod("ui.view.chart.CheckSelection",
				"checkselectionEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.CheckSelection",
				"checkselection"); //$NON-NLS-1$ //$NON-NLS-2$

		// UncheckSelection Action
		mapper.registerActionStateMethod("ui.view.chart.UncheckSelection",
				"uncheckselectionEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.UncheckSelection",
				"uncheckselection"); //$NON-NLS-1$ //$NON-NLS-2$

		// CheckAll Action
		mapper.registerActionStateMethod("ui.view.chart.CheckAll",
				"checkallEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.CheckAll", "checkall"); //$NON-NLS-1$ //$NON-NLS-2$

		// UncheckAll Action
		mapper.registerActionStateMethod("ui.view.chart.UncheckAll",
				"uncheckallEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.UncheckAll", "uncheckall"); //$NON-NLS-1$ //$NON-NLS-2$

		// ZoomIn Action
		mapper.registerActionStateMethod("ui.view.chart.ZoomIn",
				"zoominEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.ZoomIn", "zoomin"); //$NON-NLS-1$ //$NON-NLS-2$

		// ZoomOut Action
		mapper.registerActionStateMethod("ui.view.chart.ZoomOut",
				"zoomoutEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.ZoomOut", "zoomout"); //$NON-NLS-1$ //$NON-NLS-2$

		// Fit Action
		mapper.registerActionStateMethod("ui.view.chart.Fit", "fitEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.Fit", "fit"); //$NON-NLS-1$ //$NON-NLS-2$

		// LeftScroll Action
		mapper.registerActionStateMethod("ui.view.chart.LeftScroll",
				"leftscrollEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.LeftScroll", "leftscroll"); //$NON-NLS-1$ //$NON-NLS-2$

		// RightScroll Action
		mapper.registerActionStateMethod("ui.view.chart.RightScroll",
				"rightscrollEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.RightScroll", "rightscroll"); //$NON-NLS-1$ //$NON-NLS-2$

		// Switch3D Action
		mapper.registerActionStateMethod("ui.view.chart.Switch3D",
				"switch3dEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.Switch3D", "switch3d"); //$NON-NLS-1$ //$NON-NLS-2$

		// SwitchLegend Action
		mapper.registerActionStateMethod("ui.view.chart.SwitchLegend",
				"switchlegendEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.SwitchLegend",
				"switchlegend"); //$NON-NLS-1$ //$NON-NLS-2$

		// SwitchSelector Action
		mapper.registerActionStateMethod("ui.view.chart.SwitchSelector",
				"switchselectorEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.SwitchSelector",
				"switchselector"); //$NON-NLS-1$ //$NON-NLS-2$

		// SwitchAnnotation Action
		mapper.registerActionStateMethod("ui.view.chart.SwitchAnnotation",
				"switchannotationEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.SwitchAnnotation",
				"switchannotation"); //$NON-NLS-1$ //$NON-NLS-2$

		// SwitchSeperate Action
		mapper.registerActionStateMethod("ui.view.chart.SwitchSeperate",
				"switchseperateEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.SwitchSeperate",
				"switchseperate"); //$NON-NLS-1$ //$NON-NLS-2$

		// SwitchExploded Action
		mapper.registerActionStateMethod("ui.view.chart.SwitchExploded",
				"switchexplodedEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
		mapper.registerActionMethod("ui.view.chart.SwitchExploded",
				"switchexploded"); //$NON-NLS-1$ //$NON-NLS-2$

		super.registerMappings(mapper);
	}

	/** The factor used for zooming. */
	public static final double ZOOM_FACTOR = 1.2;

	/**
	 * Shrinks the visible x range about its center by 0.8333..., the reciprocal of ZOOM_FACTOR.
	 * For example, [0, 12] becomes [1, 11]. The range is only stored; the rebuild applies it
	 * through the zoom interactor setup.
	 */
	@SuppressWarnings("unchecked")
	public void zoomin() {
		if (_chartVector == null
				|| _chartVector.size() == 0)
			return;

		IlvChart chart = _chartVector.elementAt(0);

		double a = chart.getXAxis().getVisibleMin();
		double b = chart.getXAxis().getVisibleMax();
		double newa = ((a + b) / 2) - (0.8333333333333334 * ((b - a) / 2));
		double newb = ((a + b) / 2) + (0.8333333333333334 * ((b - a) / 2));

		_description.getStateMap()
				.put(STATE_XVISIBLERANGE, new IlvDataInterval(newa, newb));
		regenerateDataSources();
		getODMApplication().updateActions();
	}

	/**
	 * Disabled with no charts, with an empty visible range, or for a pie chart. Every state method
	 * returns true.
	 */
	public boolean zoominEnabled(Action action) {
		if (_chartVector == null
				|| _chartVector.size() == 0
				|| _chartVector.elementAt(0).getXAxis().getVisibleRange()
						.isEmpty()) {
			action.setEnabled(false);
			return true;
		}
		if (_description.getChartType().equals("PIE"))
			action.setEnabled(false);
		else
			action.setEnabled(true);
		return true;
	}

	/**
	 * Widens the range about its center by ZOOM_FACTOR, clamped to the data range. Reaching the
	 * full data range removes the stored range, which turns off zoom-out and fit. Example: [1, 11]
	 * with data [0, 12] gives [0, 12], so the entry is removed.
	 */
	@SuppressWarnings("unchecked")
	public void zoomout() {
		if (_chartVector == null
				|| _chartVector.size() == 0)
			return;

		IlvChart chart = _chartVector.elementAt(0);
		double min = chart.getXAxis().getDataMin();
		double max = chart.getXAxis().getDataMax();
		double a = chart.getXAxis().getVisibleMin();
		double b = chart.getXAxis().getVisibleMax();
		double newa = ((a + b) / 2) - (ZOOM_FACTOR * ((b - a) / 2));
		double newb = ((a + b) / 2) + (ZOOM_FACTOR * ((b - a) / 2));
		if (newa < min)
			newa = min;
		if (newb > max)
			newb = max;
		if (newa == min && newb == max) {
			_description.getStateMap().remove(STATE_XVISIBLERANGE);
		} else {
			_description.getStateMap().put(STATE_XVISIBLERANGE,
					new IlvDataInterval(newa, newb));
		}

		regenerateDataSources();
		getODMApplication().updateActions();

	}

	/**
	 * Enabled only while the visible start lies after the data start.
	 */
	public boolean leftscrollEnabled(Action action) {
		if (_chartVector == null
				|| _chartVector.size() == 0
				|| _chartVector.elementAt(0).getXAxis().getVisibleRange()
						.isEmpty()) {
			action.setEnabled(false);
			return true;
		}
		action.setEnabled(_chartVector.elementAt(0).getXAxis().getVisibleMin() 
				> 
					_chartVector.elementAt(0).getXAxis().getDataMin());
		return true;
	}

	/**
	 * Moves left by one tenth of the data span, keeping the width and clamping at the data start.
	 * Example: data [0, 100], visible [5, 25] gives [0, 20].
	 */
	@SuppressWarnings("unchecked")
	public void leftscroll() {
		if (_chartVector == null
				|| _chartVector.size() == 0)
			return;

		IlvChart chart = _chartVector.elementAt(0);
		double min = chart.getXAxis().getDataMin();
		double max = chart.getXAxis().getDataMax();
		double a = chart.getXAxis().getVisibleMin();
		double b = chart.getXAxis().getVisibleMax();
		double newa = a - ((max - min) / 10);
		if (newa < min)
			newa = min;
		double newb = newa + (b - a);

		_description.getStateMap()
				.put(STATE_XVISIBLERANGE, new IlvDataInterval(newa, newb));
		regenerateDataSources();
		getODMApplication().updateActions();
	}

	/**
	 * Enabled only while the visible end lies before the data end.
	 */
	public boolean rightscrollEnabled(Action action) {
		if (_chartVector == null
				|| _chartVector.size() == 0
				|| _chartVector.elementAt(0).getXAxis().getVisibleRange()
						.isEmpty()) {
			action.setEnabled(false);
			return true;
		}
		action.setEnabled(_chartVector.elementAt(0).getXAxis().getVisibleMax() 
				< 
				_chartVector.elementAt(0).getXAxis().getDataMax());
		return true;
	}

	/**
	 * Mirror of leftscroll, clamped at the data end. Example: data [0, 100], visible [85, 95]
	 * gives [90, 100].
	 */
	@SuppressWarnings("unchecked")
	public void rightscroll() {
		if (_chartVector == null
				|| _chartVector.size() == 0)
			return;

		IlvChart chart = _chartVector.elementAt(0);
		double min = chart.getXAxis().getDataMin();
		double max = chart.getXAxis().getDataMax();
		double a = chart.getXAxis().getVisibleMin();
		double b = chart.getXAxis().getVisibleMax();
		double newb = b + ((max - min) / 10);
		if (newb > max)
			newb = max;
		double newa = newb - (b - a);

		_description.getStateMap()
				.put(STATE_XVISIBLERANGE, new IlvDataInterval(newa, newb));
		regenerateDataSources();
		getODMApplication().updateActions();
	}

	/**
	 * Zoom-out and fit are enabled only while a visible range is stored.
	 */
	public boolean zoomoutEnabled(Action action) {
		if (_chartVector == null
				|| _chartVector.size() == 0
				|| _chartVector.elementAt(0).getXAxis().getVisibleRange()
						.isEmpty()) {
			action.setEnabled(false);
			return true;
		}
		boolean result = _description.getStateMap().get(STATE_XVISIBLERANGE) != null;
		action.setEnabled(result);
		return true;
	}

	/**
	 * Clearing the stored range and rebuilding shows the full x data range.
	 */
	public void fit() {
		if (_chartVector == null
				|| _chartVector.size() == 0)
			return;

		_description.getStateMap().remove(STATE_XVISIBLERANGE);
		regenerateDataSources();
		getODMApplication().updateActions();
	}

	public boolean fitEnabled(Action action) {
		if (_chartVector == null
				|| _chartVector.size() == 0
				|| _chartVector.elementAt(0).getXAxis().getVisibleRange()
						.isEmpty()) {
			action.setEnabled(false);
			return true;
		}
		boolean result = _description.getStateMap().get(STATE_XVISIBLERANGE) != null;
		action.setEnabled(result);
		return true;
	}

	/**
	 * Builds "ChartView.Action.<action>.<type>" plus ".off" when the setting is on, or ".on" when
	 * it is off. For example, switch3D name with 3D on reads "ChartView.Action.switch3D.name.off".
	 */
	private String getActionResource(String action, String type,
			boolean enabled) {
		return getODMApplication()
				.getResourceProvider().getString(
						"ChartView.Action." + action + "." + type //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ (enabled ? ".off" : ".on")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Each switch method flips one description flag and rebuilds only when notifyChartListeners
	 * returns true.
	 */
	public void switch3d() {
		_description.setUse3D(!_description.isUse3D());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	public boolean switch3dEnabled(Action action) {
		boolean enabled = _description.isUse3D();
		action.putValue(Action.NAME, getActionResource("switch3D", "name", enabled)); //$NON-NLS-1$ //$NON-NLS-2$  
		action.putValue(Action.SHORT_DESCRIPTION, getActionResource(
				"switch3D", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.putValue(Action.LONG_DESCRIPTION, getActionResource(
				"switch3D", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.setEnabled(true);
		return true;
	}

	public void switchlegend() {
		_description.setShowLegend(!_description.isShowLegend());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	public boolean switchlegendEnabled(Action action) {
		boolean enabled = _description.isShowLegend();
		action.putValue(Action.NAME, getActionResource("switchLegend", "name", enabled)); //$NON-NLS-1$ //$NON-NLS-2$  
		action.putValue(Action.SHORT_DESCRIPTION, getActionResource(
				"switchLegend", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.putValue(Action.LONG_DESCRIPTION, getActionResource(
				"switchLegend", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.setEnabled(true);
		return true;
	}

	public void switchselector() {
		_description.setShowSelector(!_description.isShowSelector());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	public boolean switchselectorEnabled(Action action) {
		boolean enabled = _description.isShowSelector();
		action.putValue(Action.NAME, getActionResource("switchSelector", "name", enabled)); //$NON-NLS-1$ //$NON-NLS-2$  
		action.putValue(Action.SHORT_DESCRIPTION, getActionResource(
				"switchSelector", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.putValue(Action.LONG_DESCRIPTION, getActionResource(
				"switchSelector", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.setEnabled(true);
		return true;
	}

	public void switchannotation() {
		_description.setDataLabelling(!_description.isDataLabelling());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	public boolean switchannotationEnabled(Action action) {
		boolean enabled = _description.isDataLabelling();
		action.putValue(Action.NAME, getActionResource("switchAnnotation", "name", enabled)); //$NON-NLS-1$ //$NON-NLS-2$  
		action.putValue(Action.SHORT_DESCRIPTION, getActionResource(
				"switchAnnotation", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.putValue(Action.LONG_DESCRIPTION, getActionResource(
				"switchAnnotation", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.setEnabled(true);
		return true;
	}

	public void switchseperate() {
		_description.setOneChartPerSerie(!_description.isOneChartPerSerie());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	/**
	 * Disabled under the same stacked or mode-1 rule that hides the menu entry. The label key uses
	 * the inverted one-chart flag, so one-chart mode reads the ".on" text, as in the popup.
	 */
	public boolean switchseperateEnabled(Action action) {
		// switching is possible only for non-stacked, non-multiline charts
		if (_description.isChartRenderingTypeStacked()
				|| _description.isChartRenderingTypeStacked100()
				|| (_description.getMode(0) == 1)) {
			action.setEnabled(false);
			return true;
		}
		boolean enabled = !_description.isOneChartPerSerie();
		action.putValue(Action.NAME, getActionResource("switchSeperate", "name", enabled)); //$NON-NLS-1$ //$NON-NLS-2$  
		action.putValue(Action.SHORT_DESCRIPTION, getActionResource(
				"switchSeperate", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.putValue(Action.LONG_DESCRIPTION, getActionResource(
				"switchSeperate", "description", enabled)); //$NON-NLS-1$ //$NON-NLS-2$
		action.setEnabled(true);
		return true;
	}

	public void switchexploded() {
		_description.setExploded(!_description.isExploded());
		if (_description.notifyChartListeners())
			regenerateDataSources();
	}

	/**
	 * Pie charts get an on/off label and are enabled; other types get the plain label and are
	 * disabled.
	 */
	public boolean switchexplodedEnabled(Action action) {
		String menuText;
		if (_description.getChartType().equals("PIE"))
			menuText = _description.isExploded() ? getODMApplication()
					.getResourceProvider().getString(
							"ChartView.Action.switchExploded.name.off") //$NON-NLS-1$
					: getODMApplication().getResourceProvider().getString(
							"ChartView.Action.switchExploded.name.on"); //$NON-NLS-1$
		else
			menuText = getODMApplication().getResourceProvider().getString(
					"ChartView.Action.switchExploded.name"); //$NON-NLS-1$
		action.putValue(Action.NAME, menuText);
		if (_description.getChartType().equals("PIE")) {
			action.setEnabled(true);
			return true;
		}
		action.setEnabled(false);
		return true;
	}

	/**
	 * Treats the selected list indices as indices into _dataSetsVectorForList, removing their keys
	 * from the unselected set. Only those rows are refreshed before the deferred rebuild.
	 */
	public void checkselection() {
		int[] indexes = _list.getSelectedIndices();
		for (int i = 0; i < indexes.length; i++) {
			_description.getUnselectedKeys().remove(getDataSetKeyAt(indexes[i]));
			((IndexerListModel) _list.getModel()).refreshItem(indexes[i]);
		}
		regenerateLater();
	}

	public boolean checkselectionEnabled(Action action) {
		// check for indexers
		if (_description.isShowSelector()) {
			action.setEnabled(true);
		} else
			action.setEnabled(false);
		return true;
	}

	/**
	 * Adds the selected rows' keys to the unselected set, so those sets get no chart on the next
	 * rebuild.
	 */
	public void uncheckselection() {
		int[] indexes = _list.getSelectedIndices();
		for (int i = 0; i < indexes.length; i++) {
			_description.getUnselectedKeys().add(getDataSetKeyAt(indexes[i]));
			((IndexerListModel) _list.getModel()).refreshItem(indexes[i]);
		}
		regenerateLater();
	}

	public boolean uncheckselectionEnabled(Action action) {
		if (_description.isShowSelector()) {
			action.setEnabled(true);
		} else
			action.setEnabled(false);
		return true;
	}

	/**
	 * Clears every data set's key from the unselected set and refreshes all rows from 0 to the
	 * data-set count.
	 */
	public void checkall() {
		for (int i = 0; i < getDataSetsCount(); i++) {
			_description.getUnselectedKeys().remove(getDataSetKeyAt(i));
		}
		((IndexerListModel) _list.getModel()).refreshItems(0,
				getDataSetsCount());
		regenerateLater();
	}

	public boolean checkallEnabled(Action action) {
		if (_description.isShowSelector()) {
			action.setEnabled(true);
		} else
			action.setEnabled(false);
		return true;
	}

	/**
	 * Hides every data set. Both chart builders skip unselected keys, so the charts are left
	 * empty.
	 */
	public void uncheckall() {
		for (int i = 0; i < getDataSetsCount(); i++) {
			_description.getUnselectedKeys().add(getDataSetKeyAt(i));
		}
		((IndexerListModel) _list.getModel()).refreshItems(0,
				getDataSetsCount());
		regenerateLater();
	}

	public boolean uncheckallEnabled(Action action) {
		if (_description.isShowSelector()) {
			action.setEnabled(true);
		} else
			action.setEnabled(false);
		return true;
	}

	/**
	 * The single quotes around the braces make them literal in MessageFormat. Each rule selects a
	 * series by index and sets color1 only; the second format also sets color2.
	 */
	private static MessageFormat lineSeriesColorFormat = new MessageFormat( //$NON-NLS-1$
			"series[index=\"{0,number}\"] '{'\n" + "  color1 : \"{1}\"\n" + "'}'\n\n");
	private static MessageFormat lnfSeriesColorFormat = new MessageFormat( //$NON-NLS-1$
			"series[index=\"{0,number}\"] '{'\n" + "  color1 : \"{1}\"\n\n" + "  color2 : \"{2}\"\n" + "'}'\n\n"); //$NON-NLS-2$

	/**
	 * Generate the chart style sheet customized for the number of dataSets
	 * 
	 * @param count
	 *            number of data
	 * @param chartRenderingType
	 *            the chart rendering type
	 * @return the generated style sheet
	 */
	private String generateSeriesColorCSS(int count, String chartRenderingType) {
		// Emits one rule per series index from 0 to count - 1. Polylines get the fill color as
		// color1. Other types get the fill color as color1 and the line color as color2.
		final StringBuffer buffer = new StringBuffer();

		if ("POLYLINE".equals(chartRenderingType)) {

			// Line color format
			for (int i = 0; i < count; i++) {
				buffer
						.append(lineSeriesColorFormat
								.format(new Object[] {
										Integer.valueOf(i),
										IloColorHelper
												.getFillSeriesColorAsString(i)}));
			}

		} else {

			// Line and fill color format
			for (int i = 0; i < count; i++) {
				buffer
						.append(lnfSeriesColorFormat
								.format(new Object[] {
										Integer.valueOf(i),
										IloColorHelper
												.getFillSeriesColorAsString(i),
										IloColorHelper
												.getLineSeriesColorAsString(i)}));
			}
		}
		return buffer.toString();
	}

	/**
	 * Activation rebuilds the view; deactivation leaves it as it is.
	 */
	public void setActive(boolean b) {
		if (b) {
			regenerateDataSources();
		}
	}

	/**
	 * The label is picked once, when the action is created. The popup that holds it is rebuilt on
	 * each regeneration, so the label tracks the setting.
	 */
	private Action createDynamicAction(String key, boolean active,
			final Runnable action) {
		return new AbstractAction(getODMApplication().getResourceProvider()
				.getString(key + (active ? ".off" : ".on"))) { //$NON-NLS-1$ //$NON-NLS-2$
			public void actionPerformed(ActionEvent e) {
				action.run();
			}
		};
	}

}
