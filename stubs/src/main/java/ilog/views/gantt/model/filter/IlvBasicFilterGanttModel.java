/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.filter): a view of another model
 * that shows only the activities and resources its filters accept (with the reservations and
 * constraints between shown ones). Changes go to the filtered model; its events come back through
 * this one.
 */
package ilog.views.gantt.model.filter;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.util.filter.IlvFilter;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IlvBasicFilterGanttModel extends IlvAbstractGanttModel {
  private IlvGanttModel model;
  private IlvFilter<IlvActivity> activityFilter;
  private IlvFilter<IlvResource> resourceFilter;

  /** Relays the filtered model's events and changes, and the filters' changes. */
  private final Relay relay = new Relay();

  private class Relay implements ActivityListener, ReservationListener, ChangeListener, FilterListener {
    public void activityChanged(ActivityEvent event) {
      IlvBasicFilterGanttModel.super.fireActivityEvent(event);
    }

    public void reservationChanged(ReservationEvent event) {
      IlvBasicFilterGanttModel.super.fireReservationEvent(event);
    }

    public void stateChanged(ChangeEvent e) {
      fireModelChanged();
    }

    public void filterChanged(FilterEvent event) {
      fireModelChanged();
    }
  }

  public IlvBasicFilterGanttModel(IlvGanttModel model) {
    setFilteredModel(model);
  }

  public IlvGanttModel getFilteredModel() {
    return model;
  }

  public void setFilteredModel(IlvGanttModel model) {
    if (this.model != null) {
      this.model.removeActivityListener(relay);
      this.model.removeReservationListener(relay);
      if (this.model instanceof IlvAbstractGanttModel)
        ((IlvAbstractGanttModel) this.model).removeChangeListener(relay);
    }
    this.model = model;
    if (model != null) {
      model.addActivityListener(relay);
      model.addReservationListener(relay);
      if (model instanceof IlvAbstractGanttModel)
        ((IlvAbstractGanttModel) model).addChangeListener(relay);
    }
    fireModelChanged();
  }

  public void setActivityFilter(IlvFilter<IlvActivity> filter) {
    if (activityFilter != null)
      activityFilter.removeFilterListener(relay);
    activityFilter = filter;
    if (filter != null)
      filter.addFilterListener(relay);
    fireModelChanged();
  }

  public void setResourceFilter(IlvFilter<IlvResource> filter) {
    if (resourceFilter != null)
      resourceFilter.removeFilterListener(relay);
    resourceFilter = filter;
    if (filter != null)
      filter.addFilterListener(relay);
    fireModelChanged();
  }

  private boolean accepts(IlvActivity a) {
    return activityFilter == null || a == model.getRootActivity() || activityFilter.evaluate(a);
  }

  private boolean accepts(IlvResource r) {
    return resourceFilter == null || r == model.getRootResource() || resourceFilter.evaluate(r);
  }

  private List<IlvActivity> children(IlvActivity a) {
    List<IlvActivity> l = new ArrayList<IlvActivity>();
    for (int i = 0, n = model.getChildActivityCount(a); i < n; i++) {
      IlvActivity c = model.getChildActivity(a, i);
      if (accepts(c))
        l.add(c);
    }
    return l;
  }

  private List<IlvResource> children(IlvResource r) {
    List<IlvResource> l = new ArrayList<IlvResource>();
    for (int i = 0, n = model.getChildResourceCount(r); i < n; i++) {
      IlvResource c = model.getChildResource(r, i);
      if (accepts(c))
        l.add(c);
    }
    return l;
  }

  @Override
  public void clear() {
    if (model instanceof IlvAbstractGanttModel)
      ((IlvAbstractGanttModel) model).clear();
  }

  @Override
  public void setAdjusting(boolean adjusting) {
    model.setAdjusting(adjusting);
    super.setAdjusting(adjusting);
  }

  public IlvActivity getRootActivity() {
    return model.getRootActivity();
  }

  public void setRootActivity(IlvActivity activity) {
    model.setRootActivity(activity);
  }

  public IlvActivity getParentActivity(IlvActivity activity) {
    return model.getParentActivity(activity);
  }

  public int getChildActivityCount(IlvActivity activity) {
    return children(activity).size();
  }

  public IlvActivity getChildActivity(IlvActivity activity, int index) {
    return children(activity).get(index);
  }

  public void addActivity(IlvActivity activity, IlvActivity parent) {
    model.addActivity(activity, parent);
  }

  public void addActivity(IlvActivity activity, IlvActivity parent, int index) {
    model.addActivity(activity, parent, index);
  }

  public void removeActivity(IlvActivity activity) {
    model.removeActivity(activity);
  }

  public boolean contains(IlvHierarchyNode node) {
    return model.contains(node)
        && (node instanceof IlvActivity ? accepts((IlvActivity) node) : accepts((IlvResource) node));
  }

  public IlvResource getRootResource() {
    return model.getRootResource();
  }

  public void setRootResource(IlvResource resource) {
    model.setRootResource(resource);
  }

  public IlvResource getParentResource(IlvResource resource) {
    return model.getParentResource(resource);
  }

  public int getChildResourceCount(IlvResource resource) {
    return children(resource).size();
  }

  public IlvResource getChildResource(IlvResource resource, int index) {
    return children(resource).get(index);
  }

  public void addResource(IlvResource resource, IlvResource parent) {
    model.addResource(resource, parent);
  }

  public void addResource(IlvResource resource, IlvResource parent, int index) {
    model.addResource(resource, parent, index);
  }

  public void removeResource(IlvResource resource) {
    model.removeResource(resource);
  }

  public void addReservation(IlvReservation reservation) {
    model.addReservation(reservation);
  }

  public void removeReservation(IlvReservation reservation) {
    model.removeReservation(reservation);
  }

  public boolean contains(IlvReservation reservation) {
    return model.contains(reservation) && accepts(reservation.getActivity())
        && accepts(reservation.getResource());
  }

  private Iterator<IlvReservation> accepted(Iterator<IlvReservation> i) {
    List<IlvReservation> l = new ArrayList<IlvReservation>();
    while (i.hasNext()) {
      IlvReservation r = i.next();
      if (accepts(r.getActivity()) && accepts(r.getResource()))
        l.add(r);
    }
    return l.iterator();
  }

  public Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
    return accepted(model.reservationIterator(activity));
  }

  public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
    return accepted(model.reservationIterator(resource));
  }

  public void addConstraint(IlvConstraint constraint) {
    model.addConstraint(constraint);
  }

  public void removeConstraint(IlvConstraint constraint) {
    model.removeConstraint(constraint);
  }

  public Iterator<IlvConstraint> constraintIterator() {
    List<IlvConstraint> l = new ArrayList<IlvConstraint>();
    for (Iterator<IlvConstraint> i = model.constraintIterator(); i.hasNext();) {
      IlvConstraint c = i.next();
      if (accepts(c.getFromActivity()) && accepts(c.getToActivity()))
        l.add(c);
    }
    return l.iterator();
  }

  @Override
  public void fireActivityEvent(ActivityEvent event) {
    model.fireActivityEvent(event);
  }

  @Override
  public void fireResourceEvent(ResourceEvent event) {
    model.fireResourceEvent(event);
  }

  @Override
  public void fireReservationEvent(ReservationEvent event) {
    model.fireReservationEvent(event);
  }

  @Override
  public void fireConstraintEvent(ConstraintEvent event) {
    model.fireConstraintEvent(event);
  }
}
