package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.style.IloAbstractStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.views.gantt.graphic.IlvConstraintGraphic;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Specific style objects to apply on constraints
 * 
 */
public class IloConstraintStyle<M> extends
		IloSimpleStyle<IlvConstraintGraphic, M> {
	/**
	 * Copyright statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Specifies the types of object to which this style can must be applied
	 */
	public static final String CONSTRAINT_TYPE = "Constraints"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public IloConstraintStyle() {
		// Both constructors share the single IloConstraintStyleTemplate instance.
		super(IloConstraintStyleTemplate._INSTANCE);
	}

	/**
	 * Constructor
	 * 
	 * @param propertyNames
	 *            Property names to be considered
	 */
	public IloConstraintStyle(String[] propertyNames) {
		super(IloConstraintStyleTemplate._INSTANCE, propertyNames);
	}

	/**
	 * Unlike the activity style, the hooks receive only the model constraint, not the graphic.
	 * Properties are matched by identity, and anything unmatched goes to the superclass.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected Object getJavaCustomizedProperty(IloStyleProperty property,
			IlvConstraintGraphic stylable, M constraint, Object defaultValue) {
		if (property == STYLING_PROPERTY_COLOR_BACKGROUND)
			return getConstraintBackground(constraint, getColor(defaultValue));
		if (property == STYLING_PROPERTY_COLOR_FOREGROUND)
			return getConstraintForeground(constraint, getColor(defaultValue));
		if (property == STYLING_PROPERTY_PAINT_BACKGROUND)
			return getConstraintBackgroundPaint(constraint, getPaint(defaultValue));
		if (property == STYLING_PROPERTY_COLOR_FRAME)
			return getConstraintBorderColor(constraint, getColor(defaultValue));
		if (property == STYLING_PROPERTY_FRAME_STROKE )
			return getConstraintBorderStroke(constraint, getStroke(defaultValue));
		if (property == STYLING_PROPERTY_TOOLTIP)
			return getConstraintTooltipText(constraint, getAsString(defaultValue));
		// The -1 fallback means "no width". The template ignores negative widths, so the graphic's
		// current width is kept.
		if (property == STYLING_PROPERTY_LINE_WIDTH )
			return getConstraintLineWidth(constraint, getAsFloat(defaultValue, -1));
		return super.getJavaCustomizedProperty(property, stylable, constraint,
				defaultValue);
	}

	@Override
	protected void setStyleModel(IloStyleModel styleModel) {
		super.setStyleModel(styleModel);
		// The style model must be an IloGanttStyleModel, or the cast throws after the superclass
		// has already stored it.
		_ganttStyleModel = (IloGanttStyleModel) styleModel;
	}

	/**
	 * Retrieves the value of given property from the specified constraint
	 * 
	 * @param modelConstraint
	 *            The Gantt constraint
	 * @param propertyName
	 *            The name of property to find in the specified constraint
	 * @return The constraint property value
	 */
	public Object getModelConstraintPropertyValue(Object modelConstraint,
			String propertyName) {
		// Requires a prior setStyleModel call; until then _ganttStyleModel is null.
		return _ganttStyleModel.getModelConstraintPropertyValue(
				modelConstraint, propertyName);
	}

	/**
	 * Retrieves the background color when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultColor
	 *            The default background color
	 * @return Returned color value
	 */
	protected Color getConstraintBackground(M object, Color defaultColor) {
		// These hooks return only the default value. Subclasses override them to vary a value per
		// constraint.
		return getDefaultValue(defaultColor);
	}

	/**
	 * Retrieves the foreground color when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultColor
	 *            The default foreground color
	 * @return Returned color value
	 */
	protected Color getConstraintForeground(M object, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}
	
	/**
	 * Retrieves the background paint when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultPaint
	 *            The default background paint
	 * @return Returned paint value
	 */
	protected Paint getConstraintBackgroundPaint(M object, Paint defaultPaint) {
		return getDefaultValue( defaultPaint );
	}

	/**
	 * Retrieves the border color when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultColor
	 *            The default frame color
	 * @return Returned color value
	 */
	protected Color getConstraintBorderColor(M object, Color defaultColor) {
		return getDefaultValue(defaultColor);
	}

	/**
	 * Retrieves the border stroke when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultStroke
	 *            The default border stroke
	 * @return Returned stroke value
	 */
	protected Stroke getConstraintBorderStroke(M object, Stroke defaultStroke) {
		return getDefaultValue(defaultStroke);
	}

	/**
	 * Retrieves the tooltip text when apply style on given constraint
	 * 
	 * @param object
	 *            The constraint object
	 * @param defaultTooltip
	 *            The default tooltip
	 * @return Returned tooltip
	 */
	protected Object getConstraintTooltipText(M object, String defaultTooltip) {
		// Declared to return Object, so whatever getDefaultValue yields is passed on without a
		// String cast.
		return getDefaultValue(defaultTooltip);
	}

	/**
	 * Sets the constraint graphic tooltip textual expression
	 * 
	 * @param exp
	 *            The expression that returns the tooltip text
	 */
	public void setConstraintTooltipTextExpression(String exp) {
		setStyleProperty(IloAbstractStyle.STYLING_PROPERTY_TOOLTIP, exp);
	}

	/**
	 * Retrieves the line width when apply style on given constraint
	 * 
	 * @param constraint
	 *            The constraint object
	 * @param defaultWidth
	 *            The default line width
	 * @return Returned value
	 */
	protected float getConstraintLineWidth(M constraint, float defaultWidth) {
		// getDefaultValue must return a Number for the line width, since the result is cast before
		// floatValue.
		return ((Number) getDefaultValue(defaultWidth)).floatValue();
	}
	/**
	 * Line width property
	 */
	public static final IloStyleProperty STYLING_PROPERTY_LINE_WIDTH = new IloStyleProperty(
			"lineWidth", Float.TYPE); //$NON-NLS-1$

	private IloGanttStyleModel _ganttStyleModel;
}
