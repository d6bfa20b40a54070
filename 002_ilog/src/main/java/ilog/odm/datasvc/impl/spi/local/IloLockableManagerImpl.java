/*
 * Manages lock rows on a shared object, either a workspace or a scenario, selected by the
 * reference type passed to the constructor. The object's lockable row, read through
 * getPersistentLockable, carries a LOCK_TCN version. Every lock change (addLock, tranfertLock,
 * removeLock) first loads that row with lock=true, then writes the Lock table, then stamps a fresh
 * LOCK_TCN through getUpdatedLockable. Readers such as getLockVersion and getBulkLocks compare
 * that version to decide whether a caller's view of the locks is stale. hasStillLockers runs the
 * shared Lock-table query behind the conflict checks.
 */
package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * The common implementation for data services which allows to manage locks on
 * an IloLockable object.
 * 
 */
public abstract class IloLockableManagerImpl extends IloServiceImpl {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static Logger LOG = IloLogger.getDataServiceLogger();

  /**
   * Matches the REFERENCE_TYPE column of Lock rows and picks the lockable schema: 0 selects
   * WorkspaceLockable and any other value selects ScenarioLockable.
   */
  private final Integer lockReferenceType;

  /**
   * Supplies the system catalog, the repository manager, the current user session and user lookups
   * used by every lock operation.
   */
  private final IloDataManagerImpl dataManager;

  public IloLockableManagerImpl(IloApplicationContext context,
      IloDataManagerImpl data_manager, int type) {
    super(context);
    dataManager = data_manager;
    lockReferenceType = type;
  }

  protected IloAbstractDataManager getDataManager() {
    return dataManager;
  }

  protected IloSchemaCatalog getSystemSchemaCatalog() {
    return dataManager.getSystemSchemaCatalog();
  }

  protected IloRepositoryManager getRepositoryManager() {
    return dataManager.getRepositoryManager();
  }

  /**
   * Gets the lockable object from the persistence layer.
   * 
   * @param session
   *          the session to use.
   * @param sharable_id
   *          the ID of the referenced object.
   * @param lock
   *          whether to lock the references.
   * @param force_reload
   *          whether the lockable object must be reloaded.
   * @return the infos to update.
   * @throws IloDataException
   *           if an exception occurred while getting the infos.
   */
  protected IloPersistentRow getPersistentLockable(
      IloTransactionalSession session, Long sharable_id, boolean lock,
      boolean force_reload) throws IloDataException,
      IloInvalidDataException {
    final IloSchema lockable_schema;
    // The lockable table is chosen by reference type, so one subclass instance only ever reads one
    // of the two tables.
    if (lockReferenceType.intValue() == 0) {
      lockable_schema = getSystemSchemaCatalog().getTableSchema(
          "WorkspaceLockable");
    } else {
      lockable_schema = getSystemSchemaCatalog().getTableSchema(
          "ScenarioLockable");
    }
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    filter.equals("REFERENCE_ID", sharable_id);
    Collection<IloPersistentRow> lockables = selectSessionObjects(session,
        lockable_schema, filter, lock);
    // An empty result never reaches this check, because selectSessionObjects has already thrown
    // IloInvalidDataException; this only rejects two or more rows for the same REFERENCE_ID.
    if (lockables.size() != 1) {
      throw new IllegalArgumentException("Invalid lockable infos");
    }
    IloPersistentRow lockable = lockables.iterator().next();
    // A forced reload detaches the cached row so the next select reads it again. A row the session
    // holds locked is not detached and is only re-selected. An unlocked row with pending changes
    // is refused, since detaching would discard them.
    if (force_reload) {
      // We need to detach to reload
      if (!session.isLocked(lockable.getTableSchema(), lockable.getRowId())) {
        if (session.isChanged(lockable.getTableSchema(), lockable.getRowId())) {
          throw new IllegalArgumentException(
              "Cannot force reload of an updated object");
        }
        session.detach(lockable);
      }
      // The recursive call passes force_reload=false, so it recurses at most one level.
      return getPersistentLockable(session, sharable_id, lock, false);
    }
    return lockable;

  }

  /**
   * Wraps session.selectObjects so that an empty result becomes IloInvalidDataException with the
   * ObjectRemoved key and the schema id. Every caller can then assume at least one row.
   */
  protected final Collection<IloPersistentRow> selectSessionObjects(
      IloTransactionalSession session, IloSchema lockable_schema,
      IloSessionQueryFilter filter, boolean lock) throws IloDataException {
    Collection<IloPersistentRow> lockables = session.selectObjects(
        lockable_schema, filter, lock);
    if (lockables.isEmpty()) {
      throw new IloInvalidDataException(
          "ilog.odm.datasvc.ObjectRemoved", lockable_schema.getId());
    }
    return lockables;
  }

