package ilog.odm.studio.views.gantt.model;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.gantt.view.IloGanttChartState;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.action.IlvAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.schedule.IlvResourceDataChart;

import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

/**
 * Holds references to common gantt infrastructure like the gantt itself, the load 
 *  chart and so on. Allows objects requiring references to the gantt or other
 *   components to get them in an indirect manner.
 */
public class IloGanttContext {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private IlvHierarchyChart ganttChart;
  private IlvResourceDataChart loadChart;
  private ActivityListener ganttMoveListener;
  private boolean primary;
  private JSplitPane loadChartContainer;

  private IlvAction _fitToContentAction;
  private IlvAction _zoomInAction;
  private IlvAction _zoomOutAction;
  private IloGanttChartState _ganttChartState;

  /**
   * Creates a gantt context with no gantt or loadchart. One should be set
   * before it can be used.
   */
  public IloGanttContext() {
    this(null, null, true);
  }

  /**
   * Constructor that takes in the parameters.
   * 
   * @param ganttChart
   * @param loadChart
   * @param primary
   */
  public IloGanttContext(IlvHierarchyChart ganttChart,
      IlvResourceDataChart loadChart, boolean primary) {
    this.ganttChart = ganttChart;
    this.loadChart = loadChart;
    this.primary = primary;
    // The actions are built only when a chart is given, so with a null chart their getters return
    // null.
    if (ganttChart != null) {
      setGanttChart(ganttChart);
    }
  }
  
  /**
   * Returns null when the resource is missing or parsing throws. The action is then built without
   * a key stroke.
   */
  private KeyStroke readKeyStroke(String resourceKey) {
  String result = IloOdmResourceProvider.getResourceProvider().getString(
      resourceKey);
  try {
        return (result == null || resourceKey.length() == 0) ? null : KeyStroke
            .getKeyStroke(result);
  } catch (Exception e) {
    return null;
  }
}

  /**
   * @return Returns the ganttChart.
   */
  public IlvHierarchyChart getGanttChart() {
    return ganttChart;
  }

  /**
   * Builds new zoom and fit actions bound to this chart. Actions obtained from the getters before
   * this call still refer to the previous chart.
   */
  public void setGanttChart(IlvHierarchyChart ganttChart) {
    this.ganttChart = ganttChart;

    // Create gantt default actions

    _fitToContentAction = new IlvZoomToFitAction(ganttChart,
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.fitToContents.name"),
        IloOdmResourceProvider.getResourceProvider().getImageIcon(
            "Icons.chart.fitToSize"),
        readKeyStroke("GanttView.action.fitToContents.mnemonic"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.fitToContents.shortDescription"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.fitToContents.longDescription"));
    _zoomInAction = new IlvZoomInAction(ganttChart, IloOdmResourceProvider
        .getResourceProvider().getString("GanttView.action.zoomIn.name"),
        IloOdmResourceProvider.getResourceProvider().getImageIcon(
            "Icons.chart.zoomin"), readKeyStroke("GanttView.action.zoomIn.mnemonic"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.zoomIn.shortDescription"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.zoomIn.longDescription"));

    _zoomOutAction = new IlvZoomOutAction(ganttChart,
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.zoomOut.name"),
        IloOdmResourceProvider.getResourceProvider().getImageIcon(
            "Icons.chart.zoomout"), readKeyStroke("GanttView.action.zoomOut.mnemonic"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.zoomOut.shortDescription"),
        IloOdmResourceProvider.getResourceProvider().getString(
            "GanttView.action.zoomOut.longDescription"));
  }

  /**
   * @return Returns the loadChart.
   */
  public IlvResourceDataChart getResourceDataChart() {
    return loadChart;
  }

  /**
   * Sets the load chart.
   * 
   * @param loadChart The loadChart to set.
   */
  public void setLoadChart(IlvResourceDataChart loadChart) {
    this.loadChart = loadChart;
  }

  /**
   * @return Returns the ganttMoveListener.
   */
  public ActivityListener getGanttMoveListener() {
    return ganttMoveListener;
  }

  /**
   * @param ganttMoveListener The ganttMoveListener to set.
   */
  public void setGanttMoveListener(ActivityListener ganttMoveListener) {
    this.ganttMoveListener = ganttMoveListener;
  }

  /**
   * Sets the ilvganttModel on the gantt. Delegates to gantt.
   * 
   * @param ganttModel
   */
  public void setGanttModel(IlvGanttModel ganttModel) {
    // Throws NullPointerException if no gantt chart has been set.
    getGanttChart().setGanttModel(ganttModel);
  }

  /**
   * Returns the IlvGanttModel in the contained gantt.
   * 
   * @return The model.
   */
  public IlvGanttModel getGanttModel() {
    // Throws NullPointerException if no gantt chart has been set.
    return getGanttChart().getGanttModel();
  }

  /**
   * If this context defines the primary gantt.
   * 
   * @return If this is the primary context.
   */
  public boolean isPrimary() {
    return primary;
  }

  /**
   * @param primary The primary to set.
   */
  public void setPrimary(boolean primary) {
    this.primary = primary;
  }

  public void setLoadChartContainer(JSplitPane loadChartContainer) {
    this.loadChartContainer = loadChartContainer;
  }

  public JSplitPane getLoadChartContainer() {
    return loadChartContainer;
  }

  public IlvAction getFitToContentAction() {
    return _fitToContentAction;
  }

  public IlvAction getZoomInAction() {
    return _zoomInAction;
  }

  public IlvAction getZoomOutAction() {
    return _zoomOutAction;
  }

  public IloGanttChartState getGanttChartState() {
    return _ganttChartState;
  }

  public void setGanttChartState(IloGanttChartState ganttChartState) {
    _ganttChartState = ganttChartState;
  }
}
