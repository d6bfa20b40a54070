package ilog.odm.datasvc;

/**
 * Models a workspace.
 */
public interface IloWorkspace extends IloWorkspaceFolder,
      IloSharable,
      IloLockable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
   /**
    * Deletes this workspace and all its content.
    * @throws IloDataException if the call fails, or if the current user is not
    *  allowed to perform this operation.
    */
   public void delete() throws IloDataException;
   
   /**
    * Force the deletion of scenarios when removing a workspace.
    */
   public void delete(boolean force) throws IloDataException;

  
   /**
    * Refreshes this workspace and all the content loaded in memory.
    */
   void refresh();
   
   /**
    * Tells whether the this workspace and the loaded content is in sync
    * with the one in the repository.
    *
    * @return true if the workspace and the loaded content is in sync.
    */
   boolean isInSync() ;
   
   /**
    * Adds a lock on this workspace with the current user.
    * @param lock_mode Lock type: IloLockable.LOCK_EXCLUSIVE or IloLockable.LOCK_SHARED.
    * @return IloLock the lock that was created
    * @throws IloDataLockAlreadyGrantedException if the item is already locked and 
    * the current user does not own it.
    * @throws IloDataRuntimeException if the lock call failed.
    * @throws IloUnsupportedOperationException if the lock mode is not correct or unsupported.
    */
   public IloLock addLock(int lock_mode) throws IloDataException;

   /**
    * Remove the lock on this workspace.
    * @param lock object to remove
    * @throws IloDataRuntimeException if the unlock call failed.
    * @throws IloUnsupportedOperationException if this lock cannot be removed.
    */
   public void removeLock(IloLock lock);
   
   /**
    * Get the persistent ID for this workspace.
    */
   public String getPersistentID();
}
