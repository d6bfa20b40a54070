/*
 * Abstract base for multiple scenario comparison views: subclasses supply the column descriptions,
 * while this class fixes the icon, the default view class and visitor dispatch. The view declares
 * no table dependencies.
 */
package ilog.odm.viewconfig;

import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * Defines a multiple scenario comparison view.
 */
public abstract class IloMSComparisonViewDescription extends IloViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -6185826507687130877L;

  public IloMSComparisonViewDescription(String id, IloRMAnnotation annotation) {
    super(id, annotation);
    setIconName("Icons.msComparisonView");
  }

  @Override
  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.summary.IloMSComparisonView";
  }

  /** 
   * @return this view columns descriptions. 
   */
  public abstract IloMSComparisonColumnDescription[] getColumnDescriptions();
  
  @Override
  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitMultiScenarioComparisonViewDescription(this);
  }
  
  @Override
  public String[] getTableIdDependencies() {
    // Returns a new empty array on each call.
    return new String[0];
  }
}
