package ilog.odm.datasvc;

/**
 * A listener for workspace changes.
 */
public interface IloWorkspaceListener {
	
	/**
	 * A listener can veto a deletion only in preDelete, by throwing IloDataException. postDelete
	 * declares no checked exception and learns from success whether the deletion happened.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Notifies this listener of a change in a workspace.
   * @param evt the workspace change event
   */
   void notifyChanged(IloWorkspaceEvent evt);

  /**
   * Notifies this listener of the forthcoming deletion of a workspace item.
   * @param evt the deletion event.
   * @throws IloDataException if this deletion is denied.
   */
   void preDelete(IloWorkspaceItemEvent evt) throws IloDataException;

  /**
   * Notifies this listener of the effective deletion of a workspace item.
   * @param evt the deletion event
   * @param success true if the deletion succeeded
   */
   void postDelete(IloWorkspaceItemEvent evt, boolean success);
}