  /**
   * Bumps the lockable's version: a new TransactionDesc row is created and its row id becomes the
   * new LOCK_TCN. Each lock change therefore leaves a LOCK_TCN value that differs from the earlier
   * one, which getBulkLocks relies on to detect concurrent changes.
   */
  private IloPersistentRow getUpdatedLockable(
      IloTransactionalSession session, IloPersistentRow lockable)
      throws IloDataException {
    /* Creating a new transaction identifier */
    IloPersistentRow txn_row = session.createPersistentRow(
        getSystemSchemaCatalog().getTableSchema(
            "TransactionDesc"));
    lockable.setValue("LOCK_TCN", txn_row.getRowId());
    return lockable;
  }

  /**
   * Adds a lock.
   * 
   * @param session
   *          the session to use.
   * @param sharableId
   *          the ID of the referenced object.
   * @param lockType
   *          the type of the lock on the artifacts.
   * @param description
   *          the description of the lock.
   * @param persistent
   *          whether the lock must be persistent.
   * @return the new lock on the scenario.
   * @throws IloDataException
   *           if an exception occurred.
   */
  protected IloRow addLock(IloTransactionalSession session, Long sharableId,
      int lockType, int description, boolean persistent)
      throws IloDataException {
    // Type 0 is rejected here, so a stored Lock row never has type 0.
    if (lockType == 0) {
      throw new IllegalArgumentException("Invalid NO_LOCK type used to lock");
    }
    // The lockable row is loaded with lock=true before the conflict check. The LOCK_TCN update at
    // the end then applies to that same row.
    IloPersistentRow refreshed_po = getPersistentLockable(session, sharableId,
        true, false);

    IloUser user = dataManager.getUserSession().getUser();
    Long userId = user.getRowId();
    // Both the acting user and the session's initial user are stored. removeLock lets either of
    // them remove the lock, and hasStillLockers reports the initial user.
    Long initialUserId = IloUser.As.internal(
        dataManager.getUserSession().getInitialUser())
        .getRowId();
    Long sessionId = dataManager.getUserSession().getRow().getRowId();

    // For type 2, any other user's type-2 lock on the same object blocks the new lock. Locks held
    // by the current user are ignored through ignore_user_id, so re-locking one's own object is
    // allowed.
    if (lockType == 2) {
      Set<IloUser> lockers = hasStillLockers(session, sharableId,
          2, userId, null);
      if (!lockers.isEmpty()) {
        throw new IloLockDataException(
            IloLockDataException.MessageKey.SharableExclusivelyLocked,
            toString(lockers), user.getName(), refreshed_po);
      }
    }

    IloPersistentRow lock_row = session.createPersistentRow(getSystemSchemaCatalog()
        .getTableSchema("Lock"));
    lock_row.setValue("REFERENCE_ID", sharableId);
    lock_row.setValue("REFERENCE_TYPE", lockReferenceType);
    lock_row.setDateTimeValue("lock_date",
        IloPersistentRow.RDBMS_TIMESTAMP);
    lock_row.setIntValue("type", lockType);
    lock_row.setIntValue("desc_code", description);
    // A non-persistent lock is tied to the current session's row id. A persistent lock leaves
    // SESSION_ID null.
    lock_row.setValue("SESSION_ID", persistent ? null : sessionId);
    lock_row.setValue("USER_ID", userId);
    lock_row.setValue("INITIAL_USER_ID", initialUserId);

    // The lock row is inserted first and then the lockable is updated, so the new LOCK_TCN is
    // written in the same session as the lock it accounts for.
    session.insert(lock_row);

    session.update(getUpdatedLockable(session, refreshed_po));

    return lock_row;
  }

  /**
   * Joins user names with commas: each name is prefixed by ',' and substring(1) drops the first
   * one. For users A and B this gives ",A,B" then "A,B". Both callers pass a set already checked
   * to be non-empty.
   */
  protected String toString(Set<IloUser> users) {
    StringBuffer sb = new StringBuffer();
    for (IloUser locker : users) {
      sb.append(',').append(locker.getName());
    }
    return sb.substring(1);
  }

  /**
   * Reads a Lock row by its OBJECT_ID without taking a lock. A lock that no longer exists surfaces
   * as IloInvalidDataException from selectSessionObjects.
   */
  private IloPersistentRow getRefreshedLock(IloTransactionalSession session,
      Long lock_id) throws IloDataException {
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    filter.equals("OBJECT_ID", lock_id);
    IloSchema lockable_schema = getSystemSchemaCatalog().getTableSchema(
        "Lock");
    boolean lock = false;
    Collection<IloPersistentRow> refreshed_lock_rows = selectSessionObjects(
        session, lockable_schema, filter, lock);
    return refreshed_lock_rows.iterator().next();
  }

