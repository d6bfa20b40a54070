package ilog.odm.studio.views.gantt.configuration;

/**
 * Interface fields are implicitly public, static and final, so these keys are visible to all users
 * of the interface even without the public modifier.
 */
public interface GanttConfiguration {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	/**
	 * Each key names a configuration section. The getters below each return one section's settings
	 * object.
	 */
	static final String CONFIG_GANTT_OPTIONS = "ganttOptions";
	static final String CONFIG_GANTT_CHART = "ganttChart";
	static final String CONFIG_LOAD_CHART = "loadChart";
	static final String CONFIG_STYLES = "styles";
	static final String CONFIG_TABLE = "table";
	static final String CONFIG_SHEET = "sheet";
	static final String CONFIG_COLUMNS = "columns";
	static final String CONFIG_DIVIDER = "divider";
	static final String CONFIG_SELECT_INTERACTOR = "selectInteractor";

	
	/**
	 * Returns the gantt configuration.
	 * @return GanttProperties The gantt configuration.
	 */
	GanttProperties getGanttProperties();
	
	/**
	 * Returns the TableProperties configuration.
	 * @return TableProperties The TableProperties configuration.
	 */
	TableProperties getTableProperties();
	
	/**
	 * Returns the gantt SheetProperties configuration.
	 * @return SheetProperties The SheetProperties configuration.
	 */
	SheetProperties getSheetProperties();
	
	/**
	 * Returns the gantt DividerProperties configuration.
	 * @return DividerProperties The DividerProperties configuration.
	 */
	DividerProperties getDividerProperties();
	
	/**
	 * Returns the gantt SelectInteractorProperties configuration.
	 * @return SelectInteractorProperties The SelectInteractorProperties configuration.
	 */
	SelectInteractorProperties getSelectInteractorProperties();

	/**
	 * Returns the gantt LoadChartProperties configuration.
	 * @return LoadChartProperties The LoadChartProperties configuration.
	 */
	LoadChartProperties getLoadChartProperties();

}
