package ilog.odm.datasvc.impl;

import ilog.odm.dataproc.persist.iomanagers.IloScenarioCtxCollectionIOManager;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRepositoryChangeEvent;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloSharable;
import ilog.odm.datasvc.IloWorkspaceEvent;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloWorkspaceListener;
import ilog.odm.datasvc.impl.lock.IloDataLockManager;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloDataManager;
import ilog.odm.datasvc.impl.spi.IloRowUpdate;
import ilog.odm.datasvc.impl.spi.IloUpdateStatus;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.internal.IloGlobalRowId;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.io.IloFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class for the {@link IloWorkspace} implementations.
 */
public abstract class IloAbstractWorkspace extends IloWorkspaceFolderImpl
		implements IloWorkspace {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	/**
	 * Key under which top-level items are stored in the child map.
	 */
	public static final Long WORKSPACE_ID = -1L;

	// Workspace properties
	public static final String REPOSITORY_CHANGE_POLLING_TIMER = "ilog.edi.workspace.refreshtimer"; //$NON-NLS-1$

	// Logger
	private static Logger LOG = IloLogger.getDataServiceLogger();

	// Actions
	public static final String WORKSPACE_DELETE = "Delete"; //$NON-NLS-1$
	public static final String WORKSPACE_READ = "Read"; //$NON-NLS-1$
	public static final String WORKSPACE_WRITE = "Write"; //$NON-NLS-1$
	public static final String WORKSPACE_LOCK = "Lock"; //$NON-NLS-1$

	// Strategy members
	private final IloAbstractDataManager dataManager;
	private final IloDataLockManager lockManager;
	private IloLockableDelegate lockableDelegate; // Lazy initialized

	// Hierarchy members
	private Map<Long, IloWorkspaceItem> _itemMap = null;
	/**
	 * Maps a parent row id, or WORKSPACE_ID for the workspace, to its children in "order"
	 * sequence.
	 */
	private Map<Long, List<IloWorkspaceItem>> _childMap = null;
	/**
	 * Scenario counter seen at the last successful refresh; null before the first one.
	 */
	private Long lastScenarioUpdateCounter;
	private boolean invalidatedWorkspace = false;
	private boolean invalidatedScenarios = false;

	// Notifications
	private final List<IloRepositoryChangeListener> repositoryChangeListeners = new ArrayList<IloRepositoryChangeListener>();
	private final List<IloWorkspaceListener> workspaceListeners = new ArrayList<IloWorkspaceListener>();

	// Memory cache management
	private final ReentrantLock memoryLock = new ReentrantLock();
	/**
	 * Keeps one item instance per FolderItem row id across tree rebuilds. resetTree does not clear
	 * it, so items already handed out are re-pointed to fresh rows rather than replaced.
	 */
	private final Map<Long, IloWorkspaceItem> _allWorkspaceItemsMap = new HashMap<Long, IloWorkspaceItem>();

	/**
	 * Constructor.
	 */
	public IloAbstractWorkspace(IloAbstractDataManager data_manager,
			IloPersistentRow wpo) {
		super(wpo);
		dataManager = data_manager;
		lockManager = data_manager.getLockManager();

		// Set this as workspace
		setWorkspace(this);
	}

	@Override
	public Long getVersion() {
		return (Long) getPo().getValue("update_counter");
	}

	// Globals access

	/**
	 * Return the data manager managing this workspace.
	 * 
	 * @return IloDataManager
	 */
	protected IloDataManager getDataManager() {
		return dataManager;
	}

	// Lock strategy

	/**
	 * Run the task in a memory locked context
	 * 
	 * @param force_needed_txn
	 *            Whether a transaction is required (not used here)
	 * @param original
	 *            Task to execute
	 * @return The value returned by the task
	 * @throws IloDataException
	 *             In case of errors during the execution of the task or any
	 *             {@link IloDataException} thrown by the task
	 */
	protected <V> V runProtected(boolean force_needed_txn,
			Callable<V> original) throws IloDataException {
		// Lock the whole memory
		lockManager.lock(memoryLock);
		// Stays true unless the task returns normally. The outcome is passed to unlock as
		// !rollback, so the lock manager is told whether the task succeeded.
		boolean rollback = true;
		try {
			// Run the original method
			V result = original.call();

			rollback = false;
			return result;
		} catch (IloDataException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Checked exceptions other than IloDataException are wrapped under the system-error
			// message key. IloDataException and runtime exceptions pass through unchanged.
			throw new IloDataException("ilog.odm.datasvc.SystemException", e);
		} finally {
			// Unlock the whole memory
			lockManager.unlock(memoryLock, !rollback);
		}
	}

	/**
	 * Run the task in a memory locked context. Checked exceptions thrown by
	 * the task are wrapped in an instance of {@link IloRuntimeDataException};
	 * runtime exceptions are re-thrown as is.
	 * 
	 * @param force_needed_txn
	 *            Whether a transaction is required (not used here)
	 * @param original
	 *            Task to execute
	 * @return The value returned by the task
	 * @throws IloRuntimeDataException
	 *             Wrapping any checked exception thrown by the task
	 */
	protected <V> V runProtectedWithNoThrow(boolean force_needed_txn,
			Callable<V> original) {
		// Lock the whole memory
		lockManager.lock(memoryLock);
		boolean rollback = true;
		try {
			// Run the original method
			V result = original.call();

			rollback = false;
			return result;
		} catch (IloDataException e) {
			// IloDataException is checked, so it is wrapped here so that callers of this variant
			// need no throws clause.
			throw new IloRuntimeDataException(e);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IloRuntimeDataException("ilog.odm.datasvc.SystemException", e); //$NON-NLS-1$
		} finally {
			// Unlock the whole memory
			lockManager.unlock(memoryLock, !rollback);
		}
	}

	/**
	 * Get workspace lockable delegate
	 * 
	 * @return The lockable delegate, initialized if needed
	 */
	protected IloLockableDelegate getLockableDelegate() {
		if (lockableDelegate == null) {
			/* Lockable delegate is initialized lazily */
			runProtectedWithNoThrow(true, new Callable<Void>() {
				public Void call() throws Exception {
					// Checked again inside the memory lock, so a caller that passed the outer
					// check while another thread was creating the delegate does not replace it.
					if (lockableDelegate == null) {
						IloLockableDelegate delegate = new IloLockableDelegate(
								dataManager,
								dataManager.getWorkspaceManager(), getPo());
						lockableDelegate = delegate;
					}

					return null;
				}
			});
		}
		return lockableDelegate;
	}

	/**
	 * Return the version of this workspace locks
	 */
	@Override
	public Long getLockVersion() {
		return getLockableDelegate().getLockVersion();
	}

	/**
	 * Convenient method to access installation catalog
	 * 
	 * @return The system catalog
	 */
	protected IloSchemaCatalog getSystemCatalog() {
		return dataManager.getSystemSchemaCatalog();
	}

	// Convenient methods to access data

	/**
	 * Convenient method to access application catalog
	 * 
	 * @return The application catalog
	 */
	private IloSchemaCatalog getApplicationCatalog() {
		return dataManager.getApplicationSchemaCatalog();
	}

	/**
	 * Convenient method to access workspace scenarios
	 * 
	 * @return The scenarios map
	 */
	private ConcurrentMap<Long, IloScenario> getScenariosMap() {
		return dataManager.getScenariosMap();
	}

	/**
	 * Convenient method to access workspace items
	 * 
	 * @return The items map
	 */
	private Map<Long, IloWorkspaceItem> getItemMap() {
		/*
		 * First call. Hierarchy must be refreshed
		 */
		if (_itemMap == null && _childMap == null) {
			// Both maps are null before the first load and after resetTree. If the refresh fails,
			// the maps stay null and this returns null.
			refresh();
		}
		return _itemMap;
	}

	/**
	 * Convenient method to access workspace children
	 * 
	 * @return The children map, an empty map if the tree could not be loaded
	 */
	private Map<Long, List<IloWorkspaceItem>> getChildMap() {
		/*
		 * First call. Hierarchy must be refreshed
		 */
		if (_itemMap == null && _childMap == null) {
			refresh();
		}
		// An empty map is returned when the tree could not be loaded. Every containsKey test then
		// fails, so isDeleted reports all items as removed.
		return _childMap == null ? new HashMap<Long, List<IloWorkspaceItem>>()
				: _childMap;
	}

	/**
	 * Delete a workspace item from database.
	 * 
	 * @param item
	 *            Item to be deleted
	 * @throws IloDataException
	 *             In case of invalid data or system failure
	 */
	protected abstract void delete(IloWorkspaceItemImpl item,
			boolean used_children) throws IloDataException;

	/**
	 * Idempotent refresh. If the workspace at server side is not modified
	 * nothing is done
	 */
	@Override
	public void refresh() {
		runProtectedWithNoThrow(true, new Callable<Void>() {
			public Void call() throws Exception {
				boolean rollback = true;
				try {
					if (_itemMap != null) {
						assertThisNotDeleted();
					}

					// Get workspace manager
					IloWorkspaceManager workspaceManager = dataManager
							.getWorkspaceManager();

					// If no workspace manager do nothing
					if (workspaceManager == null) {
						return null;
					}

					// Get status
					IloUpdateStatus status = workspaceManager
							.getWorkspaceUpdateStatus(getPo().getRowId());
					// Check if there is scenario modifications
					Long scenario_update_counter = status
							.getLastUpdatedScenarioVersion();
					// Scenarios are reloaded on the first load or whenever the server's
					// last-updated-scenario counter differs from the one recorded at the previous
					// refresh. This includes a change from null to a value and from a value to
					// null.
					boolean refresh_scenario = (_itemMap == null
							|| (lastScenarioUpdateCounter == null && scenario_update_counter != null) || (lastScenarioUpdateCounter != null && !lastScenarioUpdateCounter
							.equals(scenario_update_counter)));

					// Check if there is workspace modifications
					boolean refresh_workspace = (_itemMap == null
							|| (getPo().getLongValue("update_counter") != status
									.getWorkspaceVersion().longValue()));

					// Reload data if needed
					if (refresh_scenario || refresh_workspace) {
						IloRow refreshed_wpo = null;
						// createTree returns null when the rows hold no Workspace row, and it
						// throws IloInvalidDataException on data it cannot use. Both cases repeat
						// the whole server read. Any other exception leaves the loop and resets
						// the tree through the finally block below.
						while (refreshed_wpo == null) {
							try {
								refreshed_wpo = createTree(
										workspaceManager.getWorkspaceItems(
												getPo().getRowId(),
												refresh_workspace,
												refresh_scenario,
												lastScenarioUpdateCounter)
												.values(), refresh_workspace,
										refresh_scenario);
							} catch (IloInvalidDataException e) {
								/*
								 * Retry building the tree until it succeeds
								 * without invalid data
								 */
							}
						}

						// Synchronize wpo
						syncWorkspace(refreshed_wpo, true, true);
						// Update version
						lastScenarioUpdateCounter = scenario_update_counter;

						invalidatedScenarios = false;

						notifyChanged();
					}

					rollback = false;
				} finally {
					// Any exception, including an out-of-sync check, drops the whole in-memory
					// tree. The next access to the item or child maps then reloads it from the
					// server instead of working from a half-applied state.
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Synchronize a refreshed workspace into current
	 */
	private void syncWorkspace(IloRow refreshed, boolean data_refreshed,
			boolean workspace_folder_modified) {
		// Always refresh name, owner and date
		getPo().setValue("name", refreshed.getValue("name"));
		getPo().setValue("USER_ID", refreshed.getValue("USER_ID"));
		getPo().setValue("update_date", refreshed.getValue("update_date"));

		// update_counter is copied only after a full data reload, and only then is the workspace
		// marked valid again.
		if (data_refreshed) {
			// Update version first
			getPo().setValue("update_counter",
					refreshed.getValue("update_counter"));
			invalidatedWorkspace = false;
		}

		// tcn is the version sent with later server calls on the workspace folder. It is taken
		// only when the folder itself changed.
		if (workspace_folder_modified) {
			getPo().setValue("tcn", refreshed.getValue("tcn"));
		}
	}

	/**
	 * Synchronize a refreshed workspace item into current
	 * 
	 * @param refreshed
	 */
	private void syncWorkspaceItem(IloRow refreshed) {
		// Only items already present in the loaded tree are synchronized. Unknown row ids are
		// ignored.
		if (_itemMap != null && _itemMap.containsKey(refreshed.getRowId())) {
			IloWorkspaceItemImpl item = (IloWorkspaceItemImpl) _itemMap
					.get(refreshed.getRowId());

			item.getPo().setValue("name", refreshed.getValue("name"));
			item.getPo().setValue("tcn", refreshed.getValue("tcn"));
			item.getPo().setValue("PARENT_ID",
					refreshed.getValue("PARENT_ID"));
		}
	}

	/**
	 * Notify that a new refresh is needed
	 */
	void notifyChanged() {
		// The change notification is handed to the lock manager together with the memory lock
		// rather than run here.
		dataManager.getLockManager().unlockAction(memoryLock,
				new IloWorkspaceChangedAction());
	}

	/**
	 * An action notifying the workspace listeners that the workspace changed
	 */
	private class IloWorkspaceChangedAction implements Runnable {
		@Override
		public void run() {
			// Listeners are copied under their lock, so a listener may add or remove listeners
			// while being notified without disturbing the loop.
			List<IloWorkspaceListener> copy = null;
			synchronized (workspaceListeners) {
				copy = new ArrayList<IloWorkspaceListener>(workspaceListeners);
			}

			if (copy.isEmpty()) {
				return;
			}

			IloWorkspaceEvent event = new IloWorkspaceEvent() {
				public ilog.odm.datasvc.IloWorkspace getSource() {
					return IloAbstractWorkspace.this;
				}
			};

			for (IloWorkspaceListener listener : copy) {
				listener.notifyChanged(event);
			}
		}

		private Long getWorkspaceId() {
			return getPo().getRowId();
		}

		/**
		 * Two change actions are equal exactly when their workspaces have the same row id,
		 * regardless of which call created them.
		 */
		@Override
		public int hashCode() {
			return getWorkspaceId().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof IloWorkspaceChangedAction)) {
				return false;
			}
			IloWorkspaceChangedAction action = (IloWorkspaceChangedAction) obj;
			return getWorkspaceId().equals(action.getWorkspaceId());
		}
	}

	/**
	 * Scenario references update method.
	 * 
	 * @param po
	 *            Scenario reference item to update
	 * @return The updated reference
	 */
	private IloScenarioLinkImpl getAndUpdateScenarioLink(IloRow po) {
		IloWorkspaceItemImpl item = (IloWorkspaceItemImpl) _allWorkspaceItemsMap
				.get(po.getRowId());

		if (item == null) {
			item = new IloScenarioLinkImpl(this, po);
			_allWorkspaceItemsMap.put(po.getRowId(), item);
		} else {
			// A row id already known as a folder cannot become a link; the cached instance would
			// be of the wrong type.
			if (!(item instanceof IloScenarioLinkImpl)) {
				String msg = "inconsistent workspace content: element id="
						+ po.getRowId() + " is not a scenario";
				throw new IloRuntimeDataException(msg);
			}
			item.setPo(po);
		}

		return (IloScenarioLinkImpl) item;
	}

	/**
	 * Workspace folder update method.
	 * 
	 * @param po
	 *            Folder item to update
	 * @return The updated folder
	 */
	private IloWorkspaceFolderImpl getAndUpdateWorkspaceFolder(IloRow po) {
		IloWorkspaceItemImpl item = (IloWorkspaceItemImpl) _allWorkspaceItemsMap
				.get(po.getRowId());

		if (item == null) {
			item = new IloWorkspaceFolderImpl(this, po);
			_allWorkspaceItemsMap.put(po.getRowId(), item);
		} else {
			if (!(item instanceof IloWorkspaceFolderImpl)) {
				String msg = "inconsistent workspace content: element id="
						+ po.getRowId() + " is not a folder";
				throw new IloRuntimeDataException(msg);
			}
			item.setPo(po);
		}

		return (IloWorkspaceFolderImpl) item;
	}

	/**
	 * Scenarios update method.
	 * 
	 * @param row
	 *            Scenario row
	 * @param update
	 *            If <code>true</code> an already known scenario is
	 *            synchronized with the row
	 * @return The scenario
	 */
	private IloScenario getAndUpdateScenario(IloRow row, boolean update)
			throws IloDataException {
		// Create a new scenario
		IloScenario new_scenario = IloScenarioImpl.createInstance(dataManager,
				row, dataManager.getApplicationSchemaCatalog());

		/*
		 * Set as scenario if didn't find a previous instance; only one
		 * instance is kept per row id.
		 */
		IloScenario scenario = getScenariosMap().putIfAbsent(row.getRowId(),
				new_scenario);

		if (scenario == null) {
			scenario = new_scenario;
		} else if (update) {
			((IloScenarioImpl) scenario).syncScenario(row, false);
		}

		return scenario;
	}

	/**
	 * Update workspace tree.
	 * 
	 * @param data_update
	 *            Data update to apply
	 * @param workspace_folder_modified
	 *            If <code>true</code> the workspace folder was modified
	 * @throws IloDataException
	 *             In case of corrupted data
	 */
	protected void updateTree(IloRowUpdate data_update,
			boolean workspace_folder_modified) throws IloDataException {
		// Incremental updates are applied only to a loaded tree. Otherwise the else branch below
		// loads it through a full refresh.
		if (_itemMap != null || _childMap != null) {
			// Handle deletions first
			for (IloGlobalRowId delete : data_update.getDeleted()) {
				if ("Workspace".equals(delete.getSchema().getId())) {
					// Workspace itself is deleted
					getLockableDelegate().isDeleted(true);
				} else if ("FolderItem".equals(delete.getSchema().getId())) {
					// Find db ids of items to be removed
					List<IloWorkspaceItem> children = new ArrayList<IloWorkspaceItem>();
					if (_itemMap.containsKey(delete.getRowId())) {
						children.add(_itemMap.get(delete.getRowId()));
					}

					// Breadth-first removal of the deleted item and its whole subtree from both
					// maps. Each removed item's child list is queued before it is dropped.
					while (!children.isEmpty()) {
						IloWorkspaceItemImpl item = (IloWorkspaceItemImpl) children
								.remove(0);
						// A null PARENT_ID means the item sits directly under the workspace, whose
						// children are kept under WORKSPACE_ID.
						Long parent_id = (item.getPo().getValue("PARENT_ID") == null) ? WORKSPACE_ID
								: (Long) item.getPo().getValue("PARENT_ID");
						List<IloWorkspaceItem> parent_children = _childMap
								.get(parent_id);
						if (parent_children != null) {
							parent_children.remove(item);
						}
						_itemMap.remove(item.getPo().getRowId());
						List<IloWorkspaceItem> item_children = _childMap
								.remove(item.getPo().getRowId());
						if (item_children != null) {
							children.addAll(item_children);
						}
					}
				} else if ("Scenario".equals(delete.getSchema().getId())) {
					IloScenario scenario = getScenariosMap().get(
							delete.getRowId());
					if (scenario != null) {
						((IloScenarioImpl) scenario).isDeleted(true);
					}
				}
			}

			// Create new items, into which items can be already temps
			for (IloRow created : data_update.getCreated()) {
				if ("FolderItem".equals(created.getTableSchema().getId())) {
					IloWorkspaceItem item = null;
					// FolderItem type 0 is a folder and type 1 is a scenario link. Any other value
					// is treated as corrupted data.
					if (created.getIntValue("type") == 0) {
						item = getAndUpdateWorkspaceFolder(created);
					} else if (created.getIntValue("type") == 1) {
						item = getAndUpdateScenarioLink(created);
					} else {
						throw new IloRuntimeDataException(
								"ilog.odm.datasvc.CorruptedWorkspaceData");
					}

					_itemMap.put(created.getRowId(), item);
					// Every item, folder or link, gets its own child-list entry. isDeleted relies
					// on that entry to tell whether an item is still in the tree.
					if (!_childMap.containsKey(created.getRowId())) {
						_childMap.put(created.getRowId(),
								new ArrayList<IloWorkspaceItem>());
					}
					Long parent_id = (created.getValue("PARENT_ID") == null) ? WORKSPACE_ID
							: (Long) created.getValue("PARENT_ID");
					List<IloWorkspaceItem> children = _childMap.get(parent_id);
					if (children == null) {
						_childMap.put(parent_id,
								children = new ArrayList<IloWorkspaceItem>());
					}

					int index = created.getIntValue("order");
					// Pads with nulls so that the list has at least index + 1 entries. For
					// example, size 2 and order 4 add three nulls, giving size 5. When the order
					// is already within the list, nothing is added.
					for (int j = children.size() - 1; j < index; j++) {
						children.add(null);
					}

					// A null here is a placeholder left by the padding above, so it is filled in
					// place. An occupied slot means a real sibling is there, so the new item is
					// inserted and later siblings shift right by one.
					if (children.get(index) == null) {
						children.set(index, item);
					} else {
						children.add(index, item);
					}
				} else if ("Scenario".equals(created.getTableSchema().getId())) {
					getAndUpdateScenario(created, false);
				}
			}

			// Update existing items
			for (IloRow update : data_update.getUpdated()) {
				// Check table
				if ("Workspace".equals(update.getTableSchema().getId())) {
					// Passes false for data_refreshed, so incremental updates never advance
					// update_counter. Only a full refresh does that.
					syncWorkspace(update, false, workspace_folder_modified);
				} else if ("FolderItem".equals(update.getTableSchema().getId())) {
					IloWorkspaceItemImpl item = (IloWorkspaceItemImpl) _itemMap
							.get(update.getRowId());

					// In case of a move
					Long old_parent_id = (item.getPo().getValue("PARENT_ID") == null) ? WORKSPACE_ID
							: (Long) item.getPo().getValue("PARENT_ID");
					Long new_parent_id = (update.getValue("PARENT_ID") == null) ? WORKSPACE_ID
							: (Long) update.getValue("PARENT_ID");

					// A move is applied as a removal from the old parent's list followed by an
					// insertion at the new order. When the parent does not change, this simply
					// reorders the same list.
					List<IloWorkspaceItem> old_children = _childMap
							.get(old_parent_id);
					if (old_children != null) {
						old_children.remove(item);
					}

					List<IloWorkspaceItem> new_children = _childMap
							.get(new_parent_id);
					if (new_children != null) {
						new_children.add(update.getIntValue("order"), item);
					}

					// Update workspace item content
					syncWorkspaceItem(update);
				}
			}
		} else {
			/*
			 * Tree not initialized: only track the workspace deletion,
			 * otherwise load the tree
			 */
			if (data_update.getDeleted().contains(getPo().getGlobalRowId())) {
				getLockableDelegate().isDeleted(true);
			}
			if (!getLockableDelegate().isDeleted()) {
				refresh();
			}
		}
	}

	/**
	 * Instantiation of wpo and items tree.
	 * 
	 * @param rows
	 *            Rows to process
	 * @param refresh_workspace
	 *            If <code>true</code> instantiate a new version of workspace
	 *            tree
	 * @param refresh_scenario
	 *            If <code>true</code> instantiate a new version of scenarios
	 * @return The workspace row if retrieved or <code>null</code> if no
	 *         workspace row was retrieved
	 */
	private IloRow createTree(Collection<IloRow> rows,
			boolean refresh_workspace, boolean refresh_scenario)
			throws IloDataException {
		// With no workspace refresh, the existing maps are kept and only scenario rows are
		// processed against them.
		if (refresh_workspace) {
			_itemMap = new HashMap<Long, IloWorkspaceItem>();
			_childMap = new HashMap<Long, List<IloWorkspaceItem>>();
			// The root child list always exists, even for an empty workspace.
			_childMap.put(WORKSPACE_ID, new ArrayList<IloWorkspaceItem>());
		}

		IloRow hierarchy_po = null;
		int item_cpt = 0;
		Map<Long, IloScenario> scenario_map = new HashMap<Long, IloScenario>();
		Date highier_update_date = null;
		Long highier_update_user = null;

		for (IloRow row : rows) {
			// Check table
			if ("Workspace".equals(row.getTableSchema().getId())) {
				/*
				 * Keep the workspace row.
				 */
				hierarchy_po = row;
			} else if ("FolderItem".equals(row.getTableSchema().getId())) {
				IloWorkspaceItem item = null;
				if (row.getIntValue("type") == 0) {
					item = getAndUpdateWorkspaceFolder(row);
				} else if (row.getIntValue("type") == 1) {
					item = getAndUpdateScenarioLink(row);
				} else {
					throw new IloRuntimeDataException(
							"ilog.odm.datasvc.CorruptedWorkspaceData");
				}
				_itemMap.put(row.getRowId(), item);

				if (!_childMap.containsKey(row.getRowId())) {
					_childMap.put(row.getRowId(),
							new ArrayList<IloWorkspaceItem>());
				}
				Long parent_id = (row.getValue("PARENT_ID") == null) ? WORKSPACE_ID
						: (Long) row.getValue("PARENT_ID");
				List<IloWorkspaceItem> children = _childMap.get(parent_id);
				if (children == null) {
					_childMap.put(parent_id,
							children = new ArrayList<IloWorkspaceItem>());
				}

				/*
				 * Ensure that all items are placed at their place
				 */
				int index = row.getIntValue("order");
				// Rows can arrive in any order, so the list is padded with nulls up to the row's
				// "order" slot and the slot is then overwritten, not inserted. For example, orders
				// 2, 0, 1 arriving in that order give [null, null, A], then [B, null, A], then [B,
				// C, A]. A gap leaves a null, and two rows with the same order leave one item
				// unplaced. The consistency check below catches both.
				for (int j = children.size() - 1; j < index; j++) {
					children.add(null);
				}
				children.set(index, item);
				item_cpt++;
			} else if ("Scenario".equals(row.getTableSchema().getId())) {
				scenario_map.put(row.getRowId(),
						getAndUpdateScenario(row, refresh_scenario));
				// Tracks the most recent scenario update date and the user who made it. Both
				// replace the workspace row's own values below.
				if (highier_update_date == null
						|| highier_update_date.compareTo((Date) row
								.getValue("update_date")) < 0) {
					highier_update_date = (Date) row.getValue("update_date");
					highier_update_user = (Long) row.getValue("USER_ID");
				}
			}
		}

		/*
		 * Only do checks if there is a refresh
		 */
		if (refresh_workspace) {
			// Check that created tree is consistent
			int folders_cpt = 0;
			// The tree is accepted only if no slot is still null and the number of filled slots
			// equals the number of FolderItem rows read. Each item owns one (possibly empty) child
			// list, so the sum over all lists counts every placed item exactly once.
			for (List<IloWorkspaceItem> children : _childMap.values()) {
				for (IloWorkspaceItem item : children) {
					folders_cpt++;
					if (item == null) {
						throw new IloRuntimeDataException(
								"ilog.odm.datasvc.CorruptedWorkspaceData");
					}
				}
			}

			if (item_cpt != folders_cpt) {
				throw new IloRuntimeDataException(
						"ilog.odm.datasvc.CorruptedWorkspaceData");
			}
		}

		// Applied only when a workspace row was read and at least one scenario row carried a date.
		if (hierarchy_po != null && highier_update_date != null) {
			/*
			 * Workspace modification date is the highest date of scenarios mods
			 */
			hierarchy_po.setValue("update_date", highier_update_date);
			hierarchy_po.setValue("USER_ID", highier_update_user);
		}
		// Scenario locks are refreshed only together with the scenarios themselves.
		if (refresh_scenario) {
			// Do locks refresh
			refreshScenariosLocks(scenario_map);
		}

		return hierarchy_po;
	}

	/**
	 * Refresh all scenarios locks.
	 * 
	 * @param scenario_map
	 *            The scenarios whose locks should be refreshed
	 */
	private void refreshScenariosLocks(Map<Long, IloScenario> scenario_map)
			throws IloDataException {
		// Collect scenarios lock ids and versions
		List<Long> scenario_lock_ids = new ArrayList<Long>();
		List<Long> scenario_lock_versions = new ArrayList<Long>();

		// The id and version lists are filled in the same order, so position i in both describes
		// the same scenario.
		for (Map.Entry<Long, IloScenario> entry : scenario_map.entrySet()) {
			IloScenarioImpl scenario = (IloScenarioImpl) entry.getValue();
			scenario_lock_ids.add(scenario.getLockableDelegate()
					.getSharableId());
			scenario_lock_versions.add(scenario.getLockableDelegate()
					.getLockVersion());
		}

		if (!scenario_lock_ids.isEmpty()) {
			// Get all scenario locks
			Map<Long, List<IloRow>> scenarios_locks = new HashMap<Long, List<IloRow>>();
			for (IloRow row : dataManager
					.getScenarioManager()
					.getBulkLocks(scenario_lock_ids.toArray(new Long[0]),
							scenario_lock_versions.toArray(new Long[0]))
					.values()) {
				// Both lock tables reference the scenario through REFERENCE_ID
				Long scenario_id = "ScenarioLockable".equals(row
						.getTableSchema().getId()) ? (Long) row
						.getValue("REFERENCE_ID") : (Long) row
						.getValue("REFERENCE_ID");
				List<IloRow> locks = scenarios_locks.get(scenario_id);
				if (locks == null) {
					scenarios_locks.put(scenario_id,
							locks = new ArrayList<IloRow>());
				}
				locks.add(row);
			}

			// Refresh locks
			for (Map.Entry<Long, List<IloRow>> entry : scenarios_locks
					.entrySet()) {
				// Lock rows are grouped by REFERENCE_ID and looked up by scenario row id.
				// Scenarios for which no lock row came back are not refreshed.
				IloScenarioImpl scenario = (IloScenarioImpl) scenario_map
						.get(entry.getKey());
				scenario.refreshLocks(entry.getValue());
			}
		}
	}

	// Creations
	/**
	 * Create a new folder under the given parent.
	 */
	IloWorkspaceFolder createChildFolder(final IloPersistentRow parent,
			final int index) throws IloDataException {
		return runProtected(true, new Callable<IloWorkspaceFolder>() {
			public IloWorkspaceFolder call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(parent);

					// Created a new item
					IloRowUpdate data_update = dataManager
							.getWorkspaceManager()
							.createFolderItem(getPo().getRowId(),
									getParentId(parent), getItemVersion(parent),
									index);

					// Create a new folder item
					if (data_update.getCreated().size() != 1) {// Should not
																// occur
						throw new IllegalArgumentException(
								"Only one folder row should be created");
					}
					IloRow row = data_update.getCreated().iterator().next();
					// The flag is true when the new item goes directly under the workspace, so the
					// workspace's tcn is refreshed as well.
					updateTree(data_update, getParentId(parent) == null);

					// Get corresponding folder in memory
					IloWorkspaceFolder folder = getAndUpdateWorkspaceFolder(row);

					// Cleared before notifying, so a failure while notifying does not reset a tree
					// that was already updated.
					rollback = false;

					notifyChanged();

					return folder;
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
			}
		});
	}

	/**
	 * Reset tree
	 */
	protected void resetTree() {
		// Clears the loaded tree and validity flags, forcing a full reload on next access. Cached
		// item instances are kept.
		_childMap = null;
		_itemMap = null;
		lastScenarioUpdateCounter = null;
		invalidatedWorkspace = false;
		invalidatedScenarios = false;
	}

	/**
	 * Create a new scenario in the given folder, using the application
	 * catalog.
	 */
	protected IloScenarioLink createChildScenario(IloPersistentRow parent,
			int index) throws IloDataException {
		return createChildScenario(parent, index, getApplicationCatalog());
	}

	/**
	 * Create a new scenario that will be added to the workspace.
	 * 
	 * @param parent
	 *            The parent row
	 * @param index
	 *            The index of the child to create
	 * @param current_catalog
	 *            Catalog argument, not used by this implementation
	 */
	IloScenarioLink createChildScenario(final IloPersistentRow parent,
			final int index, final IloSchemaCatalog current_catalog)
			throws IloDataException {
		return runProtected(true, new Callable<IloScenarioLink>() {
			public IloScenarioLink call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(parent);

					// Create a new scenario in database, with no content
					IloScenario scenario = dataManager.createTempScenario();
					IloRowUpdate data_update;

					// Add a lock while the link is created
					IloLock lock = scenario.addLock(EXCLUSIVE_WRITE_LOCK);
					try {

					// Rename the scenario
					Long scenario_id = ((IloScenarioImpl) scenario).getPo()
							.getRowId();
					scenario.setName(IloOdmResourceProvider
							.getResourceProvider().getFormattedString(
									"ilog.odm.datasvc.ScenarioName",
									new Object[] { scenario_id }));

					// Create a new reference
					int cpt = 0;
					data_update = null;

					// Only a name clash is retried, each time with a new name from a counter
					// starting at 1. Any other error leaves the loop.
					while (data_update == null) {
						try {
							data_update = dataManager.getWorkspaceManager()
									.createScenarioLinkItem(
											getPo().getRowId(),
											getParentId(parent),
											getItemVersion(parent),
											scenario_id, index);
						} catch (IloWorkspaceItemNameException e) {
							// Try a new name
							scenario.setName(IloOdmResourceProvider
									.getResourceProvider().getFormattedString(
											"ilog.odm.datasvc.ScenarioNameIterator",
											new Object[] { ++cpt, scenario_id }));
						}
					}
					} finally {
					// Remove the lock
					scenario.removeLock(lock);
					}

					// Get the corresponding item and apply updates
					if (data_update.getCreated().size() != 1) {// Should not
																// occur
						throw new IllegalArgumentException(
								"Only one reference row should be created");
					}
					IloRow row = data_update.getCreated().iterator().next();
					updateTree(data_update, getParentId(parent) == null);

					// Get corresponding link in memory
					IloScenarioLink scenarioLink = getAndUpdateScenarioLink(row);

					rollback = false;

					notifyChanged();

					return scenarioLink;
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
			}
		});
	}

	/**
	 * Create a link to an existing scenario.
	 */
	@SuppressWarnings("unused")
	IloScenarioLink createChildScenarioLink(final IloPersistentRow parent,
			final int index, final ilog.odm.datasvc.IloScenario source)
			throws IloDataException {
		return runProtected(true, new Callable<IloScenarioLink>() {
			public IloScenarioLink call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(parent);

					// Link the existing scenario
					Long scenario_id = ((IloScenarioImpl) source).getPo()
							.getRowId();
					IloRowUpdate data_update = dataManager
							.getWorkspaceManager().createScenarioLinkItem(
									getPo().getRowId(), getParentId(parent),
									getItemVersion(parent), scenario_id, index);

					// Get the corresponding item and apply updates
					if (data_update.getCreated().size() != 1) {// Should not
																// occur
						throw new IllegalArgumentException(
								"Only one reference row should be created");
					}
					IloRow row = data_update.getCreated().iterator().next();

					updateTree(data_update, getParentId(parent) == null);

					// Get corresponding link in memory
					IloScenarioLink scenarioLink = getAndUpdateScenarioLink(row);

					rollback = false;

					notifyChanged();

					return scenarioLink;
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
			}
		});
	}

	/**
	 * Create and copy a scenario to the workspace.
	 */
	IloScenarioLink createChildScenario(final IloPersistentRow parent,
			final int index, final ilog.odm.datasvc.IloScenario source)
			throws IloDataException {
		return runProtected(true, new Callable<IloScenarioLink>() {
			public IloScenarioLink call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(parent);

					// Create a copy of the source scenario in database
					IloScenario scenario = dataManager
							.createTempScenario((IloScenario) source);
					IloRowUpdate data_update;

					// Add a lock while the link is created
					IloLock lock = scenario.addLock(EXCLUSIVE_WRITE_LOCK);
					try {

					// Rename the scenario
					Long scenario_id = ((IloScenarioImpl) scenario).getPo()
							.getRowId();
					// Check if it is needed to search for a default copy name
					boolean prefix_copy = shouldPrefixCopy(parent, source);
					// A copy name is generated only when the target folder already links to the
					// source scenario. Otherwise a name clash is rethrown.
					if (prefix_copy) {
						scenario.setName(IloOdmResourceProvider
								.getResourceProvider().getFormattedString(
										"ilog.odm.datasvc.ScenarioCopyName",
										new Object[] { source.getName() }));
					}

					// Create a new reference
					int cpt = 1;
					data_update = null;
					while (data_update == null) {
						try {
							data_update = dataManager.getWorkspaceManager()
									.createScenarioLinkItem(
											getPo().getRowId(),
											getParentId(parent),
											getItemVersion(parent),
											scenario_id, index);
						} catch (IloWorkspaceItemNameException e) {
							// Give a new name
							if (prefix_copy) {
								scenario.setName(IloOdmResourceProvider
										.getResourceProvider()
										.getFormattedString(
												"ilog.odm.datasvc.ScenarioCopyNameIterator",
												new Object[] { ++cpt,
														source.getName() }));
							} else {
								throw e;
							}
						}
					}
					} finally {
					// Remove the lock
					scenario.removeLock(lock);
					}

					// Get the corresponding item and apply updates
					if (data_update.getCreated().size() != 1) {// Should not
																// occur
						throw new IllegalArgumentException(
								"Only one reference row should be created");
					}
					IloRow row = data_update.getCreated().iterator().next();

					updateTree(data_update, getParentId(parent) == null);

					// Get corresponding link in memory
					IloScenarioLink scenarioLink = getAndUpdateScenarioLink(row);

					rollback = false;

					notifyChanged();

					return scenarioLink;
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
			}
		});
	}

	/**
	 * Return <code>true</code> if <code>parent</code> already contains a link
	 * to the scenario <code>source</code>
	 * 
	 * @param parent
	 *            The folder which is targeted for copy/link
	 * @param source
	 *            The scenario that will be copied
	 */
	private boolean shouldPrefixCopy(IloPersistentRow parent,
			ilog.odm.datasvc.IloScenario source) {
		// Children of the workspace itself are stored under WORKSPACE_ID.
		List<IloWorkspaceItem> children = getChildMap().get(
				(getParentId(parent) == null) ? WORKSPACE_ID : getParentId(parent));

		for (IloWorkspaceItem child : children) {
			if (child instanceof IloScenarioLink) {
				// Identity comparison works because only one scenario instance is kept per row id.
				if (((IloScenarioLink) child).getScenario() == source) {
					return true;
				}
			}
		}

		return false;
	}

	// Properties access

	/**
	 * {@link IloWorkspaceFolder#getChildren()} extension.
	 */
	protected List<IloWorkspaceItem> getChildren(final IloPersistentRow folder) {
		return runProtectedWithNoThrow(false,
				new Callable<List<IloWorkspaceItem>>() {
					public List<IloWorkspaceItem> call() throws Exception {
						assertThisNotDeleted(folder);

						// Returns a read-only view of the live child list, so later incremental
						// updates show through it until the tree is reset.
						return Collections.unmodifiableList(getChildMap().get(
								(getPo().getGlobalRowId().equals(folder
										.getGlobalRowId())) ? WORKSPACE_ID
										: folder.getRowId()));
					}
				});
	}

	/**
	 * {@link IloWorkspaceFolder#importScenarioSet(File)} extension method
	 */
	IloWorkspaceItem importScenarioSet(IloWorkspaceFolderImpl folder, File source)
			throws IloDataException {
		// Import the scenario set into the folder
		IloRowUpdate data_update = dataManager.getWorkspaceManager()
				.importScenarioSet(getPo().getRowId(),
						getParentId(folder.getPo()),
						getItemVersion(folder.getPo()), source);
		updateTree(data_update, getParentId(folder.getPo()) == null);

		// The imported item is found by matching its row against the created rows. The result is
		// null when none matches.
		for (IloWorkspaceItem child : folder.getChildren()) {
			if (data_update.getCreated().contains(
					((IloWorkspaceItemImpl) child).getPo())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Just creates a directory for the export
	 */
	private File createExportTxnDir(File destination) throws IOException {
		// Create a "per transaction" dir.
		File dir = IloFileUtils.createTempFile("exp", ".txn", destination);
		// createTempFile yields a unique name in the destination; the file is then replaced by a
		// directory of the same name.
		dir.delete();
		dir.mkdirs();
		return dir;
	}// createExportTxnDir

	/**
	 * Clean export dir.
	 * 
	 * @param dir
	 *            The directory to clean
	 */
	private void cleanExportDir(File dir) throws IloDataException {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			// Only plain files are deleted; subdirectories are left in place. Failures are logged
			// at FINE and do not stop the export.
			for (File file : files) {
				if (file.isFile()) {
					if (!file.delete()) {
						LOG
								.log(
										Level.FINE,
										"Error cleaning export directory. Unable to delete file "
												+ file.getName());
					}
				}
			}// for
		}
	}

	/**
	 * {@link IloWorkspaceItemImpl#export(File)} extension.
	 */
	void exportAsScenarioSet(IloWorkspaceItemImpl item, File destination)
			throws IloDataException {
		cleanExportDir(destination);

		destination.mkdirs();

		// Get all current scenarios
		List<IloWorkspaceItem> childs = new ArrayList<IloWorkspaceItem>();
		if (item instanceof IloWorkspaceFolder) {
			childs.addAll(((IloWorkspaceFolder) item).getChildren());
		} else {
			childs.add(item);
		}

		// Lock every scenario to export and keep the locks for removal
		Map<ilog.odm.datasvc.IloScenario, IloLock> oldLocks = new HashMap<ilog.odm.datasvc.IloScenario, IloLock>();
		try {
			// Walks the item and all nested folders breadth-first, locking each linked scenario
			// once.
			while (!childs.isEmpty()) {
				IloWorkspaceItem child = childs.remove(0);
				if (child instanceof IloWorkspaceFolder) {
					childs.addAll(((IloWorkspaceFolder) child).getChildren());
				} else if (child instanceof IloScenarioLink) {
					IloScenarioLink reference = (IloScenarioLink) child;
					IloScenarioImpl scenario = (IloScenarioImpl) reference
							.getScenario();

					// Lock type depends on the scenario catalog
					String catalog_id = scenario.getPo().getStringValue("catalog_id");
					IloLock lock = null;
					// Scenarios of the application catalog take a type 1 lock; all others take a
					// type 2 lock.
					if (getApplicationCatalog().getId().equals(catalog_id)) {
						lock = scenario.addLock(USE_LOCK);
					} else {
						lock = scenario.addLock(EXCLUSIVE_WRITE_LOCK);
					}
					// Keep lock for further removal
					oldLocks.put(scenario, lock);
				}
			}

			// Export into a temporary directory first
			File txn_dir = createExportTxnDir(destination);

			boolean exported = false;
			try {
				// Version info
				IloVersionInfo version = new IloVersionInfo();
				// Core data info
				version.set("appDataId",
						dataManager.getApplicationId());
				version.set("appDataVersion",
						dataManager.getApplicationVersion());
				// ODM info
				version.set("odmVersion", IloSystemModel
						.getOdmVersionID());
				IloScenarioCtxCollectionIOManager.writeAllCollectionForFirst(
						txn_dir, item, version, dataManager
								.getApplicationSchemaCatalog());

				exported = true;
			} finally {
				// Files reach the destination only when the whole write succeeded. The temporary
				// directory is removed either way.
				if (exported) {
					// Move all files to destination
					for (File file : txn_dir.listFiles()) {
						// Destination file
						File destination_file = new File(destination, file
								.getName());
						// renameTo does not replace an existing file on every platform, so any
						// target of the same name is deleted first.
						destination_file.delete();
						file.renameTo(destination_file);
					}
				}

				/*
				 * Remove the temporary .txn folder
				 */
				cleanExportDir(txn_dir);
				txn_dir.delete();
			}
		} catch (IOException e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorExportingScenarioSet",
					new Object[] { e.getLocalizedMessage() }, e);
		} finally {
			// Remove all locks
			for (ilog.odm.datasvc.IloScenario sc : oldLocks.keySet()) {
				sc.removeLock(oldLocks.get(sc));
			}
		}
	}

	/**
	 * Returns true if the element represented by <code>po</code> is no
	 * longer in the workspace.
	 */
	boolean isDeleted(final IloPersistentRow po) {
		return runProtectedWithNoThrow(false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The workspace's own deletion is tracked by its lockable delegate. Every other
				// item counts as deleted once it is absent from the child map.
				if (getPo().getGlobalRowId().equals(po.getGlobalRowId())) {
					return getLockableDelegate().isDeleted();
				}

				return !getChildMap().containsKey(po.getRowId());
			}
		}).booleanValue();
	}

	/**
	 * {@link IloWorkspaceFolder#move(ilog.odm.datasvc.IloWorkspaceItem, int)} extension. The workspace item is
	 * specified by its db id.
	 */
	void moveChild(final IloPersistentRow parent, final int index, final IloPersistentRow item)
			throws IloDataException {
		runProtected(true, new Callable<Void>() {
			public Void call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(parent);

					// The workspace is the root and cannot be moved into one of its folders.
					if (item.getGlobalRowId().equals(
							getPo().getGlobalRowId())) {
						throw new IloDataException(
								"ilog.odm.datasvc.CannotMoveWorkspace");
					}

					IloRowUpdate data_update = dataManager.getWorkspaceManager()
							.moveItem(getPo().getRowId(), getParentId(parent),
									getItemVersion(parent), item.getRowId(),
									getItemVersion(item), index);

					updateTree(data_update, getParentId(parent) == null);

					rollback = false;
					notifyChanged();
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
				return null;
			}
		});
	}

	/**
	 * (@link IloWorkspace#setName(String) extension.
	 */
	void setName(final IloPersistentRow po, final String name) throws IloDataException {
		runProtected(true, new Callable<Void>() {
			public Void call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted(po);

					// Renaming the workspace also refreshes its tcn; renaming an item does not.
					if (po.getGlobalRowId().equals(getPo().getGlobalRowId())) {
						IloRowUpdate data_update = dataManager
								.getWorkspaceManager().setName(getPo().getRowId(),
										getItemVersion(getPo()), name);
						updateTree(data_update, true);
					} else {
						IloRowUpdate data_update = dataManager
								.getWorkspaceManager().setItemName(
										getPo().getRowId(), po.getRowId(),
										getItemVersion(po), name);
						updateTree(data_update, false);
					}

					rollback = false;
					notifyChanged();
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
				return null;
			}
		});
	}

	/**
	 * (@link IloWorkspaceItem#getName() extension.
	 */
	String getName(IloPersistentRow po) {
		assertRowNotDeleted(po);
		return getNameNoCheck(po);
	}

	/**
	 * Assert that a row exists in workspace
	 */
	private void assertRowNotDeleted(IloPersistentRow po)
			throws IloInvalidDataException {
		if (isDeleted(po)) {
			throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved",
					po.getRowId());
		}
	}

	/**
	 * (@link IloWorkspaceItem#getName() extension, no consistency check made.
	 */
	String getNameNoCheck(IloPersistentRow po) {
		return po.getGlobalRowId().equals(getPo().getGlobalRowId()) ? getPo()
				.getStringValue("name") : po.getStringValue("name");
	}

	/**
	 * {@link IloWorkspaceItem#getParent()} extension.
	 */
	IloWorkspaceFolder getParentFolder(final IloPersistentRow po) {
		return runProtectedWithNoThrow(false,
				new Callable<IloWorkspaceFolder>() {
					public IloWorkspaceFolder call() throws Exception {
						assertRowNotDeleted(po);

						// If this is the workspace return null
						if (po.getGlobalRowId().equals(
								getPo().getGlobalRowId())) {
							return null;
						}

						// Workspace case
						return (po.getValue("PARENT_ID") == null) ? IloAbstractWorkspace.this
								: (IloWorkspaceFolder) getItemMap().get(
										po.getValue("PARENT_ID"));
					}
				});
	}

	@Override
	public String getPersistentID() {
		return getPo().getRowId().toString();
	}

	/**
	 * Retrieves an {@link IloWorkspace} id with an input string representing an
	 * {@link IloWorkspace} id.
	 * 
	 * @param persistent_id
	 *            ID of a workspace to retrieve a persisted Workspace
	 */
	public static Long getSystemId(String persistent_id) {
		if (persistent_id == null) {
			throw new IllegalArgumentException("Invalid persistent id");
		}
		// Accepts both "Workspace:42" and "42", each giving 42. Anything else that is not a long
		// makes Long.valueOf throw NumberFormatException.
		if (persistent_id.startsWith("Workspace:")) {
			persistent_id = persistent_id.substring("Workspace".length() + 1);
		}
		return Long.valueOf(persistent_id);
	}

	// Notifications
	@Override
	public void addListener(IloWorkspaceListener listener) {
		synchronized (workspaceListeners) {
			workspaceListeners.add(listener);
		}
	}

	@Override
	public void removeListener(IloWorkspaceListener listener) {
		synchronized (workspaceListeners) {
			workspaceListeners.remove(listener);
		}
	}

	IloWorkspaceListener[] getListeners() {
		synchronized (workspaceListeners) {
			return workspaceListeners
					.toArray(new IloWorkspaceListener[0]);
		}
	}

	@Override
	public boolean checkInSync() {
		runProtectedWithNoThrow(true, new Callable<Void>() {
			public Void call() throws Exception {
				boolean rollback = true;
				try {
					assertThisNotDeleted();

					IloUpdateStatus status = dataManager
							.getWorkspaceManager().getWorkspaceUpdateStatus(
									getPo().getRowId());

					// Workspace
					Long refreshed_workspace_version = status
							.getWorkspaceVersion();
					// Recomputed on every call, so a workspace that catches up with the server
					// becomes valid again without a refresh.
					invalidatedWorkspace = (getPo().getLongValue(
							"update_counter") != refreshed_workspace_version
							.longValue());

					// Scenarios
					/*
					 * Do not check scenarios if the tree is not initialized
					 * or scenarios are known to be invalidated
					 */
					if (_childMap != null && !invalidatedScenarios) {
						Long refreshed_scenario_version = status
								.getLastUpdatedScenarioVersion();
						invalidatedScenarios = ((lastScenarioUpdateCounter == null && refreshed_scenario_version != null) || (lastScenarioUpdateCounter != null && !lastScenarioUpdateCounter
								.equals(refreshed_scenario_version)));
					}

					// Locks
					getLockableDelegate().checkInSync(
							status.getWorkspaceLockVersion());

					rollback = false;
				} finally {
					if (rollback) {
						/*
						 * Reset the in-memory tree on failure.
						 */
						resetTree();
					}
				}
				return null;
			}
		});

		return isInSync();
	}

	@Override
	public void addRepositoryChangeListener(IloRepositoryChangeListener listener) {
		synchronized (repositoryChangeListeners) {
			assertThisNotDeleted();

			// Polling interval read from a system property, defaulting to 10000. The value -1
			// disables polling. The task is scheduled only when the first listener is added.
			long refresh = Long.getLong(REPOSITORY_CHANGE_POLLING_TIMER, 10000L);
			if (repositoryChangeListeners.isEmpty() && refresh != -1) {
				// First added listener, schedule a checkInSync call
				TimerTask task = new TimerTask() {
					public void run() {
						try {
							// Short-circuits: if the workspace is already known to be out of sync,
							// the server is not queried again.
							if (!isInSync() || !checkInSync()) {
								IloRepositoryChangeEvent event = new IloRepositoryChangeEvent() {
									public IloSharable getSource() {
										return IloAbstractWorkspace.this;
									}
								};

								List<IloRepositoryChangeListener> copy = null;
								synchronized (repositoryChangeListeners) {
									copy = new ArrayList<IloRepositoryChangeListener>(repositoryChangeListeners);
								}

								for (IloRepositoryChangeListener listenerL : copy) {
									listenerL.notifyNoMoreInSync(event);
								}
							}
						} catch (Exception e) {
							// Exceptions are logged rather than thrown out of run(), so one failed
							// poll does not end the scheduled task.
							IloDataServiceMessageCodes.CIVOD0018W.log(e);
						}
					}
				};
				dataManager.getInSyncNotificationsHandler().addInSyncNotifier(
						getPo().getGlobalRowId(), task, refresh);
			}
			repositoryChangeListeners.add(listener);
		}
	}

	@Override
	public void removeRepositoryChangeListener(
			IloRepositoryChangeListener listener) {
		synchronized (repositoryChangeListeners) {
			repositoryChangeListeners.remove(listener);
			// Polling stops with the last listener. An IllegalStateException from the handler is
			// ignored.
			if (repositoryChangeListeners.isEmpty()) {
				// Last listener, unschedule task. No exception is expected
				try {
					dataManager.getInSyncNotificationsHandler()
							.removeInSyncNotifier(getPo().getGlobalRowId());
				} catch (IllegalStateException e) {
				}
			}
		}
	}

	@Override
	public IloUser getLastModifier() {
		return runProtectedWithNoThrow(false, new Callable<IloUser>() {
			public IloUser call() throws Exception {
				assertThisNotDeleted();

				try {
					return dataManager.getUser(
							(Long) getPo().getValue("USER_ID"), false);
				} catch (IloNoSuchUserException e) {
					return null;
				}
			}
		});
	}

	@Override
	public Date getLastModificationDate() {
		return runProtectedWithNoThrow(false, new Callable<Date>() {
			public Date call() throws Exception {
				assertThisNotDeleted();

				return getPo().getDateTimeValue("update_date");
			}
		});
	}

	@Override
	public boolean isInSync() {
		return runProtectedWithNoThrow(false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !invalidatedWorkspace && !invalidatedScenarios
						&& areLocksInSync();
			}
		}).booleanValue();
	}

	@Override
	public boolean areLocksInSync() {
		return runProtectedWithNoThrow(false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !getLockableDelegate().isInvalidatedLocks();
			}
		}).booleanValue();
	}

	// Shared methods

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type) throws IloDataException {
		// Defaults to action code 0 and a non-persistent lock.
		return addLock(type, 0, false);
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type, int action_code) throws IloDataException {
		return addLock(type, action_code, false);
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type, boolean persistent) throws IloDataException {
		return addLock(type, 0, persistent);
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(final int type, final int action_code,
			final boolean persistent) throws IloDataException {
		return runProtected(true, new Callable<ilog.odm.datasvc.internal.IloLock>() {
			public ilog.odm.datasvc.internal.IloLock call() throws Exception {
				assertThisNotDeleted();

				ilog.odm.datasvc.internal.IloLock result = getLockableDelegate().addLock(type,
						action_code, persistent);

				notifyChanged();

				return result;
			}
		});
	}

	@Override
	public Collection<IloLock> getLocks() {
		return runProtectedWithNoThrow(false, new Callable<Collection<IloLock>>() {
			public Collection<IloLock> call() throws Exception {
				return getLockableDelegate().getLocks();
			}
		});
	}

	@Override
	public void transferLockOwnership(final ilog.odm.datasvc.internal.IloLock lock, final IloUser otherUser) {
		runProtectedWithNoThrow(true, new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();

				getLockableDelegate().transferLockOwnership(lock, otherUser);

				notifyChanged();

				return null;
			}
		});
	}

	@Override
	public boolean isUsed() {
		return runProtectedWithNoThrow(false, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return getLockableDelegate().isUsed();
			}
		}).booleanValue();
	}

	@Override
	public void refreshLocks() {
		runProtectedWithNoThrow(true, new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();

				getLockableDelegate().refreshLocks();

				notifyChanged();

				return null;
			}
		});
	}

	@Override
	public void removeLock(final IloLock lock) {
		runProtectedWithNoThrow(true, new Callable<Void>() {
			public Void call() throws Exception {
				assertThisNotDeleted();

				getLockableDelegate().removeLock(lock);

				notifyChanged();

				return null;
			}
		});
	}

	/**
	 * Convenient method to return the id of an item's parent.
	 * 
	 * @return The id of the parent or null if item is the workspace
	 */
	protected Long getParentId(IloRow item) {
		// Returns the given row's own id, used as the parent id for items placed under it. null
		// stands for the workspace itself.
		return item.getGlobalRowId().equals(getPo().getGlobalRowId()) ? null
				: item.getRowId();
	}

	/**
	 * Convenient method to get the version of an item.
	 */
	protected Long getItemVersion(IloRow item) {
		// The workspace's version is always read from this instance's own row.
		return item.getGlobalRowId().equals(getPo().getGlobalRowId()) ? (Long) getPo()
				.getValue("tcn") : (Long) item.getValue("tcn");
	}

	/**
	 * Convenient method to get the version of this item.
	 */
	@Override
	public Long getItemVersion() {
		return (Long) getPo().getValue("tcn");
	}

	private void assertThisNotDeleted(IloPersistentRow... parent)
			throws IloInvalidDataException {
		if (isDeleted()) {
			throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved",
					getName());
		}
		// Only the first row passed is checked.
		if (parent != null && parent.length > 0 && isDeleted(parent[0])) {
			throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved",
					"parent of " + getName() + " row id=" + parent[0].getRowId());
		}
	}
}
