/*
 * Stand-in for the views gantt library (ilog.views.gantt.model): the listeners of a model and the
 * notice of its changes to the charts that show it (after the adjusting or batching period that
 * holds them).
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class IlvAbstractGanttModel implements IlvGanttModel {
  private final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<ActivityListener>();
  private final List<ReservationListener> reservationListeners = new CopyOnWriteArrayList<ReservationListener>();
  private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();
  private int adjusting;
  private boolean batching;

  /** Empties the model. */
  public abstract void clear();

  public void setAdjusting(boolean adjusting) {
    this.adjusting = Math.max(0, this.adjusting + (adjusting ? 1 : -1));
    fireModelChanged();
  }

  public boolean isAdjusting() {
    return adjusting > 0;
  }

  public void setBatching(boolean batching) {
    this.batching = batching;
    fireModelChanged();
  }

  public int getChildCount(IlvHierarchyNode node) {
    return node instanceof IlvActivity ? getChildActivityCount((IlvActivity) node)
        : getChildResourceCount((IlvResource) node);
  }

  public IlvHierarchyNode getChild(IlvHierarchyNode node, int index) {
    return node instanceof IlvActivity ? getChildActivity((IlvActivity) node, index)
        : getChildResource((IlvResource) node, index);
  }

  public void addActivityListener(ActivityListener listener) {
    activityListeners.add(listener);
  }

  public void removeActivityListener(ActivityListener listener) {
    activityListeners.remove(listener);
  }

  public void addReservationListener(ReservationListener listener) {
    reservationListeners.add(listener);
  }

  public void removeReservationListener(ReservationListener listener) {
    reservationListeners.remove(listener);
  }

  /** The charts hear of any change of the model through these listeners. */
  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    changeListeners.remove(listener);
  }

  public void fireActivityEvent(ActivityEvent event) {
    for (ActivityListener l : activityListeners)
      l.activityChanged(event);
    if (!event.isAboutToChangeEvent())
      fireModelChanged();
  }

  public void fireResourceEvent(ResourceEvent event) {
    fireModelChanged();
  }

  public void fireReservationEvent(ReservationEvent event) {
    for (ReservationListener l : reservationListeners)
      l.reservationChanged(event);
    if (!event.isAboutToChangeEvent())
      fireModelChanged();
  }

  public void fireConstraintEvent(ConstraintEvent event) {
    fireModelChanged();
  }

  /** Tells the charts now, or at the end of the adjusting or batching period. */
  protected void fireModelChanged() {
    if (isAdjusting() || batching)
      return;
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : changeListeners)
      l.stateChanged(e);
  }
}
