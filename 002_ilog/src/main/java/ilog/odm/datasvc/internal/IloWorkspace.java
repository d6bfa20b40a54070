/*
 * Internal workspace contract that joins the public workspace with the folder, sharing and locking
 * roles. It adds registration of repository-change and workspace listeners, sync checks and a
 * version.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloWorkspaceListener;

/**
 * An internal-use-only IloWorkspace interface. IloRow objects implementing this
 * interface cannot be accessed from client classes.
 */
public interface IloWorkspace extends ilog.odm.datasvc.IloWorkspace, IloWorkspaceFolder, IloSharable, IloLockable {

    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    public void addRepositoryChangeListener(
            IloRepositoryChangeListener listener);

    public void removeRepositoryChangeListener(
            IloRepositoryChangeListener listener);

    @Override
    public void delete() throws IloDataException;

    @Override
    public void delete(boolean recurse) throws IloDataException;

    @Override
    public void refresh();

    public void addListener(IloWorkspaceListener listener);

    public void removeListener(IloWorkspaceListener listener);

    public boolean checkInSync();

    @Override
    public boolean isInSync();

    /**
     * Returns the internal lock type, while removeLock accepts the public lock type.
     */
    @Override
    public IloLock addLock(int type) throws IloDataException;

    @Override
    public void removeLock(ilog.odm.datasvc.IloLock lock);

    public Long getVersion();
}
