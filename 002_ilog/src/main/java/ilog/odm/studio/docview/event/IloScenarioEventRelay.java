package ilog.odm.studio.docview.event;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scenario event relay used by the document views. It holds one table event
 * relay per table of the scenario, and all of them are enabled or disabled
 * together with this relay.
 * 
 */
public class IloScenarioEventRelay {
  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";

  /**
   * If set to <code>false</code> the events are not passed on
   */
  protected boolean enabled;

  /**
   * The scenario on which this relay is registered.
   */
  protected IloScenario _scenario;

  /**
   * Scenario level listeners
   */
  protected List<IloScenarioListener> _listeners;

  /**
   * Table event relays by table
   */
  protected Map<IloTable, IloTableEventRelay> _table2relay;

  /**
   * Constructor.
   * 
   * @param scenario
   *          the scenario on which the Relay is registered.
   */
  public IloScenarioEventRelay(IloScenario scenario) {
    // The enabled field starts false, so nothing is forwarded until setEnabled(true). Table relays
    // on their own start enabled.
    this._scenario = scenario;
    // The copy-on-write list lets listeners be added or removed while it is being iterated.
    this._listeners = new CopyOnWriteArrayList<IloScenarioListener>();
    this._table2relay = new HashMap<IloTable, IloTableEventRelay>();
    // Relays are built once, for the tables present now. Tables the scenario gains later get no
    // relay.
    Collection<IloTable> tables = scenario.getTables();
    for (IloTable table : tables) {
      // Each table relay's enabled state follows this relay. Calling setEnabled on a table relay
      // has no effect on forwarding.
      _table2relay.put(table, new IloTableEventRelay(table) {
        public boolean isEnabled() {
          return IloScenarioEventRelay.this.isEnabled();
        }
      });
      ((ilog.odm.datasvc.internal.IloTable) table).addListener(_table2relay.get(table));
    }
  }

  /**
   * Returns <code>true</code> if the events are passed to the listeners.
   * 
   * @return <code>false</code> if the events are not passed to the listeners.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * If set to false then the events from the scenario model and all tables are
   * ignored and they are not passed to the registered listeners.
   * 
   */
  public void setEnabled(boolean enab) {
    this.enabled = enab;
  }

  /**
   * Add a scenario listener to the the current Relay.
   * 
   * @param listener
   */
  public void addScenarioListener(IloScenarioListener listener) {
    // Duplicates are kept. Removing a listener drops only its first occurrence.
    _listeners.add(listener);
  }

  /**
   * Remove a scenario listener from the current Relay.
   * 
   * @param listener
   */
  public void removeScenarioListener(IloScenarioListener listener) {
    _listeners.remove(listener);
  }

  /**
   * Add a table listener to the given table. If the table is null, then this
   * table listener is added to all tables in the scenario
   * 
   * @param table
   * @param listener
   */
  public void addTableListener(IloTable table, IloTableListener listener) {
    // A null table means every table the scenario returns now. Each one goes through the
    // single-table branch, so tables without a relay are skipped.
    if (table == null) {
      Collection<IloTable> tables = _scenario.getTables();
      for (IloTable tbl : tables) {
        addTableListener(tbl, listener);
      }
    } else {
      IloTableEventRelay relay = _table2relay.get(table);
      // A table unknown to this relay is silently ignored, with no error.
      if (relay != null) {
        relay.addTableListener(listener);
      }
    }
  }

  /**
   * Remove a listener from the given table. If the table is null, then this
   * tableListener is removed from all tables in the scenario.
   * 
   * @param table
   * @param listener
   */
  public void removeTableListener(IloTable table, IloTableListener listener) {
    // A null table means every current table. A listener added twice to a table needs two
    // removals.
    if (table == null) {
      Collection<IloTable> tables = _scenario.getTables();
      for (IloTable tbl : tables) {
        removeTableListener(tbl, listener);
      }
    } else {
      IloTableEventRelay relay = _table2relay.get(table);
      if (relay != null) {
        relay.removeTableListener(listener);
      }
    }
  }
}
