/*
 * Holds the display settings of a Gantt sheet as an immutable value: the constructor copies its
 * seven arguments into final fields, and the accessors return them unchanged. No argument is
 * validated, parsed or defaulted, so checking these values is left to whoever applies them to a
 * sheet.
 */
package ilog.odm.studio.views.gantt.configuration;

/**
 * Properties of objects of the class IloGanttSheet.
 */
public final class SheetProperties {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	private final boolean showCurrentTime;
	private final boolean timeIndicatorDraggable;
	private final boolean antialiasing;
	private final boolean toolTipsEnabled;
	/**
	 * Layout name and font description are stored as raw strings; this class neither parses them
	 * nor rejects null.
	 */
	private final String activityLayout;
	private final String fontDescription;
	/**
	 * Stored without a range check, so values below 0 or above 100 reach callers unchanged.
	 */
	private final int visibleTextPercent;

	public SheetProperties(boolean showCurrentTime,
			boolean timeIndicatorDraggable, boolean antialiasing,
			boolean toolTipsEnabled, String activityLayout,
			String fontDescription, int visibleTextPercent) {
		this.showCurrentTime = showCurrentTime;
		this.timeIndicatorDraggable = timeIndicatorDraggable;
		this.antialiasing = antialiasing;
		this.toolTipsEnabled = toolTipsEnabled;
		this.activityLayout = activityLayout;
		this.fontDescription = fontDescription;
		this.visibleTextPercent = visibleTextPercent;
	}

	public boolean showCurrentTime() {
		return showCurrentTime;
	}

	public boolean timeIndicatorDraggable() {
		return timeIndicatorDraggable;
	}

	public boolean antialiasing() {
		return antialiasing;
	}

	public boolean toolTipsEnabled() {
		return toolTipsEnabled;
	}

	public String activityLayout() {
		return activityLayout;
	}

	/**
	 * This accessor and getVisibleTextPercent use a get prefix, unlike the other five, so callers
	 * must use these exact names.
	 */
	public String getFontDescription() {
		return fontDescription;
	}

	public int getVisibleTextPercent() {
		return visibleTextPercent;
	}
}
