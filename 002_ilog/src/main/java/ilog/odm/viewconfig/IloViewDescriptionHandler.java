/*
 * Abstract SAX content handler that subclasses extend to parse one view definition and build the
 * description returned by getViewDescription. Before parsing, the caller passes everything it
 * already knows about the view to init: attributes from the view tag, the schema catalog, the
 * model description, the Rule Manager annotation, the shared defaults and the extended
 * description. Subclasses then read that context back through the getters and the protected
 * fields. The constructor that takes a previous handler hands it to the recursive base handler,
 * and the public constructor passes null instead.
 */
package ilog.odm.viewconfig;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

import org.xml.sax.ContentHandler;

public abstract class IloViewDescriptionHandler extends IloDefaultRecursiveHandler implements ContentHandler {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  public static final String IMPLEMENTATION_CLASS_ATTR = "implementationClassName";

  /**
   * Holds 0 until init sets it, because no other code here writes it.
   */
  private double _comparisonPrecision;
  private String _viewId;
  private String _viewType;
  private String _displayName;
  private IloXMLLocation _viewTagLocation;
  private IloSchemaCatalog _schemaCatalog;
  private String _iconName;
  private IloPrioritySelection _prioritySelection;
  private IloOptimDesc _modelDescription;
  private Boolean _disableEditingMode;
  private IloRMAnnotation _rmAnnotation;
  /**
   * Protected so that subclasses can look up shared definitions and default filters on the
   * container directly.
   */
  protected IloViewDefaultsContainer _sharedDefs;
  protected String _domModelId;
  protected String _domCollector;

  protected ilog.odm.config.views.IloViewDescription _extendedViewDesc;

  /**
   * Returns the extended scenario view description given at initialization.
   */
  public ilog.odm.config.views.IloViewDescription getExtendedViewDescription() {
    return _extendedViewDesc;
  }

  public String getImplementationClassName() {
    return _implementationClassName;
  }

  public void setImplementationClassName(String implementationClassName) {
    this._implementationClassName = implementationClassName;
  }

  public double getComparisonPrecision() {
    return _comparisonPrecision;
  }

  public String getIconName() {
    return _iconName;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public IloSchemaCatalog getSchemaCatalog() {
    return _schemaCatalog;
  }

  /**
   * Casts the catalog given to init, so a catalog that is not an IloSchemaProvider fails here with
   * a ClassCastException, while a null catalog is returned as null.
   */
  public IloSchemaProvider getSchemaProvider() {
    return (IloSchemaProvider) _schemaCatalog;
  }

  public String getViewId() {
    return _viewId;
  }

  public IloXMLLocation getViewTagLocation() {
    return _viewTagLocation;
  }

  public String getDomModelId() {
    return _domModelId;
  }

  public String getDomCollector() {
    return _domCollector;
  }

  public String getViewType() {
    return _viewType;
  }

  public IloViewDescriptionHandler() {
    super(null);
  }

  protected IloViewDescriptionHandler(IloViewDescriptionHandler previous) {
    super(previous);
  }

  /**
   * Final, so every subclass starts from the same state. sharedDefs must not be null because its
   * priority selection is read at once. The handler keeps the priority selection object held at
   * this moment, so a later setPrioritySelection on the container does not reach it. The
   * implementation class name is not set here and is only set by its own setter.
   */
  public final void init(String viewId, String viewType, String display, String icon, double comparisonPrecision, Boolean disableEditingMode,
      IloXMLLocation viewTagLocation, IloSchemaCatalog schemaCatalog, IloOptimDesc modelDescription, IloRMAnnotation rmAnnotation,
      IloViewDefaultsContainer sharedDefs, ilog.odm.config.views.IloViewDescription extendedViewDesc) {

    _iconName = icon;
    _viewId = viewId;
    _viewType = viewType;
    _displayName = display;

    _viewTagLocation = viewTagLocation;
    _comparisonPrecision = comparisonPrecision;
    _schemaCatalog = schemaCatalog;
    _prioritySelection = sharedDefs.getPrioritySelection();
    _modelDescription = modelDescription;
    _disableEditingMode = disableEditingMode;
    _rmAnnotation = rmAnnotation;
    _sharedDefs = sharedDefs;

    // The two DOM fields are filled only for an IloSchemaProviderImpl catalog. For any other
    // catalog they keep their current value, which is null on a handler that has not been
    // initialized before.
    if (schemaCatalog instanceof IloSchemaProviderImpl) {
      _domModelId = ((IloSchemaProviderImpl) schemaCatalog).getNameSpaceProfileManager().getAppDomId();
      _domCollector = ((IloSchemaProviderImpl) schemaCatalog).getNameSpaceProfileManager().getAppDomCollector();
    }
    _extendedViewDesc = extendedViewDesc;
  }

  /**
   * @return the view description built by this handler.
   */
  public abstract IloViewDescription getViewDescription();

  public IloPrioritySelection getPrioritySelection() {
    return _prioritySelection;
  }

  public IloOptimDesc getModelDescription() {
    return _modelDescription;
  }

  /**
   * A Boolean object rather than a primitive, so it can hold null when init receives no value.
   */
  public Boolean getDisableEditingMode() {
    return _disableEditingMode;
  }

  public IloRMAnnotation getRMAnnotation() {
    return _rmAnnotation;
  }

  /**
   * Returns false here, and subclasses can override it to require an extended view description.
   */
  public boolean isExtendedViewRequired() {
    return false;
  }

  private String _implementationClassName;
}
