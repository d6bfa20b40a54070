package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.config.views.IloViewFactory;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;

/**
 * Handles style information for simple formatting styles.
 * 
 */
public class FormattingStyleInfo extends StyleInfo {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private boolean _filter;
	/**
	 * This is the single sub-style, which also carries the style template.
	 */
	private final StylePropertiesInfo _styleProperties;

	/**
	 * The style info constructor.
	 * 
	 * @param styleModel
	 *            The style model to which the edited style belongs
	 * @param style
	 *            The edited style
	 */
	public FormattingStyleInfo(IloStyleModel styleModel, IloSimpleStyle style) {
		super(styleModel, style);
		// The style must not be null.
		_filter = style.isFilter();
		_styleProperties = new StylePropertiesInfo(style);
	}

	/**
	 * The style info constructor for new style.
	 * 
	 * @param styleModel
	 *            The style model to which the edited style belongs
	 * @param styleTemplate
	 *            The style template of the new style
	 */
	public FormattingStyleInfo(IloStyleModel styleModel, IloStyleTemplate styleTemplate) {
		// A null style marks this as a new style that is not yet in the model.
		super(styleModel, null);
		_filter = false;
		_styleProperties = new StylePropertiesInfo(styleTemplate);
	}

	/**
	 * @return The style template corresponding to the style
	 */
	public IloStyleTemplate getStyleTemplate() {
		return _styleProperties.getStyleTemplate();
	}

	/**
	 * @param property
	 *            The property to test
	 * @return <code>true</code> if the property is explicitly defined in the style
	 */
	public boolean isPropertyDefined(IloStyleProperty property) {
		return _styleProperties.isPropertyDefined(property);
	}

	/**
	 * Gets the value of a property in the edited style that the user has modified during the
	 * dialog.
	 * 
	 * @param property
	 *            The property
	 * @return The property value
	 */
	public Object getPropertyValue(IloStyleProperty property) {
		return _styleProperties.getPropertyValue(property);
	}

	/**
	 * Sets the property value and the property defined flag.
	 * 
	 * @param property
	 *            The property
	 * @param value
	 *            The value
	 * @param isDefined
	 *            The property defined or not
	 */
	public void setPropertyValue(IloStyleProperty property, Object value, boolean isDefined) {
		_styleProperties.setPropertyValue(property, value, isDefined);
	}

	/**
	 * @return <code>true</code> if the style is a filter style
	 */
	public boolean isFilter() {
		return _filter;
	}

	/**
	 * Sets the filter flag.
	 * 
	 * @param filter
	 *            <code>true</code> if the style is a filter style
	 */
	public void setFilter(boolean filter) {
		_filter = filter;
	}

	/**
	 * Creates an empty style that can be registered into the style model.
	 * 
	 * @param styleModel
	 *            The style model
	 * @return The created style
	 */
	public IloStyle createStyle(IloStyleModel styleModel) {
		return new IloSimpleStyle(getStyleTemplate());
	}

	/* (non-Javadoc)
	 * @see ilog.odm.studio.views.gantt.editor.style.StyleInfo#createConfigStyle()
	 */
	public ilog.odm.config.views.IloStyle createConfigStyle() {
    // The template type picks the config style class, and any other type yields null.
    if (getStyleTemplate().getType().equals("Activities")) {
      return IloViewFactory.eINSTANCE.createIloGanttActivityStyle();
    } else if (getStyleTemplate().getType().equals("Resources")) {
      return IloViewFactory.eINSTANCE.createIloGanttResourceStyle();
    } else if (getStyleTemplate().getType().equals("Constraints")) {
      return IloViewFactory.eINSTANCE.createIloGanttConstraintStyle();
    } else {
      return null;
    }
	}

	/**
	 * Applies the modifications on a style.
	 * 
	 * @param style
	 *            The style to modify
	 * @param styleModel
	 *            The style model to which the style belongs
	 */
	public void applyModifications(IloStyle style, IloStyleModel styleModel) {
		super.applyModifications(style, styleModel);

		// The filter flag is written only to simple styles, and any other style keeps its own
		// flag.
		if (style instanceof IloSimpleStyle) {
			((IloSimpleStyle) style).setFilter(_filter);
		}

		_styleProperties.applyModifications(style, styleModel);
	}

  @Override
  public void applyModificationsOnConfig(ilog.odm.config.views.IloStyle style,
      ilog.odm.config.views.IloStyleModel styleModel) {
    super.applyModificationsOnConfig(style, styleModel);
    
    // The filter flag is stored in the config as useSelectorAsFilter.
    if (style instanceof ilog.odm.config.views.IloSimpleStyle) {
      ((ilog.odm.config.views.IloSimpleStyle) style).setUseSelectorAsFilter(_filter);
    }
    if (style instanceof ilog.odm.config.views.IloSimpleStyle) {
      ((ilog.odm.config.views.IloSimpleStyle) style).setUseSelectorAsFilter(_filter);
    }
    
    _styleProperties.applyModificationsOnConfig(style, styleModel);
  }
  
	/**
	 * Tests if this style information object is equivalent to another one.
	 * 
	 * @param toCompare
	 *            The style info to compare.
	 * @return <code>true</code> if both objects are identical.
	 */
	public boolean sameStyleInfo(StyleInfo toCompare) {
		// The cast runs only when super.sameStyleInfo succeeds, so toCompare must then be a
		// FormattingStyleInfo.
		return super.sameStyleInfo(toCompare)
				&& (_filter == ((FormattingStyleInfo) toCompare)._filter)
				&& _styleProperties.sameStylePropertiesInfo(((FormattingStyleInfo) toCompare)._styleProperties);
	}
}
