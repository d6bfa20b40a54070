package ilog.odm.studio.views.gantt.configuration;

/**
 * Settings of the load chart shown under a schedule chart. Whether it is shown is a Gantt
 * property ({@link GanttProperties#hasLoadChart()}); the load chart has no other setting.
 */
public final class LoadChartProperties {
}
