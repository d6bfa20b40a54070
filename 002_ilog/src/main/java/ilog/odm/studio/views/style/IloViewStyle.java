package ilog.odm.studio.views.style;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.filter.IloFilter;
import ilog.odm.utils.filter.IloFilterSet;

/**
 * Composite {@link IloStyle} for applying several styles to an object. Such a style stores an
 * array of {@link IloSimpleStyle} objects and delegates to the one whose style template matches
 * the style context.
 */
public abstract class IloViewStyle extends IloAbstractStyle<Object, Object> {
  // Copyright notice.
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * This array runs parallel to _styleTemplates: index i in one matches index i in the other.
   */
  private IloSimpleStyle[] _styles;

  private IloStyleTemplate[] _styleTemplates;

  protected IloViewStyle(IloSimpleStyle... styles) {
    setStyles(styles);
  }

  protected IloViewStyle() {
    _styles = new IloSimpleStyle[0];
    _styleTemplates = new IloStyleTemplate[0];
  }

  @Override
  protected String getDefaultDisplayName() {
    // The stripped class name becomes the single argument of the StyleModel.formatting.format
    // resource.
    String clsName = getClass().getName();
    clsName = clsName.substring(clsName.lastIndexOf('.') + 1);
    String prefix = "Ilo";
    String suffix = "Style";
    if (clsName.startsWith(prefix))
      clsName = clsName.substring(prefix.length());
    if (clsName.endsWith(suffix))
      clsName = clsName.substring(0, clsName.length() - suffix.length());
    return IloOdmResourceProvider.getResourceProvider().getFormattedString(
            "StyleModel.formatting.format", new Object[] { clsName }); //$NON-NLS-1$//$NON-NLS-2$
  }

  /**
   * Returns the {@link IloStyleTemplate} for the given object. Go through the SimpleStyle array
   * and return the first existing style template.
   * 
   * @param obj
   *          The object for which we must return the IloStyleTemplate.
   * @return The style template for this object.
   */
  @Override
  protected IloStyleTemplate getStyleTemplate(Object obj) {
    IloSimpleStyle[] styles = getStyles();
    // Children are tried in array order and the first non-null template wins. The order of the
    // styles array therefore decides priority when several children match.
    for (int i = 0, count = styles.length; i < count; i++) {
      IloAbstractStyle style = ((IloAbstractStyle) styles[i]);
      IloStyleTemplate styleTemplate = style.getStyleTemplate(obj);
      if (styleTemplate != null)
        return styleTemplate;
    }
    return null;
  }

  public IloSimpleStyle[] getStyles() {
    // The internal array is returned, not a copy.
    return _styles;
  }

  public void setStyles(IloSimpleStyle... styles) {
    _styles = styles;
    // Templates are read once here. getStyle(IloStyleContext) matches against this cached array,
    // so setStyles must be called again if a style's template changes. A null array throws
    // NullPointerException, and no arguments yields empty arrays.
    _styleTemplates = new IloStyleTemplate[styles.length];
    for (int i = 0; i < styles.length; i++) {
      _styleTemplates[i] = styles[i].getStyleTemplate();
    }
  }

  /**
   * Returns the style for this object.
   * 
   * @param obj
   *          The object for which we must return the style.
   * @return The style for this object.
   */
  protected IloAbstractStyle getStyle(Object obj) {
    IloSimpleStyle[] styles = getStyles();
    // This uses the same order as getStyleTemplate but returns the child style instead of its
    // template.
    for (int i = 0, count = styles.length; i < count; i++) {
      IloAbstractStyle style = ((IloAbstractStyle) styles[i]);
      IloStyleTemplate styleTemplate = style.getStyleTemplate(obj);
      if (styleTemplate != null)
        return style;
    }
    return null;
  }

  public IloSimpleStyle getStyle(IloStyleTemplate styleTemplate) {
    for (IloSimpleStyle s : getStyles()) {
      // Templates are compared by identity.
      if (s.getStyleTemplate() == styleTemplate)
        return s;
    }
    return null;
  }

  public IloFilter getSelector(IloStyleTemplate styleTemplate) {
    // The result is null when no child uses this template, and setSelector then does nothing.
    IloSimpleStyle style = getStyleFromTemplate(styleTemplate);
    return style != null ? style.getSelector() : null;
  }

  public void setSelector(IloStyleTemplate styleTemplate, IloFilter selector) {
    IloSimpleStyle style = getStyleFromTemplate(styleTemplate);
    if (style != null)
      style.setSelector(selector);
  }

  private IloSimpleStyle getStyleFromTemplate(IloStyleTemplate styleTemplate) {
    for (IloSimpleStyle s : getStyles()) {
      if (s.getStyleTemplate() == styleTemplate)
        return s;
    }
    return null;
  }

