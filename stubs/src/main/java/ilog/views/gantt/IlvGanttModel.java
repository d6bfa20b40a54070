/*
 * Stand-in for the views gantt library (ilog.views.gantt): the data of a gantt chart, a tree of
 * activities, a tree of resources, the reservations of resources by activities and the
 * constraints between activities. Objects change through their setters; the model tells its
 * listeners through the fire methods.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;

import java.util.Iterator;

public interface IlvGanttModel {
  IlvActivity getRootActivity();

  void setRootActivity(IlvActivity activity);

  IlvActivity getParentActivity(IlvActivity activity);

  int getChildActivityCount(IlvActivity activity);

  IlvActivity getChildActivity(IlvActivity activity, int index);

  void addActivity(IlvActivity activity, IlvActivity parent);

  void addActivity(IlvActivity activity, IlvActivity parent, int index);

  void removeActivity(IlvActivity activity);

  /** Whether the activity or resource is in the model. */
  boolean contains(IlvHierarchyNode node);

  IlvResource getRootResource();

  void setRootResource(IlvResource resource);

  IlvResource getParentResource(IlvResource resource);

  int getChildResourceCount(IlvResource resource);

  IlvResource getChildResource(IlvResource resource, int index);

  void addResource(IlvResource resource, IlvResource parent);

  void addResource(IlvResource resource, IlvResource parent, int index);

  void removeResource(IlvResource resource);

  /** The children of an activity or of a resource. */
  int getChildCount(IlvHierarchyNode node);

  IlvHierarchyNode getChild(IlvHierarchyNode node, int index);

  void addReservation(IlvReservation reservation);

  void removeReservation(IlvReservation reservation);

  boolean contains(IlvReservation reservation);

  Iterator<IlvReservation> reservationIterator(IlvActivity activity);

  Iterator<IlvReservation> reservationIterator(IlvResource resource);

  void addConstraint(IlvConstraint constraint);

  void removeConstraint(IlvConstraint constraint);

  Iterator<IlvConstraint> constraintIterator();

  /** While adjusting, the charts wait for the end of the changes before they update. */
  void setAdjusting(boolean adjusting);

  boolean isAdjusting();

  void addActivityListener(ActivityListener listener);

  void removeActivityListener(ActivityListener listener);

  void addReservationListener(ReservationListener listener);

  void removeReservationListener(ReservationListener listener);

  void fireActivityEvent(ActivityEvent event);

  void fireResourceEvent(ResourceEvent event);

  void fireReservationEvent(ReservationEvent event);

  void fireConstraintEvent(ConstraintEvent event);
}
