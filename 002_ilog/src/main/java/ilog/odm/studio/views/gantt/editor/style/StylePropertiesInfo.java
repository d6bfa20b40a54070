package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.studio.views.gantt.style.IloActivityStyle;
import ilog.odm.studio.views.gantt.style.IloConstraintStyle;
import ilog.odm.studio.views.gantt.style.IloResourceStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.odm.studio.views.style.IloViewStyle;
import ilog.views.appframe.util.IlvUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: Information about style properties.
 */
public class StylePropertiesInfo {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	// The value of each property of this styling
	private final Map<IloStyleProperty, Object> _styleProperties = new HashMap<IloStyleProperty, Object>();
	
	// A map that associate each property to a boolean value that indicates if the property
	// is defined in the styling
	private final Map<IloStyleProperty, Boolean> _propertyDefined = new HashMap<IloStyleProperty, Boolean>();
	
	// The template related to this styling property info
	private final IloStyleTemplate _styleTemplate;
	
	/*-----------------------------------------------------------
	 * Constructors
	 *-----------------------------------------------------------*/
	
	/**
	 * Constructor.
	 * Create the styling info from a predefined styling: styling properties
	 * and their values are extracted from the styling and stored in this info.
	 * @param styling the predefined styling.
	 */
	public StylePropertiesInfo(final IloSimpleStyle styling) {
		// Both maps get one entry per template property; isPropertyDefined relies on that, since a
		// missing entry cannot be unboxed.
		_styleTemplate = styling.getStyleTemplate();
		// Extract all the properties of the styling from the styling
		IloStyleProperty[] properties = styling.getStyleTemplate().getStyleProperties();
		for (IloStyleProperty property : properties) { 
			// Retrieve the property and store it in the info
			_propertyDefined.put(property, styling.isPropertyDefined(property));
			// The edited value can be null when the property is inherited.
			_styleProperties.put(property, styling.getEditedPropertyValue(property));
		}
	}
	
	/**
	 * Constructor.
	 * Create an empty styling properties info from the specified template.
	 * @param styleTemplate the styling template associated with this properties info.
	 */
	public StylePropertiesInfo(final IloStyleTemplate styleTemplate) {
		_styleTemplate = styleTemplate;
		// Extract all the properties of the styling from the template
		IloStyleProperty[] properties = styleTemplate.getStyleProperties();
		for (IloStyleProperty property : properties) {
			// Store the property in the info as undefined
			_propertyDefined.put(property, false);
			// Every property starts undefined with a null value, so applying this info removes
			// them all from the target style.
			_styleProperties.put(property, null);
		}
	}
	
	/*-----------------------------------------------------------
	 * Style properties
	 *-----------------------------------------------------------*/
	
	/**
	 * Gets the associated template.
	 * @return the template.
	 */
	public IloStyleTemplate getStyleTemplate() {
		return _styleTemplate;
	}
	
	/**
	 * Tests if the specified property is defined.
	 * @param property the property to test.
	 * @return <code>true</code> if the property is defined, <code>false</code> otherwise.
	 */
	public boolean isPropertyDefined(final IloStyleProperty property) {
		// Unboxing throws NullPointerException for a property outside the template that was never
		// set through setPropertyValue.
		return _propertyDefined.get(property);
	}
	
	/**
	 * Gets the value of the specified property. If the property is inherited from a parent
	 * styling, the value may be <code>null</code>.
	 * @param property the property.
	 * @return the value of the property; <code>null</code> if property is undefined.
	 */
	public Object getPropertyValue(final IloStyleProperty property) {
		return _styleProperties.get(property);
	}
	
	/**
	 * Sets the specified property value.
	 * @param property	the proprety.
	 * @param value		the value of the property; <code>null</code> if
	 * the property is undefined.
	 * @param isDefined	<code>true</code> if the property is defined,
	 * <code>false</code> if the property is inherited.
	 */
	public void setPropertyValue(final IloStyleProperty property, final Object value, final boolean isDefined) {
		// Both maps are updated together so they keep the same key set.
		_propertyDefined.put(property, isDefined);
		_styleProperties.put(property, value);
	}
	
	/*-----------------------------------------------------------
	 * Styles creation
	 *-----------------------------------------------------------*/
	
	/**
	 * Applies modifications on the specified style.
	 * @param style the style.
	 */
	public void applyModifications(final IloStyle style, final IloStyleModel styleModel) {
		// Retrieve the simple style to modify inside a View style
		IloSimpleStyle simpleStyle;
		// A view style holds one simple style per template; this info edits the one for its own
		// template. Any other style must be an IloSimpleStyle or the cast fails.
		if(style instanceof IloViewStyle)
			simpleStyle = ((IloViewStyle) style).getStyle(_styleTemplate);
		else
			simpleStyle = (IloSimpleStyle) style;
		
		// for all properties, set the styling value to the simple style
		for (Map.Entry<IloStyleProperty, Boolean> entry : _propertyDefined.entrySet()) {
			// Defined properties are written; undefined ones are removed so their value is
			// inherited again.
			if (entry.getValue().booleanValue())
				simpleStyle.setStyleProperty(entry.getKey(), _styleProperties.get(entry.getKey()));
			else
				simpleStyle.removeStylingProperty(entry.getKey());
		}
	}
	
	/*-----------------------------------------------------------
	 * Config styles creation
	 *-----------------------------------------------------------*/
	
