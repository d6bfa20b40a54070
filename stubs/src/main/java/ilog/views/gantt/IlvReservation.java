/*
 * Stand-in for the views gantt library (ilog.views.gantt): an activity's use of a resource.
 */
package ilog.views.gantt;

public interface IlvReservation {
  IlvActivity getActivity();

  IlvResource getResource();

  void setResource(IlvResource resource);
}