  /**
   * Transfers a lock to another user.
   * 
   * @param session
   *          the session to use.
   * @param sharable_id
   *          the ID of the referenced object.
   * @param lock_id
   *          the ID of the lock.
   * @param user_id
   *          the ID of the user for which the lock is for.
   * @return the row corresponding to the lock.
   * @throws IloDataException
   *           if an exception occurred.
   */
  protected IloRow tranfertLock(IloTransactionalSession session,
      Long sharable_id, Long lock_id, Long user_id) throws IloDataException {
    IloPersistentRow refreshed_po = getPersistentLockable(session, sharable_id,
        true, false);
    IloPersistentRow refreshed_lock = getRefreshedLock(session, lock_id);
    // A type-2 lock can only move if no other type-2 lock remains on the object. The lock being
    // moved and the current user's own locks are both excluded from that count.
    if (refreshed_lock.getIntValue("type") == 2) {
      IloUser user = dataManager.getUserSession().getUser();
      Set<IloUser> lockers = hasStillLockers(session, sharable_id,
          2, user.getRowId(), lock_id);
      if (!lockers.isEmpty()) {
        throw new IloLockDataException(
            IloLockDataException.MessageKey.SharableExclusivelyLocked,
            toString(lockers), user.getName(), refreshed_po);
      }
    }
    IloUser current = dataManager.getUserSession().getUser();
    IloUser refreshed_current = dataManager
        .getUser(current.getRowId(), true);
    // The caller must hold the lock, by USER_ID, or have the RIGHT_UNLOCK_OTHERS right. Otherwise
    // the error names the current holder.
    if (!refreshed_lock.getValue("USER_ID").equals(
        dataManager.getUserSession().getUser().getRowId())
        && !refreshed_current.hasRight(IloUser.RIGHT_UNLOCK_OTHERS)) {
      IloUser user = dataManager.getUser(
          (Long) refreshed_lock.getValue("USER_ID"), false);
      throw new IloDataException("ilog.odm.datasvc.TranferLockNotOwned",
          new Object[] { user });
    }
    // Only USER_ID changes. INITIAL_USER_ID and SESSION_ID stay as they were, so the original
    // initial user can still remove the lock.
    refreshed_lock.setValue("USER_ID", user_id);
    session.update(refreshed_lock);
    session.update(getUpdatedLockable(session, refreshed_po));
    return refreshed_lock;
  }

  /**
   * Returns the object's current LOCK_TCN without locking the row. Callers compare it against a
   * version they already hold.
   */
  protected Long getLockVersion(IloTransactionalSession session,
      Long workspace_id) throws IloDataException {
    IloPersistentRow refreshed_lockable = getPersistentLockable(session,
        workspace_id, false, false);
    return refreshed_lockable.getLongValue("LOCK_TCN");
  }

  protected Collection<IloPersistentRow> getBulkLocks(
      IloTransactionalSession session, Long[] sharable_ids,
      Long[] current_versions) throws IloDataException {
    Collection<IloPersistentRow> infos = new ArrayList<IloPersistentRow>();
    for (int i = 0; i < sharable_ids.length; i++) {
      // An object is skipped only when the caller supplies a version that is at least the stored
      // one. For example, caller 7 and stored 7 is skipped, while caller 5 and stored 7 is
      // reloaded. When current_versions is non-null it must be as long as sharable_ids.
      if (current_versions == null
          || current_versions[i] == null
          || current_versions[i].longValue() < getLockVersion(session,
              sharable_ids[i]).longValue()) {
        Long start_tcn = null;
        IloPersistentRow end_po = null;
        List<IloPersistentRow> locks = null;
        // Optimistic read: LOCK_TCN is read before and after selecting the Lock rows. The loop
        // repeats until both reads match, so the returned locks are consistent with the returned
        // version.
        while (start_tcn == null
            || start_tcn.longValue() != end_po.getLongValue("LOCK_TCN")) {
          if (start_tcn != null) {
            LOG.finer("Locks changed during refresh, reloading");
          }
          IloPersistentRow start_po = getPersistentLockable(session,
              sharable_ids[i], false, false);
          start_tcn = start_po.getLongValue("LOCK_TCN");
          IloSessionQueryFilter filter = new IloSessionQueryFilter();
          filter.equals("REFERENCE_ID", sharable_ids[i]);
          filter.equals("REFERENCE_TYPE", lockReferenceType);
          locks = session.selectObjects(getSystemSchemaCatalog()
              .getTableSchema("Lock"), filter, false);
          // force_reload=true makes the second read bypass the session's cached copy. Without it,
          // the after-read could return the same cached LOCK_TCN and never notice a change.
          end_po = getPersistentLockable(session, sharable_ids[i], false, true);
        }
        // The result mixes the object's Lock rows with its lockable row, which is appended after
        // them. Callers tell the two apart by table schema.
        infos.addAll(locks);
        infos.add(end_po);
      }
    }
    return infos;
  }

