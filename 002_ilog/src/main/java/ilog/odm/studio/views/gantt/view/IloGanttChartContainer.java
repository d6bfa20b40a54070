package ilog.odm.studio.views.gantt.view;

import ilog.odm.studio.views.gantt.model.IloGanttContext;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendLayout;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollController;
import ilog.views.gantt.IlvVerticalScrollController;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ChartDividerEvent;
import ilog.views.gantt.event.ChartDividerListener;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.util.swing.layout.IlvGridFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * A panel containing an IlvHierarchyChart and a IlvResourceDataChart potentially splitted in two
 * IloGanttContext
 */

public class IloGanttChartContainer
    extends JPanel
{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    // Primary and secondary gantt chart variables
    private IloGanttContext _primaryGanttChart;
    private IloGanttContext _secondaryGanttChart;

    // Split pane variables
    private final JSplitPane _splitPane;

    // scroll controllers
    private IlvTimeScrollController timeController;

    // The customizer
    private final IloHierarchyChartCustomizer _customizer;

    // the toolbars, one for each toolbar type:
    // TOOLBAR_MAIN, TOOLBAR_SPLIT
    private final Map<String, JComponent> toolbars = new HashMap<String, JComponent>();

    // Keep track of activated listeners
    private IlvVerticalScrollController verticalScrollController;
    private SelectionListener ganttSelectionListener;
    private ChartDividerListener masterDividerListener;
    private ChartDividerListener slaveDividerListener;

    // Types of toolbar
    public static final String TOOLBAR_MAIN = "mainToolbar";
    public static final String TOOLBAR_SPLIT = "splitToolbar";

    /**
     * Constructs a new IloGanttChartContainer with the specified customizer
     * 
     * @param customizer
     *            to customize the main chart panel, the charts and the
     *            interaction between charts if any
     */
    public IloGanttChartContainer(IloHierarchyChartCustomizer customizer)
    {
	// The constructor only builds the outer split pane; the charts are added later by
	// setPrimaryGanttChartContext.
	super(new BorderLayout());
	_customizer = customizer;

	// Add split pane
	_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	_splitPane.setOneTouchExpandable(false);
	_splitPane.setResizeWeight(1); // extra space goes to top component

	add(_splitPane, BorderLayout.CENTER);
    }

    /**
     * Sets the toolbar into the main container
     * 
     * @param toolbar
     */
    private void setToolbar(JComponent toolbar)
    {
	// A null toolbar leaves whatever toolbar is already in the NORTH slot in place.
	if (toolbar != null)
	{
	    JPanel panel = this;
	    BorderLayout layout = (BorderLayout) panel.getLayout();
	    Component currentToolbar = layout
		.getLayoutComponent(BorderLayout.NORTH);
	    // BorderLayout keeps one component per slot, so the old toolbar is removed before the new
	    // one is added.
	    if (currentToolbar != toolbar)
	    {
		if (currentToolbar != null)
		{
		    panel.remove(currentToolbar);
		}
		panel.add(BorderLayout.NORTH, toolbar);
	    }
	}
    }

    /**
     * Gets the primary gantt context
     * 
     * @return The primary GanttContext
     */
    public IloGanttContext getPrimaryGanttContext()
    {
	return _primaryGanttChart;
    }

    /**
     * Sets the primary gantt context into this container
     * 
     * @param primaryGanttChart
     */
    public void setPrimaryGanttChartContext(
	IloGanttContext primaryGanttChart)
    {
	_primaryGanttChart = primaryGanttChart;
	// Each chart gets its move listener from the customizer, tagged as primary here.
	primaryGanttChart.setGanttMoveListener(createGanttMoveListener(
	    primaryGanttChart.getGanttChart(), true));
	JSplitPane loadChartSplitPane = null;
	IlvResourceDataChart loadChart = primaryGanttChart.getResourceDataChart();
	if (loadChart != null)
	{
	    // With a load chart, the gantt chart and the load chart share a nested vertical split, and
	    // that split becomes the top of the outer pane.
	    loadChartSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    loadChartSplitPane.setOneTouchExpandable(true);
	    // The gantt chart gets three quarters of any extra height and the load chart gets the
	    // rest.
	    loadChartSplitPane.setResizeWeight(0.75);
	    // Add chart
	    loadChartSplitPane.setTopComponent(primaryGanttChart
		.getGanttChart());

	    // The chart's own legend is turned off and a separate legend is placed below the load
	    // chart, laid out as a horizontal grid flow.
	    loadChart.setLegendVisible(false);
	    final IlvLegend legend = new IlvLegend();
	    legend.setLayout(new IlvLegendLayout(legend)
	    {
		private static final long serialVersionUID = -8987673059176572404L;

		@Override
		protected LayoutManager createDefaultLayout()
		{
		    return new IlvGridFlowLayout(SwingConstants.HORIZONTAL, 3,
			3);
		}
	    });
	    loadChart.setLegend(legend);
	    JPanel loadChartPane = new JPanel(new BorderLayout());
	    loadChartPane.add(loadChart, BorderLayout.CENTER);
	    loadChartPane.add(legend, BorderLayout.SOUTH);
	    loadChartSplitPane.setBottomComponent(loadChartPane);
	}

	// add container to split pane
	if (loadChartSplitPane != null)
	{
	    _splitPane.setTopComponent(loadChartSplitPane);
	}
	else
	{
	    _splitPane.setTopComponent(primaryGanttChart.getGanttChart());
	}
	// Only one chart is shown at this point, so the divider goes to proportional position 0.
	// disposeSecondaryGanttChart restores the same layout.
	_splitPane.setDividerLocation(0.);
    }

    /**
     * Gets the primary IlvHierarchyChart
     * 
     * @return The primary IlvHierarchyChart
     */
    public IlvHierarchyChart getGanttChart()
    {
	return getPrimaryGanttContext() != null ? getPrimaryGanttContext()
	    .getGanttChart() : null;
    }

    /**
     * Gets the secondary gantt context
     * 
     * @return The secondary GanttContext
     */
    public IloGanttContext getSecondaryGanttContext()
    {
	return _secondaryGanttChart;
    }

    /**
     * Sets the secondary {@link IlvHierarchyChart} (Gantt Chart)
     * 
     * @param ganttChart
     *            the gantt chart
     * @param synchronizeTimeScales
     * @param synchronizeGanttRows
     */
    public void setSecondaryGanttChart(IlvHierarchyChart ganttChart,
	boolean synchronizeTimeScales, boolean synchronizeGanttRows,
	boolean synchronizeSelection, boolean hideLoadChart,
	boolean secondaryOnTop, String toolbarName)
    {
	// stop synchronizing the previous chart if one was added
	if (getSecondaryGanttContext() != null)
	{
	    // Each teardown step in this block reads getSecondaryGanttChart(), so it must run before
	    // _secondaryGanttChart is replaced. Otherwise the old chart stays bound to the time
	    // controller, the row scroll controller and the selection listener.
	    synchronizeTimeScales(getTimeController(), getGanttChart(),
		getSecondaryGanttChart(), false);
	}

	// Synchronize rows
	synchronizeGanttRows(false);

	// Handle selection
	if (ganttSelectionListener != null)
	{
	    unregisterGanttSelectionListener(ganttSelectionListener,
		getGanttChart(), getSecondaryGanttChart());
	    ganttSelectionListener = null;
	}

	// Initialize secondary gantt chart variable
	_secondaryGanttChart = createGanttContext(ganttChart, null, false);
	// The secondary context never has a load chart of its own.
	_secondaryGanttChart.setGanttMoveListener(createGanttMoveListener(
	    ganttChart, false));

	// By default the nested split that holds the primary gantt chart and the load chart goes into
	// the outer pane, so the load chart stays with the gantt chart.
	Component primary = getPrimaryGanttContext().getGanttChart();
	if (primary.getParent() instanceof JSplitPane
	    && primary.getParent() != _splitPane)
	{
	    primary = primary.getParent();
	}
	Component secondary = ganttChart;
	// Hide the resource load chart for the primary gc if required
	if (hideLoadChart)
	{
	    // The nested split exists only if setPrimaryGanttChartContext found a load chart.
	    // Otherwise hideLoadChart has no effect.
	    Component currentTop = _splitPane.getTopComponent();
	    if (currentTop instanceof JSplitPane)
	    {
		if (getLogger() != null)
		{
		    getLogger().log(getLoggerLevel(), "Hiding load chart"); //$NON-NLS-1$
		}
		// The nested split is kept on the context so disposeSecondaryGanttChart can put the gantt
		// chart back into it.
		getPrimaryGanttContext().setLoadChartContainer(
		    (JSplitPane) currentTop);
		// A Swing component has only one parent, so adding this chart to the outer pane takes it
		// out of the nested split.
		primary = getPrimaryGanttContext().getLoadChartContainer()
		    .getTopComponent();
	    }
	}

	// add container to split pane
	_splitPane.setTopComponent(secondaryOnTop ? secondary : primary);
	_splitPane.setBottomComponent(secondaryOnTop ? primary : secondary);
	// With two charts, the space is split evenly and the divider can be collapsed with one click.
	_splitPane.setOneTouchExpandable(true);
	_splitPane.setResizeWeight(0.5);
	_splitPane.setDividerLocation(0.5);

	if (synchronizeTimeScales)
	{
	    // This runs after the new context is set, because getSecondaryGanttChart() must now return
	    // the new chart.
	    synchronizeTimeScales(getTimeController(), getGanttChart(),
		getSecondaryGanttChart(), true);
	}

	// Synchronize rows
	if (synchronizeGanttRows)
	{
	    synchronizeGanttRows(true);
	}

	if (synchronizeSelection)
	{
	    // The customizer may return null. Then no listener is registered and the field stays null,
	    // so the next call skips the unregister step.
	    ganttSelectionListener = _customizer.createGanttSelectionListener(
		getGanttChart(), getSecondaryGanttChart());
	    if (ganttSelectionListener != null)
	    {
		registerGanttSelectionListener(ganttSelectionListener,
		    getGanttChart(), getSecondaryGanttChart());
	    }
	}
	// A null or blank name leaves the current toolbar. An unknown name gives null from the map,
	// and setToolbar ignores null.
	if (toolbarName != null && toolbarName.trim().length() > 0)
	{
	    setToolbar(toolbars.get(toolbarName.trim()));
	}
    }

    /**
     * Disposes the secondary gantt chart
     */
    public void disposeSecondaryGanttChart()
    {
	// stop synchronizing the previous chart if one was added
	if (getSecondaryGanttContext() != null)
	{
	    synchronizeTimeScales(getTimeController(), getGanttChart(),
		getSecondaryGanttChart(), false);
	}

	// With no secondary chart there is no layout or listener to restore.
	if (_secondaryGanttChart == null)
	    return;

	if (ganttSelectionListener != null)
	{
	    unregisterGanttSelectionListener(ganttSelectionListener,
		getGanttChart(), getSecondaryGanttChart());
	    ganttSelectionListener = null;
	}
	synchronizeGanttRows(false);
	// This is cleared only after the unregister step, which still needs the old secondary chart.
	_secondaryGanttChart = null;

	// Reset the primary RDC containing the gantt and the load charts
	Component top = getPrimaryGanttContext().getGanttChart();
	// The container is set only when hideLoadChart took the gantt chart out of it. The chart is
	// put back, and the whole nested split becomes the top component again.
	if (getPrimaryGanttContext().getLoadChartContainer() != null)
	{
	    getPrimaryGanttContext().getLoadChartContainer().setTopComponent(
		getPrimaryGanttContext().getGanttChart());
	    top = getPrimaryGanttContext().getLoadChartContainer();
	    getPrimaryGanttContext().setLoadChartContainer(null);
	    // The load chart's x axis is synced again with the primary gantt chart once the two are
	    // back together.
	    getLoadChart().syncXAxis(getPrimaryGanttContext().getGanttChart());
	}
	else if (top.getParent() instanceof JSplitPane && top.getParent() != _splitPane)
	{
	    // The nested split was shown whole, with the gantt chart still in it.
	    top = top.getParent();
	}

	_splitPane.setTopComponent(top);
	// This resets to the same single-chart settings the constructor and
	// setPrimaryGanttChartContext use.
	_splitPane.setBottomComponent(null);
	_splitPane.setOneTouchExpandable(false);
	_splitPane.setResizeWeight(1);
	_splitPane.setDividerLocation(0.);
	setToolbar(toolbars.get(IloGanttChartContainer.TOOLBAR_MAIN));
    }

    /**
     * Gets The IlvResourceDataChart
     * 
     * @return The IlvResourceDataChart
     */
    public IlvResourceDataChart getLoadChart()
    {
	return getPrimaryGanttContext() != null ? getPrimaryGanttContext()
	    .getResourceDataChart() : null;
    }

    /**
     * Gets the secondary gantt chart
     * 
     * @return The secondary IlvHierarchyChart
     */
    public IlvHierarchyChart getSecondaryGanttChart()
    {
	return getSecondaryGanttContext() != null ? getSecondaryGanttContext()
	    .getGanttChart() : null;
    }

    /**
     * Creates and returns an {@link ActivityListener}
     * 
     * @param ganttChart
     *            The gantt chart
     * @param primary
     *            true if this is the primary gantt chart false otherwise
     * @return An activityListener
     */
    protected ActivityListener createGanttMoveListener(
	IlvHierarchyChart ganttChart, boolean primary)
    {
	return _customizer.createGanttMoveListener(ganttChart, primary);
    }

    /**
     * Synchronizes the time scales and the splitPane position of the two
     * IlvHierarchyChart
     * 
     * @param timeController
     *            The time scroll controller
     * @param master
     *            The master chart
     * @param slave
     *            The slave chart
     * @param initialize
     *            true to activate it, false to deactivate it
     */
    public void synchronizeTimeScales(IlvTimeScrollController timeController,
	final IlvHierarchyChart master, final IlvHierarchyChart slave,
	boolean initialize)
    {
	// The method does nothing unless both charts exist, so callers may pass a missing secondary
	// chart.
	if ((master == null) || (slave == null))
	    return;

	if (initialize)
	{
	    IlvTimeInterval visibleInterval = master.getVisibleInterval();
	    // The slave first takes the master's visible interval, so the shared controller starts
	    // from the master's view.
	    slave.setVisibleInterval(visibleInterval.getStart(),
		visibleInterval.getDuration());
	    timeController.addTimeScrollable(master);
	    // The slave is removed before it is added, so it appears in the controller only once, even
	    // if it was already there.
	    timeController.removeTimeScrollable(slave);
	    timeController.addTimeScrollable(slave);
	    timeController.setVisibleInterval(visibleInterval.getStart(),
		visibleInterval.getDuration());
	    // A scrollbar is always shown on both charts, so their sheet widths do not change by one
	    // scrollbar width when only one of them overflows.
	    master.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    slave.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    // synchronize divider locations
	    master.addChartDividerListener(masterDividerListener = new ChartDividerListener()
	    {
		@Override
		public void chartDividerLocationChanged(ChartDividerEvent evt)
		{
		    int location = evt.getDividerLocation();
		    // The comparison stops the two divider listeners from sending the same change back and
		    // forth.
		    if (location != slave.getDividerLocation())
		    {
			slave.setDividerLocation(location);
		    }
		}
	    });

	    slave.addChartDividerListener(slaveDividerListener = new ChartDividerListener()
	    {
		@Override
		public void chartDividerLocationChanged(ChartDividerEvent evt)
		{
		    int location = evt.getDividerLocation();
		    if (location != master.getDividerLocation())
		    {
			master.setDividerLocation(location);
		    }
		}
	    });
	}
	else
	{
	    // Deactivation takes the slave off the time controller and removes the divider listeners.
	    // The scrollbar policy set above stays in place.
	    timeController.removeTimeScrollable(slave);
	    if (masterDividerListener != null)
	    {
		master.removeChartDividerListener(masterDividerListener);
		masterDividerListener = null;
	    }
	    if (slaveDividerListener != null)
	    {
		slave.removeChartDividerListener(slaveDividerListener);
		slaveDividerListener = null;
	    }
	}
    }

    /**
     * Synchronizes the rows of the two IlvHierarchyChart
     * 
     * @param initialize
     *            true to activate it, false to deactivate it
     */
    public void synchronizeGanttRows(boolean initialize)
    {
	if (initialize)
	{
	    // The customizer creates the controller. It is stored so that deactivation can detach both
	    // charts from it.
	    verticalScrollController = _customizer
		.createGanttVerticalScrollListener(getGanttChart(),
		    getSecondaryGanttChart());
	}
	else if (verticalScrollController != null)
	{
	    if (getGanttChart() != null)
	    {
		verticalScrollController.removeVerticalScrollable(getGanttChart());
	    }
	    if (getSecondaryGanttChart() != null)
	    {
		verticalScrollController
		    .removeVerticalScrollable(getSecondaryGanttChart());
	    }

	    verticalScrollController = null;
	}
    }

    /**
     * Gets the time scroll controller used internally
     * 
     * @return The time scroll controller
     */
    public IlvTimeScrollController getTimeController()
    {
	// The controller is created lazily, and one instance is shared by every secondary chart this
	// container shows.
	if (timeController == null)
	{
	    timeController = new IlvTimeScrollController();
	}
	return timeController;
    }

    /**
     * Initialize the different toolbars
     */
    public void initializeToolbars()
    {
	// Initialize toolbars because we need to know if they're created
	// in order to add them (for a example a toolbar can be created but
	// the developer choosed to not add any component in it, so we doesn't
	// need to display it)

	// Gantt toolbars
	JComponent toolbar = initializeToolbar(TOOLBAR_SPLIT);
	// The split toolbar is only stored for setToolbar to use later. The main toolbar is also added
	// to NORTH right away.
	if (toolbar != null)
	{
	    toolbars.put(TOOLBAR_SPLIT, toolbar);
	}
	toolbar = initializeToolbar(TOOLBAR_MAIN);
	if (toolbar != null)
	{
	    add(BorderLayout.NORTH, toolbar);
	    toolbars.put(TOOLBAR_MAIN, toolbar);
	}
    }

    private JComponent initializeToolbar(String type)
    {
	JComponent toolbar = createToolBar(type);
	if (toolbar != null)
	{
	    toolbar.setName(type);
	    // check that one component has been added into
	    int count = toolbar.getComponentCount();
	    // The count is taken before filling, so components that createToolBar already put there do
	    // not count. A toolbar that fillToolbar leaves unchanged is dropped and returns null.
	    fillToolbar(type, toolbar);
	    if (toolbar.getComponentCount() != count)
	    {
		return toolbar;
	    }
	}
	return null;
    }

    /**
     * Create the toolbar and returns it.<BR>
     * This method is called only once to initialize toolbars
     * 
     * @param type
     *            is the toolbar type. Could be main or split.
     * @return a JComponent containing the toolbar or <CODE>null</CODE> if none
     */
    protected JComponent createToolBar(String type)
    {
	return _customizer.createToolBar(type);
    }

    /**
     * Fills the toolbar of the given type. Subclasses can override this method
     * to add their own toolbar components for a given toolbar type
     * 
     * @param type
     *            the type of the toolbar to fill
     * @param tb
     *            the toolbar to fill
     */
    protected void fillToolbar(String type, JComponent tb)
    {
	_customizer.fillToolbar(type, tb);
    }

    /**
     * Unselect all rows/activities
     */
    public void unselectAll()
    {
	// This needs a primary context. With none set, unselectAll(null) would fail on the null chart.
	unselectAll(getGanttChart());
	if (getSecondaryGanttChart() != null)
	{
	    unselectAll(getSecondaryGanttChart());
	}
    }

    // Unselect all rows and activities on the specified chart
    protected void unselectAll(IlvHierarchyChart gantt)
    {
	// Select interactor on all charts
	if (gantt.getGanttSheet().getInteractor() instanceof IlvSelectInteractor)
	{
	    // Only charts whose sheet uses a select interactor are cleared. Other interactors keep
	    // their selection.
	    IlvSelectInteractor select = (IlvSelectInteractor) gantt
		.getGanttSheet().getInteractor();
	    select.deSelectAll();
	}
    }

    /**
     * Registers the gantt selection listener
     * 
     * @param selectionListener
     *            The gantt selection listener
     * @param primaryChart
     *            The primary gantt chart
     * @param secondaryChart
     *            The secondary gantt charts
     */
    public void registerGanttSelectionListener(
	SelectionListener selectionListener, IlvHierarchyChart primaryChart,
	IlvHierarchyChart secondaryChart)
    {
	defaultRegisterGanttSelectionListener(selectionListener, primaryChart,
	    secondaryChart);
    }

    /**
     * Registers the default gantt selection listener
     * 
     * @param selectionListener
     * @param primaryChart
     * @param secondaryChart
     */
    public void defaultRegisterGanttSelectionListener(
	SelectionListener selectionListener, IlvHierarchyChart primaryChart,
	IlvHierarchyChart secondaryChart)
    {
	// The primary chart is required and the secondary one is optional. Both are then cleared, so
	// the listener starts from an empty selection.
	primaryChart.addSelectionListener(selectionListener);
	if (secondaryChart != null)
	{
	    secondaryChart.addSelectionListener(selectionListener);
	}
	unselectAll();
    }

    /**
     * Unregisters the gantt selection listener
     * 
     * @param selectionListener
     *            The gantt selection listener
     * @param primaryChart
     *            The primary gantt chart
     * @param secondaryChart
     *            The secondary gantt charts
     */
    public void unregisterGanttSelectionListener(
	SelectionListener selectionListener, IlvHierarchyChart primaryChart,
	IlvHierarchyChart secondaryChart)
    {
	defaultUnregisterGanttSelectionListener(selectionListener,
	    primaryChart, secondaryChart);
    }

    /**
     * Unregisters the default gantt selection listener
     * 
     * @param selectionListener
     * @param primaryChart
     * @param secondaryChart
     */
    public void defaultUnregisterGanttSelectionListener(
	SelectionListener selectionListener, IlvHierarchyChart primaryChart,
	IlvHierarchyChart secondaryChart)
    {
	// Clearing again after removal leaves no selection the listener no longer tracks.
	primaryChart.removeSelectionListener(selectionListener);
	if (secondaryChart != null)
	{
	    secondaryChart.removeSelectionListener(selectionListener);
	}
	unselectAll();
    }

    /**
     * Creates a new GanttContext
     * 
     * @param ganttChart
     *            The IlvHierarchyChart
     * @param loadChart
     *            The resourceDataChart if any
     * @param primary
     *            true if this is the primary IlvHierarchyChart, false otherwise
     * @return The GanttContext
     */
    public IloGanttContext createGanttContext(
	IlvHierarchyChart ganttChart, IlvResourceDataChart loadChart,
	boolean primary)
    {
	// Subclasses change the context type by overriding createGanttContext(), not this method.
	IloGanttContext context = createGanttContext();
	context.setGanttChart(ganttChart);
	context.setLoadChart(loadChart);
	context.setPrimary(primary);
	return context;
    }

    /**
     * Creates an IloGanttContext
     * 
     * @return An IloGanttContext
     */
    protected IloGanttContext createGanttContext()
    {
	return new IloGanttContext();
    }

    /**
     * Gets the logger used by subclass
     * 
     * @return The logger used
     */
    protected Logger getLogger()
    {
	// By default there is no logger, and callers check for null before logging.
	return null;
    }

    /**
     * Gets the logger level used by subclass
     * 
     * @return The logger level used
     */
    protected Level getLoggerLevel()
    {
	return Level.FINE;
    }

    /*
     * Updates the movement axis of the select interactor to turn the
     * horizontal or the vertical movement on or off
     */
    private void updateMoveInteractor(IloGanttContext context, boolean horizontal,
	boolean on)
    {
	if (context == null || context.getGanttChart() == null)
	{
	    return;
	}
	IlvGanttSheet sheet = context.getGanttChart().getGanttSheet();
	if (sheet == null)
	{
	    return;
	}
	if (sheet.getInteractor() instanceof IlvGanttSelectInteractor)
	{
	    IlvGanttSelectInteractor select = (IlvGanttSelectInteractor) sheet
		.getInteractor();
	    // Turning a direction on always re-enables moving. Axis values outside 0 to 3 pass through
	    // the switch unchanged.
	    int axis = select.getMovementAxis();
	    if (on)
	    {
		select.setMoveAllowed(true);
	    }
	    if (horizontal)
	    {
		// The movement is horizontal
		switch (axis)
		{
		    case 0:
			if (!on)
			{
			    axis = 2;
			}
			break;
		    case 1:
			if (!on)
			{
			    axis = 3;
			    // This and the matching vertical case are the only transitions that also disable
			    // moving.
			    select.setMoveAllowed(false);
			}
			break;
		    case 2:
			if (on)
			{
			    axis = 0;
			}
			break;
		    case 3:
			if (on)
			{
			    axis = 1;
			}
			break;
		}
	    }
	    else
	    {
		// The movement is vertical
		switch (axis)
		{
		    case 0:
			if (!on)
			{
			    axis = 1;
			}
			break;
		    case 1:
			if (on)
			{
			    axis = 0;
			}
			break;
		    case 2:
			if (!on)
			{
			    axis = 3;
			    select.setMoveAllowed(false);
			}
			break;
		    case 3:
			if (on)
			{
			    axis = 2;
			}
			break;
		}
	    }
	    select.setMovementAxis(axis);
	}
    }

    /*
     * Selects the given activities, and optionally changes the visible
     * interval so that they are all shown.
     */
    private void selectAndShow(IlvActivity[] toShow,
	boolean resetDetailedZoomIfNecessary)
    {
	IlvHierarchyChart gantt = getGanttChart();
	// The existing row selection is cleared before the given activities are selected.
	Iterator<?> selectedRows = gantt.selectedRowsIterator();
	while (selectedRows.hasNext())
	{
	    IlvHierarchyNode node = (IlvHierarchyNode) selectedRows.next();
	    gantt.selectRow(node, false);
	}
	Date firstTime = null;
	Date endTime = null;
	for (IlvActivity activity : toShow)
	{
	    gantt.selectRow(activity, true);
	    if (resetDetailedZoomIfNecessary)
	    {
		// Compute the minimum and maximum
		if (firstTime == null)
		{
		    firstTime = activity.getStartTime();
		}
		else
		{
		    if (activity.getStartTime().before(firstTime))
		    {
			firstTime = activity.getStartTime();
		    }
		}
		if (endTime == null)
		{
		    endTime = activity.getEndTime();
		}
		else
		{
		    if (activity.getEndTime().after(endTime))
		    {
			endTime = activity.getEndTime();
		    }
		}
	    }
	}
	// The view spans from the earliest start to the latest end. For example, 10:00 to 12:30 gives
	// a duration of 9,000,000 ms. An empty array only clears the selection and leaves the interval
	// unchanged.
	if (resetDetailedZoomIfNecessary && firstTime != null && endTime != null)
	{
	    gantt.setVisibleInterval(firstTime,
		new IlvDuration(endTime.getTime() - firstTime.getTime()));
	}
    }

}
