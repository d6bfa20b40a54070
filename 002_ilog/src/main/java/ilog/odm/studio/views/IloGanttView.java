/*
 * Provides a Swing Gantt view over the domain model of the current scenario. It builds its panel
 * once, on the event thread, and keeps, for each model manager, a mapping model that turns domain
 * objects into a Gantt model, wrapped in a filter model that the style model's constraint,
 * activity and resource filters act on. Committed transactions and mapping update events feed back
 * into the chart through GanttTask jobs, which invokeInUIThread runs on the event thread and whose
 * failures are recorded in one shared error field and rethrown to the caller. Chart building and
 * decoration go through a hierarchy chart customizer whose hooks call back into overridable
 * methods of the view. A secondary chart can show a reference scenario's model next to the primary
 * one, and chart settings are saved and loaded per scenario.
 */
package ilog.odm.studio.views;

import com.ibm.icu.util.TimeZone;

import ilog.odm.config.views.IloGanttChartType;
import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.IloDomScenarioViewDescription;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.util.eval.IloDomAttributeExpressionEvaluator;
import ilog.odm.studio.views.gantt.configuration.ColumnProperties;
import ilog.odm.studio.views.gantt.configuration.GanttConfiguration;
import ilog.odm.studio.views.gantt.configuration.GanttPropertiesConfiguration;
import ilog.odm.studio.views.gantt.interactors.IloAbstractActivityMoveHandler;
import ilog.odm.studio.views.gantt.interactors.IloGanttMagnetismHandler;
import ilog.odm.studio.views.gantt.interactors.IloSynchronizedGanttSelectionListener;
import ilog.odm.studio.views.gantt.model.IloConstraintFilterGanttModel;
import ilog.odm.studio.views.gantt.model.IloGanttContext;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.renderers.CurrentTimeVerticalGrid;
import ilog.odm.studio.views.gantt.renderers.IloStairChartRenderer;
import ilog.odm.studio.views.gantt.renderers.TooltipUtils;
import ilog.odm.studio.views.gantt.style.IloActivityFilter;
import ilog.odm.studio.views.gantt.style.IloConstraintFilter;
import ilog.odm.studio.views.gantt.style.IloGanttStyleModel;
import ilog.odm.studio.views.gantt.style.IloGanttStyleModelConfigReader;
import ilog.odm.studio.views.gantt.style.IloResourceFilter;
import ilog.odm.studio.views.gantt.view.IloGanttChartContainer;
import ilog.odm.studio.views.gantt.view.IloGanttChartState;
import ilog.odm.studio.views.gantt.view.IloGanttSettingsHandler;
import ilog.odm.studio.views.gantt.view.IloGanttTask;
import ilog.odm.studio.views.gantt.view.IloHierarchyChartCustomizer;
import ilog.odm.studio.views.mapping.IloViewMappingModel;
import ilog.odm.studio.views.mapping.event.ViewMappingModelEvent;
import ilog.odm.studio.views.mapping.event.ViewMappingModelListener;
import ilog.odm.studio.views.style.IloStyleComboBox;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.odm.utils.filter.IloFilter;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.IloComponentService;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollController;
import ilog.views.gantt.IlvVerticalScrollController;
import ilog.views.gantt.action.IlvAction;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityLayout;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.model.filter.IlvBasicFilterGanttModel;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The default Gantt view.
 * 
 */
