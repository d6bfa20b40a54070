package ilog.odm.studio.views.gantt.view;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default implementation for saving and restoring Gantt chart settings,
 * i.e. the start and end of the visible interval of the displayed chart,
 * and the position of the chart viewport (vertical position).
 * 
 * Note: The settings are saved in a hierarchical way based on:
 * - the current scenario
 * - the view itself  
 * 
 */
public class IloGanttSettingsHandler {

	/**
	 * Field identifying the source code version
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloGanttView _ganttView;

	// Hierarchy of settings
	// Example: settings
	// {1} <IloScenario IloScenarioName="Scenario_1">
	// {2} <GanttView GanttViewName="GanttView">
	
	// setting type names
	public static final String SETTINGS_SCENARIO_TYPE = "IloScenario";
	public static final String SETTINGS_SCENARIO_NAME = "IloScenarioName";
	public static final String SETTINGS_APPLICATION_TYPE = "GanttView";
	public static final String SETTINGS_APPLICATION_NAME = "GanttViewName";

	public static final String SETTINGS_GANTT_VISIBLE_START = "GanttVisibleStart";
	public static final String SETTINGS_GANTT_VISIBLE_END = "GanttVisibleEnd";
	public static final String SETTINGS_GANTT_FIRST_VISIBLE_ROW = "GanttFirstVisibleRow";

	// additional information the settings handler
	private IloScenario currentScenario;

	/**
	 * Default constructor
	 * 
	 * @param ganttView  the gantt view
	 */
	public IloGanttSettingsHandler(IloGanttView ganttView) {
		_ganttView = ganttView;
	}

	/**
	 * Method that test if the scenario changed and saves/restores the related settings.
	 */
	public void handleSettings() {
		// Scenarios are compared by reference. On a switch, the old scenario's settings are saved
		// before the field is overwritten, so they go under the scenario they belong to.
		if (currentScenario != getODMApplication().getCurrentScenario()) {
			// save the chart settings of the previous scenario 
			if (currentScenario != null)
				saveSettings(currentScenario);
			// load the chart settings of the current scenario  
			currentScenario = getODMApplication().getCurrentScenario();
			// Runs even when the new scenario is null. getDefaultApplicationSettings then returns
			// null and nothing is applied.
			loadSettings(currentScenario);
		}
	}

	/**
	 * Gets the currently selected scenario.
	 * @return the currently selected scenario
	 */
	public IloScenario getCurrentScenario() {
		return currentScenario;
	}

	/**
	 * Sets the currently selected scenario.
	 * @param currentScenario  the currently selected scenario
	 */
	public void setCurrentScenario(IloScenario currentScenario) {
		this.currentScenario = currentScenario;
	}

	/**
	 * @return the ODMApplication object
	 */
	protected IloODMApplication getODMApplication() {
		return _ganttView.getODMApplication();
	}


	/**
	 * Loads the chart settings related to the given scenario
	 * @param scenario  the scenario whose settings are to be loaded
	 */
	public void loadSettings(IloScenario scenario) {
		// get the current settings
		IloSettings settings = getApplicationSettings(getODMApplication(), scenario, getApplicationPrefix(), false);
		// Null when there is no application, no scenario or no stored node. Loading passes
		// create=false, so it never adds empty nodes to the settings tree.
		if (settings != null) {
			// additional loading steps
			loadSettings(scenario, settings);
		}
	}

	/**
	 * Loads additional settings required by the view when a scenario is loaded.
	 * This method can be overriden to load additional settings.
	 * @param scenario  the scenario whose settings are to be loaded
	 * @param settings  the ODM settings associated to the given scenario
	 */
	protected void loadSettings(IloScenario scenario, IloSettings settings) {
	}

	/**
	 * Loads specifically the chart viewport settings.
	 * @param scenario  the scenario whose settings are to be loaded
	 * @param chart  the hierarchy chart to restore the settings
	 * @param settings  the ODM settings associated to the given scenario
	 */
	public void loadSettings(IloScenario scenario, IlvHierarchyChart chart, IloSettings settings) {
		if (chart != null) {
			// Values are milliseconds since the epoch as strings, as written by saveSettings. If
			// either key is missing, the interval is left unchanged.
			String start = settings.getString(SETTINGS_GANTT_VISIBLE_START); // using java.util.Date.getTime() format 
			String end = settings.getString(SETTINGS_GANTT_VISIBLE_END); // using java.util.Date.getTime() format
			String firstVisibleRow = settings.getString(SETTINGS_GANTT_FIRST_VISIBLE_ROW);
			log("Load settings: [id:" + firstVisibleRow + "][start:" + start + "][end:" + end + "]");
			// restore chart viewport visible interval
			if (start != null && end != null) {
				// Parse errors and chart errors are ignored without logging. The row position
				// below is still restored.
				try {
					long s = Long.parseLong(start);
					long e = Long.parseLong(end);
					// deactivates animation
					int steps = chart.getVisibleIntervalAnimationSteps();
					try {
						chart.setVisibleIntervalAnimationSteps(0);
						// The interval is anchored at s with length |e - s|. Example: start 1000,
						// end 4000 gives 1000..4000. A swapped pair (4000, 1000) gives 4000..7000,
						// not 1000..4000.
						chart.setVisibleInterval(new Date(s), new IlvDuration(Math.abs(e - s)));
					} finally {
						// restore preference
						chart.setVisibleIntervalAnimationSteps(steps);
					}
				} catch (Exception e) {
					// pb with parseLong or setVisibleInterval
				}
			}
			// Independent of the interval restore, so a bad interval does not block it.
			if (firstVisibleRow != null) {
				try {
					int pos = Integer.parseInt(firstVisibleRow);
					// restore chart viewport position
					chart.setVerticalPosition(pos);
				} catch (Exception e) {
					log("Failed to parse first visible row: " + e.toString());
				}
			}
		}
	}


