package ilog.odm.studio.docview.event;

import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A table listener that forwards the events it receives to the table
 * listeners added to it. Table listeners can be added/removed to control
 * which listener should listen to which tables. The relay can be
 * enabled/disabled; while disabled, no event is forwarded.
 * 
 */
public abstract class IloTableEventRelay implements IloTableListener {
  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  /**
   * If set to <code>false</code> the events are not passed on
   */
  protected boolean _enabled;

  /**
   * The table on which this relay is registered.
   */
  protected IloTable _table;

  /**
   * List of table listeners
   */
  protected List<IloTableListener> _listeners;

  /**
   * Constructor.
   * 
   * @param table
   *          the table on which the Relay is registered.
   */
  public IloTableEventRelay(IloTable table) {
    // Relays start enabled. Subclasses may override isEnabled, and the notify methods consult
    // isEnabled rather than this field.
    _enabled = true;
    this._table = table;
    // Notification iterates over a snapshot, so listeners added or removed during a notification
    // only take effect from the next event.
    this._listeners = new CopyOnWriteArrayList<IloTableListener>();
  }

  /**
   * Returns <code>true</code> if the events are passed to the listeners.
   * 
   * @return <code>false</code> if the events are not passed to the listeners.
   */
  public boolean isEnabled() {
    return _enabled;
  }

  /**
   * If set to false then the events from the table are ignored
   * and they are not passed to the registered listeners.
   * 
   */
  public void setEnabled(boolean enab) {
    _enabled = enab;
  }

  /**
   * Add a table listener to the current Relay.
   * 
   * @param listener
   */
  public void addTableListener(IloTableListener listener) {
    // The same listener may be added twice, and then receives each event twice.
    _listeners.add(listener);
  }

  /**
   * Remove a table listener from the current Relay.
   * 
   * @param listener
   */
  public void removeTableListener(IloTableListener listener) {
    // Only the first occurrence is removed.
    _listeners.remove(listener);
  }

  public void notifyChanges(List<IloTableEvent> events) {
    // Events received while disabled are dropped, not queued. They are not replayed when the relay
    // is re-enabled.
    if (!isEnabled())
      return;
    // Listeners are called in the order they were added. If one throws, the rest of the list is
    // not notified for that event.
    for (IloTableListener listener : _listeners) {
      listener.notifyChanges(events);
    }
  }

  public void notifyContentChanged(IloTableEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyContentChanged(evt);
    }
  }

  public void notifyContentLoaded(IloTableEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyContentLoaded(evt);
    }
  }

  public void notifyRowAdded(IloRowAddedEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyRowAdded(evt);
    }
  }

  public void notifyRowChanged(IloRowChangedEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyRowChanged(evt);
    }
  }

  public void notifyRowDeleted(IloRowDeletedEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyRowDeleted(evt);
    }
  }

  public void notifyStateChanged(IloTableEvent evt) {
    if (!isEnabled())
      return;
    for (IloTableListener listener : _listeners) {
      listener.notifyStateChanged(evt);
    }
  }
}
