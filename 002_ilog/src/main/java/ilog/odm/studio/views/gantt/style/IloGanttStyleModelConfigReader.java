/*
 * Converts gantt style configuration objects into the studio's runtime style objects.
 * createSimpleStyle picks one of three read methods by the configuration's type and hands it a
 * fresh activity, resource or constraint style, while createComposityStyle builds an IloGanttStyle
 * and fills the three sub-styles it already holds using the same read methods. Each read method
 * copies a value only when it is present: colors and strokes when the inherited readColor or
 * readStroke returns non-null, tooltips when non-empty, and numeric or boolean settings when the
 * matching isSet flag is true. Values left out of the configuration therefore keep whatever the
 * style object already had.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModelConfigReader;
import ilog.odm.studio.views.style.IloViewStyle;

import java.awt.Color;
import java.awt.Stroke;

/**
 * Factory class to create style objects from gantt style configuration
 * objects.
 *
 */
public class IloGanttStyleModelConfigReader
		extends
		IloStyleModelConfigReader {

	/**
	 * The Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Each branch creates a new style and returns what the read method returns, which is that same
	 * style filled from the configuration.
	 */
	@Override
	protected IloSimpleStyle createSimpleStyle(
			ilog.odm.config.views.IloSimpleStyle configSimpleStyle) {
		if (configSimpleStyle instanceof IloGanttActivityStyle) {
			return readActivityStyle(new IloActivityStyle(),
					(IloGanttActivityStyle) configSimpleStyle);
		} else if (configSimpleStyle instanceof IloGanttResourceStyle) {
			return readResourceStyle(new IloResourceStyle(),
					(IloGanttResourceStyle) configSimpleStyle);
		} else if (configSimpleStyle instanceof IloGanttConstraintStyle) {
			return readConstraintStyle(new IloConstraintStyle(),
					(IloGanttConstraintStyle) configSimpleStyle);
		}
		// A configuration that is none of the three gantt types gets no style from this override.
		return null;
	}

	/**
	 * Reads the properties from a {@link IloGanttActivityStyle}and applies them to
	 * the {@link IloActivityStyle}object.
	 *
	 * @param simpleStyle
	 *            the default style
	 * @param activityStyle
	 *            the configuration style containing the desired activity
	 *            properties
	 * @return an IloActivityStyle Object
	 */
	protected IloActivityStyle readActivityStyle(
			IloActivityStyle simpleStyle,
			IloGanttActivityStyle activityStyle) {
		// A null color from readColor means nothing was configured, so the style's current
		// foreground is left as it is.
		Color foreground = readColor(activityStyle.getForegroundColor());
		if (foreground != null) {
			simpleStyle.setStyleProperty(
					IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
					foreground);
		}
		Color background = readColor(activityStyle.getBackgroundColor());
		if (background != null) {
			simpleStyle.setStyleProperty(
					IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND,
					background);
		}
		Color frameColor = readColor(activityStyle.getFrameColor());
		if (frameColor != null) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_COLOR_FRAME, frameColor);
		}
		// An empty tooltip counts as a missing one and does not replace a tooltip already on the
		// style.
		String tooltip = activityStyle.getTooltip();
		if (tooltip != null && tooltip.length() != 0) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_TOOLTIP,
					tooltip);
		}
		Stroke stroke = readStroke(activityStyle.getFrameStroke());
		if (stroke != null) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_FRAME_STROKE, stroke);
		}
		// The isSet checks copy only values that were explicitly configured, so a set radius of 0
		// is applied while an unset radius leaves the default untouched.
		if (activityStyle.isSetBoundRadius()) {
			simpleStyle.setStyleProperty(IloActivityStyle.STYLING_PROPERTY_RADIUS,
					activityStyle.getBoundRadius());
		}
		if (activityStyle.isSetFrameThickness()) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_THICKNESS, activityStyle
							.getFrameThickness());
		}
		if (activityStyle.isSetTopMargin()) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_TOP_MARGIN, activityStyle
							.getTopMargin());
		}
		if (activityStyle.isSetBottomMargin()) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_BOTTOM_MARGIN, activityStyle
							.getBottomMargin());
		}
		// The configuration holds a show flag but the style holds a hide flag, so the value is
		// negated: showLabel true stores HIDE_LABEL false.
		if (activityStyle.isSetShowLabel()) {
			simpleStyle.setStyleProperty(
					IloActivityStyle.STYLING_PROPERTY_HIDE_LABEL, !activityStyle
							.isShowLabel());
		}
		if (activityStyle.isSetTransparency()) {
			simpleStyle.setStyleProperty(IloActivityStyle.STYLING_PROPERTY_TRANSPARENCY,
					activityStyle.getTransparency());
		}
		if (activityStyle.isSetShowAlways()) {
			simpleStyle.setStyleProperty(IloActivityStyle.STYLING_PROPERTY_SHOW_ALWAYS,
					activityStyle.isShowAlways());
		}
		// Returns the instance it was given, which lets createComposityStyle ignore the result and
		// createSimpleStyle return it directly.
		return simpleStyle;
	}

	/**
	 * Reads the properties from a {@link IloGanttResourceStyle}and applies them to the
	 * {@link IloResourceStyle}object.
	 *
	 * @param simpleStyle
	 *            the default style
	 * @param ganttResourceStyle
	 *            the configuration style containing the desired resource
	 *            properties
	 * @return an IloResourceStyle Object
	 */
	protected IloResourceStyle readResourceStyle(
			IloResourceStyle simpleStyle,
			IloGanttResourceStyle ganttResourceStyle) {
		Color foreground = readColor(ganttResourceStyle.getForegroundColor());
		if (foreground != null) {
			simpleStyle.setStyleProperty(
					IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
					foreground);
		}
		Color background = readColor(ganttResourceStyle.getBackgroundColor());
		if (background != null) {
			simpleStyle.setStyleProperty(
					IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND,
					background);
		}
		// The selected-state colors exist only for resources and follow the same null check as the
		// plain colors.
		Color selectedBackground = readColor(ganttResourceStyle
				.getSelectedBackgroundColor());
		if (selectedBackground != null) {
			simpleStyle.setStyleProperty(
                    IloResourceStyle.STYLING_PROPERTY_COLOR_SELETED_BACKGROUND,
					selectedBackground);
		}
		Color selectedForeground = readColor(ganttResourceStyle
				.getSelectedForegroundColor());
		if (selectedForeground != null) {
			simpleStyle.setStyleProperty(
                    IloResourceStyle.STYLING_PROPERTY_COLOR_SELETED_FOREGROUND,
					selectedForeground);
		}

		// Same empty-tooltip rule as for activities: only a non-empty string is stored.
		String tooltip = ganttResourceStyle.getTooltip();
		if (tooltip != null && tooltip.length() != 0) {
			simpleStyle.setStyleProperty(
					IloResourceStyle.STYLING_PROPERTY_TOOLTIP,
					tooltip);
		}
		return simpleStyle;
	}

	/**
	 * Reads the properties from a {@link IloGanttConstraintStyle}and applies them to
	 * the {@link IloConstraintStyle}object.
	 *
	 * @param simpleStyle
	 *            the default style
	 * @param ganttConstraintStyle
	 *            the configuration style containing the desired constraint
	 *            properties
	 * @return an IloConstraintStyle Object
	 */
	protected IloConstraintStyle readConstraintStyle(
			IloConstraintStyle simpleStyle,
			IloGanttConstraintStyle ganttConstraintStyle) {
		// Constraints take only a foreground color, a line width and a tooltip from their
		// configuration.
		Color foreground = readColor(ganttConstraintStyle.getForegroundColor());
		if (foreground != null) {
			simpleStyle.setStyleProperty(
					IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
					foreground);
		}
		// The line width is copied only when the configuration marks it as set, so an unset width
		// keeps the style's default.
		if (ganttConstraintStyle.isSetLineWidth()) {
			simpleStyle.setStyleProperty(
					IloConstraintStyle.STYLING_PROPERTY_LINE_WIDTH,
					ganttConstraintStyle.getLineWidth());
		}

		String tooltip = ganttConstraintStyle.getTooltip();
		if (tooltip != null && tooltip.length() != 0) {
			simpleStyle.setStyleProperty(
					IloConstraintStyle.STYLING_PROPERTY_TOOLTIP,
					tooltip);
		}

		return simpleStyle;
	}

	/**
	 * Unlike createSimpleStyle, this path creates no sub-styles itself; it takes the ones
	 * IloGanttStyle already holds and changes them in place.
	 */
	@Override
	protected IloViewStyle createComposityStyle(
            IloGanttCompositeStyle compositeStyle) {
		IloGanttStyle ganttStyle = new IloGanttStyle();

		// The read method writes into the activity style owned by ganttStyle, so its return value
		// is not needed.
		IloActivityStyle newSvrStyle = ganttStyle.getActivityStyle();
		readActivityStyle(newSvrStyle,
				compositeStyle.getGanttActivityStyle());

		IloResourceStyle newPoolStyle = ganttStyle.getResourceStyle();
		readResourceStyle(newPoolStyle,
				compositeStyle.getGanttResourceStyle());

		IloConstraintStyle newTrailStyle = ganttStyle.getConstraintStyle();
		readConstraintStyle(newTrailStyle,
				compositeStyle.getGanttConstraintStyle());

		return ganttStyle;
	}

}