  /**
   * Gets the names of the users holding locks on a referenced object.
   * 
   * @param session
   *          the session to use.
   * @param sharable_id
   *          the ID of the referenced object.
   * @return a set of user names.
   * @throws IloDataException
   *           if an exception occured.
   */
  protected Set<String> getUsersFromLocks(IloTransactionalSession session,
      Long sharable_id) throws IloDataException {
    Set<String> names = new HashSet<String>();
    IloSchema lockable_schema;
    if (lockReferenceType.intValue() == 0) {
      lockable_schema = getSystemSchemaCatalog().getTableSchema(
          "WorkspaceLockable");
    } else {
      lockable_schema = getSystemSchemaCatalog().getTableSchema(
          "ScenarioLockable");
    }
    for (IloPersistentRow lock : getBulkLocks(session,
        new Long[] { sharable_id }, null)) {
      // The lockable row returned by getBulkLocks has no USER_ID and is skipped by comparing
      // schema ids.
      if (lockable_schema.getId().equals(lock.getTableSchema().getId())) {
        continue;
      }
      // Names are collected into a set, so a user holding several locks on the object appears
      // once.
      names.add(dataManager
          .getUser((Long) lock.getValue("USER_ID"), false).getName());
    }
    return names;
  }

  /**
   * Removes a lock.
   * 
   * @param session
   *          the session to use.
   * @param sharable_id
   *          the ID of the referenced object.
   * @param lock_id
   *          the ID of the lock.
   * @throws IloDataException
   *           if an exception occurred.
   */
  protected void removeLock(IloTransactionalSession session,
      Long sharable_id, Long lock_id) throws IloDataException {
    IloPersistentRow refreshed_po = getPersistentLockable(session, sharable_id,
        true, false);
    IloPersistentRow refreshed_lock = getRefreshedLock(session, lock_id);
    // Guards against a lock id that belongs to a different object or to the other reference type.
    if (!lockReferenceType.equals(refreshed_lock.getValue("REFERENCE_TYPE"))
        || !sharable_id.equals(refreshed_lock.getValue("REFERENCE_ID"))) {
      throw new IllegalArgumentException(
          "Invalid lock target (removing a lock from another scenario or workspace?)");
    }

    IloUser current = dataManager.getUserSession().getUser();
    IloUser refreshed_current = dataManager
        .getUser(current.getRowId(), true);
    IloUser locker = dataManager.getUser(
        (Long) refreshed_lock.getValue("USER_ID"), false);
    IloUser initial = dataManager.getUser(
        (Long) refreshed_lock.getValue("INITIAL_USER_ID"), false);
    // Removal is allowed for the lock's current holder, for its initial user, or for a user with
    // RIGHT_UNLOCK_OTHERS.
    if (!locker.equals(current) && !current.equals(initial)
        && !refreshed_current.hasRight(IloUser.RIGHT_UNLOCK_OTHERS)) {
      throw new IloDataException("ilog.odm.datasvc.CannotUnlockNotOwnedLock");
    }
    session.delete(refreshed_lock);
    session.update(getUpdatedLockable(session, refreshed_po));
  }

  /**
   * Finds the users still locking an object, optionally limited to one lock type and excluding one
   * user and one lock. Note that the user exclusion applies to USER_ID, but the returned users
   * come from INITIAL_USER_ID.
   */
  public Set<IloUser> hasStillLockers(IloTransactionalSession session,
      Long sharable_id, Integer limit_lock_type, Long ignore_user_id,
      Long ignore_lock_id) throws IloDataException {
    IloSessionQueryFilter filter = new IloSessionQueryFilter();
    filter.equals("REFERENCE_ID", sharable_id);
    filter.equals("REFERENCE_TYPE", lockReferenceType);
    if (limit_lock_type != null) {
      filter.equals("type", limit_lock_type);
    }
    if (ignore_user_id != null) {
      filter.notEquals("USER_ID", ignore_user_id);
    }
    if (ignore_lock_id != null) {
      filter.notEquals("OBJECT_ID", ignore_lock_id);
    }

    Set<IloUser> lockers = new HashSet<IloUser>();
    // countObjects is checked first, so the select and the user lookups only run when matching
    // locks exist. If none match, the set is empty.
    if (session.countObjects(getSystemSchemaCatalog().getTableSchema(
        "Lock"), filter) > 0) {
      List<IloPersistentRow> locks = session.selectObjects(
          getSystemSchemaCatalog().getTableSchema("Lock"),
          filter, false);
      for (IloPersistentRow lock_row : locks) {
        IloUser user = dataManager.getUser(
            (Long) lock_row.getValue("INITIAL_USER_ID"), false);
        lockers.add(user);
      }
    }
    return lockers;
  }

}
