package ilog.odm.studio.views.gantt.configuration;

import java.util.Map;

/**
 * Settings holder whose fields are all final. The strings may be null, since nothing checks them.
 */
public class GanttProperties {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	private final boolean isScheduleChart;
	private final boolean hasLoadChart;
	private final boolean showRootRow;

	private final boolean initialFitToContents;

	private final Map<String, String> actionsInToolbar;
	
	private final int animationSteps;

	private final boolean toolbarFloatable;

	private final boolean toolbarRollover;
	
	private final String dateFormat;
	
	private final String timeFormat;
	
	private final String userStyleFile;
	
	
	/**
	 * Constructor.
	 * 
	 * @param isScheduleChart If true a schedule chart is displayed. If false a workload chart is displayed.
	 * @param hasLoadChart If true the schedule chart is displayed with load overlay.
	 * @param showRootRow If true the root row is shown on the gantt chart.
	 * @param initialFitToContents If true the chart is fitted to content at first view.
	 * @param actionsInToolbar Map of toolbar action entries by key.
	 * @param animationSteps Number of animation steps applied for chart refresh.
	 * @param toolbarFloatable Whether the toolbar is floatable.
	 * @param toolbarRollover Whether the toolbar has rollover.
	 * @param dateFormat The date format.
	 * @param timeFormat The time format.
	 * @param userStyleFile The user style file path.
	 */
	public GanttProperties(boolean isScheduleChart, boolean hasLoadChart,
			boolean showRootRow, boolean initialFitToContents,
			Map<String, String> actionsInToolbar, int animationSteps,
			boolean toolbarFloatable, boolean toolbarRollover,
			String dateFormat, String timeFormat, String userStyleFile) {
		this.isScheduleChart = isScheduleChart;
		this.hasLoadChart = hasLoadChart;
		this.showRootRow = showRootRow;
		this.initialFitToContents = initialFitToContents;
		// The map is kept as passed, not copied, so later changes made by the caller show through
		// actionsInToolbar.
		this.actionsInToolbar = actionsInToolbar;
		this.animationSteps = animationSteps;
		this.toolbarFloatable = toolbarFloatable;
		this.toolbarRollover = toolbarRollover;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.userStyleFile = userStyleFile;
			
	}

	/**
	 * @return If true a schedule chart is displayed. If false a workload chart is displayed.
	 */
	public boolean isScheduleChart() {
		// False means a workload chart is shown instead.
		return isScheduleChart;
	}
	
	/**
	 * @return If true the schedule chart is displayed with load overlay.
	 */
	public boolean hasLoadChart() {
		// Only meaningful together with a schedule chart, per the constructor contract.
		return hasLoadChart;
	}
	
	/**
	 * @return If true the root row is shown on the gantt chart.
	 */
	public boolean showRootRow() {
		return showRootRow;
	}

	/**
	 * @return If true the chart is fitted to content at first view.
	 */
	public boolean initialFitToContents() {
		return initialFitToContents;
	}

	/**
	 * @return The toolbar action entry stored for the given key.
	 */
	public String actionsInToolbar(String key) {
		// Returns null for a key that is not in the map. A null map fails here rather than at
		// construction.
		return actionsInToolbar.get(key);
	}

	/**
	 * @return Number of animation steps applied for chart refresh.
	 */
	public int animationSteps() {
		return animationSteps;
	}
	
	/**
	 * @return True iff toolbar is floatable.
	 */
	public boolean getToolbarFloatable() {
		return toolbarFloatable;
	}
	
	/**
	 * @return True iff toolbar has rollover.
	 */
	public boolean getToolbarRollover() {
		return toolbarRollover;
	}

	/**
	 * @return The date format.
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * @return The time format.
	 */
	public String getTimeFormat() {
		return timeFormat;
	}
	
	/**
	 * @return The user style file path.
	 */
	public String getUserStyleFile() {
		return userStyleFile;
	}
}