  /**
   * Overridden to first add the filter corresponding to this style.
   * 
   * @param objType
   *          The type for which we want to populate the filter set.
   * @param unaryPredicateOnly
   *          Passed on to the populated styles.
   * @param filterSet
   *          The filter set to populate.
   */
  @Override
  public void populateFilters(String objType, boolean unaryPredicateOnly, IloFilterSet filterSet) {
    // Nothing is added when canStyle() is false.
    if (canStyle()) {
      IloSimpleStyle[] styles = getStyles();
      for (int i = 0, count = styles.length; i < count; i++) {
        IloAbstractStyle style = ((IloAbstractStyle) styles[i]);

        IloStyleTemplate styleTemplate = style.getStyleTemplateFromType(objType);
        // For each child whose template matches objType, super.populateFilters runs before that
        // child adds its own filters. It runs once per matching child.
        if (styleTemplate != null) {
          // A style instance must provide at least one filter if one of
          // its templates matches the filter.
          super.populateFilters(objType, unaryPredicateOnly, filterSet);

          style.populateFilters(objType, unaryPredicateOnly, filterSet);
        }
      }
    }
  }

  public void setFilter(boolean filter) {
    // The flag is pushed to every child so their filter setting matches this style's.
    super.setFilter(filter);
    for (IloSimpleStyle s : getStyles()) {
      s.setFilter(filter);
    }
  }

  protected IloStyleTemplate getStyleTemplateFromType(String objType) {
    IloSimpleStyle[] styles = getStyles();
    for (int i = 0, count = styles.length; i < count; i++) {
      IloAbstractStyle style = ((IloAbstractStyle) styles[i]);
      IloStyleTemplate styleTemplate = style.getStyleTemplateFromType(objType);
      if (styleTemplate != null)
        return styleTemplate;
    }
    return null;
  }

  private IloSimpleStyle getStyle(IloStyleContext styleContext) {
    for (int i = 0; i < this._styleTemplates.length; i++) {
      // Matching is by identity against the cached templates, not against each style's current
      // template.
      if (this._styleTemplates[i] == styleContext.getStyleTemplate())
        return this._styles[i];
    }

    return null;
  }

  /**
   * Overridden to set the style model on the contained styles.
   * 
   * @param styleModel
   *          The new style model.
   * @see IloAbstractStyle#setStyleModel(IloStyleModel)
   */
  @Override
  protected void setStyleModel(IloStyleModel styleModel) {
    super.setStyleModel(styleModel);
    // Every child is given the same model as this style.
    IloSimpleStyle[] styles = getStyles();
    for (int i = 0, count = styles.length; i < count; i++) {
      IloAbstractStyle style = ((IloAbstractStyle) styles[i]);
      style.setStyleModel(styleModel);
    }
  }

  protected boolean canStyleObject(Object gantObj, Object targetObj, IloStyleContext styleContext) {
    // Returns false when this style cannot style, or when no child owns the context's template.
    if (!canStyle())
      return false;
    IloSimpleStyle styleObj = getStyle(styleContext);
    return styleObj != null ? styleObj.canStyleObject(gantObj, targetObj, styleContext) : false;
  }

  /**
   * Overridden to delegate to the actual style.
   * 
   * @param obj
   *          The object concerned by this style.
   * @param schObj
   *          The possible scheduling object related to this object.
   * @param styleContext
   *          The style context, to modify (if needed).
   * @see ilog.odm.studio.views.style.IloAbstractStyle#fillProperties
   */
  @Override
  protected void fillProperties(Object obj, Object schObj, IloStyleContext styleContext) {
    // Only the child owning the context's template fills properties. Otherwise the context is left
    // unchanged.
    IloSimpleStyle styleValue = getStyle(styleContext);
    if (styleValue != null)
      styleValue.fillProperties(obj, schObj, styleContext);
  }

  /**
   * Returns the <code>property</code> value set in this style.
   * 
   * @param property
   *          The wanted property.
   * @param obj
   *          The concerned object.
   * @param schObj
   *          The scheduling object when the current one is a task or resource, if any.
   * @param styleContext
   *          The style context, to modify (if needed).
   * @return The value of this style.
   * @see IloStyle#getStyleProperty(IloStyleProperty,Object,Object,IloStyleContext)
   */
  @Override
  public Object getStyleProperty(IloStyleProperty property, Object obj, Object schObj,
          IloStyleContext styleContext) {
    // The result is null both when canStyle() is false and when no child owns the context's
    // template.
    IloSimpleStyle styleValue = canStyle() ? getStyle(styleContext) : null;
    return styleValue != null ? styleValue.getStyleProperty(property, obj, schObj, styleContext)
            : null;
  }

  @Override
  boolean isPropertyDefined(IloStyleProperty property, Object obj, IloStyleContext styleContext) {
    // This uses the same lookup as getStyleProperty and returns false when no child matches.
    IloSimpleStyle styleValue = canStyle() ? getStyle(styleContext) : null;

    return styleValue != null ? styleValue.isPropertyDefined(property, obj, styleContext) : false;
  }
}
