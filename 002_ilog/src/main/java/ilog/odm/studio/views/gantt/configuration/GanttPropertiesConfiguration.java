package ilog.odm.studio.views.gantt.configuration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The Gantt view configuration read from the view's custom properties. A key is the application
 * prefix (if any), a section name of {@link GanttConfiguration} and a setting, for example
 * "planning.sheet.activityLayout=tile". A missing setting takes its default.
 * <ul>
 * <li>ganttChart: scheduleChart (false), showRootRow (false)</li>
 * <li>loadChart: visible (false)</li>
 * <li>ganttOptions: initialFitToContents (true), animationSteps (0), toolbarFloatable (false),
 * toolbarRollover (true), dateFormat, timeFormat, toolbar.KEY (the toolbar action entries)</li>
 * <li>styles: userStyleFile</li>
 * <li>sheet: showCurrentTime (false), timeIndicatorDraggable (false), antialiasing (true),
 * toolTipsEnabled (true), activityLayout, font, visibleTextPercent (0: always)</li>
 * <li>columns: NAME.visible (true), NAME.readonly (false), NAME.width (0), and the same under
 * "others" for the columns not named</li>
 * <li>divider: location, minimumTableWidth, minimumGanttSheetWidth, size (0: the chart's own),
 * oneTouchExpandable (true)</li>
 * <li>selectInteractor: enabled (true), movementAxis, moveAllowed (true), duplicationAllowed,
 * dragAllowed, editionAllowed (false), opaqueMove (true)</li>
 * </ul>
 */
public class GanttPropertiesConfiguration implements GanttConfiguration {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	private static final String OTHER_COLUMNS = "others";

	private final Properties properties;
	private final String prefix;

	private final GanttProperties ganttProperties;
	private final TableProperties tableProperties;
	private final SheetProperties sheetProperties;
	private final DividerProperties dividerProperties;
	private final SelectInteractorProperties selectInteractorProperties;
	private final LoadChartProperties loadChartProperties = new LoadChartProperties();

	public GanttPropertiesConfiguration(Properties properties, String applicationPrefix) {
		this.properties = properties;
		this.prefix = applicationPrefix == null ? "" : applicationPrefix;
		Map<String, String> actions = new HashMap<String, String>();
		String toolbar = key(CONFIG_GANTT_OPTIONS, "toolbar.");
		for (String name : properties.stringPropertyNames()) {
			if (name.startsWith(toolbar)) {
				actions.put(name.substring(toolbar.length()), properties.getProperty(name));
			}
		}
		ganttProperties = new GanttProperties(
				getBoolean(CONFIG_GANTT_CHART, "scheduleChart", false),
				getBoolean(CONFIG_LOAD_CHART, "visible", false),
				getBoolean(CONFIG_GANTT_CHART, "showRootRow", false),
				getBoolean(CONFIG_GANTT_OPTIONS, "initialFitToContents", true),
				actions,
				getInt(CONFIG_GANTT_OPTIONS, "animationSteps", 0),
				getBoolean(CONFIG_GANTT_OPTIONS, "toolbarFloatable", false),
				getBoolean(CONFIG_GANTT_OPTIONS, "toolbarRollover", true),
				get(CONFIG_GANTT_OPTIONS, "dateFormat"),
				get(CONFIG_GANTT_OPTIONS, "timeFormat"),
				get(CONFIG_STYLES, "userStyleFile"));
		tableProperties = readTableProperties();
		sheetProperties = new SheetProperties(
				getBoolean(CONFIG_SHEET, "showCurrentTime", false),
				getBoolean(CONFIG_SHEET, "timeIndicatorDraggable", false),
				getBoolean(CONFIG_SHEET, "antialiasing", true),
				getBoolean(CONFIG_SHEET, "toolTipsEnabled", true),
				get(CONFIG_SHEET, "activityLayout"),
				get(CONFIG_SHEET, "font"),
				getInt(CONFIG_SHEET, "visibleTextPercent", 0));
		dividerProperties = new DividerProperties(
				getInt(CONFIG_DIVIDER, "location", 0),
				getInt(CONFIG_DIVIDER, "minimumTableWidth", 0),
				getInt(CONFIG_DIVIDER, "minimumGanttSheetWidth", 0),
				getBoolean(CONFIG_DIVIDER, "oneTouchExpandable", true),
				getInt(CONFIG_DIVIDER, "size", 0));
		selectInteractorProperties = new SelectInteractorProperties(
				getBoolean(CONFIG_SELECT_INTERACTOR, "enabled", true),
				get(CONFIG_SELECT_INTERACTOR, "movementAxis"),
				getBoolean(CONFIG_SELECT_INTERACTOR, "moveAllowed", true),
				getBoolean(CONFIG_SELECT_INTERACTOR, "duplicationAllowed", false),
				getBoolean(CONFIG_SELECT_INTERACTOR, "dragAllowed", false),
				getBoolean(CONFIG_SELECT_INTERACTOR, "editionAllowed", false),
				getBoolean(CONFIG_SELECT_INTERACTOR, "opaqueMove", true));
	}

	/**
	 * The format of the date and time patterns, separated by a space; either pattern alone when
	 * the other is missing, null when both are.
	 */
	public static DateFormat getDateFormat(String dateFormat, String timeFormat) {
		String date = dateFormat == null || dateFormat.trim().length() == 0 ? null : dateFormat.trim();
		String time = timeFormat == null || timeFormat.trim().length() == 0 ? null : timeFormat.trim();
		if (date == null && time == null) {
			return null;
		}
		return new SimpleDateFormat(date == null ? time : time == null ? date : date + " " + time);
	}

	/**
	 * The columns named under "columns", in the order of their names, and the settings of the
	 * others.
	 */
	private TableProperties readTableProperties() {
		String columns = key(CONFIG_COLUMNS, "");
		Set<String> names = new LinkedHashSet<String>();
		for (String name : new java.util.TreeSet<String>(properties.stringPropertyNames())) {
			if (name.startsWith(columns) && name.indexOf('.', columns.length()) > 0) {
				names.add(name.substring(columns.length(), name.lastIndexOf('.')));
			}
		}
		List<ColumnProperties> named = new ArrayList<ColumnProperties>();
		ColumnProperties others = null;
		for (String name : names) {
			boolean visible = getBoolean(CONFIG_COLUMNS, name + ".visible", true);
			boolean readonly = getBoolean(CONFIG_COLUMNS, name + ".readonly", false);
			int width = getInt(CONFIG_COLUMNS, name + ".width", 0);
			if (OTHER_COLUMNS.equals(name)) {
				others = new ColumnProperties(visible, readonly, width);
			} else {
				named.add(new ColumnProperties(name, visible, readonly, width));
			}
		}
		return new TableProperties(named, others);
	}

	private String key(String section, String name) {
		return prefix + section + "." + name;
	}

	private String get(String section, String name) {
		String value = properties.getProperty(key(section, name));
		return value == null ? null : value.trim();
	}

	private boolean getBoolean(String section, String name, boolean defValue) {
		String value = get(section, name);
		return value == null || value.length() == 0 ? defValue : Boolean.parseBoolean(value);
	}

	private int getInt(String section, String name, int defValue) {
		String value = get(section, name);
		try {
			return value == null || value.length() == 0 ? defValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public GanttProperties getGanttProperties() {
		return ganttProperties;
	}

	public TableProperties getTableProperties() {
		return tableProperties;
	}

	public SheetProperties getSheetProperties() {
		return sheetProperties;
	}

	public DividerProperties getDividerProperties() {
		return dividerProperties;
	}

	public SelectInteractorProperties getSelectInteractorProperties() {
		return selectInteractorProperties;
	}

	public LoadChartProperties getLoadChartProperties() {
		return loadChartProperties;
	}
}
