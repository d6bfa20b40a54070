/*
 * Keeps per-session state on top of the data manager: caches of workspace and scenario objects
 * keyed by system id, a per-thread stack of acting-as user ids, a lazily built recycle bin and a
 * lazily built session object. Workspace and scenario objects are created from rows fetched
 * through the data manager's workspace and scenario managers, and concurrent putIfAbsent ensures
 * one cached instance per id. The synchronized methods wrap IloDataException in
 * IloRuntimeDataException. The caches are also exposed directly through getWorkspacesMap and
 * getScenariosMap, so other code may change them outside these locks.
 */
package ilog.odm.datasvc.impl.spi;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.impl.IloAbstractWorkspace;
import ilog.odm.datasvc.impl.IloInSyncNotifiersHandler;
import ilog.odm.datasvc.impl.IloODMSessionImpl;
import ilog.odm.datasvc.impl.IloRecycleBinImpl;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.impl.IloWorkspaceImpl;
import ilog.odm.datasvc.internal.IloODMSession;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.scenario.IloInvalidDataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class IloUserSessionContext {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private final IloAbstractDataManager dataManager;
  private final Long sessionId;
  private IloODMSession session;
  /**
   * Each thread gets its own stack, starting empty, so acting-as ids pushed in one thread are
   * never seen by another thread sharing this context.
   */
  private final ThreadLocal<Stack<Long>> asUserIdThreadLocal = new ThreadLocal<Stack<Long>>() {
    protected Stack<Long> initialValue() {
      return new Stack<Long>();
    }
  };
  private final ConcurrentMap<Long, IloWorkspace> _workspaceMap = new ConcurrentHashMap<Long, IloWorkspace>();
  private final ConcurrentMap<Long, IloScenario> _scenarioMap = new ConcurrentHashMap<Long, IloScenario>();
  private IloRecycleBinImpl _recycleBin;
  private final IloInSyncNotifiersHandler _inSyncNotificationsHandler = new IloInSyncNotifiersHandler();

  public IloUserSessionContext(IloAbstractDataManager data_manager,
      Long session_id) {
    this.sessionId = session_id;
    this.dataManager = data_manager;
  }

  public Long getSessionId() {
    return sessionId;
  }

  /**
   * Returns null rather than an empty array when nothing is pushed; otherwise returns a copy in
   * push order, so pushing 5 and then 7 yields [5, 7].
   */
  public Long[] getAsUserId() {
    Stack<Long> asUserId = asUserIdThreadLocal.get();
    if (asUserId.isEmpty()) {
      return null;
    }
    return asUserId.toArray(new Long[0]);
  }

  /**
   * Null pops the most recent id and does nothing on an empty stack; any other value is pushed, so
   * callers must pair each push with a null call.
   */
  public void setAsUserId(Long as_user_id) {
    Stack<Long> asUserId = asUserIdThreadLocal.get();
    if (as_user_id == null) {
      if (!asUserId.isEmpty()) {
        asUserId.pop();
      }
    } else {
      asUserId.push(as_user_id);
    }
  }

  private IloWorkspaceManager getWorkspaceManager() {
    return dataManager.getWorkspaceManager();
  }

  private IloScenarioManager getScenarioManager() {
    return dataManager.getScenarioManager();
  }

  public ConcurrentMap<Long, IloWorkspace> getWorkspacesMap() {
    return _workspaceMap;
  }

  public ConcurrentMap<Long, IloScenario> getScenariosMap() {
    return _scenarioMap;
  }

  public IloInSyncNotifiersHandler getInSyncNotificationsHandler() {
    return _inSyncNotificationsHandler;
  }

  /**
   * Only the notifier handler is cleared; the workspace and scenario caches keep their entries.
   */
  public void dispose() {
    _inSyncNotificationsHandler.clear();
  }

  /**
   * The first call builds the bin from the manager's recycle-bin row whatever refresh says; later
   * calls reuse it and refresh only when asked.
   */
  public synchronized IloRecycleBinImpl getRecycleBin(boolean refresh) {
    try {
      if (_recycleBin == null) {
        _recycleBin = new IloRecycleBinImpl(dataManager, getWorkspaceManager()
            .getRecycleBin());
      } else if (refresh) {
        _recycleBin.refresh();
      }
    } catch (IloDataException e) {
      throw new IloRuntimeDataException(e);
    }
    return _recycleBin;
  }

  public synchronized IloWorkspace createWorkspace() {
    try {
      IloWorkspaceImpl workspace = IloWorkspaceImpl.createInstance(
          dataManager, getWorkspaceManager().createWorkspace());
      // Keyed by the workspace's global row id, the same key getWorkspaces and getWorkspace use.
      _workspaceMap.put(workspace.getPo().getGlobalRowId().getRowId(),
          workspace);
      return workspace;
    } catch (IloDataException e) {
      throw new IloRuntimeDataException(e);
    }
  }

  /**
   * Rebuilds the list from the manager, reusing any cached instance, since putIfAbsent returns the
   * existing one and the freshly built one is discarded. Then prunes cache entries whose ids the
   * manager no longer returns.
   */
  public synchronized Collection<ilog.odm.datasvc.IloWorkspace> getWorkspaces() {
    try {
      Collection<ilog.odm.datasvc.IloWorkspace> result = new ArrayList<ilog.odm.datasvc.IloWorkspace>();
      Set<Long> system_ids = new HashSet<Long>();
      for (IloRow workspace_row : getWorkspaceManager().getWorkspaces()
          .values()) {
        Long system_id = workspace_row.getRowId();
        IloWorkspace new_workspace = IloWorkspaceImpl.createInstance(
            dataManager, workspace_row);
        IloWorkspace workspace = _workspaceMap.putIfAbsent(system_id,
            new_workspace);
        if (workspace == null) {
          workspace = new_workspace;
        }
        result.add(workspace);
        system_ids.add(system_id);
      }
      // Removing through the key-set iterator deletes the entry from the concurrent map itself.
      for (Iterator<Long> wsIdIt = _workspaceMap.keySet().iterator(); wsIdIt
          .hasNext();) {
        Long system_id = wsIdIt.next();
        if (!system_ids.contains(system_id)) {
          wsIdIt.remove();
        }
      }
      return result;
    } catch (IloDataException e) {
      throw new IloRuntimeDataException(e);
    }
  }

  /**
   * Returns null when no system id can be derived, when the row is named "__RECYCLE_BIN", or when
   * the row is invalid. The row is fetched even for a cached id, so an invalid id also drops its
   * stale cache entry.
   */
  public synchronized IloWorkspace getWorkspace(String persistent_id) {
    try {
      IloWorkspace workspace = null;
      Long workspace_id = IloAbstractWorkspace.getSystemId(persistent_id);
      if (workspace_id != null) {
        try {
          IloRow workspace_row = getWorkspaceManager().getWorkspace(
              workspace_id);
          if (!"__RECYCLE_BIN".equals(workspace_row.getStringValue("name"))) {
            workspace = _workspaceMap.get(workspace_id);
            if (workspace == null) {
              IloWorkspace new_workspace = IloWorkspaceImpl.createInstance(
                  dataManager, workspace_row);
              workspace = _workspaceMap.putIfAbsent(workspace_id,
                  new_workspace);
              if (workspace == null) {
                workspace = new_workspace;
              }
            }
          }
        } catch (IloInvalidDataException e) {
          _workspaceMap.remove(workspace_id);
        }
      }
      return workspace;
    } catch (IloDataException e) {
      throw new IloRuntimeDataException(e);
    }
  }

  /**
   * Unlike getWorkspace, this builds a new scenario instance on every call, keeps it only if the
   * id was not cached, and has no recycle-bin check.
   */
  public synchronized IloScenario getScenario(String persistent_id) {
    try {
      IloScenario scenario = null;
      Long system_id = IloScenarioImpl.getSystemId(persistent_id);
      if (system_id != null) {
        try {
          IloRow scenario_row = getScenarioManager().getScenario(system_id);
          IloScenario new_scenario = IloScenarioImpl.createInstance(
              dataManager, scenario_row,
              dataManager.getApplicationSchemaCatalog());
          scenario = _scenarioMap.putIfAbsent(system_id, new_scenario);
          if (scenario == null) {
            scenario = new_scenario;
          }
        } catch (IloInvalidDataException e) {
          _scenarioMap.remove(system_id);
        }
      }
      return scenario;
    } catch (IloDataException e) {
      throw new IloRuntimeDataException(e);
    }
  }

  /**
   * Built once from the session row's user_id; later calls return the same object without checking
   * the session again.
   */
  public synchronized IloODMSession getUserSession() throws IloDataException {
    if (session == null) {
      IloRow session_row = dataManager.getUserManager().getSession(sessionId);
      session = new IloODMSessionImpl(dataManager.getUser((Long) session_row
          .getValue("user_id"), true), session_row);
    }
    return session;
  }

}
