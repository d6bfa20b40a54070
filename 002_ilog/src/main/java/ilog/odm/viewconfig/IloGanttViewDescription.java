/*
 * Describes a Gantt view whose model id, scope, entities and customization class come from the
 * extended description kept by the superclass. The extended description is optional for choosing
 * the implementation class, which falls back to a fixed default. Hook descriptions, table
 * dependencies, the application prefix and custom properties are plain fields held as given.
 * Visitors reach it through visitGanttViewDescription.
 */
package ilog.odm.viewconfig;

import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;

import java.io.Serializable;
import java.util.List;

/**
 * This class holds description information for a Gantt view.
 *
 */
public class IloGanttViewDescription extends IloViewDescription
    implements Serializable, IloHookedViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -1770777990632489771L;

  private IloHookDescription[] _hookDescriptions;
  /**
   * Starts as an empty array, so callers get no dependencies rather than null until
   * setTableIdDependencies is called.
   */
  private String[] _dependencies = new String[0];
  private String _applicationPrefix = null;
  private String _customProperties = null;

  public IloGanttViewDescription(String viewId, IloRMAnnotation annotation)
      throws IloStudioConfigException {
    super(viewId, annotation);
  }

  @Override
  public ilog.odm.config.views.IloGanttViewDescription getExtendedViewDescription() {
    // Narrows the superclass result by a cast, so a description of another type makes this throw
    // ClassCastException; a null result passes through as null.
    return (ilog.odm.config.views.IloGanttViewDescription) super.getExtendedViewDescription();
  }

  @Override
  public String getDefaultImplementationClassName() {
    final ilog.odm.config.views.IloGanttViewDescription desc = getExtendedViewDescription();
    // A null extended description, a null customization class or an empty one ("") all select the
    // default Gantt view class.
    if (desc == null || desc.getCustomizationClass() == null || desc.getCustomizationClass().length() == 0)
      return "ilog.odm.studio.views.IloGanttView";
    return desc.getCustomizationClass();
  }

  @Override
  public IloHookDescription[] getHookDescriptions() {
    return _hookDescriptions;
  }

  @Override
  public void setHookDescriptions(IloHookDescription[] hook) {
    _hookDescriptions = hook;
  }

  /**
   * Sets the table ids this view depends on.
   * @param deps The list of table ids this view depends on.
   */
  public void setTableIdDependencies(String[] deps) {
    // Stored as given, so passing null makes getTableIdDependencies return null.
    _dependencies = deps;
  }

  @Override
  public String[] getTableIdDependencies() {
    return _dependencies;
  }

  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitGanttViewDescription(this);
  }

  public String getModelId() {
    // These three delegate with no null check, unlike getDefaultImplementationClassName, so they
    // need an extended description to be set.
    return getExtendedViewDescription().getModelId();
  }
  
  public String getScope() {
    return getExtendedViewDescription().getScope();
  }
  
  public List<String> getEntities() {
    return getExtendedViewDescription().getEntities();
  }

  public String getApplicationPrefix() {
    return _applicationPrefix;
  }

  /**
   * Sets the application prefix (by default null).
   * @param applicationPrefix The application prefix.
   */
  public void setApplicationPrefix(String applicationPrefix) {
    _applicationPrefix = applicationPrefix;
  }

  public String getCustomProperties() {
    return _customProperties;
  }

  /**
   * Sets the custom properties (by default null).
   * @param customProperties The custom properties.
   */
  public void setCustomProperties(String customProperties) {
    _customProperties = customProperties;
  }
}
