package ilog.odm.studio.views.style;

/**
 * Abstract template describing the style properties that can be applied to objects of some type.
 * Inherited classes must implement
 * {@link ilog.odm.studio.views.style.IloStyleTemplate#getMatchLevel} to inform which java types
 * they can be applied to and {@link ilog.odm.studio.views.style.IloStyleTemplate#createStyle} to
 * actually create an instance of the associated style. Inherited classes must create some
 * instances of {@link ilog.odm.studio.views.style.IloStyleProperty} which represent properties that
 * can be modified for styles that are created using this template, and return them from
 * {@link ilog.odm.studio.views.style.IloStyleTemplate#getStyleProperties}. The displayed name of a
 * property is read from the resource key "StyleModel.style."+property id+".text". A style is
 * applied by calling {@link ilog.odm.studio.views.style.IloStyleTemplate#startApplyStyle}, which
 * creates an {@link ilog.odm.studio.views.style.IloStyleContext}, then
 * {@link ilog.odm.studio.views.style.IloStyleTemplate#applyStyle}, which calls
 * {@link ilog.odm.studio.views.style.IloStyleTemplate#setStyleProperty} for each property value
 * defined in the context, and finally
 * {@link ilog.odm.studio.views.style.IloStyleTemplate#endApplyStyle}.
 */
public abstract class IloStyleTemplate<T> {
  // Copyright notice.
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private String _name;

  private String _title;

  private final String _type;

  protected IloStyleTemplate(String type) {
    _type = type;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getType() {
    return _type;
  }

  public String getDisplayType() {
    return getType();
  }

  public String getTitle() {
    return _title;
  }

  public void setTitle(String title) {
    _title = title;
  }

  public abstract int getMatchLevel(Object obj);

  /**
   * Returns the inheritance distance from objClass up to targetType, or -1 when targetType is null
   * or not assignable. For C extends B extends A, getMatchLevel(C, A) is 0 + 1 + 1 = 2. Lower
   * values mean a closer match.
   */
  protected static int getMatchLevel(Class objClass, Class targetType) {
    if (targetType == null)
      return -1;

    if (objClass.equals(targetType))
      return 0;

    if (targetType.isAssignableFrom(objClass))
      return getMatchLevel(objClass.getSuperclass(), targetType) + 1;

    return -1;

  }

  public abstract IloStyleProperty[] getStyleProperties();

  int getPropertyIndex(IloStyleProperty property) {
    IloStyleProperty[] props = getStyleProperties();
    // Properties are compared by identity, so the argument must be one of the instances returned
    // by getStyleProperties.
    for (int i = 0, count = props.length; i < count; i++)
      if (props[i] == property)
        return i;
    return -1;
  }

  public abstract IloStyle createStyle();

  public IloStyleContext startApplyStyle(T obj) {
    // The object is not used here. Each call returns a fresh context bound to this template.
    return createStyleContext();
  }

  public IloStyleContext createStyleContext() {
    return new IloStyleContext(this);
  }

  public void applyStyle(T obj, IloStyleContext styleContext) {
    IloStyleProperty[] props = getStyleProperties();
    // The context holds values by index, so its order must match getStyleProperties. Only values
    // identical to UNDEFINED are skipped.
    for (int iProp = 0, count = props.length; iProp < count; iProp++) {
      Object propValue = styleContext.getPropertyValue(iProp);
      if (propValue != IloAbstractStyle.UNDEFINED)
        setStyleProperty(obj, props[iProp], propValue, styleContext);
    }
  }

  public abstract boolean setStyleProperty(T obj, IloStyleProperty property, Object propValue,
          IloStyleContext styleContext);

  /**
   * This hook is empty and runs after applyStyle. Subclasses override it to finish applying a
   * style.
   */
  public void endApplyStyle(T ganttObject, IloStyleContext styleContext) {

  }
}
