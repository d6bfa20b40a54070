/*
 * Records a requirement selection: the base selection description keeps the view id, and this
 * class adds the composite id of the chosen requirement, which getRequirementId returns unchanged.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.studio.views.IloSelectionDescription;

public class IloRequirementSelection extends IloSelectionDescription {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  private static final long serialVersionUID = -8117085702591207371L;
  private final IloCompositeId _requId;

  public IloRequirementSelection(String viewId, IloCompositeId requId) {
    super(viewId);
    _requId = requId;
  }

  public IloCompositeId getRequirementId() {
    return _requId;
  }

}