public class IloGanttView<Collector extends IloDomCollector> extends
		IloDomScenarioView<Collector> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	/**
	 * Key of the custom view description property that holds the application prefix;
	 * getApplicationPrefix appends a trailing dot to its value when one is missing.
	 */
	public static final String VIEW_ARG_APPLICATION_PREFIX = "prefix";

	/**
	 * Key of the custom view description property that names the classpath resource loaded into
	 * the properties behind the view configuration.
	 */
	public static final String VIEW_ARG_GANTT_CFG_RSC = "customProperties";

	public static final String TOOLBAR_APPLY_STYLE_ID = "applyStyle";

	public static final String TOOLBAR_SEARCH_ID = "search";

	/**
	 * Toolbar type that fillToolbar compares against; only this type, paired with the primary
	 * context, is routed to the overridable single-argument fillToolbar.
	 */
	public static final String TOOLBAR_MAIN = "mainToolbar";

	/**
	 * Toolbar name passed to the container whenever a secondary chart is installed through the
	 * four-argument setSecondaryGanttChart.
	 */
	public static final String TOOLBAR_SPLIT = "splitToolbar";

	/**
	 * Shared with the chart container and the settings handler through their getLogger overrides,
	 * so all three log to one place.
	 */
	private static Logger logger = Logger
			.getLogger(IloGanttView.class.getName());
	/**
	 * Level for routine trace messages; failures are logged at SEVERE in handleException instead.
	 */
	private static final Level logLevel = Level.FINE;

	/**
	 * Gantt model per model manager, written only by updateModel calls with register set to true;
	 * reference models built with register false are not kept here, and getGanttModel reads the
	 * current manager's entry.
	 */
	private final Map<IloDomModelManager<Collector>, IlvGanttModel> _ganttModels = new HashMap<IloDomModelManager<Collector>, IlvGanttModel>();

	/**
	 * Mapping model per model manager; createGanttModel replaces and disposes any earlier entry,
	 * and disposeModelManager removes it.
	 */
	private final Map<IloDomModelManager<Collector>, IloGanttMappingModel<Collector>> _domGanttModels = new HashMap<IloDomModelManager<Collector>, IloGanttMappingModel<Collector>>();

	/**
	 * Reverse lookup from the filter model that createGanttModel returns to the mapping model
	 * behind it, used when an interaction only has the chart's Gantt model at hand.
	 */
	private final Map<IlvGanttModel, IloGanttMappingModel<Collector>> _mappingModelsByGanttModels = new HashMap<IlvGanttModel, IloGanttMappingModel<Collector>>();

	/**
	 * Extended Gantt description; set only by the description-based constructor, so it stays null
	 * for views built from a scenario view description, which then take chart type, styles and
	 * mapping from the configuration alone.
	 */
	private IloGanttViewDescription _ganttViewDescription;

	/**
	 * At most one transaction listener per model manager: attachDomModelListener adds one only
	 * when none is present, and detachDomModelListener removes it.
	 */
	private final Map<IloDomEditModelManager<Collector>, IloGanttView<Collector>.GanttTransactionListener> _domListeners = new HashMap<IloDomEditModelManager<Collector>, IloGanttView<Collector>.GanttTransactionListener>();

	private IloGanttSettingsHandler _ganttSettingsHandler;

	/**
	 * Constant true, so the scenario settings branches in activateModelManager,
	 * handleScenarioSettings, loadSettings and saveSettings always run.
	 */
	private final boolean handleScenarioSettings = true;

	/**
	 * Either null or a string ending with a dot; it is passed to the configuration and prepended
	 * to popup menu names.
	 */
	private final String applicationPrefix;

	private final GanttConfiguration viewConfiguration;

	/**
	 * Assigned only inside the last event-thread task of getPanel, so hasPanel turns true only
	 * once the panel has been populated and loaded.
	 */
	private JPanel viewPanel;
	/**
	 * Created in populatePanel; updateModel and updateFromStyleChanged read its filters and
	 * formatting, so they rely on the panel having been populated.
	 */
	private IloGanttStyleModel _styleModel = null;
	/**
	 * Created by createContainer during populatePanel; until then getPrimaryGanttContext and
	 * getSecondaryGanttContext return null.
	 */
	private IloGanttChartContainer _chartContainer;

	/**
	 * Constant true, read through isSyncHorizontalMode when a secondary chart is installed.
	 */
	private final boolean _synchronizeTimeScales = true;

	/**
	 * Constant true, read through isSyncVerticalMode when a secondary chart is installed.
	 */
	private final boolean _synchronizeResources = true;

	/**
	 * One listener per mapping model made by createGanttModel, kept so that the listener can be
	 * found and unregistered when its mapping model is replaced or disposed.
	 */
	private final List<IloGanttView<Collector>.MappingModelListener> _mappingModelListeners = new ArrayList<IloGanttView<Collector>.MappingModelListener>();

	private final IloGanttMagnetismHandler _magnetismHandler = new IloGanttMagnetismHandler();

	/**
	 * Stays null unless the sheet configuration gives a non-blank font description.
	 */
	private Font font;

	private DateFormat dateFormat;

	/**
	 * Computed once in init; it picks a schedule chart over a plain Gantt chart, enables the load
	 * chart and turns off constraint display.
	 */
	private boolean _resourceOriented;

	/**
	 * Style combo boxes by id; registering the same id again replaces the earlier box.
	 */
	private final Map<String, IloStyleComboBox> _styleComboBoxes = new HashMap<String, IloStyleComboBox>();

	/**
	 * Last error recorded by handleException; invokeInUIThread rethrows and clears it, and
	 * GanttTask.prepareRunning clears it before each task so a stale error is not reported twice.
	 */
	private RuntimeException _exception;

	private IloHierarchyChartCustomizer _chartCustomizer;

	/**
	 * Client property key under which each chart stores an Integer lock count.
	 */
	private static final String CHART_LOCKED_PROPERTY = "IloGanttChartLocked";

	/**
	 * Prefix and configuration are computed before init because init reads the configuration; this
	 * path leaves the extended Gantt description null.
	 */
	protected IloGanttView(final IloDomScenarioViewDescription<Collector> desc) {
		super(desc);
		applicationPrefix = getApplicationPrefix(desc.getViewDescription());
		viewConfiguration = getViewConfiguration(desc.getApplication(),
				applicationPrefix);
		init();
	}

	/**
	 * Casts the description to the viewconfig Gantt description to read model id, scope and
	 * entities, so any other description type throws ClassCastException.
	 */
	public IloGanttView(final IloViewDescription viewDescription,
			final IloODMApplication odmApplication) {
		this(viewDescription, odmApplication,
				((ilog.odm.viewconfig.IloGanttViewDescription) viewDescription).getModelId(),
				((ilog.odm.viewconfig.IloGanttViewDescription) viewDescription).getScope(),
				((ilog.odm.viewconfig.IloGanttViewDescription) viewDescription).getEntities());
	}

	/**
	 * The extended description is stored before init, because init needs it to decide whether the
	 * chart is resource oriented.
	 */
	protected IloGanttView(final IloViewDescription viewDescription,
			final IloODMApplication odmApplication, final String modelId,
			final String scope, final List<String> entities) {
		super(viewDescription, odmApplication, modelId, scope,
				getEntities(viewDescription, entities));
		_ganttViewDescription = (IloGanttViewDescription) viewDescription
				.getExtendedViewDescription();
		applicationPrefix = getApplicationPrefix(viewDescription);
		viewConfiguration = getViewConfiguration(odmApplication,
				applicationPrefix);
		init();
	}

	/**
	 * Returns null, meaning no entity restriction, when the extended description is a Gantt
	 * description flagged to use all entities; otherwise passes the given list through.
	 */
	private static List<String> getEntities(
			final IloViewDescription viewDescription,
			final List<String> entities) {
		return viewDescription.getExtendedViewDescription() instanceof IloGanttViewDescription
				&& ((IloGanttViewDescription) viewDescription
						.getExtendedViewDescription()).isUseAllEntities() ? null
				: entities;
	}

	/**
	 * Order matters here: the customizer is built from the configuration set by the constructor,
	 * and the date format and chart orientation read that same configuration.
	 */
	private void init() {
		_ganttSettingsHandler = createGanttSettingsHandler();
		// listen to changes of the timezone
		getViewDescription().addPropertyChangeListener(
				new PropertyChangeListener() {

					public void propertyChange(final PropertyChangeEvent evt) {
						// Only the TimeZone property is handled; the new ICU zone is passed along
						// with the resource provider's Java zone, and the default timeZoneChanged
						// applies only the Java one.
						if (evt.getPropertyName().equals("TimeZone")) {
							timeZoneChanged(
									(TimeZone) evt.getNewValue(),
									IloOdmResourceProvider.getResourceProvider()
											.getTimeZone());
						}
					}
				});

		_chartCustomizer = createHierarchyChartCustomizer();
		setFont();
		initializeDateFormat();
		try {
			// Without an extended description the configuration alone decides; with one,
			// RESOURCE_ORIENTED gives true, UNDEFINED defers to the configuration's schedule chart
			// flag, and any other type gives false.
			_resourceOriented = (_ganttViewDescription == null ? getViewConfiguration()
					.getGanttProperties().isScheduleChart()
					: _ganttViewDescription.getChartType() == IloGanttChartType.RESOURCE_ORIENTED
							|| (_ganttViewDescription.getChartType() == IloGanttChartType.UNDEFINED && getViewConfiguration()
									.getGanttProperties().isScheduleChart()));
		} catch (Exception e) {
			// If reading the configuration fails, the error is recorded and the chart falls back
			// to a resource-oriented schedule chart.
			handleException(e.getMessage(), e);
			_resourceOriented = true;
		}
	}

	/**
	 * Every hook of this anonymous customizer calls back into the view, so subclasses customize by
	 * overriding view methods, whose defaults in turn call the customizer's do-prefixed
	 * implementations.
	 */
	protected IloHierarchyChartCustomizer createHierarchyChartCustomizer() {
		return new IloHierarchyChartCustomizer(this, getViewConfiguration()) {

			@Override
			public ActivityListener createGanttMoveListener(
					final IlvHierarchyChart chart, final boolean primary) {
				return IloGanttView.this.createGanttMoveListener(chart, primary);
			}

			@Override
			protected JComponent createToolBar(final String type) {
				return IloGanttView.this.createToolBar(type);
			}

			@Override
			protected void fillToolbar(final String type, final JComponent bar) {
				IloGanttView.this.fillToolbar(type, bar);
			}

			@Override
			protected SelectionListener createGanttSelectionListener(
					final IlvHierarchyChart primaryChart,
					final IlvHierarchyChart secondaryChart) {
				return IloGanttView.this.createGanttSelectionListener(
						primaryChart, secondaryChart);
			}

			@Override
			protected IlvVerticalScrollController createGanttVerticalScrollListener(
					final IlvHierarchyChart primaryChart,
					final IlvHierarchyChart secondaryChart) {
				return IloGanttView.this.createGanttVerticalScrollListener(
						primaryChart, secondaryChart);
			}

			@Override
			public void customizeGanttChart(final IlvHierarchyChart chart) {
				IloGanttView.this.customizeGanttChart(chart);
			}

			@Override
			public void customizeGanttTable(final IlvJTable table) {
				IloGanttView.this.customizeGanttTable(table);

			}

			@Override
			public void customizeTableColumn(final IlvJTable table,
					final TableColumn column,
					final ColumnProperties properties,
					final DateFormat dateFormat) {
				IloGanttView.this.customizeTableColumn(table, column,
						properties, dateFormat);
			}

			@Override
			public void customizeLoadChart(final IlvResourceDataChart chart,
					final IlvScheduleChart gantt) {
				IloGanttView.this.customizeLoadChart(chart, gantt);
			}

			@Override
			public void customizeGanttSheet(final IlvHierarchyChart chart,
					final IlvGanttSheet sheet) {
				IloGanttView.this.customizeGanttSheet(chart, sheet);
			}

			@Override
			public void customizeGanttDivider(final IlvHierarchyChart chart) {
				IloGanttView.this.customizeGanttDivider(chart);

			}

			@Override
			public void customizeStyles(final IloStyleModel styleModel) {
				IloGanttView.this.customizeStyles(styleModel);
			}

			@Override
			public IlvActivityLayout createActivityLayout(
					final IlvHierarchyChart chart) {
				return IloGanttView.this.getActivityLayout(chart);
			}

			@Override
			public TableCellRenderer createTableCellRenderer(
					final IlvJTable table, final TableColumn tableColumn,
					final int column, final TableCellRenderer defaultRenderer,
					final boolean resourceStyleFormatting) {
				return IloGanttView.this.createTableCellRenderer(table,
						tableColumn, column, defaultRenderer,
						resourceStyleFormatting);
			}

			@Override
			public TableCellEditor createTableCellEditor(
					final IlvJTable table, final TableColumn tableColumn,
					final int column, final TableCellEditor defaultEditor) {
				return IloGanttView.this.createTableCellEditor(table,
						tableColumn, column, defaultEditor);
			}

			@Override
			public IlvActivityRendererFactory getActivityRendererFactory(
					final IlvHierarchyChart chart) {
				return IloGanttView.this.getActivityRendererFactory(chart);
			}

			@Override
			public IlvConstraintGraphicFactory getConstraintGraphicFactory(
					final IlvHierarchyChart chart) {
				return IloGanttView.this.getConstraintGraphicFactory(chart);
			}

			@Override
			public IlvGanttSelectInteractor createGanttSelectInteractor() {
				return IloGanttView.this.createGanttSelectInteractor();
			}

			@Override
			public IlvGanttGridRenderer createVerticalGrid(
					final IlvHierarchyChart chart,
					final IlvGanttGridRenderer verticalGrid) {
				return IloGanttView.this.createVerticalGrid(chart, verticalGrid);
			}

			@Override
			public void createPopupMenus(final IlvGanttSheet sheet,
					final IlvResourceDataChart chart) {
				IloGanttView.this.createPopupMenus(sheet, chart);
			}

			@Override
			protected void handleException(final String msg,
					final Exception error) {
				IloGanttView.this.handleException(msg, error);
			}

		};
	}

	/**
	 * Records the error for invokeInUIThread to rethrow and logs it twice, through the message
	 * code and at SEVERE; a checked or null error is wrapped in a new RuntimeException.
	 */
	private void handleException(final String msg, final Exception error) {
		_exception = error instanceof RuntimeException ? (RuntimeException) error
				: new RuntimeException(error);
		if (error != null)
			IloStudioMessageCodes.CIVOC0072W_GANTT_INITIALIZATION_ERROR.log(error,
					new Object[] { msg });
		else
			IloStudioMessageCodes.CIVOC0072W_GANTT_INITIALIZATION_ERROR.log(msg);

		// Logs the message when there is one, else the error's text, else the literal NPE when
		// both are null.
		logger.log(Level.SEVERE, msg != null ? msg
				: (error == null ? "NPE" : error.toString()), error);
	}

	/**
	 * The transaction listener is attached every time, but the chart is only refreshed when the
	 * view is displayed and its panel already exists; otherwise getPanel builds the model later.
	 */
	@Override
	protected void activateModelManager(
			final IloDomEditModelManager<Collector> modelMgr) {
		attachDomModelListener(modelMgr);
		if (isDisplayed()) {
			final boolean hasScenario = hasScenario();
			if (hasPanel()) {
				if (handleScenarioSettings) {
					// Saves settings for the scenario the handler last knew and loads them for the
					// new current scenario before the chart is rebuilt.
					handleScenarioSettings(getODMApplication()
							.getCurrentScenario(),
							_ganttSettingsHandler.getCurrentScenario());
				}
				logger.log(logLevel, "-> (scenarioChanged) "
						+ (hasScenario ? "recomputePanelContents"
								: "emptyPanelContents"));

				if (hasScenario) {
					// Waits for the rebuild so that an error in it is rethrown to the caller
					// instead of only being logged.
					invokeInUIThread(true, "activateModelManager()",
							new IloGanttView<Collector>.GanttTask() {
								@Override
								protected void executeTask() throws Exception {
									recomputeGanttViewImpl();
								}
							});
				} else {
					emptyPanelContents();
				}
				logger.log(logLevel, "<- (scenarioChanged) "
						+ (hasScenario ? "recomputePanelContents"
								: "emptyPanelContents"));
			}
		}
	}

	/**
	 * Only stops listening and passivates the mapping model; the maps keep their entries so the
	 * manager can be activated again without rebuilding its mapping model.
	 */
	@Override
	protected void passivateModelManager(
			final IloDomEditModelManager<Collector> modelMgr) {
		detachDomModelListener(modelMgr);
		final IlvGanttModel ganttModel = _ganttModels.get(modelMgr);
		if (ganttModel != null) {
			passivateGanttModel(ganttModel, modelMgr);
		}
	}

	/**
	 * Passivates the mapping model associated with the model manager.
	 * 
	 * @param ganttModel
	 * @param modelMgr
	 */
	protected void passivateGanttModel(final IlvGanttModel ganttModel,
			final IloDomEditModelManager<Collector> modelMgr) {
		final IloGanttMappingModel<Collector> domGanttModel = getGanttMappingModel(modelMgr);
		if (domGanttModel != null) {
			domGanttModel.passivateModel(modelMgr);
		}
	}

	/**
	 * Removes the manager from all three maps and unregisters the mapping listener before
	 * disposing the mapping model, then clears the panel if the disposed manager was the one being
	 * shown.
	 */
	@Override
	protected void disposeModelManager(
			final IloDomEditModelManager<Collector> modelMgr) {
		detachDomModelListener(modelMgr);
		IloGanttMappingModel<Collector> domGanttModel = _domGanttModels
				.remove(modelMgr);
		if (domGanttModel != null) {
			// dispose the mapping model
			final IlvGanttModel ganttModel = _ganttModels.remove(modelMgr);
			if (ganttModel != null) {
				_mappingModelsByGanttModels.remove(ganttModel);
			}
			// The loop keeps the last listener bound to this mapping model; createGanttModel
			// removes a replaced model's listeners, so one is expected.
			MappingModelListener modelListener = null;
			for (final IloGanttView<Collector>.MappingModelListener listener : _mappingModelListeners) {
				if (listener._ganttMappingModel == domGanttModel) {
					modelListener = listener;
				}
			}
			if (modelListener != null) {
				_mappingModelListeners.remove(modelListener);
				domGanttModel.getViewMappingModel()
						.removeViewMappingModelListener(modelListener);
			}
			domGanttModel.disposeModel(modelMgr);
		}
		if (modelMgr.equals(getCurrentModelManager())) {
			emptyPanelContents();
		}
	}

	/**
	 * Runs without waiting, on the event thread; the mapping model consumes the event between
	 * startModelUpdate and the stopModelUpdate in endTask.
	 */
	protected void processDomModelChangeEvent(
			final IloDomModelChangeEvent event,
			final IlvGanttModel ganttModel,
			final IloGanttMappingModel<Collector> ganttMappingModel) {
		logger.log(logLevel, " (processDomModelChangeEvent) new dom model event");
		if (ganttMappingModel != null) {
			invokeInUIThread(false, "processDomModelChangeEvent()",
					new GanttTask() {

						@Override
						protected void executeTask() throws Exception {
							ganttMappingModel.startModelUpdate();
							final boolean changed = ganttMappingModel
									.processDomModelChangeEvent(event);
							// Status moves from UPDATED to HAS_CHANGED only when the event changed
							// something; MappingModelListener reacts to HAS_CHANGED on a
							// STOP_UPDATE event by refreshing the chart.
							if (changed
									&& ganttMappingModel.getViewMappingModel()
											.getUpdateStatus() == IloViewMappingModel.UpdateStatus.UPDATED) {
								ganttMappingModel
										.getViewMappingModel()
										.setUpdateStatus(
												IloViewMappingModel.UpdateStatus.HAS_CHANGED);
							}
						}

						@Override
						protected void endTask() {
							ganttMappingModel.stopModelUpdate();
						}
					});
		}
	}

	/**
	 * Sets the model on the primary chart without waiting; if the chart already shows this model,
	 * updateGanttViewFromModel returns false at once, but the UI elements are refreshed either
	 * way.
	 */
	private void updateViewFromModel(final IlvGanttModel ganttModel) {
		invokeInUIThread(false, "updateViewFromModel()",
				new IloGanttView<Collector>.GanttTask() {
					@Override
					protected void executeTask() throws Exception {
						updateGanttViewFromModel(getPrimaryGanttContext(),
								ganttModel);
						logger.log(logLevel,
								" (updateViewFromModel) update from Gantt model");
						updateUIElements();
					}
				});
	}

	/**
	 * Idempotent: a second call for the same manager finds the stored listener and registers
	 * nothing.
	 */
	private void attachDomModelListener(
			final IloDomEditModelManager<Collector> modelMgr) {
		GanttTransactionListener transLstn = _domListeners.get(modelMgr);
		if (transLstn == null) {
			transLstn = new GanttTransactionListener();
			_domListeners.put(modelMgr, transLstn);
			modelMgr.addTransactionListener(transLstn);
		}
	}

	private void detachDomModelListener(
			final IloDomEditModelManager<Collector> modelMgr) {
		final GanttTransactionListener transLstn = _domListeners
				.remove(modelMgr);
		if (transLstn != null) {
			modelMgr.removeTransactionListener(transLstn);
		}
	}

	/**
	 * The settings handler is told the current scenario on every call, shown or hidden, before the
	 * connect or disconnect hook runs.
	 */
	@Override
	public void setDisplayed(final boolean displayed) {
		super.setDisplayed(displayed);
		_ganttSettingsHandler.setCurrentScenario(getODMApplication()
				.getCurrentScenario());
		if (displayed) {
			connectToScenario();
		} else {
			disconnectFromScenario();
		}
	}

	private boolean hasScenario() {
		return (getODMApplication().getCurrentScenario() != null);
	}

	/**
	 * Hook run when the view is shown; the default does nothing.
	 */
	public void connectToScenario() {

	}

	/**
	 * Hook run when the view is hidden; the default does nothing.
	 */
	public void disconnectFromScenario() {

	}

	/**
	 * Reads the prefix from either kind of description and normalizes it, e.g. "app" becomes
	 * "app." and "app." stays as is; null stays null.
	 */
	private static String getApplicationPrefix(final IloViewDescription desc) {
		String prefix = null;
		if (desc instanceof IloCustomViewDescription) {
			prefix = ((IloCustomViewDescription) desc)
					.getProperty(VIEW_ARG_APPLICATION_PREFIX);
		} else if (desc instanceof ilog.odm.viewconfig.IloGanttViewDescription) {
			prefix = ((ilog.odm.viewconfig.IloGanttViewDescription) desc)
					.getApplicationPrefix();

		}
		if (prefix != null && !prefix.endsWith(".")) {
			prefix = prefix + '.';
		}
		return prefix;
	}

	/**
	 * Builds the configuration from an optional properties resource; when the resource is absent
	 * or unreadable the properties stay empty and the configuration falls back to its defaults,
	 * with the problem logged only at FINE.
	 */
	private GanttConfiguration getViewConfiguration(
			final IloODMApplication odmApplication,
			final String applicationPrefix) {
		String resource = null;
		// Reads the description from the superclass, which the constructors have already set up by
		// the time this runs.
		final IloViewDescription viewDescription = getViewDescription();
		if (viewDescription instanceof IloCustomViewDescription) {
			resource = ((IloCustomViewDescription) viewDescription)
					.getProperty(VIEW_ARG_GANTT_CFG_RSC);
		} else if (viewDescription instanceof ilog.odm.viewconfig.IloGanttViewDescription) {
			resource = ((ilog.odm.viewconfig.IloGanttViewDescription) viewDescription)
					.getCustomProperties();
		}
		final Properties properties = new Properties();
		if (resource != null) {
			final InputStream is = getCustomPropertiesAsStream(resource);
			if (is != null) {
				try {
					properties.load(is);
				} catch (final IOException e) {
					logger.log(logLevel, "Failed to read custom properties file: "
							+ resource);
				} finally {
					try {
						is.close();
					} catch (final IOException e) {
						logger.log(logLevel, "Failed to close custom properties file: "
								+ resource);
					}
				}
			} else {
				logger.log(logLevel, "Cannot find custom properties file: "
						+ resource);
			}
		}
		return new GanttPropertiesConfiguration(properties, applicationPrefix);
	}

	/**
	 * Class.getResourceAsStream resolves a name without a leading slash against the package of the
	 * runtime class, which may be a subclass.
	 */
	protected InputStream getCustomPropertiesAsStream(final String resource) {
		return getClass().getResourceAsStream(resource);
	}

	/**
	 * Runs the superclass handling first, then refreshes the view's commands on the event thread
	 * without waiting.
	 */
	@Override
	public void legendChanged() {
		super.legendChanged();
		invokeInUIThread(false, "legendChanged()", new GanttTask() {
			@Override
			protected void executeTask() throws Exception {
				updateUIElements();
			}
		});
	}

	private boolean hasPanel() {
		return (viewPanel != null);
	}

	/**
	 * Returns the JPanel to be displayed with this view.
	 */
	@Override
	public JPanel getPanel() {
		// The panel is built once, and later calls return the same instance. Population runs on
		// the event thread and the caller waits for it. The Gantt model is then built on the
		// caller's thread and loaded on the event thread. viewPanel is assigned only inside that
		// last task, so hasPanel() stays false until the panel has been populated. If the model
		// build fails, the error is reported and the panel shows an empty Gantt.
		if (viewPanel != null)
			return viewPanel;
		// create chart only once
		logger.log(logLevel, "Creating the Gantt panel");
		final JPanel panel = new JPanel();
		final AbstractAction action = new AbstractAction() {
			public void actionPerformed(final ActionEvent e) {
				editGantt();
			}
		};
		// Binds Ctrl+Shift+E, active while focus is anywhere inside the panel, to the action that
		// opens the Gantt editor dialog.
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E,
				InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false);
		panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "editGantt");
		panel.getActionMap().put("editGantt", action);
		// Populating must finish first: it creates the chart container, and the model built next
		// needs the primary Gantt context and the style model.
		invokeInUIThread(true, "getPanel():populatePanel()", new GanttTask() {
			@Override
			protected void executeTask() throws Exception {
				populatePanel(panel);
			}
		});
		// A failure while building the model is recorded and leaves the model null, which makes
		// the final task show an empty chart.
		IlvGanttModel model = null;
		try {
			model = updateModel(getPrimaryGanttContext(), getCurrentModelManager(),
					true);
		} catch (final Exception e) {
			handleException("getPanel()", e);
		}
		final IlvGanttModel ganttModel = model;
		invokeInUIThread(true, "getPanel()", new GanttTask() {
			@Override
			protected void executeTask() throws Exception {
				viewPanel = panel;
				if (ganttModel != null) {
					try {
						updateGanttViewFromModel(getPrimaryGanttContext(),
								ganttModel);
					} catch (final Exception e) {
						handleException("getPanel():loadGanttModel()", e);
					}
					viewPanel.validate();
					// The explicit repaint is skipped when the initial zoom-to-fit was performed,
					// and is kept when no fit is configured or the fit action could not run.
					boolean repaint = true;
					// perform first zoomToFit, if it fails then repaint
					if (getViewConfiguration().getGanttProperties()
							.initialFitToContents()) {
						if (performZoomToFit()) {
							repaint = false;
						} else {
							IloStudioMessageCodes.CIVOC0058W_FAILED_TO_PERFORM_INITIAL_ZOOM
									.log();
						}
					}
					if (repaint) {
						viewPanel.repaint();
					}
				} else {
					emptyGanttView();
				}
			}
		});

		return panel;
	}

	/**
	 * Loads the editor dialog class by name and builds it through its constructor taking this
	 * view; any Throwable, from a missing class to a failing constructor, is logged and shown in a
	 * message box.
	 */
	private void editGantt() {
		try {
			final Class editorDlgClass = Class
					.forName("ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog");
			final Constructor cons = editorDlgClass
					.getConstructor(IloGanttView.class);
			final JDialog dialog = (JDialog) cons.newInstance(this);
			// Showing is deferred to the event thread, so this method returns before a modal
			// dialog would block.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.setVisible(true);
				}
			});
		} catch (final Throwable e) {
			IloLogger.getDesktopStudioLogger().log(Level.WARNING,
					e.getLocalizedMessage(), e);
			JOptionPane.showMessageDialog(getPanel(),
					"Error " + e.getMessage());
		}
	}

	/**
	 * Runs a task on the event thread and reports its recorded error: on the event thread it runs
	 * directly and rethrows; from another thread with waitForResult it blocks on a latch and
	 * rethrows; from another thread without waiting it clears any recorded error without throwing.
	 */
	private void invokeInUIThread(final boolean waitForResult,
			final String msg, final IloGanttTask task) {
		final boolean eventThread = isDispatchThread();
		// A latch is made only when the caller must wait and is not on the event thread; waiting
		// for the event thread while on it would never return.
		final CountDownLatch doneSignal = (waitForResult && !eventThread ? new CountDownLatch(
				1) : null);
		task.setMsg(msg);
		if (doneSignal != null) {
			task.setDoneSignal(doneSignal);
		}
		IlvSwingUtil.invokeNowOrLater(task);
		RuntimeException re = null;
		if (doneSignal != null) {
			try {
				doneSignal.await();
			} catch (final InterruptedException e) {
				// The task's own recorded error, if any, is taken before handleException replaces
				// the field with the interruption.
				re = (_exception != null ? _exception
						: new RuntimeException(e));
				handleException(msg, e);
			}
		}
		if (_exception != null) {
			if (re == null)
				re = _exception;
			_exception = null;
			// The error field is cleared in every case, so later calls only report errors that
			// happen after this point.
			if (eventThread || waitForResult)
				throw re;
		}
	}

	private boolean isDispatchThread() {
		return IlvSwingUtil.isDispatchThread();
	}

	/**
	 * Must run on the event thread; the container comes first because it creates the primary
	 * context that the style model and toolbars depend on.
	 */
	protected void populatePanel(final JPanel panel) {
		assert isDispatchThread();
		panel.setLayout(new BorderLayout());
		final Container ganttContainer = createContainer();
		panel.add("Center", ganttContainer);
		createActions();
		_styleModel = new IloGanttStyleModel(this);
		_styleModel
				.addExpressionEvaluator(new IloDomAttributeExpressionEvaluator() {
					@Override
					protected Object getPropertyValue(
							final String propertyName, final Object object) {
						return _styleModel.getModelObjectPropertyValue(object,
								propertyName);
					}

					@Override
					public IloDomModelManager getModelManager() {
						return getCurrentModelManager();
					}
				});
		// Applied here because setDateFormat, when called during init, found no style model to
		// pass the format to.
		if (dateFormat != null) {
			_styleModel.setDateFormat(dateFormat);
		}
		if (_ganttViewDescription != null) {
			final IloGanttStyleModelConfigReader reader = new IloGanttStyleModelConfigReader();
			try {
				// A style configuration that cannot be read is logged as a warning and the view
				// carries on with the styles it already has.
				reader.read(_styleModel, _ganttViewDescription.getStyleModel());
			} catch (final Exception e) {
				IloLogger.getDesktopStudioLogger().log(Level.WARNING,
						e.getLocalizedMessage(), e);
			}
		}
		// The subclass hook runs after the configured styles are read and before the style model
		// is initialized against the application.
		_chartCustomizer.customizeStyles(_styleModel);
		_styleModel.initialize(getODMApplication());
		// Registered after initialization, so changes the style model fires while initializing do
		// not reach updateFromStyleChanged.
		_styleModel.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				updateFromStyleChanged();
			}
		});
		_chartContainer.initializeToolbars();
		updateUIElements();
		// Passing true also customizes the load chart, when one exists.
		customizeGanttChart(getGanttChart(), true);
	}

	public void ganttViewConfigurationChanged() {
		recomputeGanttView();
	}

	/**
	 * The default ignores the toolbar type and returns the same kind of toolbar for every type.
	 */
	protected JComponent createToolBar(final String type) {
		return createToolBar();
	}

	protected JComponent createToolBar() {
		final IloComponentService componentService = getODMApplication()
				.getService(IloComponentService.class);
		return componentService.createToolBar(false,
				IloComponentService.IconSize.SIZE_16x16);
	}

	/**
	 * The main toolbar uses the primary context; any other toolbar uses the secondary context when
	 * it holds a chart and the primary one otherwise. Only the main-on-primary case goes to the
	 * overridable fillToolbar, the rest get fit, zoom in and zoom out.
	 */
	protected void fillToolbar(final String type, final JComponent bar) {
		final IloGanttContext ganttContext = TOOLBAR_MAIN.equals(type) ? getPrimaryGanttContext()
				: (getSecondaryGanttContext() == null || getSecondaryGanttContext()
						.getGanttChart() == null ? getPrimaryGanttContext()
						: getSecondaryGanttContext());
		if (ganttContext == getPrimaryGanttContext()
				&& TOOLBAR_MAIN.equals(type)) {
			fillToolbar(bar);
		} else {
			final IloComponentService componentService = getODMApplication()
					.getService(IloComponentService.class);
			componentService.addAction(bar,
					ganttContext.getFitToContentAction(), -1);
			componentService.addAction(bar, ganttContext.getZoomInAction(), -1);
			componentService
					.addAction(bar, ganttContext.getZoomOutAction(), -1);
		}
	}

	/**
	 * Default main toolbar: appends fit to contents, zoom in and zoom out of the primary context;
	 * subclasses override this to add their own buttons.
	 */
	protected void fillToolbar(final JComponent bar) {
		final IloGanttContext ganttContext = getPrimaryGanttContext();
		// Modify Horizontal zoom group
		final IloComponentService componentService = getODMApplication()
				.getService(IloComponentService.class);
		componentService.addAction(bar,
				ganttContext.getFitToContentAction(), -1);
		componentService.addAction(bar, ganttContext.getZoomInAction(), -1);
		componentService.addAction(bar, ganttContext.getZoomOutAction(), -1);
	}

	public void registerStyleComboBox(final String id,
			final IloStyleComboBox styleComboBox) {
		_styleComboBoxes.put(id, styleComboBox);
	}

	public IloStyleComboBox getStyleComboBox(final String id) {
		return _styleComboBoxes.get(id);
	}

	/**
	 * Clears the chart without waiting, so it can be called from any thread.
	 */
	private void emptyPanelContents() {
		invokeInUIThread(false, "emptyPanelContents",
				new IloGanttView<Collector>.GanttTask() {
					@Override
					protected void executeTask() throws Exception {
						emptyGanttView();
					}
				});
	}

	/**
	 * Event-thread only; when no container exists yet it only refreshes the UI elements.
	 */
	protected void emptyGanttView() {
		assert isDispatchThread();
		if (getPrimaryGanttContext() != null) {
			getPrimaryGanttContext().setGanttModel(null);
		}
		updateUIElements();
	}

	/**
	 * Schedules a full rebuild without waiting, so callers on other threads do not receive errors
	 * from the rebuild.
	 */
	public final void recomputeGanttView() {
		invokeInUIThread(false, "recomputeGanttView()",
				new IloGanttView<Collector>.GanttTask() {
					@Override
					protected void executeTask() throws Exception {
						recomputeGanttViewImpl();
					}
				});
	}

	protected IloGanttChartState createGanttChartState() {
		return new IloGanttChartState();
	}

	/**
	 * Rebuilds from scratch: the current chart state is saved on the context, the old model is
	 * detached, a new registered model is built and loaded, and updateGanttViewFromModel restores
	 * the saved state onto it.
	 */
	private void recomputeGanttViewImpl() throws Exception {
		assert isDispatchThread();
		final boolean hadModel = (getPrimaryGanttContext().getGanttChart()
				.getGanttModel() != null);
		// A state is saved only when a model was shown; a first load has nothing to preserve.
		IloGanttChartState state = (hadModel ? createGanttChartState() : null);
		// save chart settings
		if (state != null) {
			state.saveState(this, getPrimaryGanttContext());
			getPrimaryGanttContext().setGanttChartState(state);
		}
		final IlvHierarchyChart chart = getPrimaryGanttContext().getGanttChart();
		try {
			// The chart is locked while its model is removed so that updateFromStyleChanged skips
			// it in between; the lock count goes 0 to 1 and back to 0.
			lockGanttChart(chart, true);
			chart.setGanttModel(null);
		} finally {
			lockGanttChart(chart, false);
		}
		final IlvGanttModel model = updateModel(getPrimaryGanttContext(),
				getCurrentModelManager(), true);
		// When the chart reports the model was not applied, all rows are expanded instead.
		if (!updateGanttViewFromModel(getPrimaryGanttContext(), model)) {
			// expand all
			getPrimaryGanttContext().getGanttChart().expandAllRows();
		}
		// The initial zoom-to-fit runs only on the first load, so rebuilding keeps the user's
		// current zoom.
		if (!hadModel
				&& getViewConfiguration().getGanttProperties().initialFitToContents()) {
			if (!performZoomToFit()) {
				IloStudioMessageCodes.CIVOC0058W_FAILED_TO_PERFORM_INITIAL_ZOOM
						.log();
			}
		}
		logger.log(logLevel, " (recomputeGanttView) loaded Gantt model");

		updateUIElements();
	}

	/**
	 * Builds and loads a Gantt model for the manager and applies the style filters to it; with a
	 * null manager no model is built, and a registering call removes the null key. Filters are
	 * only applied to a filter model, so a null model is left alone.
	 */
	private IlvGanttModel updateModel(final IloGanttContext ganttContext,
			final IloDomEditModelManager<Collector> modelMgr,
			final boolean register) throws Exception {
		IlvGanttModel model = null;
		if (modelMgr != null) {
			model = createGanttModel(ganttContext, modelMgr);
			if (register) {
				_ganttModels.put(modelMgr, model);
			}
		} else {
			if (register) {
				_ganttModels.remove(modelMgr);
			}
		}
		if (model != null) {
			loadGanttModel(model, modelMgr);
		}
		applyStyleFilters(model, modelMgr);
		return model;
	}

	/**
	 * A blank or missing description leaves the font null; a non-blank one is trimmed and decoded.
	 */
	private void setFont() {
		String fontDescription = getViewConfiguration().getSheetProperties()
				.getFontDescription();
		if (fontDescription != null && fontDescription.trim().length() > 0) {
			fontDescription = fontDescription.trim();
			font = Font.decode(fontDescription);
			if (font == null) {
				IloStudioMessageCodes.CIVOC0059W_FAILED_TO_LOAD_USER_FONT
						.log(fontDescription);
			} else {
				logger.log(logLevel, "Loaded user font " + fontDescription);
			}
		}
	}

	/**
	 * The configured date and time patterns win; when they give no format the resource provider's
	 * format is used.
	 */
	private void initializeDateFormat() {
		DateFormat dateFormat = GanttPropertiesConfiguration.getDateFormat(
				getViewConfiguration().getGanttProperties().getDateFormat(),
				getViewConfiguration().getGanttProperties().getTimeFormat());
		if (dateFormat == null)
			dateFormat = IloOdmResourceProvider.getResourceProvider()
					.getDateFormat();
		setDateFormat(dateFormat);
	}

	/**
	 * Applies the resource provider's time zone when it has one, and only then passes the format
	 * to an existing style model; tooltips always get the new format.
	 */
	public void setDateFormat(final DateFormat dateFormat) {
		this.dateFormat = dateFormat;
		if (IloOdmResourceProvider.getResourceProvider().getTimeZone() != null) {
			this.dateFormat.setTimeZone(IloOdmResourceProvider
					.getResourceProvider().getTimeZone());
			if (_styleModel != null) {
				_styleModel.setDateFormat(dateFormat);
			}
		}
		TooltipUtils.setDateFormatter(dateFormat);
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Applies the Java time zone to the date format used for displaying dates.
	 */
	protected void timeZoneChanged(final com.ibm.icu.util.TimeZone uTimeZone,
			final java.util.TimeZone timeZone) {
		dateFormat.setTimeZone(timeZone);
	}

	public Font getFont() {
		return font;
	}

	/**
	 * A load chart exists only for resource-oriented views, whose chart createGanttChart built as
	 * a schedule chart, so the cast holds when the load chart is present.
	 */
	protected void customizeGanttChart(final IlvHierarchyChart chart,
			final boolean primary) {
		if (primary && getLoadChart() != null) {
			_chartCustomizer.customizeLoadChart(getLoadChart(),
					(IlvScheduleChart) chart);
		}
		_chartCustomizer.customizeGanttChart(chart);
	}

	/**
	 * Called back by the customizer's customizeGanttChart hook; the default hands the chart to the
	 * customizer's own implementation.
	 */
	protected void customizeGanttChart(final IlvHierarchyChart chart) {
		_chartCustomizer.doCustomizeGanttChart(chart);
	}

	public IloGanttContext getGanttContext() {
		return getPrimaryGanttContext();
	}

	/**
	 * Returns the context of the view's primary Gantt chart.
	 * 
	 * @return the primary Gantt context, or null if no container exists yet
	 */
	public final IloGanttContext getPrimaryGanttContext() {
		return _chartContainer == null ? null : _chartContainer
				.getPrimaryGanttContext();
	}

	/**
	 * Returns the context of the view's secondary Gantt chart.
	 * 
	 * @return the secondary Gantt context, or null if no container exists yet
	 */
	public final IloGanttContext getSecondaryGanttContext() {
		return _chartContainer == null ? null : _chartContainer
				.getSecondaryGanttContext();
	}

	/**
	 * Returns the view's primary temporal/operational data visualization
	 * component.
	 * 
	 * @return the view's IlvHierarchyChart
	 */
	public IlvHierarchyChart getGanttChart() {
		return getPrimaryGanttContext() != null ? getPrimaryGanttContext()
				.getGanttChart() : null;
	}

	/**
	 * Returns the view's secondary temporal/operational data visualization
	 * component.
	 * 
	 * @return the view's IlvHierarchyChart
	 */
	public IlvHierarchyChart getSecondaryGanttChart() {
		return getSecondaryGanttContext() != null ? getSecondaryGanttContext()
				.getGanttChart() : null;
	}

	/**
	 * A null reference model removes the secondary chart; otherwise the secondary chart is created
	 * on first use and given the reference model on the event thread without waiting.
	 */
	protected void createAndShowDiff(final IlvGanttModel referenceModel) {
		// Create a split panes with the current Gantt as primary and the ref
		// model in secondary
		try {
			if (referenceModel != null) {
				invokeInUIThread(false, "createAndShowDiff",
						new IloGanttView<Collector>.GanttTask() {
							@Override
							protected void executeTask() throws Exception {
								logger.log(
										logLevel,
										"Creating Gantt chart for scenario comparison");
								final IlvHierarchyChart secondaryChart = getSecondaryGanttChart();
								if (secondaryChart == null) {
									final IlvHierarchyChart chart = createGanttChart();
									customizeGanttChart(chart, false);
									setSecondaryGanttChart(chart, true, true,
											true);
								}
								logger.log(
										logLevel,
										"Setting the secondary gantt model for scenario comparison");
								updateGanttViewFromModel(
										getSecondaryGanttContext(),
										referenceModel);
							}
						});
			} else {
				disposeSecondaryGanttChart();
			}
		} catch (final Exception e) {
			logger.log(Level.SEVERE, e.toString(), e);
		}
	}

	/**
	 * The reference model is built with register set to false, so the current manager's entry in
	 * the Gantt model map stays untouched; the mapping model map does gain an entry for the
	 * reference manager.
	 */
	@Override
	protected void referenceModelManagerChanged(
			final IloDomEditModelManager<Collector> referenceModelManager) {
		// recompute secondary gantt model
		super.referenceModelManagerChanged(referenceModelManager);
		if (referenceModelManager != null) {
			try {
				// The context passed is the secondary one, which is null until a secondary chart
				// has been installed.
				final IlvGanttModel referenceModel = updateModel(
						getSecondaryGanttContext(), referenceModelManager, false);
				createAndShowDiff(referenceModel);
			} catch (final Exception e) {
				String errmsg = e.getLocalizedMessage();
				// A blank localized message is replaced by the exception's text so the log always
				// says something.
				if (errmsg == null || errmsg.trim().length() < 1)
					errmsg = e.toString();
				handleException(errmsg, e);
			}
		} else {
			createAndShowDiff(null);
		}
	}

	/**
	 * Takes the time-scale and row synchronization flags from the current sync modes and installs
	 * the chart with the split toolbar.
	 */
	protected void setSecondaryGanttChart(final IlvHierarchyChart ganttChart,
			final boolean synchronizeSelection, final boolean hideLoadChart,
			final boolean secondaryOnTop) {
		final boolean synchronizeTimeScales = isSyncHorizontalMode();
		final boolean synchronizeGanttRows = isSyncVerticalMode();
		setSecondaryGanttChart(ganttChart, synchronizeTimeScales,
				synchronizeGanttRows, synchronizeSelection, hideLoadChart,
				secondaryOnTop, TOOLBAR_SPLIT);
	}

	protected boolean isSyncHorizontalMode() {
		return _synchronizeTimeScales;
	}

	public boolean isSyncVerticalMode() {
		return _synchronizeResources;
	}

	protected void setSecondaryGanttChart(final IlvHierarchyChart ganttChart,
			final boolean synchronizeTimeScales,
			final boolean synchronizeGanttRows,
			final boolean synchronizeSelection, final boolean hideLoadChart,
			final boolean secondaryOnTop, final String toolbarName) {
		_chartContainer.setSecondaryGanttChart(ganttChart, synchronizeTimeScales,
				synchronizeGanttRows, synchronizeSelection, hideLoadChart,
				secondaryOnTop, toolbarName);
	}

	protected void disposeSecondaryGanttChart() {
		_chartContainer.disposeSecondaryGanttChart();
	}

	public IlvResourceDataChart getLoadChart() {
		return getPrimaryGanttContext() != null ? getPrimaryGanttContext()
				.getResourceDataChart() : null;
	}

	protected IlvTimeScrollController getTimeController() {
		return _chartContainer.getTimeController();
	}

	public String getApplicationPrefix() {
		return applicationPrefix;
	}

	/**
	 * Prefixes the name with the application prefix and a colon, e.g. prefix "app." and name
	 * "menu" give "app.:menu"; without a prefix the plain name is returned, and a null name gives
	 * null.
	 */
	public String getFullPopupMenuName(final Object name) {
		if (getApplicationPrefix() != null && name != null) {
			return getApplicationPrefix() + ':' + name.toString();
		} else {
			return name != null ? name.toString() : null;
		}
	}

	public final GanttConfiguration getViewConfiguration() {
		return viewConfiguration;
	}

	// ///////////////////////////////////
	// Magnetism
	// ///////////////////////////////////
	public boolean isMagnetMode() {
		return _magnetismHandler.isActive();
	}

	public void setMagnetMode(final boolean state) {
		_magnetismHandler.setActive(state);

	}

	public int getMagnetPixels() {
		return _magnetismHandler.getMagnetPixels();
	}

	public void setMagnetPixels(final int pixels) {
		_magnetismHandler.setMagnetPixels(pixels);
	}

	/**
	 * Replaces the event's new interval only when the magnetism handler returns one, so a null
	 * result leaves the user's drag unchanged.
	 */
	public void performMagnetism(final IlvHierarchyChart chart,
			final ActivityTimeIntervalEvent intervalEvent) {
		final IlvTimeInterval newInterval = performMagnetism(chart,
				intervalEvent.getActivity(), intervalEvent.getNewTimeInterval());
		if (newInterval != null) {
			intervalEvent.setNewTimeInterval(newInterval);
		}
	}

	public IlvTimeInterval performMagnetism(final IlvHierarchyChart chart,
			final IlvActivity activity, final IlvTimeInterval interval) {
		return _magnetismHandler.performMagnetism(chart, activity, interval);
	}

	// ///////////////////////////////////
	// Styles
	// ///////////////////////////////////
	public IloStyleModel getStyleModel() {
		return _styleModel;
	}

	/**
	 * Refreshes both charts after a style change; a locked chart, including one being updated
	 * right now, is skipped, and the lock held during the work stops re-entry from style changes
	 * it triggers.
	 */
	public void updateFromStyleChanged() {
		final IlvHierarchyChart[] charts = new IlvHierarchyChart[] {
				getGanttChart(), getSecondaryGanttChart() };
		for (final IlvHierarchyChart chart : charts) {
			if (chart != null && !isGanttChartLocked(chart)) {
				lockGanttChart(chart, true);
				chart.invalidate();
				final IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
				// default behavior of JTable for color and row height so update
				// each time the style model changed
				updateTableColors(chart.getTable());
				_chartCustomizer.updateTableRowHeights(chart);
				// The filters are applied to the current manager's registered model, whichever of
				// the two charts is being refreshed.
				applyStyleFilters(_ganttModels.get(modelManager), modelManager);
				lockGanttChart(chart, false);
				chart.repaint();
			}
		}
	}

	/**
	 * Keeps a nesting count rather than a flag, so nested lock and unlock pairs balance, e.g. two
	 * locks give 2 and one unlock leaves the chart still locked at 1.
	 */
	private void lockGanttChart(final IlvHierarchyChart chart,
			final boolean lock) {
		final Integer lockCount = (Integer) chart
				.getClientProperty(CHART_LOCKED_PROPERTY);
		chart.putClientProperty(CHART_LOCKED_PROPERTY,
				lock ? (lockCount == null ? 1 : lockCount.intValue() + 1)
						: (lockCount.intValue() - 1));
	}

	/**
	 * A chart counts as locked only while its count is above zero; a chart never locked has no
	 * property and is unlocked.
	 */
	private boolean isGanttChartLocked(final IlvHierarchyChart chart) {
		final Integer lockCount = (Integer) chart
				.getClientProperty(CHART_LOCKED_PROPERTY);
		return (lockCount != null && lockCount.intValue() > 0);
	}

	/**
	 * Applies the constraint, activity and resource filters of the style model
	 * to the given filter model.
	 */
	private void applyStyleFilters(final IlvGanttModel model,
			final IloDomEditModelManager<Collector> modelManager) {
		if (model instanceof IlvBasicFilterGanttModel) {
			// an activity filter model may be nested in the filter model
			IlvBasicFilterGanttModel filterModel = (IlvBasicFilterGanttModel) model;
			IlvGanttModel filteredModel = filterModel.getFilteredModel();
			final IlvBasicFilterGanttModel activityFilterModel;
			// A second filter model directly inside the outer one is taken to be the activity
			// layer, and the search continues one level further in.
			if (filteredModel instanceof IlvBasicFilterGanttModel) {
				activityFilterModel = (IlvBasicFilterGanttModel) filteredModel;
				filteredModel = activityFilterModel.getFilteredModel();
			} else {
				activityFilterModel = null;
			}
			if (filteredModel instanceof IloConstraintFilterGanttModel) {
				final IloFilter<?> constraintFilter = _styleModel.getFilter(
						"Constraints", true);
				final IloConstraintFilter ilvConstraintFilter = constraintFilter == null ? null
						: new IloConstraintFilter(
								getGanttMappingModel(modelManager),
								(IloAbstractFilter) constraintFilter);
				logger.log(logLevel, "Setting "
						+ (constraintFilter != null ? "non " : "")
						+ "null constraint filter");

				((IloConstraintFilterGanttModel) filteredModel)
						.setConstraintFilter(ilvConstraintFilter);
			}
			final IloFilter<?> activityFilter = _styleModel.getFilter(
					"Activities", true);
			if (activityFilter == null) {
				// no more activity filter
				if (activityFilterModel != null) {
					// remove the activity filter model
					filterModel.setFilteredModel(filteredModel);
				}
			} else {
				final IloActivityFilter ilvActivityFilter = new IloActivityFilter(
						getGanttMappingModel(modelManager),
						(IloAbstractFilter) activityFilter);
				logger.log(logLevel, "Setting "
						+ (activityFilter != null ? "non " : "")
						+ "null activity filter");
				if (activityFilterModel == null) {
					// add the activity filter model
					final IlvBasicFilterGanttModel newActivityFilterModel = new IlvBasicFilterGanttModel(
							filteredModel);
					newActivityFilterModel.setActivityFilter(ilvActivityFilter);
					filterModel.setFilteredModel(newActivityFilterModel);
				} else {
					// set the activity filter
					activityFilterModel.setActivityFilter(ilvActivityFilter);
				}
			}
			final IloFilter<?> resourceFilter = _styleModel.getFilter(
					"Resources", true);
			final IloResourceFilter ilvResourceFilter = resourceFilter == null ? null
					: new IloResourceFilter(getGanttMappingModel(modelManager),
							(IloAbstractFilter) resourceFilter);
			logger.log(logLevel, "Setting "
					+ (resourceFilter != null ? "non " : "")
					+ "null resource filter");

			filterModel.setResourceFilter(ilvResourceFilter);
		}
	}

	/**
	 * Searches depth first from the root activity, checking each parent before its children, and
	 * returns the first activity whose ID equals the given one, or null.
	 */
	private static IlvActivity getActivityFromId(final IlvGanttModel ganttModel,
			final String activityId) {
		return getActivityFromId(ganttModel, ganttModel.getRootActivity(),
				activityId);
	}

	private static IlvActivity getActivityFromId(final IlvGanttModel ganttModel,
			final IlvActivity parentActivity, final String activityId) {
		if (activityId.equals(parentActivity.getID())) {
			return parentActivity;
		}
		final int count = ganttModel.getChildActivityCount(parentActivity);
		for (int i = 0; i < count; i++) {
			final IlvActivity childActivity = ganttModel.getChildActivity(
					parentActivity, i);
			final IlvActivity result = getActivityFromId(ganttModel,
					childActivity, activityId);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Table colors are only refreshed when the style model formats resources.
	 */
	private void updateTableColors(final IlvJTable table) {
		if (_styleModel.isFormatting("Resources")) {
			_chartCustomizer.updateTableColors(table);
		}
	}

	/**
	 * Called when the style model is created at the first panel creation.
	 * Default implementation does nothing, subclasses should override this
	 * method to add their own styles to the model.
	 */
	protected void customizeStyles(final IloStyleModel styleModel) {

	}

	/**
	 * Creates the container for the optimization view.
	 * 
	 * @return The container for the optimization view.
	 */
	protected Container createContainer() {
		final IlvHierarchyChart ganttChart = createGanttChart();
		_chartContainer = new IloGanttChartContainer(_chartCustomizer) {
			// //////////////////////////////////
			// Gantt selection
			// /////////////////////////////////

			@Override
			public void unselectAll() {
				IloGanttView.this.unselectAll();
			}

			@Override
			public void registerGanttSelectionListener(
					final SelectionListener selectionListener,
					final IlvHierarchyChart primaryChart,
					final IlvHierarchyChart secondaryChart) {
				IloGanttView.this.registerGanttSelectionListener(
						selectionListener, primaryChart, secondaryChart);
			}

			@Override
			public void unregisterGanttSelectionListener(
					final SelectionListener selectionListener,
					final IlvHierarchyChart primaryChart,
					final IlvHierarchyChart secondaryChart) {
				IloGanttView.this.unregisterGanttSelectionListener(
						selectionListener, primaryChart, secondaryChart);
			}

			@Override
			public IloGanttContext createGanttContext(
					final IlvHierarchyChart ganttChart,
					final IlvResourceDataChart loadChart, final boolean primary) {
				return super
						.createGanttContext(ganttChart, loadChart, primary);
			}

			@Override
			protected IloGanttContext createGanttContext() {
				return super.createGanttContext();
			}

			@Override
			protected Logger getLogger() {
				return logger;
			}

			@Override
			protected Level getLoggerLevel() {
				return logLevel;
			}

		};
		_chartContainer.setPrimaryGanttChartContext(createGanttContext(
				ganttChart, createLoadChart(), true));

		return _chartContainer;
	}

	/**
	 * Creates the different actions of this optimization view. Default
	 * implementation does nothing.
	 */
	protected void createActions() {
	}

	/**
	 * Delegates to the container, which links the time scales of master and slave charts through
	 * the controller.
	 */
	protected void synchronizeTimeScales(
			final IlvTimeScrollController timeController,
			final IlvHierarchyChart master, final IlvHierarchyChart slave,
			final boolean initialize) {
		_chartContainer.synchronizeTimeScales(timeController, master, slave,
				initialize);
	}

	/**
	 * Delegates to the container, which aligns the rows of the primary and secondary charts.
	 */
	protected void synchronizeGanttRows(final boolean initialize) {
		_chartContainer.synchronizeGanttRows(initialize);
	}

	protected void customizeGanttDivider(final IlvHierarchyChart chart) {
		_chartCustomizer.doCustomizeGanttDivider(chart);
	}

	// /////////////////////////////////////////
	// Activity layout / Activity renderers
	// ////////////////////////////////////////
	protected IlvActivityLayout getActivityLayout(final IlvHierarchyChart chart) {
		return _chartCustomizer.doCreateActivityLayout(chart);
	}

	protected IlvActivityRendererFactory getActivityRendererFactory(
			final IlvHierarchyChart chart) {
		return _chartCustomizer.doGetActivityRendererFactory(chart);
	}

	protected IlvConstraintGraphicFactory getConstraintGraphicFactory(
			final IlvHierarchyChart chart) {
		return _chartCustomizer.doGetConstraintGraphicFactory(chart);
	}

	/**
	 * The default drops the primary flag and builds the same move listener for either chart.
	 */
	protected ActivityListener createGanttMoveListener(
			final IlvHierarchyChart chart, final boolean primary) {
		return createGanttMoveListener(chart);
	}

	protected ActivityListener createGanttMoveListener(
			final IlvHierarchyChart chart) {
		// Without a move handler no move listener is created.
		final IloAbstractActivityMoveHandler handler = createActivityMoveHandler(chart);
		return handler == null ? null : handler.createGanttMoveListener();
	}

	/**
	 * The default returns null, which leaves activities without a move listener; subclasses return
	 * a handler to enable moving.
	 */
	protected IloAbstractActivityMoveHandler createActivityMoveHandler(
			final IlvHierarchyChart chart) {
		return null;
	}

	// /////////////////////////////////////////
	// Gantt Selection
	// ////////////////////////////////////////
	protected SelectionListener createGanttSelectionListener(
			final IlvHierarchyChart primaryChart,
			final IlvHierarchyChart secondaryChart) {
		return new IloSynchronizedGanttSelectionListener(primaryChart,
				secondaryChart, true);
	}

	protected void registerGanttSelectionListener(
			final SelectionListener selectionListener,
			final IlvHierarchyChart primaryChart,
			final IlvHierarchyChart secondaryChart) {
		_chartContainer.defaultRegisterGanttSelectionListener(selectionListener,
				primaryChart, secondaryChart);
	}

	protected void unregisterGanttSelectionListener(
			final SelectionListener selectionListener,
			final IlvHierarchyChart primaryChart,
			final IlvHierarchyChart secondaryChart) {
		_chartContainer.defaultUnregisterGanttSelectionListener(
				selectionListener, primaryChart, secondaryChart);
	}

	/**
	 * Clears selection only when the sheet's interactor is a select interactor; any other
	 * interactor leaves the chart as it is.
	 */
	protected void unselectAll(final IlvHierarchyChart chart) {
		if ((chart.getGanttSheet().getInteractor()) instanceof IlvSelectInteractor) {
			final IlvSelectInteractor interactor = (IlvSelectInteractor) (chart
					.getGanttSheet().getInteractor());
			interactor.deSelectAll();
		}
	}

	/**
	 * The primary chart is expected to exist; the secondary chart is cleared only when present.
	 */
	protected void unselectAll() {
		unselectAll(getGanttChart());
		if (getSecondaryGanttChart() != null) {
			unselectAll(getSecondaryGanttChart());
		}
	}

	protected IlvGanttSelectInteractor createGanttSelectInteractor() {
		return _chartCustomizer.doCreateGanttSelectInteractor();
	}

	/**
	 * Registers both charts with one controller so they scroll vertically together.
	 */
	protected IlvVerticalScrollController createGanttVerticalScrollListener(
			final IlvHierarchyChart primaryChart,
			final IlvHierarchyChart secondaryChart) {
		final IlvVerticalScrollController controller = new IlvVerticalScrollController();
		controller.addVerticalScrollable(primaryChart);
		controller.addVerticalScrollable(secondaryChart);
		return controller;
	}

	protected void customizeGanttSheet(final IlvHierarchyChart chart,
			final IlvGanttSheet sheet) {
		_chartCustomizer.doCustomizeGanttSheet(chart, sheet);
	}

	/**
	 * Passing on synchronizes the secondary chart's time scale with the primary chart through the
	 * shared time controller.
	 */
	public void setSyncHorizontalMode(final boolean on) {
		synchronizeTimeScales(getTimeController(), getGanttChart(),
				getSecondaryGanttChart(), on);
	}

	public void setSyncVerticalMode(final boolean on) {
		synchronizeGanttRows(on);
	}

	/**
	 * Returns the sheet's vertical grid only when it is a current-time grid, otherwise null.
	 */
	public CurrentTimeVerticalGrid getCurrentTimeVerticalGrid(
			final IlvHierarchyChart chart) {
		final IlvGanttSheet sheet = chart.getGanttSheet();
		final IlvGanttGridRenderer grid = sheet.getVerticalGrid();
		if (grid instanceof CurrentTimeVerticalGrid) {
			return (CurrentTimeVerticalGrid) grid;
		}
		return null;
	}

	protected IlvGanttGridRenderer createVerticalGrid(
			final IlvHierarchyChart chart, final IlvGanttGridRenderer verticalGrid) {
		return _chartCustomizer.doCreateVerticalGrid(chart, verticalGrid);
	}

	protected void customizeTableColumn(final IlvJTable table,
			final TableColumn column, final ColumnProperties properties,
			final DateFormat dateFormat) {
		_chartCustomizer.doCustomizeTableColumn(table, column, properties,
				dateFormat);
	}

	protected TableCellRenderer createTableCellRenderer(
			final IlvJTable table, final TableColumn tableColumn,
			final int column, final TableCellRenderer defaultRenderer,
			final boolean resourceStyleFormatting) {
		return _chartCustomizer.doCreateTableCellRenderer(table, tableColumn,
				column, defaultRenderer, resourceStyleFormatting);
	}

	protected TableCellEditor createTableCellEditor(final IlvJTable table,
			final TableColumn tableColumn, final int column,
			final TableCellEditor defaultEditor) {
		return _chartCustomizer.doCreateTableCellEditor(table, tableColumn,
				column, defaultEditor);
	}

	protected void customizeGanttTable(final IlvJTable table) {
		_chartCustomizer.doCustomizeGanttTable(table);
	}

	protected void createPopupMenus(final IlvGanttSheet sheet,
			final IlvResourceDataChart chart) {
		_chartCustomizer.doCreatePopupMenus(sheet, chart);
	}

	/**
	 * A failure while creating the schedule chart is recorded and returns null; a plain Gantt
	 * chart is built for activity-oriented views.
	 */
	protected IlvHierarchyChart createGanttChart() {
		final boolean schedule = isResourceOrientedChart();
		if (schedule) {
			try {
				return new IlvScheduleChart();
			} catch (final Exception e) {
				handleException(e.getMessage(), e);
				return null;
			}
		} else {
			return new IlvGanttChart();
		}
	}

	public boolean isResourceOrientedChart() {
		return _resourceOriented;
	}

	protected IlvResourceDataChart createLoadChart() {
		// A load chart exists only when the chart is resource oriented and the configuration asks
		// for both a schedule chart and a load chart; otherwise null is returned.
		if (isResourceOrientedChart()
				&& getViewConfiguration().getGanttProperties().isScheduleChart()
				&& getViewConfiguration().getGanttProperties().hasLoadChart()) {
			final IlvResourceDataChart chart = new IlvResourceDataChart();
			chart.setRenderer(new IloStairChartRenderer());
			return chart;
		} else {
			return null;
		}
	}

	protected void customizeLoadChart(final IlvResourceDataChart chart,
			final IlvScheduleChart gantt) {
		_chartCustomizer.doCustomizeLoadChart(chart, gantt);
	}

	public IloHierarchyChartCustomizer getChartCustomizer() {
		return _chartCustomizer;
	}

	// /////////////////////////////////////////
	// Models
	// ////////////////////////////////////////

	/**
	 * Creates a new filtered Gantt model backed by a new mapping model for the
	 * given model manager.
	 */
	protected IlvGanttModel createGanttModel(
			final IloGanttContext ganttContext,
			final IloDomEditModelManager<Collector> modelMgr) throws Exception {
		// Each call creates a new mapping model and a new mapping listener; the mapping model it
		// replaces for the same manager is released as disposeModelManager releases it.
		final IloGanttMappingModel<Collector> domGanttModel = createGanttMappingModel(modelMgr);
		// Builds the mapping model, binds it to the given context, registers a listener on its
		// mapping, configures it and registers it for the manager, disposing any earlier one, and
		// returns it wrapped in a new filter model recorded in the reverse map.
		domGanttModel.setGanttContext(ganttContext);
		// This evaluator stays bound to the given manager, unlike the style model's evaluator,
		// which follows the current manager.
		domGanttModel
				.addExpressionEvaluator(new IloDomAttributeExpressionEvaluator() {
					@Override
					public IloDomModelManager getModelManager() {
						return modelMgr;
					}
				});
		// listen to changes in the mapping
		final MappingModelListener listener = new MappingModelListener(
				domGanttModel);
		_mappingModelListeners.add(listener);
		domGanttModel.getViewMappingModel().addViewMappingModelListener(
				listener);

		// Mapping configuration and entity selection come from the extended description only when
		// one exists; otherwise the mapping model keeps its own defaults.
		if (_ganttViewDescription != null) {
			domGanttModel.getViewMappingModel().setConfigMappingModel(
					_ganttViewDescription.getViewMappingModel());
			final IloDomScenarioViewDescription desc = getScenarioViewDescription();
			if (desc != null) {
				domGanttModel.setViewEntities(desc.getEntities());
			}
		}
		domGanttModel.configureMapping(modelMgr);
		// The previous mapping model for this manager is released only after the new one is
		// configured and registered.
		final IloGanttMappingModel<Collector> oldModel = _domGanttModels.put(modelMgr, domGanttModel);
		if (oldModel != null) {
			// Removes the reverse-map entry for the replaced mapping model, along with its
			// listeners, so the earlier filter model no longer resolves to a disposed mapping
			// model.
			_mappingModelsByGanttModels.values().remove(oldModel);
			for (final Iterator<IloGanttView<Collector>.MappingModelListener> it = _mappingModelListeners.iterator(); it.hasNext();) {
				final IloGanttView<Collector>.MappingModelListener old = it.next();
				if (old._ganttMappingModel == oldModel) {
					it.remove();
					oldModel.getViewMappingModel().removeViewMappingModelListener(old);
				}
			}
			oldModel.disposeModel(modelMgr);
		}
		// The filter model is the outer layer that applyStyleFilters edits, and it is the model
		// handed to the chart.
		final IlvBasicFilterGanttModel filterModel = new IlvBasicFilterGanttModel(
				domGanttModel.getIlvGanttModel());
		_mappingModelsByGanttModels.put(filterModel, domGanttModel);
		return filterModel;
	}

	/**
	 * Creates an instance of IloGanttMappingModel.
	 */
	protected IloGanttMappingModel<Collector> createGanttMappingModel(
			final IloDomEditModelManager<Collector> modelMgr) {
		return new IloGanttMappingModel<Collector>();
	}

	/**
	 * Returns the transfer model responsible for translating between a Dom
	 * model and a Gantt model.
	 */
	public IloGanttMappingModel<Collector> getGanttMappingModel() {
		return _domGanttModels.get(getCurrentModelManager());
	}

	/**
	 * Returns the transfer model responsible for translating a Gantt Model into
	 * a Dom model, useful for interaction.
	 */
	public IloGanttMappingModel<Collector> getGanttMappingModel(
			final IlvGanttModel ganttModel) {
		final IloGanttMappingModel<Collector> mappingModel = _mappingModelsByGanttModels
				.get(ganttModel);
		if (mappingModel == null) {
			// case of the secondary load gantt chart (should use the main
			// mapping model)
			final IlvResourceDataChart resourceChart = getPrimaryGanttContext()
					.getResourceDataChart();
			if (resourceChart != null
					&& resourceChart.getGanttModel() == ganttModel) {
				return getGanttMappingModel();
			}
		}
		return mappingModel;

	}

	/**
	 * Returns the temporal/operational data model that has been created by
	 * {@link #createGanttModel(IloGanttContext, IloDomEditModelManager)}
	 * 
	 * @return the temporal/operational data model
	 */
	public IlvGanttModel getGanttModel() {
		return _ganttModels.get(getCurrentModelManager());
	}

	/**
	 * Returns the Gantt mapping model associated with the passed model manager.
	 * Note that this feature is not available from outside of this class. Use
	 * {@link #getGanttMappingModel()} instead
	 */
	private IloGanttMappingModel<Collector> getGanttMappingModel(
			final IloDomModelManager<Collector> modelMgr) {
		return _domGanttModels.get(modelMgr);
	}

	/**
	 * Populate the temporal/operational data model with data from the model
	 * manager.
	 */
	protected void loadGanttModel(final IlvGanttModel ganttModel,
			final IloDomEditModelManager<Collector> modelMgr) throws Exception {
		final IloGanttMappingModel<Collector> domGanttModel = getGanttMappingModel(modelMgr);
		if (domGanttModel != null) {
			domGanttModel.initializeModel(modelMgr);
		} else {
			throw new IllegalStateException("loadGanttModel should be overriden"
					+ " as no "
					+ IloGanttMappingModel.class.getSimpleName()
					+ " has been defined for this model manager");
		}
	}

	/**
	 * Updates the chart from the passed model. Returns true if the update has
	 * been taken into account
	 * 
	 * @param ganttContext
	 * @param ganttModel
	 */
	protected boolean updateGanttViewFromModel(
			final IloGanttContext ganttContext, final IlvGanttModel ganttModel)
			throws Exception {
		// Event-thread only; returns false without touching the chart when it already shows this
		// model.
		assert isDispatchThread();
		final IlvHierarchyChart ganttChart = ganttContext.getGanttChart();
		// nothing to do if model is already set
		if (ganttChart.getGanttModel() == ganttModel) {
			return false;
		}
		// The whole swap runs in one redraw session, ended in the finally block even when loading
		// fails.
		ganttChart.getGanttSheet().beginRedrawSession(true);
		try {
			// Uses the state saved by recomputeGanttViewImpl when present, otherwise snapshots the
			// chart now, before the model is replaced.
			IloGanttChartState state = ganttContext.getGanttChartState();
			if (state == null) {
				state = createGanttChartState();
				if (state != null) {
					state.saveState(this, ganttContext);
				}
			}
			ganttChart.setDisplayingConstraints(isDisplayingConstraints(
					ganttContext, ganttModel));
			logger.log(logLevel,
					"Set model on Gantt chart " + ganttChart);
			final IlvHierarchyChart chart = ganttContext.getGanttChart();
			try {
				// Locked during the swap so that style changes fired by setting the model do not
				// refresh a half-built chart.
				lockGanttChart(chart, true);
				ganttContext.setGanttModel(ganttModel);
			} finally {
				lockGanttChart(chart, false);
			}

			// The state is restored onto the new model and then dropped, so the next swap takes a
			// fresh snapshot.
			if (state != null) {
				state.restoreState(this, ganttContext);
				ganttContext.setGanttChartState(null);
			}
			ganttModelLoaded(ganttChart, ganttModel);
		} finally {
			ganttChart.getGanttSheet().endRedrawSession();
		}
		return true;
	}

	/**
	 * May be overriden by subclasses to optionally hide the constraints.
	 * Default implementation returns true if the chart type is not Schedule
	 * like.
	 */
	protected boolean isDisplayingConstraints(
			final IloGanttContext ganttContext, final IlvGanttModel ganttModel) {
		return !isResourceOrientedChart();
	}

	/**
	 * Hook run after a model is set and its state restored; the default does nothing.
	 */
	protected void ganttModelLoaded(final IlvHierarchyChart ganttChart,
			final IlvGanttModel model) {
		// default does nothing
	}

	/**
	 * Returns true only when the fit action is a zoom-to-fit action and has been performed, which
	 * callers use to decide whether a repaint or warning is needed.
	 */
	protected boolean performZoomToFit() {
		final IlvAction action = getPrimaryGanttContext().getFitToContentAction();
		if (action instanceof IlvZoomToFitAction) {
			final IlvZoomToFitAction zoomToFitAction = (IlvZoomToFitAction) action;
			zoomToFitAction.perform();
			return true;
		}
		return false;
	}

	/**
	 * Default refresh only updates commands; subclasses can widen what a refresh covers.
	 */
	protected void updateUIElements() {
		updateCommands();
	}

	protected void updateAction(final Action action) {
	}

	protected void updateCommands() {
	}

	/**
	 * Builds a context through the overridable factory and attaches the chart, an optional load
	 * chart and the primary flag.
	 */
	public IloGanttContext createGanttContext(final IlvHierarchyChart ganttChart,
			final IlvResourceDataChart loadChart, final boolean primary) {
		final IloGanttContext context = createGanttContext();
		context.setGanttChart(ganttChart);
		context.setLoadChart(loadChart);
		context.setPrimary(primary);
		return context;
	}

	protected IloGanttContext createGanttContext() {
		return new IloGanttContext();
	}

	// SETTINGS
	protected void handleScenarioSettings(final IloScenario newScenario,
			final IloScenario oldScenario) {
		if (handleScenarioSettings) {
			if (oldScenario != newScenario) {
				if (oldScenario != null) {
					_ganttSettingsHandler.saveSettings(oldScenario);
				}
				_ganttSettingsHandler.setCurrentScenario(newScenario);
				if (newScenario != null && oldScenario == null) {
					_ganttSettingsHandler.loadSettings(newScenario);
				}
			}
		}
	}

	/**
	 * The handler's hooks call back into the view, so loading, saving and locating settings can be
	 * overridden on the view.
	 */
	protected IloGanttSettingsHandler createGanttSettingsHandler() {
		return new IloGanttSettingsHandler(this) {

			@Override
			protected void loadSettings(final IloScenario scenario,
					final IloSettings settings) {
				IloGanttView.this.loadSettings(scenario, settings);
			}

			@Override
			protected void saveSettings(final IloScenario scenario,
					final IloSettings settings) {
				IloGanttView.this.saveSettings(scenario, settings);
			}

			@Override
			protected Logger getLogger() {
				return logger;
			}

			@Override
			protected Level getLoggerLevel() {
				return logLevel;
			}

			@Override
			protected IloSettings getApplicationSettings(
					final IloODMApplication application,
					final IloScenario scenario,
					final String applicationName, final boolean create) {
				return IloGanttView.this.getApplicationSettings(application,
						scenario, applicationName, create);
			}

			@Override
			protected String getApplicationPrefix() {
				return IloGanttView.this.getApplicationPrefix();
			}
		};
	}

	/**
	 * Settings are only applied when a primary chart exists.
	 */
	protected void loadSettings(final IloScenario scenario,
			final IloSettings settings) {
		if (handleScenarioSettings) {
			final IlvHierarchyChart chart = getGanttChart();
			if (chart != null) {
				_ganttSettingsHandler.loadSettings(scenario, chart, settings);
			}
		}
	}

	/**
	 * Settings are only saved when a primary chart exists.
	 */
	protected void saveSettings(final IloScenario scenario,
			final IloSettings settings) {
		if (handleScenarioSettings) {
			final IlvHierarchyChart chart = getGanttChart();
			if (chart != null) {
				_ganttSettingsHandler.saveSettings(scenario, chart, settings);
			}
		}
	}

	protected IloSettings getApplicationSettings(
			final IloODMApplication application, final IloScenario scenario,
			final String applicationName, final boolean create) {
		return _ganttSettingsHandler.getDefaultApplicationSettings(application,
				scenario, applicationName, create);
	}

	/**
	 * The default does nothing when asked to show a data location.
	 */
	@Override
	protected void showDataLocation(final IloDataLocation location, final boolean requestFocus) {

	}

	// --- local utility classes --- //

	private class GanttTransactionListener implements IloDomTransactionListener {
		public void transactionCommitted(final IloDomModelChangeEvent event) {
			if (getCurrentModelManager() == event.getModelManager()) {
				final IloGanttMappingModel<Collector> domGanttModel = getGanttMappingModel((IloDomModelManager<Collector>) event
						.getModelManager());
				processDomModelChangeEvent(event,
						_ganttModels.get(event.getModelManager()),
						domGanttModel);
			}
		}
	}

	/**
	 * Refreshes the chart when its mapping model finishes an update, but only for the current
	 * manager's mapping model.
	 */
	private class MappingModelListener implements ViewMappingModelListener {

		private final IloGanttMappingModel _ganttMappingModel;

		private MappingModelListener(
				final IloGanttMappingModel ganttMappingModel) {
			_ganttMappingModel = ganttMappingModel;
		}

		public void modelEvent(final ViewMappingModelEvent event) {
			if (_ganttMappingModel == getGanttMappingModel()
					&& event.getId() == ViewMappingModelEvent.STOP_UPDATE) {
				// HAS_CHANGED refreshes the chart from its existing model, while NEED_REINITIALIZE
				// rebuilds the model from scratch.
				if (event.getUpdateStatus() == IloViewMappingModel.UpdateStatus.HAS_CHANGED) {
					updateViewFromModel(getGanttModel());
				} else if (event.getUpdateStatus() == IloViewMappingModel.UpdateStatus.NEED_REINITIALIZE) {
					recomputeGanttView();
				}
			}
		}
	}

	/**
	 * Base for work passed to invokeInUIThread; errors go to the view's handleException, which
	 * records them for rethrowing.
	 */
	protected abstract class GanttTask extends IloGanttTask {
		@Override
		protected void handleException(final String message, final Exception e) {
			IloGanttView.this.handleException(message, e);

		}

		@Override
		protected void prepareRunning() {
			_exception = null;
		}

	}

}
