package ilog.odm.config.views;

/**
 * Style for constraint links. Line width and blink period are unsettable, so an unset value
 * differs from an explicit one.
 */
public interface IloGanttConstraintStyle extends IloSimpleStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the color as a CSS color value or color name.
	 */
	String getForegroundColor();

	/**
	 * @param foregroundColor the color as a CSS color value or color name.
	 */
	void setForegroundColor(String foregroundColor);

	int getLineWidth();

	void setLineWidth(int lineWidth);

	void unsetLineWidth();

	boolean isSetLineWidth();

	String getTooltip();

	void setTooltip(String tooltip);

	int getBlinkPeriod();

	void setBlinkPeriod(int blinkPeriod);

	void unsetBlinkPeriod();

	boolean isSetBlinkPeriod();

}
