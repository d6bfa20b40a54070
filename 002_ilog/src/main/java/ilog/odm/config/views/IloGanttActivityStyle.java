package ilog.odm.config.views;

/**
 * Style for Gantt activity bars. It adds colors, frame, label, margins and blinking to the
 * selector from IloSimpleStyle.
 */
public interface IloGanttActivityStyle extends IloSimpleStyle {
	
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
	 * @return the color as a CSS color value or color name.
	 */
	String getFrameColor();

	/**
	 * @param frameColor the color as a CSS color value or color name.
	 */
	void setFrameColor(String frameColor);

	String getTooltip();

	void setTooltip(String tooltip);

	/**
	 * @return one of the values { None, PlainLine, DottedLine }.
	 */
	String getFrameStroke();

	/**
	 * @param frameStroke one of the values { None, PlainLine, DottedLine }.
	 */
	void setFrameStroke(String frameStroke);

	/**
	 * Each int, float and boolean attribute below has unset and isSet methods, so an explicit
	 * value equal to the default is still told apart from no value.
	 */
	int getBoundRadius();

	void setBoundRadius(int boundRadius);

	void unsetBoundRadius();

	boolean isSetBoundRadius();

	int getFrameThickness();

	void setFrameThickness(int frameThickness);

	void unsetFrameThickness();

	boolean isSetFrameThickness();

	/**
	 * Top percent margin.
	 * 
	 * <p>Defines the top margin when drawing a rectangle within the given Gantt axis row.
	 * It is specified as a percentage of the Gantt row height (which depends on the Axis and
	 * vertical zoom level).
	 * The value will typically be between 0 and 10 (%). 
	 */
	float getTopMargin();

	/**
	 * Set the top percent margin.
	 * @see #getTopMargin()
	 */
	void setTopMargin(float topMargin);

	/**
	 * After unsetTopMargin, isSetTopMargin is false even if the stored value happens to be 0.
	 */
	void unsetTopMargin();

	boolean isSetTopMargin();

	/**
	 * Bottom percent margin.
	 * 
	 * @see #getTopMargin()
	 */
	float getBottomMargin();

	/**
	 * Set the bottom percent margin.
	 * @see #getTopMargin()
	 */
	void setBottomMargin(float bottomMargin);

	/**
	 * Both margins are percentages of the row height. In a 40-pixel row, a top margin of 5 and a
	 * bottom margin of 10 leave a 34-pixel rectangle.
	 */
	void unsetBottomMargin();

	boolean isSetBottomMargin();

	boolean isShowLabel();

	void setShowLabel(boolean showLabel);

	void unsetShowLabel();

	boolean isSetShowLabel();

	int getTransparency();

	void setTransparency(int transparency);

	void unsetTransparency();

	boolean isSetTransparency();

	boolean isShowAlways();

	void setShowAlways(boolean showAlways);

	void unsetShowAlways();

	boolean isSetShowAlways();

	int getBlinkPeriod();

	void setBlinkPeriod(int blinkPeriod);

	void unsetBlinkPeriod();

	boolean isSetBlinkPeriod();

}
