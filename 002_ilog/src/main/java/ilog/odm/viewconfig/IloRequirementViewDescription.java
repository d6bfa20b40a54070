/*
 * Describes a requirement view: it sets the relaxations icon, names the default studio view class,
 * holds a priority selection and a priority-visible flag, lists the two tables it depends on, and
 * hands itself to the visitor's requirement callback.
 */
package ilog.odm.viewconfig;

import ilog.odm.scenario.IloTableIds;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * An object describing a requirement view.
 *
 */
public class IloRequirementViewDescription extends IloViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = -2038091952899826356L;
  /**
   * Starts with every priority enabled, since each flag in IloPrioritySelection defaults to true;
   * the getter returns this same instance, so changes made through it alter this description.
   */
  private IloPrioritySelection _prioritySelection=new IloPrioritySelection();
  private boolean _priorityVisible=true;

  public IloRequirementViewDescription(String id, IloRMAnnotation rmAnnotation) {
    super(id,rmAnnotation);
    this.setIconName("Icons.relaxations");
  }

  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.IloRequirementView";
  }

  /**
   * @return Returns the prioritySelection.
   */
  public IloPrioritySelection getPrioritySelection() {
    return _prioritySelection;
  }
  /**
   * @param prioritySelection The prioritySelection to set.
   */
  public void setPrioritySelection(IloPrioritySelection prioritySelection) {
    this._prioritySelection = prioritySelection;
  }

  /**
   * @return Returns the priorityVisible.
   */
  public boolean isPriorityVisible() {
    return _priorityVisible;
  }
  /**
   * @param priorityVisible The priorityVisible to set.
   */
  public void setPriorityVisible(boolean priorityVisible) {
    this._priorityVisible = priorityVisible;
  }

  public String[] getTableIdDependencies() {
    // The view depends on the modified and the relaxed requirement tables; a new array is built on
    // each call.
    return new String[]{
                        IloTableIds.ModifiedRequirementId().toString(),
                        IloTableIds.RelaxedRequirementId().toString()};
  }

  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitRequirementViewDescription(this);
  }

}
