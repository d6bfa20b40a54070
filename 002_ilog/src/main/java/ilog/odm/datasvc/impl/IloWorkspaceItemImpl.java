package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItemEvent;
import ilog.odm.datasvc.IloWorkspaceListener;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloWorkspaceItem;
import ilog.odm.datasvc.persist.IloPersistentRow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class provides a base class for the workspace item implementations. This implementation is a simple container
 * for the persistent workspace row. This class relies on the workspace instance for the deletion of items.
 * </p>
 */
public class IloWorkspaceItemImpl implements IloWorkspaceItem {

	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * The workspace of this workspace item.
	 */
	private IloAbstractWorkspace       workspace;

	/**
	 * The persistent row of this workspace item.
	 */
	private IloPersistentRow po;


	/**
	 * Constructor.
	 */
	protected IloWorkspaceItemImpl(IloPersistentRow po) {
		// Leaves the workspace null. getName, delete, isDeleted and getParentFolder all
		// dereference it, so setWorkspace must be called before they are used.
		this(null, po);
	}

	/**
	 * Constructor.
	 */
	public IloWorkspaceItemImpl(IloAbstractWorkspace workspace, IloPersistentRow po) {
		this.workspace = workspace;
		this.po = po;
	}

	/**
	 * Accessor for IloWorkspaceItemImpl.po.
	 * 
	 * @return the persistent object.
	 */
	public IloPersistentRow getPo() {
		return po;
	}


	@Override
	public Long getItemVersion() {
		return (Long) po.getValue("tcn");
	}


	/**
	 * Sets the persistent object.
	 * 
	 * @param po
	 *            the persistent object.
	 */
	protected void setPo(IloRow po) {
		// The row must be an IloPersistentRow, or the cast throws ClassCastException.
		setPo((IloPersistentRow) po);
	}

	/**
	 * Sets the persistent object.
	 * 
	 * @param po
	 *            the persistent object.
	 */
	protected void setPo(IloPersistentRow po) {
		this.po = po;
	}

	/**
	 * Accessor for IloWorkspaceItemImpl.workspace.
	 * 
	 * @return the workspace.
	 */
	protected IloAbstractWorkspace getWorkspaceImpl() {
		return workspace;
	}

	@Override
	public void exportAsScenarioSet(File destination) throws IloDataException {
		getWorkspaceImpl().exportAsScenarioSet(this, destination);
	}

	@Override
	public IloWorkspace getWorkspace() {
		return workspace;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Setter for IloWorkspaceItemImpl.workspace.
	 * 
	 * @param workspace
	 *            the workspace.
	 */
	protected void setWorkspace(IloAbstractWorkspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void delete() throws IloDataException {
		// By default a deleted item goes to the recycle bin.
		delete(true);		
	}

	/**
	 * Every listener gets preDelete, even after an earlier one has failed. Only listeners whose
	 * preDelete returned normally get postDelete, with the success flag. A listener failure skips
	 * the deletion. The last exception is rethrown after postDelete, and notifyChanged runs only
	 * on success.
	 */
	@Override
	public void delete(boolean move_to_recycle_bin) throws IloDataException {
		IloWorkspaceListener[] listeners = workspace.getListeners();
		// Notify the listeners before the deletion :
		IloWorkspaceItemEvent deleteEvent = new IloWorkspaceItemEvent() {
			@Override
			public ilog.odm.datasvc.IloWorkspaceItem getSource() {
				return IloWorkspaceItemImpl.this;
			}		
		};

		boolean deleteSuccess = true;
		Exception rethrow = null;//ensure the exception is rethrown at the end
		List<IloWorkspaceListener> postDeleteListeners = new ArrayList<IloWorkspaceListener>();
		for (IloWorkspaceListener listener : listeners) {
			try {
				listener.preDelete(deleteEvent);
				postDeleteListeners.add(listener);
			} catch (IloDataException e) {
				deleteSuccess = false;
				// Only the most recent failure is kept; earlier ones are overwritten.
				rethrow = e;
			} catch (RuntimeException e) {
				deleteSuccess = false;
				rethrow = e;
			}
		}

		if (deleteSuccess)
			try {
				workspace.delete(this, move_to_recycle_bin);
			} catch (IloDataException e) {
				deleteSuccess = false;
				rethrow = e;
			} catch (RuntimeException e) {
				deleteSuccess = false;
				rethrow = e;
			}
		// If a postDelete throws, this method ends with that exception. The remaining listeners
		// are not notified, and any pending rethrow is dropped.
		for (IloWorkspaceListener listener : postDeleteListeners) {
			listener.postDelete(deleteEvent, deleteSuccess);
		}
		// Only IloDataException and RuntimeException are caught above, so no other type can be
		// pending here.
		if (rethrow instanceof IloDataException) {
			throw (IloDataException) rethrow;
		} else if (rethrow instanceof RuntimeException) {
			throw (RuntimeException) rethrow;
		}
		if (deleteSuccess) {
			workspace.notifyChanged();
		}
	}

	@Override
	public String getName() {
		return workspace.getName(po);
	}

	@Override
	public IloWorkspaceFolder getParentFolder() {
		return workspace.getParentFolder(po);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if ((obj instanceof IloWorkspaceItemImpl) == false)
			return false;
		IloWorkspaceItemImpl that = (IloWorkspaceItemImpl) obj;
		// Items are equal when their rows share a global row id, whatever their subclass or
		// workspace. hashCode uses the same id to stay consistent.
		return this.getPo().getGlobalRowId().equals(that.getPo().getGlobalRowId());
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return getPo().getGlobalRowId().hashCode();
	}

	@Override
	public boolean isDeleted() {
		return workspace.isDeleted(getPo());
	}

	@Override
	public Long getRowId() {
		return getPo().getRowId();
	}
}
