package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloViewFactory;
import ilog.odm.studio.views.gantt.style.IloGanttStyle;
import ilog.odm.studio.views.style.IloSimpleStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.odm.studio.views.style.IloViewStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles style information for composite styles (style that has activity,
 * resource and constraint styles).
 */
public class CompositeStyleInfo extends StyleInfo {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private boolean _filter;
  /**
   * There is one entry per sub-style, in the same order as _styleTemplates, and lookups find it by
   * template identity.
   */
  private final List<StylePropertiesInfo> _stylePropertiesList;
  private final IloStyleTemplate[] _styleTemplates;

  /**
   * The style info constructor.
   * 
   * @param styleModel The style model to which the edited style belongs
   * @param style The edited style
   */
  public CompositeStyleInfo(IloStyleModel styleModel, IloViewStyle style) {
    super(styleModel, style);
    _filter = style.isFilter();

    // The style must not be null, and template order follows getStyles().
    IloSimpleStyle[] styles = style.getStyles();
    _styleTemplates = new IloStyleTemplate[styles.length];
    for (int iStyle = 0; iStyle < styles.length; iStyle++) {
      _styleTemplates[iStyle] = styles[iStyle].getStyleTemplate();
    }

    // Initialize the style properties lists
    _stylePropertiesList = new ArrayList<StylePropertiesInfo>(styles.length);
    for (IloSimpleStyle subStyle : styles) {
      _stylePropertiesList.add(new StylePropertiesInfo(subStyle));
    }
  }

  /**
   * The style info constructor for new style.
   * 
   * @param styleModel The style model to which the edited style belongs
   * @param styleTemplates The style templates for the style components
   */
  public CompositeStyleInfo(IloStyleModel styleModel,
      IloStyleTemplate[] styleTemplates) {
    // A null style marks this as a new style that is not yet in the model.
    super(styleModel, null);
    _filter = false;

    // Initialize the style properties lists
    _stylePropertiesList = new ArrayList<StylePropertiesInfo>(
        styleTemplates.length);
    // The array is copied element by element, so later writes to the caller's array do not reach
    // this object. The templates themselves are shared.
    _styleTemplates = new IloStyleTemplate[styleTemplates.length];
    for (int iStyle = 0; iStyle < styleTemplates.length; iStyle++) {
      _styleTemplates[iStyle] = styleTemplates[iStyle];
    }
    for (IloStyleTemplate styleTpl : styleTemplates) {
      _stylePropertiesList.add(new StylePropertiesInfo(styleTpl));
    }
  }

  /**
   * @return The style templates defined for this composite style
   */
  public IloStyleTemplate[] getStyleTemplates() {
    // This returns the internal array itself, not a copy.
    return _styleTemplates;
  }

  /**
   * Gets the style properties corresponding to a style template .
   * 
   * @param styleTemplate The style template
   * @return The StylePropertiesInfo
   */
  private StylePropertiesInfo getStylePropertiesInfo(
      IloStyleTemplate styleTemplate) {
    // Templates are compared by reference, so an equal but distinct instance does not match. The
    // result is null when nothing matches.
    for (StylePropertiesInfo info : _stylePropertiesList) {
      if (info.getStyleTemplate() == styleTemplate)
        return info;
    }
    return null;
  }

  /**
   * Gets the style properties corresponding to a style type.
   * 
   * @param type The style template type ("Activities", "Resources"...)
   * @return The StylePropertiesInfo
   */
  private StylePropertiesInfo getStylePropertiesInfo(String type) {
    // This matches on the template type string and returns the first sub-style of that type.
    for (StylePropertiesInfo info : _stylePropertiesList) {
      if (info.getStyleTemplate().getType().equals(type))
        return info;
    }
    return null;
  }

  /**
   * @param property The property to test
   * @param styleTemplate The style template of the style component
   * @return <code>true</code> if the property is explicitly defined in the
   *         style
   */
  public boolean isPropertyDefined(IloStyleProperty property,
      IloStyleTemplate styleTemplate) {
    // The template must be one of getStyleTemplates(), because a failed lookup gives null and this
    // call then throws NullPointerException.
    return getStylePropertiesInfo(styleTemplate).isPropertyDefined(property);
  }

  /**
   * Gets the value of a property in the edited style that the user has modified
   * during the dialog.
   * 
   * @param property The property
   * @param styleTemplate The style template of the style component
   * @return The property value
   */
  public Object getPropertyValue(IloStyleProperty property,
      IloStyleTemplate styleTemplate) {
    return getStylePropertiesInfo(styleTemplate).getPropertyValue(property);
  }

