package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.style.IloAbstractStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.util.java2d.IlvPattern;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Specific style objects to apply on activites
 * 
 */
public class IloActivityStyle<M> extends
		IloSimpleStyle<IlvActivityGraphic, M> {
	/**
	 * Activities copyright
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Default background color
	 */
	public static final Color DEFAULT_BACKGROUND_COLOR = Color.PINK;
	/**
	 * Default foreground color
	 */
	public static final Color DEFAULT_FOREGROUND_COLOR = Color.BLACK;
	/**
	 * Default border color
	 */
	public static final Color DEFAULT_FRAME_COLOR = null;
	/**
	 * Specifies the types of object to which this style can must be applied
	 */
	public static final String ACTIVITY_TYPE = "Activities"; //$NON-NLS-1$

	/**
	 * Activity styles specific constructor
	 */
	public IloActivityStyle() {
		// Both constructors share the single IloActivityRectangleLabelStyleTemplate instance, so
		// every activity style is applied through the same template.
		super(IloActivityRectangleLabelStyleTemplate._INSTANCE);
	}

	/**
	 * Activity styles specific constructor
	 * 
	 * @param propertyNames
	 *            Property names to be considered
	 */
	public IloActivityStyle(String[] propertyNames) {
		super(IloActivityRectangleLabelStyleTemplate._INSTANCE, propertyNames);
	}

	/**
	 * Properties are matched by identity (==), so a caller must pass the static property
	 * instances, not equal copies. Each branch converts the default to the hook's type first.
	 * Where it cannot, the fallbacks are thickness -1, radius 0, margins 0f, completion 0,
	 * transparency 100 and both flags false.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected Object getJavaCustomizedProperty(IloStyleProperty property,
			IlvActivityGraphic activityGraphic, M activity, Object defaultValue) {
		if (property == STYLING_PROPERTY_COLOR_BACKGROUND)
			return getActivityBackground(activityGraphic, activity,
					getColor(defaultValue));
		if (property == STYLING_PROPERTY_COLOR_FOREGROUND)
			return getActivityForeground(activityGraphic, activity,
					getColor(defaultValue));
		if (property == STYLING_PROPERTY_PAINT_BACKGROUND)
			return getActivityBackgroundPaint(activityGraphic, activity,
					getPaint(defaultValue));
		if (property == STYLING_PROPERTY_COLOR_FRAME)
			return getActivityBorderColor(activityGraphic, activity,
					getColor(defaultValue));
		if (property == STYLING_PROPERTY_FRAME_STROKE)
			return getActivityBorderStroke(activityGraphic, activity,
					getStroke(defaultValue));
		if (property == STYLING_PROPERTY_TOOLTIP)
			return getActivityTooltipText(activityGraphic, activity,
					getAsString(defaultValue));
		// A thickness of -1 is the fallback used when the default cannot be read as an int.
		if (property == STYLING_PROPERTY_THICKNESS)
			return getActivityThickness(activityGraphic, activity,
					getAsInt(defaultValue, -1));
		if (property == STYLING_PROPERTY_LEADING_ICON)
			return getActivityLeadingIcon(activityGraphic, activity,
					getImageIcon(defaultValue));
		if (property == STYLING_PROPERTY_TRAILING_ICON)
			return getActivityTrailingIcon(activityGraphic, activity,
					getImageIcon(defaultValue));
		if (property == STYLING_PROPERTY_ICON)
			return getActivityTreeCellIcon(activityGraphic, activity,
					getImageIcon(defaultValue));
		if (property == STYLING_PROPERTY_RADIUS)
			return getActivityRadius(activityGraphic, activity,
					getAsInt(defaultValue, 0));
		// Both margins are read as floats with a fallback of 0f, although their properties are
		// declared with Integer.TYPE.
		if (property == STYLING_PROPERTY_TOP_MARGIN)
			return getActivityTopMargin(activityGraphic, activity,
					getAsFloat(defaultValue, 0f));
		if (property == STYLING_PROPERTY_BOTTOM_MARGIN)
			return getActivityBottomMargin(activityGraphic, activity,
					getAsFloat(defaultValue, 0f));
		if (property == STYLING_PROPERTY_COMPLETION)
			return getActivityCompletion(activityGraphic, activity,
					getAsInt(defaultValue, 0));
		if (property == STYLING_PROPERTY_HIDE_LABEL)
			return isActivityHideLabel(activityGraphic, activity,
					getAsBoolean(defaultValue, false));
        // Transparency falls back to 100 when no usable integer default is given.
        if ( property == STYLING_PROPERTY_TRANSPARENCY )
            return getActivityTransparency(activityGraphic, activity, getAsInt(defaultValue, 100));
        if ( property == STYLING_PROPERTY_SHOW_ALWAYS )
            return isActivityShowAlways(activityGraphic, activity, getAsBoolean(defaultValue, false));

		// Any property not listed above goes to the superclass, including
		// STYLING_PROPERTY_PATTERN, which has no branch here.
		return super.getJavaCustomizedProperty(property, activityGraphic,
				activity, defaultValue);
	}

	@Override
	protected void setStyleModel(IloStyleModel styleModel) {
		super.setStyleModel(styleModel);
		// The cast requires the style model to be an IloGanttStyleModel. Any other model throws
		// ClassCastException after the superclass has already stored it.
		_ganttStyleModel = (IloGanttStyleModel) styleModel;
	}

	/**
	 * Retrieves the value of given property from the specified activity
	 * 
	 * @param modeActivity
	 *            The Gantt activity
	 * @param propertyName
	 *            The name of property to find in the specified activity
	 * @return The activity property value
	 */
	public Object getModelActivityPropertyValue(Object modeActivity,
			String propertyName) {
		// This works only after setStyleModel has run, because _ganttStyleModel is assigned
		// nowhere else.
		return _ganttStyleModel.getModelActivityPropertyValue(modeActivity,
				propertyName);
	}

	/**
	 * Retrieves the background when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultColor
	 *            The default cell background color
	 * @return Returned color
	 */
	protected Color getActivityBackground(IlvActivityGraphic activityGraphic,
			M activity, Color defaultColor) {
		// Each getActivity* hook returns only getDefaultValue of its default and never looks at
		// the activity. Subclasses override these hooks to vary a value per activity.
		return getDefaultValue(defaultColor);
	}

	/**
	 * Retrieves the foreground when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultColor
	 *            The default text color
	 * @return Returned color
	 */
	protected Color getActivityForeground(IlvActivityGraphic activityGraphic,
			M activity, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	/**
	 * Retrieves the background paint when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultPaint
	 *            The default background paint
	 * @return Returned paint
	 */
	protected Paint getActivityBackgroundPaint(IlvActivityGraphic activityGraphic,
			M activity, Paint defaultPaint) {
		return getDefaultValue(defaultPaint);
	}
	
	/**
	 * Retrieves the frame color when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultColor
	 *            The default frame color
	 * @return Returned color
	 */
	protected Color getActivityBorderColor(IlvActivityGraphic activityGraphic,
			M activity, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	/**
	 * Retrieves the frame stroke when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultStroke
	 *            The default border stroke
	 * @return Returned stroke
	 */
	protected Stroke getActivityBorderStroke(IlvActivityGraphic activityGraphic,
			M activity, Stroke defaultStroke) {
		return getDefaultValue(defaultStroke);
	}

	/**
	 * Retrieves the tooltip text when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultTooltip
	 *            The default tooltip text
	 * @return Returned text
	 */
	protected String getActivityTooltipText(IlvActivityGraphic activityGraphic,
			M activity, String defaultTooltip) {
		return getDefaultValue(defaultTooltip);
	}

	/**
	 * Sets the bar tooltip textual expression
	 * 
	 * @param exp
	 *            The expression that returns the tooltip text
	 */
	public void setActivityTooltipTextExpression(String exp) {
		// The expression is stored under the shared tooltip property, the same key that
		// getActivityTooltipText is resolved from.
		setStyleProperty(IloAbstractStyle.STYLING_PROPERTY_TOOLTIP, exp);
	}

	/**
	 * Retrieves the activity thickness when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultThickness
	 *            The default activity thickness
	 * @return Returned value
	 */
	protected int getActivityThickness(IlvActivityGraphic activityGraphic,
			M activity, int defaultThickness) {
		// The int is boxed for getDefaultValue, and the result is cast back to Number.
		// getDefaultValue must therefore return a Number here, or the cast fails.
		return ((Number) getDefaultValue(defaultThickness)).intValue();
	}

	/**
	 * Retrieves the top margin used to draw the activity graphic when apply
	 * style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param margin
	 *            The default top margin
	 * @return Returned value
	 */
	protected float getActivityTopMargin(IlvActivityGraphic activityGraphic,
			M activity, float margin) {
		return ((Number) getDefaultValue(margin)).floatValue();
	}

	/**
	 * Retrieves the bottom margin used to draw the activity graphic when apply
	 * style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param margin
	 *            The default bottom margin
	 * @return Returned value
	 */
	protected float getActivityBottomMargin(IlvActivityGraphic activityGraphic,
			M activity, float margin) {
		return ((Number) getDefaultValue(margin)).floatValue();
	}

	/**
	 * Retrieves the activity competion in percentage to consider in the
	 * specified graphic object
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultCompletion
	 *            The default activity completion to specified graphic
	 * @return Returned value
	 */
	protected int getActivityCompletion(IlvActivityGraphic activityGraphic,
			M activity, int defaultCompletion) {
		return ((Number) getDefaultValue(defaultCompletion)).intValue();
	}

    /**
	 * Retrieves the transparency to apply on the given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param transparency
	 *            The default transparency
	 * @return Returned value
	 */
    protected int getActivityTransparency(IlvActivityGraphic activityGraphic,
            M activity, int transparency) {
        return ((Number) getDefaultValue(transparency)).intValue();
    }

    /**
	 * Returns if associated label must be keep hidden or not
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param hide
	 *            Hide the activity label
	 * @return The given value
	 */
	protected boolean isActivityHideLabel(IlvActivityGraphic activityGraphic, M activity, boolean hide) {
		// The result is cast to Boolean, so getDefaultValue must return a Boolean for this
		// property.
		return getDefaultValue(hide).booleanValue();
	}

	/**
	 * Returns if associated graphic must always be shown
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param show
	 *            Default value for always showing the activity
	 * @return The given value
	 */
    protected boolean isActivityShowAlways(IlvActivityGraphic activityGraphic, M activity,
            boolean show ) {
		return getDefaultValue(show).booleanValue();
	}

	/**
	 * Retrieves the corner radius to consider for the activity graphic
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultRadius
	 *            The default corner radius
	 * @return Returned value
	 */
	protected int getActivityRadius(IlvActivityGraphic activityGraphic,
			M activity, int defaultRadius) {
		return ((Number) getDefaultValue(defaultRadius)).intValue();
	}

	/**
	 * Retrieves the leading icon when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultIcon
	 *            The default icon representation
	 * @return Returned image icon
	 */
	protected ImageIcon getActivityLeadingIcon(
			IlvActivityGraphic activityGraphic, M activity,
			ImageIcon defaultIcon) {
		return getDefaultValue(defaultIcon);
	}

	/**
	 * Retrieves the trailing icon when apply style on given activity
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultIcon
	 *            The default icon representation
	 * 
	 * @return Returned image icon
	 */
	protected ImageIcon getActivityTrailingIcon(
			IlvActivityGraphic activityGraphic, M activity,
			ImageIcon defaultIcon) {
		return getDefaultValue(defaultIcon);
	}

	/**
	 * Retrieves the tree cell icon representing the given element
	 * 
	 * @param activityGraphic
	 *            The Gantt activity graphic object
	 * @param activity
	 *            The Gantt activity
	 * @param defaultIcon
	 *            The default icon representation
	 * @return the icon
	 */
	protected Icon getActivityTreeCellIcon(IlvActivityGraphic activityGraphic,
			M activity, Icon defaultIcon) {
		return getDefaultValue(defaultIcon);
	}

	/**
	 * Thickness property
	 */
	public static final IloStyleProperty STYLING_PROPERTY_THICKNESS = new IloStyleProperty(
			"thickness", Integer.TYPE); //$NON-NLS-1$
	/**
	 * Leading icon from activity icon
	 */
	public static final IloStyleProperty STYLING_PROPERTY_LEADING_ICON = new IloStyleProperty(
			"leadingIcon", ImageIcon.class); //$NON-NLS-1$
	/**
	 * Trailing icon from activity icon
	 */
	public static final IloStyleProperty STYLING_PROPERTY_TRAILING_ICON = new IloStyleProperty(
			"trailingIcon", ImageIcon.class); //$NON-NLS-1$
	/**
	 * Top margin
	 */
	public static final IloStyleProperty STYLING_PROPERTY_TOP_MARGIN = new IloStyleProperty(
			"topMargin", Integer.TYPE); //$NON-NLS-1$
	/**
	 * Bottom margin
	 */
	public static final IloStyleProperty STYLING_PROPERTY_BOTTOM_MARGIN = new IloStyleProperty(
			"bottomMargin", Integer.TYPE);
	/**
	 * Rectangle pattern property
	 */
	public static final IloStyleProperty STYLING_PROPERTY_PATTERN = new IloStyleProperty(
			"rectanglePattern", IlvPattern.class);
	/**
	 * Activity completion property
	 */
	public static final IloStyleProperty STYLING_PROPERTY_COMPLETION = new IloStyleProperty(
			"activityCompletion", Integer.TYPE);
	/**
	 * Label-hiding flag, read by isActivityHideLabel with a fallback of false.
	 */
	public static final IloStyleProperty STYLING_PROPERTY_HIDE_LABEL = new IloStyleProperty(
			"hideLabel", Boolean.TYPE);
	/**
	 * Property name for the always-shown flag, spelled as written; lookups by name must use this
	 * exact string.
	 */
	public static final IloStyleProperty STYLING_PROPERTY_SHOW_ALWAYS = new IloStyleProperty(
					"showalwaysActivity", Boolean.TYPE);

	/**
	 * Stays null until setStyleModel is called.
	 */
	private IloGanttStyleModel _ganttStyleModel;
}
