package ilog.odm.config.views;

/**
 * Style for resource rows, with plain and selected colors plus a tooltip. Unlike the activity
 * style, it declares no unsettable attributes of its own.
 */
public interface IloGanttResourceStyle extends IloSimpleStyle {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the color as a CSS color value or color name.
	 */
	String getBackgroundColor();

	/**
	 * @param backgroundColor the color as a CSS color value or color name.
	 */
	void setBackgroundColor(String backgroundColor);

	/**
	 * @return the color as a CSS color value or color name.
	 */
	String getForegroundColor();

	/**
	 * @param foregroundColor the color as a CSS color value or color name.
	 */
	void setForegroundColor(String foregroundColor);

	/**
	 * @return the selected color as a CSS color value or color name.
	 */
	String getSelectedBackgroundColor();

	/**
	 * @param selectedBackgroundColor the selected color as a CSS color value or color name.
	 */
	void setSelectedBackgroundColor(String selectedBackgroundColor);

	/**
	 * @return the selected color as a CSS color value or color name.
	 */
	String getSelectedForegroundColor();

	/**
	 * @param selectedForegroundColor the selected color as a CSS color value or color name.
	 */
	void setSelectedForegroundColor(String selectedForegroundColor);

	String getTooltip();

	void setTooltip(String tooltip);

}