  /**
   * Sets the property value and the property defined flag.
   * 
   * @param property The property
   * @param value The value
   * @param isDefined The property defined or not
   * @param styleTemplate The style template of the style component
   */
  public void setPropertyValue(IloStyleProperty property, Object value,
      boolean isDefined, IloStyleTemplate styleTemplate) {
    getStylePropertiesInfo(styleTemplate).setPropertyValue(property, value,
        isDefined);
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
   * @param filter <code>true</code> if the style is a filter style
   */
  public void setFilter(boolean filter) {
    _filter = filter;
  }

  /**
   * Creates an empty style that can be registered to the style model .
   * 
   * @param styleModel The style model
   * @return The created style
   */
  public IloStyle createStyle(IloStyleModel styleModel) {
    return new IloGanttStyle();
  }

  /**
   * Applies the modifications on a style.
   * 
   * @param style The style to modify
   * @param styleModel The style model to which the style belongs
   */
  public void applyModifications(IloStyle style, IloStyleModel styleModel) {
    super.applyModifications(style, styleModel);

    // The style must be an IloViewStyle. Sub-styles whose template is not held here are left
    // unchanged.
    IloSimpleStyle[] simpleStyles = ((IloViewStyle) style).getStyles();
    for (int i = 0; i < simpleStyles.length; i++) {
      StylePropertiesInfo propertiesInfo = getStylePropertiesInfo(simpleStyles[i].getStyleTemplate());
      if (propertiesInfo != null) {
        propertiesInfo.applyModifications(simpleStyles[i], styleModel);
      }
    }
  }

  public ilog.odm.config.views.IloStyle createConfigStyle() {
    // All three component styles are created so that applyModificationsOnConfig has a target for
    // each.
    IloGanttCompositeStyle composite = IloViewFactory.eINSTANCE.createIloGanttCompositeStyle();
    composite.setGanttActivityStyle(IloViewFactory.eINSTANCE.createIloGanttActivityStyle());
    composite.setGanttResourceStyle(IloViewFactory.eINSTANCE.createIloGanttResourceStyle());
    composite.setGanttConstraintStyle(IloViewFactory.eINSTANCE.createIloGanttConstraintStyle());
    return composite;
  }

  public void applyModificationsOnConfig(ilog.odm.config.views.IloStyle style, ilog.odm.config.views.IloStyleModel styleModel) {
    super.applyModificationsOnConfig(style, styleModel);
    
    if (style instanceof IloGanttCompositeStyle) {
      ((IloGanttCompositeStyle)style).setUseSelectorAsFilter(_filter);
    }
    
    // This requires an IloGanttCompositeStyle, such as one from createConfigStyle, and sub-styles
    // of the types "Activities", "Resources" and "Constraints". If a type is missing, the lookup
    // returns null.
    StylePropertiesInfo propertiesInfo = getStylePropertiesInfo("Activities");
    propertiesInfo.applyModificationsOnConfig(((IloGanttCompositeStyle)style).getGanttActivityStyle(), styleModel);
    
    propertiesInfo = getStylePropertiesInfo("Resources");
    propertiesInfo.applyModificationsOnConfig(((IloGanttCompositeStyle)style).getGanttResourceStyle(), styleModel);
   
    propertiesInfo = getStylePropertiesInfo("Constraints");
    propertiesInfo.applyModificationsOnConfig(((IloGanttCompositeStyle)style).getGanttConstraintStyle(), styleModel);
  }

  
  /**
   * Tests if this style information object is equivalent to another one.
   * 
   * @param toCompare The style info to compare.
   * @return <code>true</code> if both objects are identical.
   */
  public boolean sameStyleInfo(StyleInfo toCompare) {
    // The cast runs only when super.sameStyleInfo succeeds, so toCompare must then be a
    // CompositeStyleInfo.
    if (super.sameStyleInfo(toCompare)
        && (_filter == ((CompositeStyleInfo) toCompare)._filter)) {
      // Checks that the style properties are the same.
      CompositeStyleInfo otherInfo = (CompositeStyleInfo) toCompare;
      // The sizes are checked first because the loop below only checks that every sub-style here
      // exists over there. For example, {A,B} against {A,B,C} would otherwise pass.
      if (otherInfo._stylePropertiesList.size() != _stylePropertiesList.size())
        return false;
      for (StylePropertiesInfo info : _stylePropertiesList) {
        StylePropertiesInfo otherPropertiesInfo = otherInfo.getStylePropertiesInfo(info
            .getStyleTemplate());
        if (otherPropertiesInfo == null)
          return false;
        if (!info.sameStylePropertiesInfo(otherPropertiesInfo)) {
          return false;
        }
      }

      return true;
    }

    return false;
  }
}
