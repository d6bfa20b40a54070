package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloRowUpdate;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.scenario.IloInvalidDataException;

import java.util.concurrent.Callable;

/**
 * Workspace that deletes its own items and itself. Each deletion runs through runProtected while a
 * lock is held on the recycle bin.
 */
public class IloWorkspaceImpl extends IloAbstractWorkspace {

	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates an IloWorkspaceImpl.
	 * 
	 * @param manager
	 *            a reference to the data manager.
	 * @param data_object
	 *            a reference to the workspace row.
	 * @return a non-null instance.
	 */
	public static IloWorkspaceImpl createInstance(IloAbstractDataManager manager, IloRow data_object)
			throws IloDataException {
		// The row must be an IloPersistentRow. Any other IloRow fails here with a
		// ClassCastException.
		return new IloWorkspaceImpl(manager, (IloPersistentRow) data_object);
	}

	/**
	 * Creates a workspace. Use the {@link #createInstance(IloAbstractDataManager, IloRow)} method to obtain instances.
	 * @param data_manager a reference to the data manager.
	 * @param wpo the workspace row.
	 */
	private IloWorkspaceImpl(IloAbstractDataManager data_manager, IloPersistentRow wpo) {
		super(data_manager, wpo);
	}

	@Override
	protected void delete(IloWorkspaceItemImpl toDelete, boolean move_to_recycle_bin) throws IloDataException {
		IloRecycleBinImpl recycleBin = getDataManager().getRecycleBin(false);
		// lock type 1 on the recycle bin while the deletion runs
		IloLock lock = recycleBin.addLock(USE_LOCK);
		// The lock is removed and the bin invalidated in the finally block, so both happen whether
		// or not the deletion throws.
		try {
			runProtected(true, new Deleter(toDelete, move_to_recycle_bin));
		} finally {
			recycleBin.removeLock(lock);
			recycleBin.invalidate();
		}
	}

	/**
	 * Carries one deletion request. Any failure inside call() resets the tree before the exception
	 * propagates.
	 */
	private final class Deleter implements Callable<Void> {

		private final IloWorkspaceItemImpl itemToDelete;

		private final boolean moveToRecycleBin;

		private Deleter(IloWorkspaceItemImpl itemToDelete, boolean moveToRecycleBin) {
			this.itemToDelete = itemToDelete;
			this.moveToRecycleBin = moveToRecycleBin;
		}

		@Override
		public Void call() throws Exception {
			// Stays true until every step has succeeded. This includes the already-deleted check,
			// so that failure also resets the tree.
			boolean rollback = true;
			try {
				if (isDeleted(itemToDelete.getPo())) {
					throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved", itemToDelete.getName());
				}
				// case of deleting workspace
				if (itemToDelete.getPo().getGlobalRowId().equals(getPo().getGlobalRowId())) {
					final IloRowUpdate data_update = getDataManager().getWorkspaceManager().delete(getPo().getRowId(),
							moveToRecycleBin);
					// The workspace is flagged deleted before the tree is updated from the
					// returned row update.
					getLockableDelegate().isDeleted(true);
					updateTree(data_update, true);
				} else {
					// case of deleting a folder or a scenario and not workspace
					final IloWorkspaceFolderImpl parent = (IloWorkspaceFolderImpl) getParentFolder(itemToDelete.getPo());
					// Passes the current versions of both the parent and the item, read from their
					// "tcn" values.
					final IloRowUpdate data_update = getDataManager().getWorkspaceManager().deleteItem(getPo().getRowId(), getParentId(parent.getPo()), getItemVersion(parent.getPo()), itemToDelete.getPo().getRowId(), getItemVersion(itemToDelete.getPo()), moveToRecycleBin);
					// The flag is true only when the parent folder has no parent id itself.
					updateTree(data_update, getParentId(parent.getPo()) == null);
				}
				rollback = false;
			} finally {
				if (rollback) {
					resetTree();
				}
			}
			return null;
		}

	}

	@Override
	public Long getRowId() {
		return getPo().getRowId();
	}

}
