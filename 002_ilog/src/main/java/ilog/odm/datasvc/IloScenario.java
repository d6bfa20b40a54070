package ilog.odm.datasvc;

/**
 * Represents a scenario which is a set of persisted tables.
 *
 */
public interface IloScenario
	extends IloSharable, IloLockable, IloTableContainer {
	
	/**
	 * save must run outside a persistent transaction. After beginModifications, auto-commit is off
	 * and a repository lock and a detached connection are held, so changes must be committed
	 * before endModifications, which releases both. User data given to beginModifications cannot
	 * be null, and it may outlive the connection because connections are pooled. addLock returns
	 * null when the lock was not added. getPersistentID needs the scenario saved first so that it
	 * exists in the database.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Locks a lockeable resource related to the scenario.
	 * @param lockableOrdinal The ordinal of the lockeable resource.
	 * @param shared true if the lock is shared, false if it is exclusive. 
	 * @return The lock which was added to the scenario. 
	 * 				If null the lock was not added for some reason such as race condition.
	 * @exception IloDataException when encountering an error related to communications with the backend.
	 */
	@Override
	IloLock addLock (int lockableOrdinal, boolean shared) throws IloDataException;

  /**
   * @return the name of this scenario.
   */
  String getName();
  
  /**
   * Changes the name of this scenario.
   * @param name the new name.
   */
  void setName(String name) throws IloDataException;

  /**
   * Synchronizes the contents of this scenario.
   * This operation must be called outside the contest of a persistent transaction.
   */
  void save()
  throws IloDataException;

  /**
   * @return {@code true} if this scenario has been modified since it was last created,
   * opened or saved.
   */
  boolean isModified();

  /**
   * Cancels the modifications to this scenario since last open, creation or save.
   */
  void revertFromRepository();

  /**
   * @return the issue report for this scenario.
   */
  IloIssuesReport getIssuesReport();
    
  /**
   * To support a transactional context for any optional explicit synchronization made by clients
   * this method lets them have a substitute for auto-commit mode on connections, 
   * which is otherwise hard to get as connections are pooled and the auto-commit mode is not guaranteed to be reset.
   * 
   * Disables auto-commit mode on connections and changes the default lock mode to ROW. 
   * Execution of this method will obtain a <b>repository lock</b> and a <b>detached connection</b> 
   * on a table contained in the scenario. Once <code>beginModifications()</code> is done, 
   * callers are responsible for comitting modifications before <code>endModifications()</code> can be called.
   * Methods in the scenario API will handle the lock and connection removal in a transparent way.  
   */
  void beginModifications()
  throws IloDataException;
  
  /**
   * Same as beginModifications() above but also attach  
   * user-specific data that can be retrieved with getModificationUserData().
   * CAUTION: Connections are pooled, and user-data are based on connection.
   * Attaching user-data to connection is not guaranteed to be removed at disconnection.
   * 
   * Null user-data can not be associated with the connection.
   * 
   * @param data user-defined data.
   */
  void beginModifications(Object data)
  throws IloDataException;
  
  /**
   * @return the user-defined data if it has been specified by beginModifications()
   * or null. 
   */
  Object getModificationUserData();
  
  /**
   * Re-enables auto-commit mode on connections and resets the default lock mode to ISNONE. 
   * Execution of this method will release the <b>repository lock</b> and the <b>detached connection</b>
   * on a scenario table.
   */
  void endModifications();
  
  /**
   * Returns the persistent ID for the scenario.
   * Ensure that this scenario exists in the database by calling save () first
   */
  String getPersistentID();
}
