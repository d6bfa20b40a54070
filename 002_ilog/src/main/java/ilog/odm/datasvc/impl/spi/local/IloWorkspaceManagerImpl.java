/*
 * Manages workspaces, the tree of folder and scenario-link rows inside each one, a shared
 * recycle-bin workspace, and the import of scenario sets from an archive directory. Most public
 * methods check a workspace permission, then join the repository's current transactional session
 * or open one for the call, and delegate to a private overload that takes the session. Mutations
 * lock and refresh the workspace row, compare caller-supplied tcn versions to catch concurrent
 * edits, and rebuild a parent-to-children map from each row's stored order. They then bump the
 * workspace update_counter, copy it into the tcn of the parent and item they touch, and return an
 * IloRowUpdate listing created, updated and deleted rows.
 */
package ilog.odm.datasvc.impl.spi.local;

import com.ibm.icu.text.DateFormat;

import ilog.odm.dataproc.persist.iomanagers.IloScenarioCtxCollectionIOManager;
import ilog.odm.dataproc.persist.iomanagers.IloWorkspaceItemFactory;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloMigrationException;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.IloWorkspaceFolderImpl;
import ilog.odm.datasvc.impl.IloWorkspaceImpl;
import ilog.odm.datasvc.impl.IloWorkspaceItemImpl;
import ilog.odm.datasvc.impl.IloWorkspaceItemNameException;
import ilog.odm.datasvc.impl.persist.IloGetWorkspaceLastUpdatedItemsQuery;
import ilog.odm.datasvc.impl.spi.IloRowUpdate;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.impl.spi.IloUpdateStatus;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckLock;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckLockMode;
import ilog.odm.datasvc.impl.spi.local.check.IloCheckSession;
import ilog.odm.datasvc.impl.spi.util.IloRowUpdateImpl;
import ilog.odm.datasvc.impl.spi.util.IloSchemaRowMapImpl;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloSchemaCatalog;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloCatalog;
import ilog.odm.datasvc.security.impl.IloWorkspacePermissionImpl;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.security.IloAuthorizationManager;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.utils.IloLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Lock bookkeeping such as addLock, removeLock, tranfertLock and lock versions comes from
 * IloLockableManagerImpl. This class wraps those calls in permission checks and session handling,
 * and adds the workspace tree operations on the system catalog's Workspace, FolderItem and
 * WorkspaceLockable tables.
 */
