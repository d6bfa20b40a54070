/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a reservation held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

public class IlvGeneralReservation extends IlvUserProperties implements IlvReservation {
  private IlvResource resource;
  private final IlvActivity activity;

  public IlvGeneralReservation(IlvResource resource, IlvActivity activity) {
    this.resource = resource;
    this.activity = activity;
  }

  public IlvActivity getActivity() {
    return activity;
  }

  public IlvResource getResource() {
    return resource;
  }

  public void setResource(IlvResource resource) {
    this.resource = resource;
  }
}
