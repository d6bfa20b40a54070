package ilog.odm.studio.views.gantt.configuration;

/**
 * Immutable divider settings. The values are stored unchecked, so no range is enforced between
 * location, minimum widths and size.
 */
public final class DividerProperties {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
	private final int dividerLocation;
	private final int minimumTableWidth;
	private final int minimumGanttSheetWidth;
	private final boolean oneTouchExpandable;
	private final int dividerSize;

	/**
	 * Constructor.
	 * @param dividerLocation The divider location.
	 * @param minimumTableWidth The minimum table width in pixels.
	 * @param minimumGanttSheetWidth The minimum Gantt Sheet width in pixels.
	 * @param oneTouchExpandable Whether the divider is expandable in one touch.
	 * @param dividerSize The divider size. 
	 */
	public DividerProperties(int dividerLocation,
			int minimumTableWidth, int minimumGanttSheetWidth, boolean oneTouchExpandable,
			int dividerSize) {
		this.dividerLocation = dividerLocation;
		this.minimumTableWidth = minimumTableWidth;
		this.minimumGanttSheetWidth = minimumGanttSheetWidth;
		this.oneTouchExpandable = oneTouchExpandable;
		this.dividerSize = dividerSize;
	}


	/**
	 * @return The divider location.
	 */
	public int getDividerLocation() {
		return dividerLocation;
	}

	/**
	 * @return The minimum table width in pixels.
	 */
	public int getMinimumTableWidth() {
		return minimumTableWidth;
	}
	
	/**
	 * @return The minimum Gantt Sheet width in pixels.
	 */
	public int getMinimumGanttSheetWidth() {
		return minimumGanttSheetWidth;
	}

	/**
	 * @return Whether the divider is expandable in one touch.
	 */
	public boolean getOneTouchExpandable() {
		return oneTouchExpandable;
	}

	/**
	 * @return The divider size.
	 */
	public int getDividerSize() {
		return dividerSize;
	}

}
