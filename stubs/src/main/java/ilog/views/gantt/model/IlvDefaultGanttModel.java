/*
 * Stand-in for the views gantt library (ilog.views.gantt.model): a model held in memory: the
 * activity and resource trees as parent and child lists, the reservations and the constraints.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IlvDefaultGanttModel extends IlvAbstractGanttModel {
  private final Tree<IlvActivity> activities = new Tree<IlvActivity>();
  private final Tree<IlvResource> resources = new Tree<IlvResource>();
  private final Set<IlvReservation> reservations = new LinkedHashSet<IlvReservation>();
  private final Set<IlvConstraint> constraints = new LinkedHashSet<IlvConstraint>();

  /** A tree of nodes: its root, each node's parent and children. */
  private static class Tree<N> {
    N root;
    final Map<N, N> parents = new HashMap<N, N>();
    final Map<N, List<N>> children = new HashMap<N, List<N>>();

    List<N> children(N node) {
      List<N> l = children.get(node);
      return l == null ? new ArrayList<N>() : l;
    }

    boolean contains(N node) {
      return node != null && (node == root || parents.containsKey(node));
    }

    void add(N node, N parent, int index) {
      if (parent == null) {
        setRoot(node);
        return;
      }
      List<N> l = children.get(parent);
      if (l == null)
        children.put(parent, l = new ArrayList<N>());
      l.add(index < 0 || index > l.size() ? l.size() : index, node);
      parents.put(node, parent);
    }

    void setRoot(N node) {
      parents.clear();
      children.clear();
      root = node;
    }

    /** Removes the node and its subtree; returns the nodes removed. */
    List<N> remove(N node) {
      List<N> removed = new ArrayList<N>();
      if (!contains(node))
        return removed;
      N parent = parents.remove(node);
      if (parent != null)
        children.get(parent).remove(node);
      else
        root = null;
      collect(node, removed);
      return removed;
    }

    private void collect(N node, List<N> removed) {
      removed.add(node);
      List<N> l = children.remove(node);
      if (l != null)
        for (N child : l) {
          parents.remove(child);
          collect(child, removed);
        }
    }
  }

  @Override
  public void clear() {
    activities.setRoot(null);
    resources.setRoot(null);
    reservations.clear();
    constraints.clear();
    fireModelChanged();
  }

  public IlvActivity getRootActivity() {
    return activities.root;
  }

  public void setRootActivity(IlvActivity activity) {
    activities.setRoot(activity);
    fireModelChanged();
  }

  public IlvActivity getParentActivity(IlvActivity activity) {
    return activities.parents.get(activity);
  }

  public int getChildActivityCount(IlvActivity activity) {
    return activities.children(activity).size();
  }

  public IlvActivity getChildActivity(IlvActivity activity, int index) {
    return activities.children(activity).get(index);
  }

  public void addActivity(IlvActivity activity, IlvActivity parent) {
    addActivity(activity, parent, -1);
  }

  public void addActivity(IlvActivity activity, IlvActivity parent, int index) {
    activities.add(activity, parent, index);
    fireModelChanged();
  }

  public void removeActivity(IlvActivity activity) {
    List<IlvActivity> removed = activities.remove(activity);
    for (Iterator<IlvReservation> i = reservations.iterator(); i.hasNext();)
      if (removed.contains(i.next().getActivity()))
        i.remove();
    for (Iterator<IlvConstraint> i = constraints.iterator(); i.hasNext();) {
      IlvConstraint c = i.next();
      if (removed.contains(c.getFromActivity()) || removed.contains(c.getToActivity()))
        i.remove();
    }
    fireModelChanged();
  }

  public boolean contains(IlvHierarchyNode node) {
    return node instanceof IlvActivity ? activities.contains((IlvActivity) node) : resources.contains((IlvResource) node);
  }

  public IlvResource getRootResource() {
    return resources.root;
  }

  public void setRootResource(IlvResource resource) {
    resources.setRoot(resource);
    fireModelChanged();
  }

  public IlvResource getParentResource(IlvResource resource) {
    return resources.parents.get(resource);
  }

  public int getChildResourceCount(IlvResource resource) {
    return resources.children(resource).size();
  }

  public IlvResource getChildResource(IlvResource resource, int index) {
    return resources.children(resource).get(index);
  }

  public void addResource(IlvResource resource, IlvResource parent) {
    addResource(resource, parent, -1);
  }

  public void addResource(IlvResource resource, IlvResource parent, int index) {
    resources.add(resource, parent, index);
    fireModelChanged();
  }

  public void removeResource(IlvResource resource) {
    List<IlvResource> removed = resources.remove(resource);
    for (Iterator<IlvReservation> i = reservations.iterator(); i.hasNext();)
      if (removed.contains(i.next().getResource()))
        i.remove();
    fireModelChanged();
  }

  public void addReservation(IlvReservation reservation) {
    reservations.add(reservation);
    fireModelChanged();
  }

  public void removeReservation(IlvReservation reservation) {
    reservations.remove(reservation);
    fireModelChanged();
  }

  public boolean contains(IlvReservation reservation) {
    return reservations.contains(reservation);
  }

  public Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
    List<IlvReservation> l = new ArrayList<IlvReservation>();
    for (IlvReservation r : reservations)
      if (r.getActivity() == activity)
        l.add(r);
    return l.iterator();
  }

  public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
    List<IlvReservation> l = new ArrayList<IlvReservation>();
    for (IlvReservation r : reservations)
      if (r.getResource() == resource)
        l.add(r);
    return l.iterator();
  }

  public void addConstraint(IlvConstraint constraint) {
    constraints.add(constraint);
    fireModelChanged();
  }

  public void removeConstraint(IlvConstraint constraint) {
    constraints.remove(constraint);
    fireModelChanged();
  }

  public Iterator<IlvConstraint> constraintIterator() {
    return new ArrayList<IlvConstraint>(constraints).iterator();
  }
}