	/**
	 * Applies modifications on the specified Config style.
	 * @param style the style.
	 * @param styleModel the style model.
	 */
	public void applyModificationsOnConfig(final ilog.odm.config.views.IloStyle style, final ilog.odm.config.views.IloStyleModel styleModel) {
		for (Map.Entry<IloStyleProperty, Boolean> entry : _propertyDefined.entrySet()) {
			// Dispatch is per Config style type; other types are left unchanged, and each setter
			// ignores properties it does not recognise.
			if (style instanceof IloGanttActivityStyle)
				setActivityStyleProperty((IloGanttActivityStyle) style, entry.getKey(), _styleProperties.get(entry.getKey()), entry.getValue().booleanValue());
			else if (style instanceof IloGanttResourceStyle)
				setResourceStyleProperty((IloGanttResourceStyle) style, entry.getKey(), _styleProperties.get(entry.getKey()), entry.getValue().booleanValue());
			else if (style instanceof IloGanttConstraintStyle)
				setConstraintStyleProperty((IloGanttConstraintStyle) style, entry.getKey(), _styleProperties.get(entry.getKey()), entry.getValue().booleanValue());
		}
	}
	
	// Updates the specified Activity style Config property with modified value, or remove property if default
	protected void setActivityStyleProperty(final IloGanttActivityStyle style, final IloStyleProperty styleProperty, final Object value, final boolean defined) {
		// Properties are matched by identity. Colors and tooltip are written only when defined and
		// left as is otherwise; the other properties are unset when undefined. A defined value
		// must have the type cast below, and a null one throws.
		if (styleProperty == IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND) {
			if (defined)
				style.setBackgroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND) {
			if (defined)
				style.setForegroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_COLOR_FRAME) {
			if (defined)
				style.setFrameColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_TOOLTIP) {
			if (defined)
				style.setTooltip((String) value);
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_RADIUS) {
			if (defined)
				style.setBoundRadius(((Number) value).intValue());
			else
				style.unsetBoundRadius();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_THICKNESS) {
			if (defined)
				style.setFrameThickness(((Number) value).intValue());
			else
				style.unsetFrameThickness();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_TOP_MARGIN) {
			if (defined)
				style.setTopMargin(((Number) value).floatValue());
			else
				style.unsetTopMargin();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_BOTTOM_MARGIN) {
			if (defined)
				style.setBottomMargin(((Number) value).floatValue());
			else
				style.unsetBottomMargin();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_HIDE_LABEL) {
			// The studio property hides the label while Config shows it, so the flag is inverted:
			// hide true writes showLabel false.
			if (defined)
				style.setShowLabel(!((Boolean) value));
			else
				style.unsetShowLabel();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_TRANSPARENCY) {
			if (defined)
				style.setTransparency(((Number) value).intValue());
			else
				style.unsetTransparency();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_SHOW_ALWAYS) {
			if (defined)
				style.setShowAlways((Boolean) value);
			else
				style.unsetShowAlways();
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_SHOW_ALWAYS) { 
			if (defined)
				style.setShowAlways((Boolean) value);
			else
				style.unsetShowAlways();
		}
	}
	
	// Updates the specified Resource style Config property with modified value, or remove property if default
	protected void setResourceStyleProperty(final IloGanttResourceStyle style, final IloStyleProperty styleProperty, final Object value, final boolean defined) {
		// Only colors and tooltip are handled, each written only when defined.
		if (styleProperty == IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND) {
			if (defined)
				style.setBackgroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND) {
			if (defined)
				style.setForegroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloResourceStyle.STYLING_PROPERTY_COLOR_SELETED_BACKGROUND) {
			if (defined)
				style.setSelectedBackgroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloResourceStyle.STYLING_PROPERTY_COLOR_SELETED_FOREGROUND) {
			if (defined)
				style.setSelectedForegroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloActivityStyle.STYLING_PROPERTY_TOOLTIP) {
			if (defined)
				style.setTooltip((String) value);
		}
	}
	
	// Updates the specified Constraint style Config property with modified value, or remove property if default
	protected void setConstraintStyleProperty(final IloGanttConstraintStyle style, final IloStyleProperty styleProperty, final Object value, final boolean defined) {
		// Line width is unset when undefined; foreground and tooltip are written only when
		// defined.
		if (styleProperty == IloConstraintStyle.STYLING_PROPERTY_LINE_WIDTH) {
			if (defined)
				style.setLineWidth(((Number) value).intValue());
			else
				style.unsetLineWidth();
		} else if (styleProperty == IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND) {
			if (defined)
				style.setForegroundColor(IlvUtil.EncodeColor((Color) value));
		} else if (styleProperty == IloConstraintStyle.STYLING_PROPERTY_TOOLTIP) {
			if (defined)
				style.setTooltip((String) value);
		}
	}
	
	/*-----------------------------------------------------------
	 * Equals
	 *-----------------------------------------------------------*/
	
	/**
	 * Compares the specified properties info with this styling properties info.
	 * @param propertiesInfo the properties info to be compared.
	 * @return true if the specified properties info is equal to this styling properties info.
	 */
	public boolean sameStylePropertiesInfo(final StylePropertiesInfo propertiesInfo) {
		// Compares values with equals plus the defined flags; the template is not compared, so
		// infos from two templates with equal maps match.
		return _styleProperties.equals(propertiesInfo._styleProperties) && _propertyDefined.equals(propertiesInfo._propertyDefined);
	}
	
}