public class IloWorkspaceManagerImpl
	extends
	 IloLockableManagerImpl
	implements
	 IloWorkspaceManager
{
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Key under which getChildMap files items whose PARENT_ID is null, that is, the direct
	 * children of the workspace root. The methods here only use it as a map key and never write it
	 * into a row.
	 */
	public static final Long WORKSPACE_ID = (long) -1;

	private static Logger LOG =
		IloLogger.getDataServiceLogger();

	/**
	 * Gives new folders their default names "Folder 0", "Folder 1" and so on. It belongs to this
	 * manager instance and is not persisted, so numbering continues across all workspaces and
	 * restarts when the manager is recreated.
	 */
	private int folderNameCpt = 0;

	public IloWorkspaceManagerImpl(IloApplicationContext context,
			final IloDataManagerImpl data_manager)
	{
		super(context, data_manager, 0);

	}

	/**
	 * Makes sure the recycle-bin workspace exists once the manager starts. Creating the bin needs
	 * the "create" permission; finding an existing one needs "read" on it.
	 */
	@Override
	public void initialize() throws IloDataException
	{
		getRecycleBin();
	}

	/**
	 * Nothing is held by this manager, so there is nothing to release.
	 */
	@Override
	public void dispose()
	{
	}

	@IloCheckSession
	@Override
	public IloRow addLock(Long workspace_id, int type, int description,
			boolean persistent) throws IloDataException
	{
		// Adding a workspace lock needs only "read" permission. The name lookup for the check
		// reuses the current session or opens a short one of its own.
		checkPermission("read",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));

		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		// With no session bound to the caller, one is opened for this call only and committed
		// here. Otherwise the work joins the caller's session and the caller decides on commit or
		// rollback.
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRow result =
					//
					super.addLock(session,
							workspace_id,
							type,
							description,
							persistent);
				session.commit();
				// Clearing the local after a successful commit tells the finally block there is
				// nothing to undo. Any exception before this line leaves it set, so the session is
				// rolled back.
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return super.addLock(session,
					workspace_id,
					type,
					description,
					persistent);
		}
	}

	/**
	 * The "create_item" permission check for folders happens inside the private overload, after
	 * the session is chosen. It therefore also applies when recycle-bin code calls that overload
	 * directly on the bin workspace.
	 */
	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate createFolderItem(Long workspace_id, Long parent_id,
			Long parent_version, int index) throws IloDataException
	{
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					createFolderItem(session,
							workspace_id,
							parent_id,
							parent_version,
							index);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return createFolderItem(session,
					workspace_id,
					parent_id,
					parent_version,
					index);
		}
	}

	/**
	 * Assure that the refreshed parent and the refreshed workspace are
	 * consistent:
	 * <ul>
	 * <li>parent does still exists
	 * <li>parent has not been modified (tcn)
	 * </ul>
	 * 
	 * @param session
	 * @param refreshed_wpo
	 * @param parent_id
	 * @param parent_version
	 * @return
	 * @throws IloDataException
	 */
	private IloPersistentRow checkParentConsistency(
			IloTransactionalSession session,
			IloPersistentRow refreshed_wpo,
			Long parent_id,
			Long parent_version) throws IloDataException
	{
		// A null parent means the workspace root, whose version is the workspace row's own tcn.
		// For example, a caller holding version 7 while the stored tcn is 8 gets
		// IloNotInSyncException.
		if (parent_id == null)
		{
			Long counter = (Long) refreshed_wpo.getValue("tcn");
			if (!counter.equals(parent_version))
			{
				throw new IloNotInSyncException(
						"ilog.odm.datasvc.ConsistencyParentObjectModified");
			}
			return refreshed_wpo;
		}

		// For a real parent, the row is reselected from FolderItem by id. A missing row is
		// reported as removed, and a tcn different from parent_version is reported as modified.
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", parent_id);
		Collection<IloPersistentRow> parents =
			session.selectObjects(getSystemSchemaCatalog().getTableSchema(
					"FolderItem"), filter, false);
		if (parents.isEmpty())
		{
			throw new IloInvalidDataException(
					"ilog.odm.datasvc.ConsistencyParentObjectRemoved");
		}

		IloPersistentRow refreshed_parent = parents.iterator().next();
		Long counter = (Long) refreshed_parent.getValue("tcn");
		if (!counter.equals(parent_version))
		{
			throw new IloNotInSyncException(
					"ilog.odm.datasvc.ConsistencyParentObjectModified");
		}
		return refreshed_parent;
	}

	/**
	 * Used by setName to compare the caller's workspace version with the refreshed row's tcn. It
	 * reports a mismatch with the child-modified message key, unlike the parent check.
	 */
	private IloPersistentRow checkWorkspaceConsistency(
			IloTransactionalSession session,
			IloPersistentRow refreshed_wpo, Long workspace_version)
			throws IloDataException
	{
		Long counter = (Long) refreshed_wpo.getValue("tcn");
		if (!counter.equals(workspace_version))
		{
			throw new IloNotInSyncException(
					"ilog.odm.datasvc.ConsistencyChildObjectModified");
		}
		return refreshed_wpo;
	}

	/**
	 * Reloads the item by id from FolderItem. It fails with IloInvalidDataException if the row is
	 * gone and with IloNotInSyncException if its tcn differs from item_version.
	 */
	private IloPersistentRow checkItemConsistency(
			IloTransactionalSession session,
			IloPersistentRow refreshed_wpo, Long item_id, Long item_version)
			throws IloDataException
	{
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", item_id);
		Collection<IloPersistentRow> items =
			session.selectObjects(getSystemSchemaCatalog().getTableSchema(
					"FolderItem"), filter, false);
		if (items.isEmpty())
		{
			throw new IloInvalidDataException(
					"ilog.odm.datasvc.ConsistencyParentObjectRemoved");
		}

		IloPersistentRow refreshed_item = items.iterator().next();
		Long counter = (Long) refreshed_item.getValue("tcn");
		if (!counter.equals(item_version))
		{
			throw new IloNotInSyncException(
					"ilog.odm.datasvc.ConsistencyChildObjectModified");
		}
		return refreshed_item;
	}

	/**
	 * Create a workspace folder item
	 * 
	 * @param session
	 * @param workspace_id
	 * @param parent_id
	 * @param parent_version
	 * @param index
	 * @return the row update describing the created folder item
	 * @throws IloDataException
	 */
	private IloRowUpdate createFolderItem(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long parent_version, int index) throws IloDataException
	{
		// The order of the steps below matters. The workspace row is locked and refreshed before
		// the parent version check. getUpdatedWorkspace must run before getUpdatedItem and before
		// the new folder's tcn is read, so the workspace, the parent and the folder all carry the
		// same new update counter.
		checkPermission("create_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		// The returned row is the workspace row itself when parent_id is null, or the refreshed
		// parent folder otherwise.
		IloPersistentRow refreshed_parent =
			checkParentConsistency(session,
					refreshed_wpo,
					parent_id,
					parent_version);

		// Get all workspace children
		Map<Long, List<IloPersistentRow>> child_map =
			getChildMap(session, workspace_id);

		// The rows collected here are written in one bulkUpdate. A set is used because a row can
		// be added by more than one step: when the parent is the root, getUpdatedItem returns the
		// workspace row itself, and the set keeps one copy.
		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();

		// Update workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update parent with last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_parent));

		// Create (minimal) folder
		IloPersistentRow folder =
			session.createPersistentRow(getSystemSchemaCatalog()
					.getTableSchema("FolderItem"));
		folder.setValue("WORKSPACE_ID", workspace_id);
		// The new folder takes the workspace's freshly bumped update_counter as its tcn, so a
		// client that just read this update can use it as the folder's version.
		folder.setValue("tcn", refreshed_wpo
				.getValue("update_counter"));
		folder.setValue("PARENT_ID", parent_id);
		// Type 0 marks a folder and type 1 a scenario link throughout this class; the order column
		// is filled in by attachToParent.
		folder.setIntValue("type", 0);
		// The name is only a placeholder. Recycle-bin code renames the folder right after creating
		// it, and users rename it through setItemName.
		folder.setStringValue("name", "Folder " + (folderNameCpt++));

		// Add folder to parent children
		updates.addAll(attachToParent(child_map.get(parent_id == null
				? WORKSPACE_ID
				: parent_id),
				index,
				folder));

		// Commit
		session.insert(folder);
		// A null parent_id selects the WORKSPACE_ID list in child_map, and index -1 appends. The
		// folder is inserted before the bulk update, which writes the renumbered siblings, the
		// workspace counter and the parent tcn in one call.
		session.bulkUpdate(updates);

		// Notify update
		IloRowUpdate data_update = new IloRowUpdateImpl();
		// The new folder is reported as created, and the workspace and parent as updated.
		// Recycle-bin code reads the single created row back from this update to get the folder it
		// must rename and fill.
		data_update.addCreated(folder);
		data_update.addUpdated(refreshed_wpo);
		data_update.addUpdated(refreshed_parent);
		return data_update;
	}

	/**
	 * Calculate map id -> children ordered
	 * 
	 * @param session
	 * @param workspace_id
	 * @return map workspace item id -> list of children
	 * @throws IloDataException
	 */
	private Map<Long, List<IloPersistentRow>> getChildMap(
			IloTransactionalSession session, Long workspace_id)
			throws IloDataException
	{
		// Get all workspace children
		Map<Long, List<IloPersistentRow>> child_map =
			new HashMap<Long, List<IloPersistentRow>>();
		// The root list is seeded so that a lookup under WORKSPACE_ID returns a list, even for an
		// empty workspace. delete relies on this when it checks for an empty workspace.
		child_map.put(WORKSPACE_ID, new ArrayList<IloPersistentRow>());

		// Create map from parent to children
		for (IloPersistentRow item : getWorkspaceItems(session, workspace_id,
				true, false, null))
		{
			// getWorkspaceItems appends the workspace row itself after the FolderItem rows. It has
			// no PARENT_ID or order, so it is skipped here.
			if ("Workspace".equals(item.getTableSchema().getId()))
			{
				// Shortcut, this is the root folder
				continue;
			}

			// Self children map
			if (!child_map.containsKey(item.getRowId()))
			{
				// Every item gets its own list, even if empty, so a scenario link or a leaf folder
				// maps to an empty list rather than null. garbageItems walks these lists, and
				// deleteItem calls isEmpty on them without a null check.
				child_map.put(item.getRowId(),
						new ArrayList<IloPersistentRow>());
			}

			// Parent children map
			Long parent_id =
				//
				(Long) item.getValue("PARENT_ID");
			// Root-level items have a null PARENT_ID and are filed under WORKSPACE_ID.
			if (parent_id == null)
			{
				parent_id = WORKSPACE_ID;
			}
			List<IloPersistentRow> children = child_map.get(parent_id);
			// A child can be read before its parent, so the parent's list is created on demand
			// here, or by the parent's own pass.
			if (children == null)
			{
				child_map.put(parent_id,
						children = new ArrayList<IloPersistentRow>());
			}
			int index =
				//
				item.getIntValue("order");
			// Pads the list with nulls until slot index exists, so items land at their stored
			// order whatever order the query returns them in. For example, an item with order 2
			// arriving first into an empty list adds three nulls and fills slot 2. Later items
			// with order 0 and 1 then overwrite slots 0 and 1.
			for (int j = children.size() - 1; j < index; j++)
			{
				children.add(null);
			}
			children.set(index, item);
		}
		return child_map;
	}

	private Collection<IloPersistentRow> attachToParent(
			List<IloPersistentRow> children,
			int index,
			IloPersistentRow folder)
	{
		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();
		// An index of -1 appends; for example, with children [a, b] the new row goes to slot 2.
		if (index == -1)
		{
			index = children.size();
		}
		// Add folder as parent child
		children.add(index, folder);

		// Update order parent children
		for (int i = 0; i < children.size(); i++)
		{
			// Every child, not only the inserted one, has its order rewritten to its list position
			// and is returned for update. This keeps order a dense 0..n-1 sequence. The list is
			// changed in place, so child_map reflects the insertion too.
			IloPersistentRow child = children.get(i);
			child.setIntValue("order", i);
			updates.add(child);
		}
		return updates;
	}

	private Collection<IloPersistentRow> detachFromParent(
			List<IloPersistentRow> children,
			IloPersistentRow item)
	{
		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();

		// Remove item from its parent
		for (int i = 0; i < children.size(); i++)
		{
			// Matches by row id rather than object identity, so a separately loaded copy of the
			// item is still found in the list built by getChildMap.
			IloPersistentRow child = children.get(i);
			if (child.getRowId().equals(item.getRowId()))
			{
				children.remove(i);
			}
		}

		// Update order parent children
		for (int i = 0; i < children.size(); i++)
		{
			// The remaining siblings are renumbered from 0; for example, removing b from [a, b, c]
			// leaves a at order 0 and c at order 1. The list belongs to child_map and is changed
			// in place, which later steps that reuse the same map can see.
			IloPersistentRow child = children.get(i);
			child.setIntValue("order", i);
			updates.add(child);
		}
		return updates;
	}

	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate createScenarioLinkItem(Long workspace_id,
			Long parent_id, Long parent_version, Long scenario_id, int index)
			throws IloDataException
	{
		// For scenario links the "create_item" check runs here in the public method, not in the
		// private overload. Internal calls to the overload, such as addItems filling the recycle
		// bin, do not repeat it.
		checkPermission("create_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));

		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					createScenarioLinkItem(session,
							workspace_id,
							parent_id,
							parent_version,
							scenario_id,
							index);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return createScenarioLinkItem(session,
					workspace_id,
					parent_id,
					parent_version,
					scenario_id,
					index);
		}
	}

	/**
	 * Create a workspace item
	 * 
	 * @param session
	 * @param workspace_id
	 * @param parent_id
	 * @param parent_version
	 * @param scenario_id
	 * @param index
	 * @throws IloDataException
	 */
	private IloRowUpdate createScenarioLinkItem(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long parent_version,
			Long scenario_id,
			int index) throws IloDataException
	{
		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		// This loads and locks the workspace and checks the parent version, as folder creation
		// does, before any name check or write.
		IloPersistentRow refreshed_parent =
			checkParentConsistency(session,
					refreshed_wpo,
					parent_id,
					parent_version);

		//
		// Check that no scenario link with same name in parent folder
		//
		String scenarioName = getScenarioName(session, scenario_id);
		// The check uses the linked scenario's name, since the link row is not given a name here.
		// Passing null as the ignored id makes every existing link in the parent folder count. The
		// same rule applies inside the recycle bin, so a second same-named scenario in one bin
		// folder is rejected.
		UnicityResults ur =
			getUnicityOfScenarioNameWithinParentFolder(session,
					workspace_id,
					parent_id,
					null,
					scenarioName);
		if (!ur.unique)
			throw new IloWorkspaceItemNameException(
					"ilog.odm.datasvc.DuplicateScenarioName",
					new Object[]
					{ scenarioName });

		// Get all workspace children
		Map<Long, List<IloPersistentRow>> child_map =
			getChildMap(session, workspace_id);

		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();

		// Update workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update parent with last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_parent));

		// Create (minimal) scenario link
		IloPersistentRow reference_row =
			session.createPersistentRow(getSystemSchemaCatalog()
					.getTableSchema("FolderItem"));
		reference_row.setValue("WORKSPACE_ID", workspace_id);
		reference_row.setValue("tcn", refreshed_wpo
				.getValue("update_counter"));
		reference_row.setValue("PARENT_ID", parent_id);
		// The reference column of a link holds the scenario id. getNumberOfLinksOnScenario,
		// getWorkspaceItems and deleteReferences find links and scenarios through it.
		reference_row.setIntValue("type", 1);
		// Find (refresh too) scenario row
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", scenario_id);
		// The scenario row is reselected with lock set to true. An unknown scenario_id leaves the
		// collection empty, and next() throws NoSuchElementException.
		Collection<IloPersistentRow> scenarios =
			selectSessionObjects(session,
					getSystemSchemaCatalog().getTableSchema("Scenario"),
					filter,
					true);
		IloPersistentRow refreshed_scenario = scenarios.iterator().next();

		// Clear the scenario session reference
		refreshed_scenario.setValue("SESSION_ID", null);

		// initialize reference
		reference_row.setValue("reference", scenario_id);
		// The scenario row, with its SESSION_ID cleared, is written in the same bulk update as the
		// workspace, parent and sibling changes.
		updates.add(refreshed_scenario);

		// Add scenario to parent children
		updates.addAll(attachToParent(child_map.get(parent_id == null
				? WORKSPACE_ID
				: parent_id),
				index,
				reference_row));

		// Commit
		session.insert(reference_row);
		session.bulkUpdate(updates);

		// Notify update
		IloRowUpdate data_update = new IloRowUpdateImpl();
		data_update.addCreated(reference_row);
		data_update.addUpdated(refreshed_wpo);
		data_update.addUpdated(refreshed_parent);
		return data_update;
	}

	/**
	 * Result of getNbScenariosWithNameInFolder: how many same-named scenarios are linked in the
	 * folder, plus the id of one of them. The id lets the caller tell a repeat link to the same
	 * scenario from a clash with a different one.
	 */
	private static class SameScenarioCount
	{
		public int count;
		// Object can be any SQL-retrieved Id, so have to be as flexible
		public Object specimen;
	}

	/**
	 * unique is true exactly when sameIds.count is zero; sameIds keeps the count and the specimen
	 * id for the error choice in checkUnicityOfNameWithinParentFolder.
	 */
	private static class UnicityResults
	{
		public boolean unique;
		public SameScenarioCount sameIds;
	}

	private UnicityResults getUnicityOfScenarioNameWithinParentFolder(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long ignored_scenario_id, String name) throws IloDataException
	{
		UnicityResults ur = new UnicityResults();
		ur.sameIds =
			getNbScenariosWithNameInFolder(session,
					workspace_id,
					parent_id,
					ignored_scenario_id,
					name);
		if (ur.sameIds.count > 0)
			ur.unique = false;
		else
			ur.unique = true;
		return ur;
	}

	private SameScenarioCount getNbScenariosWithNameInFolder(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long scenarioIdToIgnore,
			String name) throws IloDataException
	{
		SameScenarioCount result = new SameScenarioCount();
		result.count = 0;
		IloSessionQueryFilter otherScWithSameParentFilter =
			new IloSessionQueryFilter();
		otherScWithSameParentFilter.equals("PARENT_ID", parent_id);
		otherScWithSameParentFilter.equals("WORKSPACE_ID", workspace_id);
		otherScWithSameParentFilter.equals("type",
				Integer.valueOf(1));
		List<IloPersistentRow> sameParentScLinks =
			session.selectObjects(getSystemSchemaCatalog().getTableSchema(
					"FolderItem"), otherScWithSameParentFilter, false);
		// For each scenario link in the parent folder, this counts Scenario rows whose id equals
		// that link's reference and whose name matches. For example, links to scenario 7 named "A"
		// and scenario 9 named "B", checked for "A", give count 1 and specimen 7.
		for (IloPersistentRow linkOtherSameParent : sameParentScLinks)
		{
			// don't ignore old reference 'by object_id', as there might be
			// several
			IloSessionQueryFilter filterSameName =
				new IloSessionQueryFilter();
			filterSameName.equals("name", name);
			Object referenceId = linkOtherSameParent.getValue("reference");
			filterSameName.equals("OBJECT_ID", referenceId);
			// When the id to ignore differs from this link's reference, a notEquals on it is
			// added, which cannot remove this link's own match. When it equals the reference,
			// nothing is excluded, so a link to the very same scenario still counts and becomes
			// the specimen.
			if (null != scenarioIdToIgnore &&
					!scenarioIdToIgnore.equals(referenceId))
			{
				filterSameName.notEquals("OBJECT_ID", scenarioIdToIgnore);
			}
			IloSchema scm =
				getSystemSchemaCatalog().getTableSchema("Scenario");
			int c = session.countObjects(scm, filterSameName);
			if (c > 0)
			{
				List<Serializable> l =
					session.selectValues(scm, scm.getColumn("OBJECT_ID"),
							filterSameName);
				if (l.size() > 0)
				{
					// Any matching link overwrites specimen, so it holds the id found for the last
					// link that matched.
					result.specimen = l.get(0);
				}
			}
			result.count += c;
		}
		return result;
	}

	/**
	 * Workspace-wide check with no instance, used when creating a workspace or the recycle bin.
	 * When no security manager service is registered, every action passes.
	 */
	private void checkPermission(final String action) throws IloDataException
	{
		IloAuthorizationManager authz =
			// 
			getApplicationContext().getService(IloSecurityManager.class);
		if (authz != null)
		{
			authz.checkPermission(
					getDataManager()
							.getUserSession().getUser().getPrincipals(),
					new IloWorkspacePermissionImpl(action));
		}
	}

	/**
	 * Instance-level check that passes the workspace id as a string plus its name to the
	 * permission. It throws through the authorization manager and does nothing when no security
	 * manager is registered.
	 */
	private void checkPermission(final String action,
			final Long instance,
			final String name) throws IloDataException
	{
		IloAuthorizationManager authz =
			// 
			getApplicationContext().getService(IloSecurityManager.class);
		if (authz != null)
		{
			authz.checkPermission(
					getDataManager().getUserSession().getUser().getPrincipals(),
					new IloWorkspacePermissionImpl(action,
							instance.toString(), name));
		}
	}

	/**
	 * Non-throwing form of the instance check, used by getWorkspaces to filter the list. It
	 * returns true when no security manager is registered.
	 */
	private boolean hasPermission(final String action,
			final Long instance,
			final String name) throws IloDataException
	{
		IloAuthorizationManager authz =
			// 
			getApplicationContext().getService(IloSecurityManager.class);
		if (authz != null)
		{
			return authz.hasPermission(getDataManager()
					.getUserSession()
					.getUser()
					.getPrincipals(),
					new IloWorkspacePermissionImpl(action,
							instance.toString(), name));
		}
		return true;
	}

	@IloCheckSession
	@Override
	public IloRow createWorkspace() throws IloDataException
	{
		// Creating a workspace is checked at the collection level, since no workspace id exists
		// yet.
		checkPermission("create");

		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRow result =
					//
					createWorkspace(session);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return createWorkspace(session);
		}
	}

	private IloRow createWorkspace(IloTransactionalSession session)
			throws IloDataException
	{
		// A new workspace starts with update_counter and tcn at 0 and is owned by the session's
		// initial user, not by the current user when the two differ.
		IloPersistentRow wpo =
			session.createPersistentRow(getSystemSchemaCatalog()
					.getTableSchema("Workspace"));
		wpo.setValue("USER_ID",
				getDataManager().getUserSession()
						.getInitialUser().getRowId());
		wpo.setDateTimeValue("update_date", IloPersistentRow.RDBMS_TIMESTAMP);
		wpo.setLongValue("update_counter", 0);
		wpo.setLongValue("tcn", 0);

		// Tries the localized default name, then the same name with " (2)", " (3)" and so on,
		// until no workspace has it. For example, if the default name and its " (2)" variant both
		// exist, the new workspace gets the " (3)" name.
		int i = 1;

		for (;;)
		{
			String name =
				//
				IloOdmResourceProvider.getResourceProvider().getFormattedString(
						"ilog.odm.datasvc.defaultWorkspaceName",
						null);
			if (i > 1)
			{
				name += " (" + i + ")";
			}
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.equals("name", name);
			if (session.countObjects(getSystemSchemaCatalog().getTableSchema(
					"Workspace"), filter) == 0)
			{
				wpo.setStringValue("name", name);
				// Each workspace gets a WorkspaceLockable row that refers to it, with LOCK_TCN 0.
				// The private deleteItem and delete load that row through getPersistentLockable,
				// and delete removes it together with the workspace.
				IloPersistentRow lockable =
					//
					session.createPersistentRow(getSystemSchemaCatalog()
							.getTableSchema("WorkspaceLockable"));

				lockable.setValue("REFERENCE_ID", wpo.getRowId());
				lockable.setValue("LOCK_TCN", 0L);
				session.insert(lockable);
				session.insert(wpo);
				return wpo;
			}
			i++;
		}
	}

	@IloCheckSession
	@Override
	public IloRow getRecycleBin() throws IloDataException
	{
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRow result =
					//
					getRecycleBin(session);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return getRecycleBin(session);
		}
	}

	private IloRow getRecycleBin(IloTransactionalSession session)
			throws IloDataException
	{
		// The recycle bin is an ordinary Workspace row identified only by the reserved name
		// __RECYCLE_BIN. getWorkspaces leaves it out by that name.
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("name", "__RECYCLE_BIN");
		Collection<IloPersistentRow> workspaces =
			//
			session.selectObjects(getSystemSchemaCatalog().getTableSchema(
					"Workspace"), filter, false);
		IloPersistentRow wpo;
		// The bin is created on first use, owned by the __optimservice user and given a lockable
		// row like any workspace. The "create" permission is checked only on this path.
		if (workspaces.isEmpty())
		{
			checkPermission("create");
			wpo =
				session.createPersistentRow(getSystemSchemaCatalog()
						.getTableSchema("Workspace"));
			wpo.setStringValue("name", "__RECYCLE_BIN");
			wpo.setValue("USER_ID",
					getDataManager()
							.getUserManager()
							.getUserByName("__optimservice").getRowId());
			wpo.setDateTimeValue("update_date",
					IloPersistentRow.RDBMS_TIMESTAMP);
			wpo.setLongValue("update_counter", 0);
			wpo.setLongValue("tcn", 0);
			IloPersistentRow lockable =
				//
				session.createPersistentRow(getSystemSchemaCatalog()
						.getTableSchema("WorkspaceLockable"));
			lockable.setValue("REFERENCE_ID", wpo.getRowId());
			lockable.setValue("LOCK_TCN", 0L);
			session.insert(lockable);
			session.insert(wpo);
		}
		else
		{
			// An existing bin needs only "read" permission. If several rows carried the name, the
			// first one returned would be used.
			wpo = workspaces.iterator().next();
			checkPermission("read",
					wpo.getRowId(),
					wpo.getStringValue("name"));
		}
		return wpo;
	}

	@IloCheckSession
	@Override
	public IloRowUpdate deleteItem(Long workspace_id, Long parent_id,
			Long parent_version, Long item_id,
			Long item_version, boolean move_recycle_bin)
			throws IloDataException
	{
		// Deleting an item needs "delete_item" on the source workspace. The bin side is checked
		// separately inside the private folder creation, which asks for "create_item" on the bin.
		checkPermission("delete_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					deleteItem(session,
							workspace_id,
							parent_id,
							parent_version,
							item_id,
							item_version,
							move_recycle_bin);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return deleteItem(session,
					workspace_id,
					parent_id,
					parent_version,
					item_id,
					item_version,
					move_recycle_bin);
		}
	}

	/**
	 * Removes an item and its whole subtree from a workspace. It bumps the workspace counter,
	 * stamps the parent, detaches the item from its siblings and renumbers them, bulk-deletes
	 * folder rows, and passes scenario links to deleteReferences. delete calls it with the
	 * workspace row as parent for each root item.
	 */
	private IloRowUpdate garbageItems(
			IloTransactionalSession session,
			IloPersistentRow refreshed_wpo,
			IloPersistentRow refreshed_parent,
			IloPersistentRow refreshed_item,
			//
			Map<Long, List<IloPersistentRow>> child_map,
			Set<String> workspace_users,
			Long recycle_id) throws IloDataException
	{
		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();
		// Update workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update parent with last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_parent));

		// Remove item from its parent
		Long parent_id =
			//
			(Long) refreshed_item.getValue("PARENT_ID");
		updates.addAll(detachFromParent(child_map.get(parent_id == null
				? WORKSPACE_ID
				: parent_id),
				refreshed_item));

		//
		// Delete item and any children
		//

		List<IloPersistentRow> children = new ArrayList<IloPersistentRow>();
		Collection<IloPersistentRow> references =
			new ArrayList<IloPersistentRow>();
		Collection<IloPersistentRow> deletes =
			//
			new ArrayList<IloPersistentRow>();
		// Delete top children
		children.add(refreshed_item);
		// Walks child_map breadth-first from the item. Folders go to deletes and scenario links to
		// references. A link's own list in child_map is empty, so the walk stops there.
		while (!children.isEmpty())
		{
			IloPersistentRow child_po = children.remove(0);
			if (child_po.getIntValue("type") == 1)
			{
				references.add(child_po);
			}
			else
			{
				deletes.add(child_po);
			}
			children.addAll(child_map.get(child_po.getRowId()));
		}

		// Commit
		session.bulkDelete(deletes);
		// Links are not bulk-deleted with the folders. deleteReferences removes them one at a time
		// after checking each scenario's locks, and may delete the scenario as well.
		session.bulkUpdate(updates);
		IloRowUpdate data_update =
			deleteReferences(session,
					workspace_users,
					references,
					recycle_id);
		// The returned update lists the scenarios that were deleted plus the top item. Folders and
		// links below the top item are not listed one by one.
		data_update.addDeleted(refreshed_item);
		return data_update;
	}

	/**
	 * Return the scenario implementation represented by the specified row.
	 * <p>This method assumes implementation of scenario row is {@link IloScenarioImpl}.</p>
	 * @param refreshed_spo The scenario data-service row.
	 * @return the scenario implementation represented by the specified row
	 * @throws IloDataException
	 */
	private IloScenario getScenarioObject(IloRow refreshed_spo)
			throws IloDataException
	{
		// The row's catalog_id selects the schema catalog from the model manager. An unknown
		// catalog raises IllegalArgumentException rather than an IloDataException.
		String catalog_id =
			//
			refreshed_spo.getStringValue("catalog_id");
		IloSchemaCatalog schema_catalog =
			//
			(IloSchemaCatalog) getRepositoryManager().getModelManager()
					.getCatalog(catalog_id, true);
		if (schema_catalog == null)
		{
			throw new IllegalArgumentException("Undefined catalog " +
					catalog_id);
		}
		return IloScenarioImpl.createInstance(getDataManager(),
				refreshed_spo,
				schema_catalog);
	}

	private IloRowUpdate deleteReferences(
			IloTransactionalSession session,
			Set<String> workspace_users,
			Collection<IloPersistentRow> references, Long recycle_id)
			throws IloDataException
	{
		// Update workspace update
		IloRowUpdate data_update = new IloRowUpdateImpl();
		// For each link, the method first makes sure the scenario may lose it, which throws if its
		// locks forbid that, and then deletes the link. Recycle-bin links count toward the
		// remaining links, so a scenario still linked from the bin is kept.
		for (IloPersistentRow reference : references)
		{
			//
			// Delete scenario session and reference
			//
			IloRow refreshed_scenario =
				ensureScenarioNotUsedOrHasAnotherReference(session,
						workspace_users,
						//
						(Long) reference.getValue("reference"),
						recycle_id);
			session.delete(reference);

			// No more links: delete the scenario
			if (getNumberOfLinksOnScenario(session, refreshed_scenario
					.getRowId(), recycle_id, true) == 0)
			{
				// With no links left anywhere, the scenario itself is deleted through its
				// implementation object and reported as deleted.
				IloScenarioImpl scenario =
					(IloScenarioImpl) getScenarioObject(refreshed_scenario);
				scenario.delete(false);
				data_update.addDeleted(refreshed_scenario);
			}
		}
		return data_update;
	}

	/**
	 * Copies a deleted item into the recycle bin under recycle_bin_parent, recursing into folders.
	 * A folder becomes a new bin folder with the same name holding copies of its children. A link
	 * is first checked with ensureScenarioNotUsedOrHasAnotherReference and then recreated in the
	 * bin, pointing at the same scenario and appended at the end.
	 */
	private void addItems(
			IloTransactionalSession session,
			Set<String> workspaceUsers,
			Map<Long, List<IloPersistentRow>> child_map,
			IloRow recycle_bin,
			IloRow recycle_bin_parent,
			IloRow delete) throws IloDataException
	{
		if (delete.getIntValue("type") == 0)
		{
			//
			// Create recycle bin folder
			//
			IloRowUpdate data_update =
				createFolderItem(session,
						recycle_bin.getRowId(),
						recycle_bin_parent.getRowId(),
						(Long) recycle_bin_parent.getValue("tcn"),
						-1);
			// The folder is appended (-1) under the bin parent, with the parent's current
			// in-memory tcn given as the expected version.
			if (data_update.getCreated().size() != 1)
			{
				throw new IllegalArgumentException(
						"Only one folder should be created");
			}
			IloRow copy =
				//
				data_update.getCreated().iterator().next();
			// The copy takes the deleted folder's name without the folder-name uniqueness check,
			// so a bin folder can hold several folders of the same name.
			setItemName(session,
					recycle_bin.getRowId(),
					copy.getRowId(),
					(Long) copy.getValue("tcn"),
					//
					delete.getStringValue("name"),
					false);

			// Add each child of deleted to copy
			for (IloPersistentRow delete_sub : child_map.get(delete.getRowId()))
			{
				// Children are copied in their stored order, each appended to the copy, so the bin
				// keeps the original sibling order.
				addItems(session,
						workspaceUsers,
						child_map,
						recycle_bin,
						copy,
						delete_sub);
			}
		}
		else
		{
			//
			// Create recycle bin link
			//
			Long scenario_id = (Long) delete.getValue("reference");
			// Do not create if last link
			ensureScenarioNotUsedOrHasAnotherReference(session,
					workspaceUsers,
					scenario_id,
					recycle_bin.getRowId());
			//
			createScenarioLinkItem(session,
					recycle_bin.getRowId(),
					recycle_bin_parent.getRowId(),
					(Long) recycle_bin_parent.getValue("tcn"),
					scenario_id,
					-1);
		}
	}

	/**
	 * Check that the specified scenario may lose one of its links: if it is
	 * locked, it must keep another link outside the recycle bin and no lock
	 * may be held by a workspace user.
	 * 
	 * @param session
	 * @param workspace_users
	 * @param scenario_id
	 * @param recycle_id
	 * @return the refreshed scenario row
	 * @throws IloDataException
	 */
	protected IloPersistentRow ensureScenarioNotUsedOrHasAnotherReference(
			IloTransactionalSession session,
			Set<String> workspace_users,
			Long scenario_id,
			Long recycle_id) throws IloDataException
	{
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", scenario_id);
		//
		Collection<IloPersistentRow> scenarios =
			selectSessionObjects(session,
					getSystemSchemaCatalog().getTableSchema("Scenario"),
					filter,
					false);

		// The first select does not lock. The following calls lock the scenario's lockable and
		// scenario rows in this session and refresh its lock list, so the decision below uses
		// current lock state.
		IloPersistentRow refreshed_scenario = scenarios.iterator().next();
		IloScenarioImpl scenario =
			(IloScenarioImpl) getScenarioObject(refreshed_scenario);
		scenario.getPersistentLockable(session, true);
		refreshed_scenario =
			scenario.getPersistentScenario(session, true);
		scenario.refreshLocks();

		// Collect lockers if any
		Collection<IloLock> scenarioLocks = scenario.getLocks();
		if (!scenarioLocks.isEmpty())
		{
			// Builds a comma-separated list of distinct locker names for the error message. Each
			// lock's initial locker is preferred, and its current locker is the fallback. For
			// example, two locks by "u1" and one by "u2" give "u1, u2".
			StringBuffer lockerNamesStr = new StringBuffer();
			Set<String> lockers = new HashSet<String>();
			for (IloLock lock : scenarioLocks)
			{
				ilog.odm.datasvc.internal.IloLock lockInternal =
					(ilog.odm.datasvc.internal.IloLock) lock;
				IloUser locker = lockInternal.getInitialLocker();
				if (locker == null)
				{
					locker = lockInternal.getLocker();
				}
				String lockerName = locker != null ? locker.getName() : null;
				if (locker != null && !lockers.contains(lockerName))
				{

					if (lockerNamesStr.length() > 0)
						lockerNamesStr.append(", ");
					lockerNamesStr.append(lockerName);
					lockers.add(lockerName);
				}
			}
			// A locked scenario must keep more than one link outside the recycle bin. For example,
			// links in two workspaces plus one in the bin count as 2 and pass to the next check,
			// while a single outside link throws ScenarioStillUsed.
			if (getNumberOfLinksOnScenario(session, refreshed_scenario
					.getRowId(), recycle_id, false) <= 1)
			{
				throw new IloLockDataException(
						IloLockDataException.MessageKey.ScenarioStillUsed,
						scenario.getName(),
						lockerNamesStr.toString());
			}
			else
			{
				// Refuse when a workspace user holds a lock on the scenario
				for (IloLock scenarioLock : scenarioLocks)
				{
					// With enough other links, a lock whose current locker is in workspace_users
					// still blocks the change. Here the current locker is compared, not the
					// initial one.
					String scenarioLockerName =
						//
						scenarioLock.getLocker().getName();
					if (workspace_users.contains(scenarioLockerName))
					{
						throw new IloLockDataException(
								IloLockDataException.MessageKey.ScenarioStillUsed,
								scenario.getName(),
								lockerNamesStr.toString());
					}
				}
			}
		}
		// A scenario with no locks at all passes without any link count.
		return refreshed_scenario;
	}

	/**
	 * Returns the number of links on the specified scenario.
	 * <p/>
	 * Does not count the ones which are in the recycle bin, except if asked.
	 * 
	 * @throws IloDataException
	 */
	private int getNumberOfLinksOnScenario(
			IloTransactionalSession session,
			Long scenario_id,
			Long recycle_id, boolean countRecycleBinLinks)
			throws IloDataException
	{
		// Counts type-1 FolderItem rows whose reference is the scenario, across all workspaces.
		// When recycle-bin links are excluded, they are subtracted one by one. For example, three
		// links with one in the bin give 2, or 3 when countRecycleBinLinks is true.
		Long refreshed_scenario_id = scenario_id;
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("reference", refreshed_scenario_id);
		filter.equals("type",
				Integer.valueOf(1));
		Collection<IloPersistentRow> scLinks =
			session.selectObjects(getSystemSchemaCatalog().getTableSchema(
					"FolderItem"), filter, false);
		int nbLinks = scLinks.size();
		if (!countRecycleBinLinks)
		{
			for (IloPersistentRow row : scLinks)
			{
				Long linkWorkspaceId =
					(Long) row.getValue("WORKSPACE_ID");
				if (recycle_id.equals(linkWorkspaceId))
				{
					nbLinks--;
				}
			}
		}
		return nbLinks;
	}

	@IloCheckSession
	@Override
	public Long getLockVersion(Long workspace_id) throws IloDataException
	{
		// Reading the lock version uses the inherited logic and needs no permission check here.
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				Long result =
					//
					super.getLockVersion(session, workspace_id);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return super.getLockVersion(session, workspace_id);
		}
	}

	@IloCheckSession
	@Override
	public IloSchemaRowMap getLocks(Long workspace_id, Long current_version)
			throws IloDataException
	{
		// Single-workspace form of getBulkLocks, built from one-element arrays.
		return getBulkLocks(new Long[]
			{ workspace_id },
				new Long[]
				{ current_version });
	}

	@IloCheckSession
	@Override
	public IloSchemaRowMap getBulkLocks(Long[] workspace_ids,
			Long[] current_versions)
			throws IloDataException
	{
		// Read permission is checked for every workspace before any session work, so one forbidden
		// id fails the whole call. workspace_ids and current_versions are passed on as parallel
		// arrays.
		for (int i = 0; i < workspace_ids.length; i++)
		{
			checkPermission("read",
					workspace_ids[i],
					getWorkspaceNameNoCheck(workspace_ids[i]));
		}

		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloSchemaRowMap result =
					//
					new IloSchemaRowMapImpl(super.getBulkLocks(session,
							workspace_ids,
							current_versions));
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return new IloSchemaRowMapImpl(super.getBulkLocks(session,
					workspace_ids,
					current_versions));
		}
	}

	@IloCheckSession
	@Override
	public IloRow getWorkspace(Long workspace_id) throws IloDataException
	{
		// The workspace is loaded without a check first, because the permission needs its name. A
		// caller without read access gets the error only after the load.
		IloRow result = getWorkspaceNoCheck(workspace_id);
		checkPermission("read", workspace_id, result.getStringValue("name"));
		return result;
	}

	@IloCheckSession
	private IloRow getWorkspaceNoCheck(Long workspace_id)
			throws IloDataException
	{
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				// Neither lock nor force_reload is set, so a row already cached in the session may
				// be returned.
				IloRow result =
					//
					getPersistentWorkspace(session, workspace_id, false, false);
				session.commit();
				session = null;
				return result;
			} finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return getPersistentWorkspace(session,
					workspace_id,
					false,
					false);
		}
	}

	/**
	 * Supplies the workspace name for permission checks. It needs its own load, and so its own
	 * session when none is current.
	 */
	private String getWorkspaceNameNoCheck(Long workspace_id)
			throws IloDataException
	{
		IloRow result = getWorkspaceNoCheck(workspace_id);
		return result.getStringValue("name");
	}

	@IloCheckSession
	@Override
	public IloSchemaRowMap getWorkspaceItems(Long workspace_id,
			boolean include_workspace_items, boolean include_scenario_items,
			Long last_scenario_version) throws IloDataException
	{
		// Listing items needs "read_item"; the two flags choose whether FolderItem rows,
		// referenced Scenario rows or both are returned.
		checkPermission("read_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));

		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				Collection<IloPersistentRow> result =
					//
					getWorkspaceItems(session,
							workspace_id,
							include_workspace_items,
							include_scenario_items,
							last_scenario_version);
				session.commit();
				session = null;
				return new IloSchemaRowMapImpl(result);
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return new IloSchemaRowMapImpl(getWorkspaceItems(session,
					workspace_id,
					include_workspace_items,
					include_scenario_items,
					last_scenario_version));
		}
	}

	/**
	 * Accessor
	 * @param session
	 * @param workspace_id
	 * @param include_workspace_items
	 * @param include_scenario_items
	 * @param last_scenario_version
	 * @return collection of data row
	 * @throws IloDataException
	 */
	private Collection<IloPersistentRow> getWorkspaceItems(
			IloTransactionalSession session,
			Long workspace_id,
			boolean include_workspace_items,
			boolean include_scenario_items,
			Long last_scenario_version) throws IloDataException
	{
		// Reads optimistically. It records the workspace update_counter, loads items and
		// scenarios, then reloads the workspace bypassing the session cache and repeats the whole
		// read if the counter moved. The result therefore matches a single workspace version.
		List<IloPersistentRow> result = new ArrayList<IloPersistentRow>();
		Long start_tcn = null;
		IloPersistentRow end_wpo = null;
		while (start_tcn == null || end_wpo == null ||
				!start_tcn.equals(end_wpo.getLongValue("update_counter")))
		{
			if (start_tcn != null)
			{
				LOG.finer("Workspace structure changed during refresh, reloading");
			}
			result = new ArrayList<IloPersistentRow>();

			// Reset start
			start_tcn =
				getPersistentWorkspace(session, workspace_id, false, false)
						.getLongValue("update_counter");
			// end_wpo is cleared on each pass, so a continue taken before the confirming reload at
			// the end of the pass keeps the loop going.
			end_wpo = null;

			// Get items
			IloSessionQueryFilter folder_workspace_filter =
				new IloSessionQueryFilter();
			folder_workspace_filter.equals("WORKSPACE_ID", workspace_id);
			List<IloPersistentRow> items =
				session.selectObjects(getSystemSchemaCatalog().getTableSchema(
						"FolderItem"), folder_workspace_filter, false);
			// FolderItem rows are always read, because scenario ids come from their reference
			// column; include_workspace_items only decides whether they are returned.
			if (include_workspace_items)
			{
				result.addAll(items);
			}

			// Add the referenced scenarios
			if (include_scenario_items)
			{
				// Get scenarios references id
				Set<Long> scenario_ids = new HashSet<Long>();
				for (IloPersistentRow item : items)
				{
					if (item.getIntValue("type") == 1)
					{
						scenario_ids.add((Long) item.getValue("reference"));
					}
				}

				if (!scenario_ids.isEmpty())
				{
					//
					// Get scenarios fully modified or lock as of
					// last_scenario_version
					//
					if (last_scenario_version != null)
					{
						// With last_scenario_version set, only scenarios whose lockable LOCK_TCN
						// or own update_counter is greater are fetched. For example, with 10, a
						// scenario at counter 12 is returned, while one at counter 5 with lock tcn
						// 8 is not.
						Set<Long> scenario_to_fetch = new HashSet<Long>();
						IloSessionQueryFilter filter =
							new IloSessionQueryFilter();
						filter.equals("REFERENCE_ID", scenario_ids);
						filter.greaterThan("LOCK_TCN",
								last_scenario_version);
						IloSchema lockable =
							getSystemSchemaCatalog().getTableSchema(
									"ScenarioLockable");
						scenario_to_fetch.addAll((Collection) session
								.selectValues(lockable, lockable
										.getColumn("REFERENCE_ID"), filter));

						filter = new IloSessionQueryFilter();
						filter.equals("OBJECT_ID", scenario_ids);
						filter.greaterThan("update_counter",
								last_scenario_version);
						IloSchema scenario =
							getSystemSchemaCatalog().getTableSchema(
									"Scenario");
						scenario_to_fetch.addAll((Collection) session
								.selectValues(scenario, null, filter));
						scenario_ids = scenario_to_fetch;
					}
					if (!scenario_ids.isEmpty())
					{
						IloSessionQueryFilter filter =
							new IloSessionQueryFilter();
						filter.equals("OBJECT_ID", scenario_ids);
						List<IloPersistentRow> scenarios =
							//
							session.selectObjects(getSystemSchemaCatalog()
									.getTableSchema("Scenario"), filter,
									false);
						// Fewer scenario rows than ids makes continue restart the whole read,
						// including the start counter.
						if (scenario_ids.size() != scenarios.size())
						{
							// One of the scenarios was modified (since tests
							// and references do not remove references, but only
							// add new locks)
							// Force reload...
							continue;
						}
						result.addAll(scenarios);
					}
				}
			}

			// Confirm start
			end_wpo =
				getPersistentWorkspace(session, workspace_id, false, true);
		}
		// The workspace row from the confirming reload is always the last element. getChildMap
		// skips it, and callers can read the workspace version from it.
		result.add(end_wpo);
		return result;
	}

	protected IloPersistentRow getPersistentWorkspace(
			IloTransactionalSession session,
			Long workspace_id, boolean lock, boolean force_reload)
			throws IloDataException, IloInvalidDataException
	{
		IloSchema workspace_schema =
			getSystemSchemaCatalog().getTableSchema("Workspace");
		// force_reload detaches a cached, unlocked copy so that the select reads the store. A copy
		// already changed in this session cannot be discarded and raises IllegalArgumentException.
		// A row this session has locked is kept as it is.
		if (force_reload)
		{
			IloPersistentRow po =
				session.getAttached(workspace_schema,
						workspace_id);
			if (po != null && !session.isLocked(workspace_schema,
					workspace_id))
			{

				if (session.isChanged(po.getTableSchema(), po.getRowId()))
				{
					// Can not force reload of an already modified object
					throw new IllegalArgumentException(
							"Cannot force reload of an updated object");
				}
				session.detach(po);
			}
		}
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", workspace_id);
		Collection<IloPersistentRow> workspaces = //
		selectSessionObjects(session, workspace_schema, filter, lock);
		// With lock set, selectSessionObjects locks the row for this session. An unknown id leaves
		// the collection empty, and next() throws NoSuchElementException.
		return workspaces.iterator().next();
	}

	/**
	 * Get an item (workspace or folder) that have been updated
	 * 
	 * @param session
	 * @param workspace_row
	 * @param item_row
	 * @return
	 * @throws IloDataException
	 */
	private IloPersistentRow getUpdatedItem(IloTransactionalSession session,
			IloPersistentRow workspace_row, IloPersistentRow item_row)
			throws IloDataException
	{
		String tcn_column_name = "tcn";
		// When the item is the workspace itself, the workspace row object is the one stamped, so
		// there is only one in-memory copy to write. In both cases the tcn column is set to the
		// workspace's current update_counter, which is why getUpdatedWorkspace must run first.
		if (workspace_row.getGlobalRowId().equals(item_row.getGlobalRowId()))
		{
			item_row = workspace_row;
			tcn_column_name = "tcn";
		}
		item_row.setValue(tcn_column_name, workspace_row
				.getValue("update_counter"));
		return item_row;
	}

	/**
	 * Create a workspace transaction description and
	 * assign it to specified workspace.
	 * 
	 * @param session
	 * @param workspace_row
	 * @return The updated workspace row
	 * @throws IloDataException
	 */
	private IloPersistentRow getUpdatedWorkspace(
			IloTransactionalSession session, IloPersistentRow workspace_row)
			throws IloDataException
	{
		IloPersistentRow txn_row =
			session.createPersistentRow(getSystemSchemaCatalog()
					.getTableSchema("TransactionDesc"));

		// A new TransactionDesc row is created, and its row id becomes the workspace
		// update_counter, so each mutation gets a fresh counter value. The update date and the
		// session's initial user are stamped as well.
		workspace_row.setValue("update_counter", txn_row.getRowId());
		workspace_row.setDateTimeValue("update_date",
				IloPersistentRow.RDBMS_TIMESTAMP);
		workspace_row.setValue("USER_ID", getDataManager()
				.getUserSession()
				.getInitialUser().getRowId());
		return workspace_row;
	}

	@IloCheckSession
	@Override
	public IloUpdateStatus getWorkspaceUpdateStatus(Long workspace_id)
			throws IloDataException
	{
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloUpdateStatus result =
					//
					getWorkspaceUpdateStatus(session, workspace_id);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return getWorkspaceUpdateStatus(session, workspace_id);
		}
	}

	private IloUpdateStatus getWorkspaceUpdateStatus(
			IloTransactionalSession session,
			Long workspace_id) throws IloDataException
	{
		// Get workspace last update id
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, false, false);
		// The status combines three values: the workspace's own update_counter, its lock version,
		// and the latest change among its scenarios.
		Long lock_version = super.getLockVersion(session, workspace_id);

		// Get last updated scenario and last scenario lock
		IloRepositoryQueryManager query_manager =
			session.getRepositoryManager().getQueryManager();
		IloGetWorkspaceLastUpdatedItemsQuery query =
			(IloGetWorkspaceLastUpdatedItemsQuery)
			//
			query_manager.createQuery(IloGetWorkspaceLastUpdatedItemsQuery.class
					.getName());
		query.setWorkspaceSystemId(workspace_id);
		query.setSystemCatalog(getSystemSchemaCatalog());
		query_manager.execute(session, query);
		IloPersistentRow updated_scenario = query.getLastUpdatedScenario();
		// The scenario figure is the greater of the last updated scenario's update_counter and the
		// last scenario lock tcn, using whichever exist. For example, 15 and 20 give 20, null and
		// 7 give 7, and both null give null.
		Long scenario_update_counter =
			//
			updated_scenario == null ? null : (Long) updated_scenario
					.getValue("update_counter");
		if (scenario_update_counter != null)
		{
			if (query.getLastScenarioLockTcn() != null)
			{
				scenario_update_counter = Math.max(scenario_update_counter, query
						.getLastScenarioLockTcn());
			}
		}
		else
		{
			scenario_update_counter = query.getLastScenarioLockTcn();
		}
		return new IloUpdateStatus(refreshed_wpo
				.getLongValue("update_counter"),
				lock_version,
				scenario_update_counter);
	}

	@IloCheckSession
	@Override
	public IloSchemaRowMap getWorkspaces() throws IloDataException
	{
		// Always opens a session of its own rather than joining the current one, and commits it
		// before the permission filtering.
		IloTransactionalSession session =
			//
			getRepositoryManager().begin(1);
		try
		{
			IloSessionQueryFilter filter = new IloSessionQueryFilter();
			filter.notEquals("name", "__RECYCLE_BIN");
			Collection<IloPersistentRow> workspace_rows =
				session.selectObjects(getSystemSchemaCatalog().getTableSchema(
						"Workspace"), filter, false);
			session.commit();
			session = null;
			// Workspaces the user may not read are removed through the iterator, so the result
			// holds only readable ones. The recycle bin was already left out by the name filter in
			// the query.
			Iterator<IloPersistentRow> i = workspace_rows.iterator();
			while (i.hasNext())
			{
				IloPersistentRow row =
					//
					i.next();
				if (!hasPermission("read",
						row.getRowId(),
						row.getStringValue("name")))
				{
					i.remove();
				}
			}
			return new IloSchemaRowMapImpl(workspace_rows);
		}
		finally
		{
			if (session != null)
			{
				session.rollback();
			}
		}
	}

	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate moveItem(Long workspace_id, Long parent_id,
			Long parent_version, Long item_id, Long item_version, int index)
			throws IloDataException
	{
		// Moving an item needs "update_item" on the workspace; the move stays within one
		// workspace.
		checkPermission("update_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					moveItem(session,
							workspace_id,
							parent_id,
							parent_version,
							item_id,
							item_version,
							index);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return moveItem(session,
					workspace_id,
					parent_id,
					parent_version,
					item_id,
					item_version,
					index);
		}
	}

	/**
	 * Walks the item's descendants depth-first and fails if the target parent is the item itself
	 * or any descendant. For example, moving folder 5 into its grandchild 9 finds 9 under 5 and
	 * throws. A null parent_id (the root) matches no row id.
	 */
	private void checkCircularDependency(
			IloTransactionalSession session,
			Map<Long, List<IloPersistentRow>> child_map,
			Long parent_id, Long item_id) throws IloDataException
	{
		if (item_id.equals(parent_id))
		{
			throw new IloDataException(
					"ilog.odm.datasvc.MoveCircularDependency");
		}
		List<IloPersistentRow> children = child_map.get(item_id);
		if (children != null)
		{
			for (IloPersistentRow child : children)
			{
				if (child.getRowId().equals(parent_id))
				{
					throw new IloDataException(
							"ilog.odm.datasvc.MoveCircularDependency");
				}
				checkCircularDependency(session,
						child_map,
						parent_id,
						child.getRowId());
			}
		}
	}

	private IloRowUpdate moveItem(IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long parent_version,
			Long item_id,
			Long item_version, int index) throws IloDataException
	{
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		IloPersistentRow refreshed_parent =
			checkParentConsistency(session,
					refreshed_wpo,
					parent_id,
					parent_version);
		IloPersistentRow refreshed_item =
			checkItemConsistency(session,
					refreshed_wpo,
					item_id,
					item_version);

		Long old_parent_id = (Long) refreshed_item.getValue("PARENT_ID");
		// selfMove is true only when the new parent is non-null and equal to the current one.
		// Moves between different folders, and any move to the root, go through the name check.
		boolean selfMove = parent_id != null && parent_id.equals(old_parent_id);
		if (!selfMove)
			checkUnicityOfNameWithinParentFolder(session,
					workspace_id,
					parent_id,
					refreshed_item);
		// The name check runs before the tree is read; a clash throws before any row changes.
		Map<Long, List<IloPersistentRow>> child_map =
			getChildMap(session, workspace_id);
		checkCircularDependency(session, child_map, parent_id, item_id);

		// The item is detached before it is attached, so index refers to the list without the
		// item. For example, moving a within [a, b, c] to index 2 gives [b, c] and then [b, c, a],
		// with orders 0, 1 and 2.
		Set<IloPersistentRow> updates =
			new HashSet<IloPersistentRow>(detachFromParent(child_map
					.get(old_parent_id == null
							? WORKSPACE_ID
							: old_parent_id),
					refreshed_item));

		// Update item parent_ref
		refreshed_item.setValue("PARENT_ID", parent_id);
		// The set may already hold this row as a renumbered sibling; adding it again keeps one
		// copy with the new PARENT_ID.
		updates.add(refreshed_item);

		// Update workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update parent with last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_parent));

		// Update item last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_item));

		// Add item to parent children, at the specified index
		updates.addAll(attachToParent(child_map.get(parent_id == null
				? WORKSPACE_ID
				: parent_id),
				index,
				refreshed_item));

		// All changes go out in one bulk update: the old siblings, the moved item, the workspace
		// counter, the new parent's tcn and the new siblings' order.
		session.bulkUpdate(updates);

		// Notify update

		IloRowUpdate data_update = new IloRowUpdateImpl();
		data_update.addUpdated(refreshed_wpo);
		data_update.addUpdated(refreshed_parent);
		data_update.addUpdated(refreshed_item);
		return data_update;
	}

	/**
	 * Returns the name of the scenario identified by scenario_id
	 * @param session
	 * @param scenario_id
	 * @return the name of the scenario with id scenario_id.
	 * @throws IloDataException
	 */
	private String getScenarioName(IloTransactionalSession session,
			Long scenario_id) throws IloDataException
	{
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		filter.equals("OBJECT_ID", scenario_id);
		IloSchema scenarioSchema =
			getSystemSchemaCatalog().getTableSchema("Scenario");
		List<Serializable> name =
			session.selectValues(scenarioSchema,
					scenarioSchema.getColumn("name"),
					filter);
		// Returns null when no scenario has the id.
		if (name.isEmpty())
			return null;
		return name.iterator().next().toString();
	}

	/**
	 * Check whether there is already a folder/scenario link of item name in the
	 * parent folder
	 * of the same type.
	 * 
	 * @param session
	 * @param workspace_id
	 * @param parent_id
	 * @param item
	 * @throws IloDataException
	 *             if name is already taken
	 */
	private void checkUnicityOfNameWithinParentFolder(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			IloPersistentRow item) throws IloDataException
	{
		// A folder is checked against other folder names in the target parent, with itself
		// excluded by id.
		if (item.getIntValue("type") == 0)
		{
			Long folder_id = item.getRowId();
			String name = item.getStringValue("name");
			checkUnicityOfFolderNameWithinParentFolder(session,
					workspace_id,
					parent_id,
					folder_id,
					name);
		}
		else
		{
			// A link is checked through its scenario's name. If the clash is with a link to the
			// same scenario, the error uses the AlreadyExistentScenarioName key; a clash with any
			// other scenario uses DuplicateScenarioName.
			Long scenario_id = item.getLongValue("reference");
			String name = getScenarioName(session, scenario_id);
			UnicityResults ur =
				getUnicityOfScenarioNameWithinParentFolder(session,
						workspace_id,
						parent_id,
						scenario_id,
						name);
			if (!ur.unique)
			{
				// If the scenario id in db is the same as the one in the move,
				// then a sc already exist with the same name (that is the same
				// sc already here...)
				if (scenario_id != null && scenario_id.equals(ur.sameIds.specimen))
				{
					throw new IloWorkspaceItemNameException(
							"ilog.odm.datasvc.AlreadyExistentScenarioName",
							new Object[]
							{ name });
				}
				else
				{
					throw new IloWorkspaceItemNameException(
							"ilog.odm.datasvc.DuplicateScenarioName",
							new Object[]
							{ name });
				}
			}
		}
	}

	/**
	 * Check whether there is no another folder in the parent folder with the
	 * same name.
	 * @param ignored_folder_id - The id of a folder id that should not be considered (it could be itself in case it is a folder).
	 * @throws IloWorkspaceItemNameException
	 */
	protected void checkUnicityOfFolderNameWithinParentFolder(
			IloTransactionalSession session,
			Long workspace_id,
			Long parent_id,
			Long ignored_folder_id, String name) throws IloDataException
	{
		// Counts FolderItem rows of any type with this name in the same workspace and parent,
		// skipping ignored_folder_id when one is given. A single match is enough to throw.
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		if (ignored_folder_id != null)
			filter.notEquals("OBJECT_ID", ignored_folder_id);
		filter.equals("name", name);
		filter.equals("PARENT_ID", parent_id);
		filter.equals("WORKSPACE_ID", workspace_id);
		if (session.countObjects(getSystemSchemaCatalog().getTableSchema(
				"FolderItem"), filter) >= 1)
			throw new IloWorkspaceItemNameException(
					"ilog.odm.datasvc.DuplicateFolderName",
					new Object[]
					{ name });
	}

	@IloCheckSession
	@Override
	public void removeLock(Long workspace_id, Long lock_id)
			throws IloDataException
	{
		// Removing a workspace lock, like adding one, needs only "read" permission.
		checkPermission("read",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				super.removeLock(session, workspace_id, lock_id);
				session.commit();
				session = null;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			super.removeLock(session, workspace_id, lock_id);
		}
	}

	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate setName(Long workspace_id,
			Long workspace_version, String name)
			throws IloDataException
	{
		// Renaming the workspace itself needs "update" on it.
		checkPermission("update",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					setName(session, workspace_id, workspace_version, name);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return setName(session, workspace_id, workspace_version, name);
		}
	}

	private IloRowUpdate setName(
			IloTransactionalSession session,
			Long workspace_id,
			Long workspace_version,
			String name) throws IloDataException
	{
		//
		// Check that the workspace (refreshed) has not been modified
		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session,
					workspace_id,
					true,
					false);
		// The workspace is locked before the version check, so no other session can change it
		// between the check and the write.
		checkWorkspaceConsistency(session, refreshed_wpo, workspace_version);

		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();

		//
		// Check there's no workspace with the same name
		//
		IloSessionQueryFilter filter = new IloSessionQueryFilter();
		// Workspace names are unique across all workspaces, the recycle bin included, with this
		// workspace excluded by id.
		filter.equals("name", name);
		filter.notEquals("OBJECT_ID", workspace_id);
		if (session.countObjects(getSystemSchemaCatalog().getTableSchema(
				"Workspace"), filter) != 0)
		{
			throw new IloDataException(
					"ilog.odm.datasvc.DuplicateWorkspaceName",
					//
					new Object[]
					{ name });
		}

		//
		// Update workspace name.
		//
		refreshed_wpo.setStringValue("name", name);

		// Update workspace last workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update workspace last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_wpo));

		// Commit
		session.bulkUpdate(updates);

		// Notify update
		IloRowUpdate data_update = new IloRowUpdateImpl();
		// With the workspace passed as both rows, getUpdatedItem stamped its tcn with the new
		// counter, so workspace_version values held by other callers go stale. The updated set is
		// reported as is.
		data_update.addUpdated(updates);
		return data_update;
	}

	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate setItemName(Long workspace_id, Long item_id,
			Long item_version, String name)
			throws IloDataException
	{
		// Renaming an item needs "update_item". The public path always checks name uniqueness;
		// only internal recycle-bin calls turn it off.
		checkPermission("update_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					setItemName(session,
							workspace_id,
							item_id,
							item_version,
							name,
							true);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return setItemName(session,
					workspace_id,
					item_id,
					item_version,
					name,
					true);
		}
	}

	private IloRowUpdate setItemName(
			IloTransactionalSession session,
			Long workspace_id, Long item_id,
			Long item_version, String name,
			boolean check_name_unicity) throws IloDataException
	{
		//
		// Check that the item (refreshed) has not been modified
		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		// The item is version-checked and locked through the workspace lock.
		IloPersistentRow refreshed_po =
			checkItemConsistency(session,
					refreshed_wpo,
					item_id,
					item_version);

		Set<IloPersistentRow> updates = new HashSet<IloPersistentRow>();

		//
		// Check there is no folder with same name in parent folder
		//
		Long parent_id = (Long) refreshed_po.getValue("PARENT_ID");
		// When the check is on, the folder-name rule applies whatever the item's type, using the
		// item's current parent.
		if (check_name_unicity)
			checkUnicityOfFolderNameWithinParentFolder(session,
					workspace_id,
					parent_id,
					refreshed_po.getRowId(),
					name);

		//
		// Update workspace item name.
		//
		refreshed_po.setStringValue("name", name);

		// Update workspace last workspace update id
		updates.add(getUpdatedWorkspace(session, refreshed_wpo));

		// Update item last workspace update id
		updates.add(getUpdatedItem(session, refreshed_wpo, refreshed_po));

		// Commit
		session.bulkUpdate(updates);

		// Notify update
		IloRowUpdate data_update = new IloRowUpdateImpl();
		data_update.addUpdated(updates);
		return data_update;
	}

	@IloCheckSession
	@Override
	public IloRow tranfertLock(Long workspace_id, Long lock_id, Long user_id)
			throws IloDataException
	{
		// Transferring a workspace lock to another user needs only "read" permission; the transfer
		// itself is inherited.
		checkPermission("read",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRow result =
					//
					super.tranfertLock(session,
							workspace_id,
							lock_id,
							user_id);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return super.tranfertLock(session, workspace_id, lock_id, user_id);
		}
	}

	@IloCheckSession
	@Override
	public IloRowUpdate delete(Long workspace_id, boolean move_recycle_bin)
			throws IloDataException
	{
		// Deleting a whole workspace needs "delete" on it.
		checkPermission("delete",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));
		IloTransactionalSession session =
			//
			getRepositoryManager().getCurrentSession();
		if (session == null)
		{
			session =
				//
				getRepositoryManager().begin(1);
			try
			{
				IloRowUpdate result =
					//
					delete(session, workspace_id, move_recycle_bin);
				session.commit();
				session = null;
				return result;
			}
			finally
			{
				if (session != null)
				{
					session.rollback();
				}
			}
		}
		else
		{
			return delete(session, workspace_id, move_recycle_bin);
		}
	}

	/**
	 * Deletes one item subtree, optionally copying it first into a dated folder at the root of the
	 * recycle bin. The workspace lockable and workspace rows are locked before the version checks.
	 * The copy is made before garbageItems runs, because garbageItems detaches the item from
	 * child_map, which addItems reads.
	 */
	private IloRowUpdate deleteItem(IloTransactionalSession session,
			Long workspace_id, Long parent_id,
			Long parent_version, Long item_id,
			Long item_version, boolean move_recycle_bin)
			throws IloDataException
	{
		// Lock the workspace lockable
		getPersistentLockable(session, workspace_id, true, false);

		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		IloPersistentRow refreshed_parent =
			checkParentConsistency(session,
					refreshed_wpo,
					parent_id,
					parent_version);
		IloPersistentRow refreshed_item =
			checkItemConsistency(session,
					refreshed_wpo,
					item_id,
					item_version);

		// Get all workspace children
		Map<Long, List<IloPersistentRow>> child_map =
			getChildMap(session, workspace_id);
		// The users collected from the workspace's locks are passed down to the scenario lock
		// checks in both the copy and the delete.
		Set<String> workspaceUsers =
			getUsersFromLocks(session, workspace_id);
		IloRow recycle_bin = getRecycleBin(session);
		// An empty folder is deleted outright with no bin copy; for example, deleting a folder
		// with no children and move_recycle_bin true skips the bin.
		if (move_recycle_bin
			// Do not create recycle bin folder for empty folder
				&&
				refreshed_item.getIntValue("type") == 0
				&& child_map.get(refreshed_item.getRowId()).isEmpty())
		{
			move_recycle_bin = false;
		}
		if (move_recycle_bin)
		{
			// The bin folder is appended at the bin root. The bin's own tcn serves as the root
			// parent version, as checkParentConsistency expects for a null parent.
			IloPersistentRow refreshed_recycle_bin =
				getPersistentWorkspace(session, recycle_bin.getRowId(), true,
						false);

			//
			// Create a deleted folder
			//
			IloRowUpdate data_update =
				createFolderItem(session,
						refreshed_recycle_bin.getRowId(),
						null,
						(Long) refreshed_recycle_bin.getValue("tcn"),
						-1);
			if (data_update.getCreated().size() != 1)
			{
				throw new IllegalArgumentException(
						"Only one folder should be created");
			}
			IloRow folder =
				//
				data_update.getCreated().iterator().next();

			// Name the folder after the deletion date
			String name =
				//
				DateFormat.getDateTimeInstance().format(new Date());

			// Add workspace name to folder name
			name += " (" + refreshed_wpo.getStringValue("name") + ")";
			// The bin folder is named with the current date and time in ICU's default date-time
			// format, followed by the source workspace name in parentheses. The name check is
			// turned off for it.
			setItemName(session,
					refreshed_recycle_bin.getRowId(),
					folder.getRowId(),
					(Long) folder.getValue("tcn"),
					name,
					false);

			//
			// Fill recycle bin folder with deleted
			//
			addItems(session,
					workspaceUsers,
					child_map,
					refreshed_recycle_bin,
					folder,
					refreshed_item);
		}

		//
		// Delete item
		//
		IloRowUpdate data_update =
			garbageItems(session,
					refreshed_wpo,
					refreshed_parent,
					refreshed_item,
					child_map,
					workspaceUsers,
					recycle_bin.getRowId());
		// The workspace and parent are added as updated here, because the update from garbageItems
		// lists only deletions.
		data_update.addUpdated(refreshed_wpo);
		data_update.addUpdated(refreshed_parent);
		return data_update;
	}

	/**
	 * Deletes a whole workspace. It refuses while hasStillLockers reports users, optionally copies
	 * all root items into one dated bin folder, removes each root subtree with garbageItems, and
	 * then bulk-deletes the workspace row and its lockable row.
	 */
	private IloRowUpdate delete(IloTransactionalSession session,
			Long workspace_id,
			boolean move_recycle_bin) throws IloDataException
	{
		// Lock the workspace lockable
		IloPersistentRow refreshed_lockable =
			getPersistentLockable(session, workspace_id, true, false);

		//
		IloPersistentRow refreshed_wpo =
			getPersistentWorkspace(session, workspace_id, true, false);
		Set<ilog.odm.datasvc.internal.IloUser> lockers =
			hasStillLockers(session,
					workspace_id,
					null,
					null, null);
		// Any remaining locker blocks the deletion, and the error names the workspace and the
		// lockers.
		if (!lockers.isEmpty())
		{
			throw new IloLockDataException(
					IloLockDataException.MessageKey.WorkspaceStillUsed,
					refreshed_wpo.getStringValue("name"),
					toString(lockers));
		}

		Set<String> workspaceUsers =
			getUsersFromLocks(session, workspace_id);

		// Get all workspace children
		Map<Long, List<IloPersistentRow>> child_map =
			getChildMap(session, workspace_id);

		// A workspace with no root items gets no bin folder, even when move_recycle_bin is true.
		IloRow recycle_bin = getRecycleBin(session);
		// Don't create recycle bin folder if empty
		if (move_recycle_bin && child_map.get(WORKSPACE_ID).isEmpty())
		{
			move_recycle_bin = false;
		}
		if (move_recycle_bin)
		{
			IloPersistentRow refreshed_recycle_bin =
				getPersistentWorkspace(session, recycle_bin.getRowId(), true,
						false);

			//
			// Create a deleted folder
			//
			IloRowUpdate data_update =
				createFolderItem(session,
						refreshed_recycle_bin.getRowId(),
						null,
						(Long) refreshed_recycle_bin.getValue("tcn"),
						-1);
			if (data_update.getCreated().size() != 1)
			{
				throw new IllegalArgumentException(
						"Only one folder should be created");
			}
			IloRow folder =
				//
				data_update.getCreated().iterator().next();

			// Name the folder after the deletion date and the workspace name
			setItemName(session,
					refreshed_recycle_bin.getRowId(),
					folder.getRowId(),
					(Long) folder.getValue("tcn"),
					//
					DateFormat.getDateTimeInstance().format(new Date()) +
							" (" +
							refreshed_wpo.getStringValue("name") + ")",
					false);

			//
			// Fill recycle bin folder with deleted
			//
			for (IloPersistentRow child : child_map.get(WORKSPACE_ID))
			{
				// Every root item is copied into the same dated folder, so one bin folder holds
				// the whole workspace's tree.
				addItems(session,
						workspaceUsers,
						child_map,
						refreshed_recycle_bin,
						folder,
						child);
			}
		}

		//
		// Delete all items
		//
		IloRowUpdate data_update = new IloRowUpdateImpl();
		// The loop runs over a copy, because garbageItems detaches each child from this very root
		// list in child_map. Iterating the list itself would change it during the loop.
		for (IloPersistentRow child : new ArrayList<IloPersistentRow>(child_map
				.get(WORKSPACE_ID)))
		{
			// The workspace row stands in as the parent of each root item, so getUpdatedItem
			// stamps the workspace itself.
			data_update.addAll(garbageItems(session,
					refreshed_wpo,
					refreshed_wpo,
					child,
					child_map,
					workspaceUsers,
					recycle_bin.getRowId()));
		}

		//
		// Delete workspace itself
		//

		List<IloPersistentRow> deletes = new ArrayList<IloPersistentRow>();
		// The workspace and its lockable are removed last, after all items and any unlinked
		// scenarios are gone.
		deletes.add(refreshed_wpo);
		deletes.add(refreshed_lockable);
		session.bulkDelete(deletes);

		data_update.addDeleted(refreshed_wpo);
		return data_update;
	}

	/**
	 * Return a schema id in the scope of the application namespace
	 The specified schema id should contain the namespace Id as prefix
	 If No found in the application schema catalog then the namespace Id is replaced
	 by the one of the application and we search a schema in the application schema catalog
	 * @param id The schema id
	 * @return a schema id in the scope of the application namespace
	 */
	private String getSchemaIdInAppNamespace(String id)
	{
		// Locate the target schema is the application schema catalog
		IloSchema target =
			getDataManager().getApplicationSchemaCatalog().getTableSchema(id);
		// An id that the application catalog already knows is kept. Otherwise its namespace is
		// swapped for the application's, and the new id is used if the catalog knows it; if not,
		// the original id is returned unchanged.
		if (target == null)
		{
			IloNameSpaceId target_name = new IloNameSpaceId(id);

			// locate the target in the application schema catalog
			// Replace the namespace in the schema id by the application one
			target_name =
				new IloNameSpaceId(IloNameSpaceProfileManager.getAppNameSpaceId(), target_name
						.getLastId());
			target =
				getDataManager().getApplicationSchemaCatalog()
						.getTableSchema(target_name.toString());

			if (target != null)
			{
				return target.getId();
			}
		}
		return id;
	}

	/**
	 * Introspect all schemas in src_catalog and return a data-service catalog
	 * that contains all of them. Also adapt the target name of schemas by
	 * finding them in the destination application model. If not found, change
	 * the namespace id of target and look for it again
	 * 
	 * @param src_catalog
	 * @param schema_mapping
	 *            filled with a map from old schema map to the catalog schema's
	 *            id
	 * @return a def catalog with the source schemas
	 */
	private ilog.odm.datasvc.IloSchemaCatalog migrateCatalog(
			ilog.odm.datasvc.IloSchemaCatalog src_catalog,
			Map<String, String> schema_mapping)
	{
		// Copy each schema from the source in a new catalog
		IloCatalog dest_catalog = new IloCatalog(src_catalog.getId());

		// Copy each schema from the source in the new catalog
		for (IloSchema schema : ((IloSchemaCatalog) src_catalog)
				.getScenarioTableSchemas())
		{
			// Each scenario table schema is copied, with its columns and key column indexes, under
			// its application-namespace id. The destination catalog keeps the source catalog's id,
			// and the old-to-new id pairs are recorded in schema_mapping.
			IloSchemaImpl schema_impl = (IloSchemaImpl) schema;

			// Get the new catalog schema's id
			String destination_id =
				//
				getSchemaIdInAppNamespace(schema_impl.getId());

			// Add a conjugate schema in the new catalog
			dest_catalog.addSchema(new IloSchemaImpl(destination_id,
					schema_impl.getColumns(),
					//
					schema_impl.getKeyColumnsIndexes()));

			// Map source schema id to the new schema id
			schema_mapping.put(schema_impl.getId(), destination_id);
		}
		return dest_catalog;
	}

	private IloWorkspaceFolder getWorkspaceFolder(
			Long workspace_id,
			Long parent_id, Long parent_version)
			throws IloDataException
	{
		// Opens a fresh session, checks the parent version, wraps the parent row in a folder
		// object for the import reader, and commits. No rows are written here.
		IloTransactionalSession session =
			//
			getRepositoryManager().begin(1);
		try
		{
			IloPersistentRow refreshed_wpo =
				getPersistentWorkspace(session, workspace_id, false, false);
			IloPersistentRow refreshed_parent =
				checkParentConsistency(session,
						refreshed_wpo,
						parent_id,
						parent_version);
			IloWorkspaceImpl workspace =
				IloWorkspaceImpl.createInstance(getDataManager(), refreshed_wpo);
			IloWorkspaceFolderImpl folder =
				new IloWorkspaceFolderImpl(workspace, refreshed_parent);
			session.commit();
			session = null;
			return folder;
		}
		finally
		{
			if (session != null)
			{
				session.rollback();
			}
		}
	}

	/**
	 * This class extends IloWorkspaceItemFactory in order to import scenarios
	 * and scenario sets.
	 * 
	 * @see IloWorkspaceItemFactory
	 */
	private class IloCatalogWorkspaceItemFactory
			extends
			IloWorkspaceItemFactory
	{
		private final File _source;
		private final ilog.odm.datasvc.IloSchemaCatalog _catalog;
		/**
		 * Maps each scenario uuid to its data file name inside the _source directory.
		 */
		private final Map<String, String> _fileMapping;
		/**
		 * Source schema ids mapped to application ids, passed to importData so that imported
		 * tables land in the right schemas.
		 */
		private final Map<String, String> _schemaMapping;
		/**
		 * Every created folder, link and scenario is recorded so that getRowUpdate can report them
		 * once the import finishes.
		 */
		private final Collection<IloWorkspaceItem> items =
			new ArrayList<IloWorkspaceItem>();
		private final Collection<IloScenario> scenarios =
			new ArrayList<IloScenario>();

		public IloCatalogWorkspaceItemFactory(
				File source,
				ilog.odm.datasvc.IloSchemaCatalog catalog,
				Map<String, String> fileMapping,
				Map<String, String> schemaMapping)
		{
			_source = source;
			_catalog = catalog;
			_fileMapping = fileMapping;
			_schemaMapping = schemaMapping;
		}

		public IloRowUpdate getRowUpdate()
		{
			IloRowUpdate data_update = new IloRowUpdateImpl();
			for (IloWorkspaceItem item : items)
			{
				// Each created item is listed as created, and its workspace row as updated, once
				// per item. Each created scenario is listed as created.
				data_update.addCreated(((IloWorkspaceItemImpl) item)
						.getPo());
				data_update.addUpdated(((IloWorkspaceItemImpl) item
						.getWorkspace()).getPo());
			}
			for (IloScenario scenario : scenarios)
			{
				data_update.addCreated(((IloScenarioImpl) scenario)
						.getPo());
			}
			return data_update;
		}

		@Override
		public IloWorkspaceFolder createChildFolder(IloWorkspaceFolder parent,
				String name) throws IloDataException
		{
			// The folder is created by the base factory; this override only records it.
			IloWorkspaceFolder folder = super.createChildFolder(parent, name);
			items.add(folder);
			return folder;
		}

		@Override
		public IloScenarioLink createChildScenario(IloWorkspaceFolder parent,
				String name, String uuid) throws IloDataException
		{
			// The scenario is created in the imported catalog and filled under an exclusive write
			// lock. Only after that is it linked at the end of the parent folder.
			IloRow scenario_row =
				IloWorkspaceManagerImpl.this.getDataManager().getScenarioManager().createScenario(
						_catalog.getId());
			IloScenarioImpl scenario =
				IloScenarioImpl.createInstance(IloWorkspaceManagerImpl.this.getDataManager(), scenario_row,
						_catalog);
			try
			{
				IloLock lockS = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
				try
				{
					scenario.setName(name);
					String scenario_file_name = _fileMapping.get(uuid);
					File scenario_file = new File(_source, scenario_file_name);
					// The data file is the one mapped to this scenario's uuid, resolved under the
					// source directory.
					scenario.importData(scenario_file, _schemaMapping);
				}
				finally
				{
					// The lock is released in finally, so a failed import does not leave it held
					// when the scenario is deleted below.
					scenario.removeLock(lockS);
				}
				IloScenarioLink link =
					parent.createChildScenarioLink(-1,
							scenario);
				items.add(link);
				scenarios.add(scenario);
				return link;
			}
			catch (IloDataException e)
			{
				// Any failure, including the link creation, deletes the new scenario; exceptions
				// that are not IloDataException are wrapped as a system error.
				scenario.delete();
				throw e;
			}
			catch (Exception e)
			{
				scenario.delete();
				throw new IloDataException("ilog.odm.datasvc.SystemException", e);
			}
		}

	}

	@IloCheckSession
	@IloCheckLock(mode = IloCheckLockMode.WRITE, index = 0)
	@Override
	public IloRowUpdate importScenarioSet(Long workspace_id, Long parent_id, Long parent_version, File source)
			throws IloDataException
	{
		// Clean external data in cache
		getDataManager().getCacheManager().cleanup();
		
		// Importing needs "create_item" on the target workspace, checked after the cache cleanup
		// and before anything is read from the source.
		checkPermission("create_item",
				workspace_id,
				getWorkspaceNameNoCheck(workspace_id));

		// Read relational data
		try
		{
			// Reads three things from the source directory before creating anything: the
			// uuid-to-file map, the relational model and the version info.
			Map<String, String> file_mapping =
				IloScenarioCtxCollectionIOManager.readIdFileMapping(source);
			
			IloNameSpaceProfileManager pm = //
			IloScenarioCtxCollectionIOManager.readRelationalModel(source);

			IloVersionInfo version =
				IloScenarioCtxCollectionIOManager.readVersionInfo(source);

			// Check that the application id is the current application one
			// or its adapted variant
			String application_id = version.get("appDataId");
			// The archive's application id must equal the current one or map to it through
			// getAdaptedAppId. Otherwise ImportInconsistentAppId reports both ids.
			if (!application_id.equals(getDataManager().getApplicationId())
					&& !IloSystemModel.getAdaptedAppId(application_id).equals(getDataManager().getApplicationId()))
			{
				throw new IloDataException("ilog.odm.datasvc.ImportInconsistentAppId", new Object[] {
						getDataManager().getApplicationId(), application_id });
			}
			
			pm.setAppDataId(application_id, version.get("appDataVersion"));
			String odm_version = version.get("odmVersion");
			// When the archive has no odmVersion entry, the fixed release string below is used to
			// derive the catalog id.
			if (odm_version == null)
			{
				odm_version = "2.5.0";
			}
			pm.setCatalogId(IloSystemModel.getCatalogId(odm_version,
					version.get("appDataVersion")));

			Map<String, String> schema_mapping = new HashMap<String, String>();
			ilog.odm.datasvc.IloSchemaCatalog imported_catalog =
				migrateCatalog(pm.getFullSchemaCatalog(), schema_mapping);
			int compare =
				//
				IloSystemModel.compareCatalogId(imported_catalog.getId(),
						getDataManager().getApplicationSchemaCatalog()
								.getId());
			// A positive comparison of the imported catalog id against the application catalog id
			// rejects the import. The message carries both application versions.
			if (compare > 0)
			{
				throw new IloMigrationException(
						"ilog.odm.datasvc.ImportEarlierVersion",
						//
						new Object[]
						{ IloSystemModel.getAppVersion(imported_catalog.getId()),
								IloSystemModel.getAppVersion(getDataManager()
										.getApplicationSchemaCatalog().getId()) });
			}

			// Make sure current application version is compatible with imported
			// catalog.
			getDataManager().getSystemModel().adaptApplicationSchemaCatalog(imported_catalog);
			// The adapted catalog is registered with the model manager and then fetched back, so
			// the factory and the scenarios it creates work on the registered instance.
			getRepositoryManager().getModelManager().addCatalog (
					imported_catalog, false);
			imported_catalog =
				getRepositoryManager().getModelManager().getCatalog(
						imported_catalog.getId(), true);

			IloCatalogWorkspaceItemFactory factory =
					new IloCatalogWorkspaceItemFactory (
						source,
						imported_catalog,
						file_mapping,
						schema_mapping);
					
			// The target folder is resolved with a version check in its own session. The reader
			// then calls the factory for each folder and scenario in the archive.
			IloScenarioCtxCollectionIOManager.readCollection(
						getWorkspaceFolder (workspace_id, parent_id, parent_version),
						factory,
						source);

			return factory.getRowUpdate();
		}
		catch (RuntimeException e)
		{
			// Runtime and data exceptions pass through unchanged; any other exception is wrapped
			// with its localized message under ErrorImportingScenarioSet.
			throw e;
		}
		catch (IloDataException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorImportingScenarioSet",
					new Object[]
					{ e.getLocalizedMessage() }, e);
		}
	}

}