	/**
	 * Saves the chart settings related to the given scenario
	 * @param scenario  the scenario whose settings are to be loaded
	 */
	public void saveSettings(IloScenario scenario) {
		// get the current settings
		IloSettings settings = getApplicationSettings(getODMApplication(), scenario, getApplicationPrefix(), true);
		if (settings != null) {
			// add additional saving steps
			saveSettings(scenario, settings);
		}
	}

	/**
	 * Saves additional settings required by the view when a scenario is saved.
	 * This method can be overriden to save additional settings.
	 * @param scenario  the scenario whose settings are to be saved
	 * @param settings  the ODM settings associated to the given scenario
	 */
	protected void saveSettings(IloScenario scenario, IloSettings settings) {
	}

	/**
	 * Saves specifically the chart viewport settings.
	 * @param scenario  the scenario whose settings are to be saved
	 * @param chart  the hierarchy chart to save the settings
	 * @param settings  the ODM settings associated to the given scenario
	 */
	public void saveSettings(IloScenario scenario, IlvHierarchyChart chart, IloSettings settings) {
		// Unlike the load counterpart, chart must not be null here.
		IlvTimeInterval interval = chart.getVisibleInterval();
		String start = Long.toString(interval.getStart().getTime()); 
		String end = Long.toString(interval.getEnd().getTime());
		// store settings (using java.util.Date.getTime() format)
		settings.setString(SETTINGS_GANTT_VISIBLE_START, start);
		settings.setString(SETTINGS_GANTT_VISIBLE_END, end);
		// Holds the chart's vertical position, stored as a plain int string.
		String id = Integer.toString(chart.getVerticalPosition());
		settings.setString(SETTINGS_GANTT_FIRST_VISIBLE_ROW, id);
		log("Save settings: [id:" + id + "][start:" + start + "][end:" + end + "]");
	}

	/**
	 * Returns the settings object for loading and saving the chart view settings <br>
	 * of the gantt view related to the given scenario and application. <br>
	 * 
	 * This can be overridden if custom settings are to be loaded in order to take <br> 
	 * into account the application settings, e.g. application id and version. <br>
	 * 
	 * The default implementation calls <br>
	 * {@link IloGanttSettingsHandler#getDefaultApplicationSettings(IloODMApplication, IloScenario, String, boolean)}
	 * 
	 * @param application      the current ODM application
	 * @param scenario         the current scenario
	 * @param applicationName  the application name
	 * @param create           set to true if settings need to be created, false otherwise
	 * @return  the ODM settings 
	 */
	protected IloSettings getApplicationSettings(IloODMApplication application, IloScenario scenario, String applicationName, boolean create) {
		return getDefaultApplicationSettings(application, scenario, applicationName, create);
	}

	/**
	 * Returns the default settings handling for this gantt view.
	 * 
	 * @param application      the current ODM application
	 * @param scenario         the current scenario
	 * @param applicationName  the application name
	 * @param create           set to true if settings need to be created, false otherwise
	 * @return  the ODM settings 
	 */
	public IloSettings getDefaultApplicationSettings(IloODMApplication application, IloScenario scenario, String applicationName, boolean create) {
		// Returns null if application or scenario is null.
		if (application != null && scenario != null) {
			String scenarioName = scenario.getPersistentID();
			IloSettings settings = application.getSettings();
			if (settings != null) {
				// Scenario nodes are keyed by persistent ID. The display name appears only in the
				// log message.
				IloSettings scenarioSettings = settings.getChild(SETTINGS_SCENARIO_TYPE, SETTINGS_SCENARIO_NAME, scenarioName); 
				// Nodes are created only on the save path (create=true).
				if (create && scenarioSettings == null) {
					scenarioSettings = settings.addChild(SETTINGS_SCENARIO_TYPE);
					scenarioSettings.setString(SETTINGS_SCENARIO_NAME, scenarioName);
				}
				// With a null applicationName (the default from getApplicationPrefix), the
				// scenario node itself is returned. All handlers using a null prefix then share
				// the same keys under that scenario.
				if (scenarioSettings != null && applicationName != null) {
					// get view settings
					IloSettings appSettings = scenarioSettings.getChild(SETTINGS_APPLICATION_TYPE, SETTINGS_APPLICATION_NAME, applicationName);
					if (create && appSettings == null) {
						appSettings = scenarioSettings.addChild(SETTINGS_APPLICATION_TYPE);
						appSettings.setString(SETTINGS_APPLICATION_NAME, applicationName);
					}
					if (appSettings != null) {
						log("Found application settings: " + appSettings);
						return appSettings;
					}
				}
				if (scenarioSettings != null) {
					log("Found scenario settings: " + scenarioSettings);
					return scenarioSettings;
				}
			}
			log("No user settings found for scenario " + scenario.getName() + " and application " + applicationName);
		}
		return null;
	}

	/**
	 * The default getLogger returns null, so logging does nothing unless overridden.
	 */
	protected void log(String message) {
		if (getLogger() != null)
			getLogger().log(getLoggerLevel(), message);
	}

	protected Logger getLogger() {
		return null;
	}

	protected Level getLoggerLevel() {
		return Level.FINE;
	}

	/**
	 * Null stores chart settings directly on the scenario node, with no GanttView child.
	 */
	protected String getApplicationPrefix() {
		return null;
	}

}
