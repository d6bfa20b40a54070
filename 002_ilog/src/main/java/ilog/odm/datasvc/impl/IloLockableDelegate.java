package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloLockableManager;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.utils.IloLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Manages the locks of a sharable object.
 */
public class IloLockableDelegate {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	private static Logger LOG = IloLogger.getDataServiceLogger();

	
	private final IloAbstractDataManager dataManager;
	private final IloLockableManager lockableManager;

	//The lock counter is used as a clock to detect that the other locks have changed
	private Long lockVersion;

	//Map of IloLock by their key
	//This map is loaded lazily on first access.
	//It is updated after all add or remove of locks
	private Map<Long, IloLock> _lockMap;
	
	//When resetHighestLock is set to true, the highest lock maps are reset at the next lookup
	private boolean _deleted = false;
	/**
	 * Starts true so the first highest-lock lookup begins with empty caches.
	 */
	private boolean resetHighestLock = true;
	private final Long _sharableId;
	private boolean invalidatedLocks = false;
	private String lockableSchemaName;
	
	//Highest lock of each user, keyed by user
	//The value is null if the user does not have any lock
	private final Map<IloUser, IloLock> _userToHighestUserLock = new HashMap<IloUser, IloLock>();

	//Highest lock held by other users, keyed by the user it was computed for
	//The value is null if no other user has a lock on this sharable
	private final Map<IloUser, IloLock> _userToHighestOtherLock = new HashMap<IloUser, IloLock>();

	/**
	 * Creates an instance of IloLockableDelegate.
	 * @param data_manager The data manager.
	 * @param lockable_manager The lockable manager.
	 * @param sharablePo The sharable instance.
	 */
	public IloLockableDelegate(IloAbstractDataManager data_manager,
			IloLockableManager lockable_manager, IloPersistentRow sharablePo) {
		dataManager = data_manager;
		lockableManager = lockable_manager;
		// The row id must be a Long. It is compared with REFERENCE_ID to pick out this sharable's
		// rows.
		_sharableId = sharablePo.getRowId();
		// Names the schema of the end row that carries the lock version. Anything other than a
		// workspace uses the scenario schema.
		if ("Workspace".equals(sharablePo.getTableSchema().getId()))
			lockableSchemaName = "WorkspaceLockable";
		else
			lockableSchemaName = "ScenarioLockable";
	}

	private ilog.odm.datasvc.internal.IloUser getCurrentUser() throws IloDataException {
		return dataManager.getUserSession().getUser();
	}

	public void isDeleted(boolean deleted) {
		this._deleted = deleted;
	}

	public boolean isDeleted() {
		return _deleted;
	}

	private IloLockImpl createLockImpl(IloRow row) throws IloDataException {
		ilog.odm.datasvc.internal.IloUser locker;
		ilog.odm.datasvc.internal.IloUser initialLocker;

		try {
			// A lock whose user no longer exists is still kept, with a null locker or initial
			// locker.
			locker = dataManager.getUser((Long) row.getValue("USER_ID"), false); //$NON-NLS-1$
		} catch (IloNoSuchUserException e) {
			locker = null;
		}
		try {
			initialLocker = dataManager.getUser(
					(Long) row.getValue("INITIAL_USER_ID"), false); //$NON-NLS-1$
		} catch (IloNoSuchUserException e) {
			initialLocker = null;
		}
		return new IloLockImpl(row, locker, initialLocker);
	}

	/**
	 * Acquires a lock on the current sharable.
	 * @param lock_type the lock type.
	 * @param description_code the description code of the lock.
	 * @param persistent true for a persistent lock, false for a session lock.
	 * @return An instance of IloLock.
	 * @throws IloDataException if the sharable was removed or the lock cannot be added.
	 */
	public ilog.odm.datasvc.internal.IloLock addLock(int lock_type, int description_code, boolean persistent)
			throws IloDataException {

		// #reset _userToHighiestLock when ERROR OR DELETED
		Map<Long, IloLock> currentLockMap = (Map<Long, IloLock>) ((HashMap<Long, IloLock>) getLockMap()).clone();
		// The clone taken above lets a failed add restore the previous map. The highest-lock
		// caches are reset on success and on failure.
		boolean rollback = true;
		try {
			assertThisNotDeleted();
			IloRow lock_row = lockableManager.addLock(_sharableId, lock_type,
					description_code, persistent);

			ilog.odm.datasvc.internal.IloLock lock = createLockImpl(lock_row);
			getLockMap().put(lock_row.getRowId(), lock);
			resetHighestLock = true;
			rollback = false;
			return lock;
		} finally {
			if (rollback) {
				_lockMap = currentLockMap;
				resetHighestLock = true;
			}
		}

	}

	/**
	 * The map stays null until a refresh finds the end row for this sharable.
	 */
	private Map<Long, IloLock> getLockMap() throws IloDataException {
		if (_lockMap == null) {
			refreshLocks();
		}
		return _lockMap;
	}

	/**
	 * Returns the list of locks on the current sharable object.
	 * @return the collection of locks acquired on this sharable object.
	 * @throws IloDataException if the sharable was removed or the locks cannot be read.
	 */
	public Collection<IloLock> getLocks() throws IloDataException {
		assertThisNotDeleted();
		return Collections.unmodifiableCollection(getLockMap().values());
	}

	/**
	 * Returns true if the sharable has at least one lock.
	 * @throws IloDataException if the sharable was removed or the locks cannot be read.
	 */
	public boolean isUsed() throws IloDataException {
		assertThisNotDeleted();
		return ! getLockMap().isEmpty();
	}

	/**
	 * Reloads the locks of the current sharable from the lockable manager.
	 * @throws IloDataException if persistence layer detects issues reading locks
	 */
	public void refreshLocks() throws IloDataException {
		assertThisNotDeleted();
			// Passes the cached version, which is null before the first successful load.
			refreshLocks(lockableManager.getLocks(_sharableId, lockVersion).values());
	}

	private void assertThisNotDeleted() throws IloInvalidDataException {
		if (isDeleted()) {
			throw new IloInvalidDataException("ilog.odm.datasvc.ObjectRemoved", //$NON-NLS-1$
					_sharableId);//$NON-NLS-1$
		}
	}

	public void refreshLocks(Collection<IloRow> rows)
			throws IloDataException {
		// Snapshot of map and version, so an exception while building locks restores both.
		Map<Long, IloLock> currentLockMap = _lockMap;
		Long currentLockCounter = lockVersion;
		boolean rollback = true;
		try {
			assertThisNotDeleted();
			// An empty result changes nothing: the map and version are kept as they were.
			if (!rows.isEmpty()){
				Map<Long, IloLock> newMap = new HashMap<Long, IloLock>();
				IloRow end_po = null;
				
				for (IloRow row: rows){
					// Rows of the lockable schema are end rows carrying LOCK_TCN, and all other
					// rows are locks. Rows for another sharable are ignored.
					if (lockableSchemaName.equals(row.getTableSchema().getId())) {
						//process end lock
						if ( _sharableId.equals(row.getValue("REFERENCE_ID")))
							end_po = row; 
					} else {
						//process regular lock rows
						if ( _sharableId.equals(row.getValue("REFERENCE_ID")))
							newMap.put(row.getRowId(), createLockImpl(row));
							
					}
				}
				// The new map is adopted only if this sharable's end row was present. Otherwise
				// the read locks are dropped and the old state stays.
				if (end_po != null){
					_lockMap = newMap;
					lockVersion = (Long) end_po.getValue("LOCK_TCN");
					resetHighestLock = true;
					// A successful reload clears the out-of-sync flag set by checkInSync.
					invalidatedLocks = false;
				}
			}
			rollback = false;
		} finally {
			if (rollback) {
				_lockMap = currentLockMap;
				lockVersion = currentLockCounter;
				resetHighestLock = true;
			}
		}
	}

	/**
	 * Transfers the ownership of the specified lock (by id) to the specified user.
	 * @param lock The lock to transfer.
	 * @param other_user the new owner of the lock
	 * @throws IloDataException if the sharable was removed or the lock cannot be transferred.
	 */
	public void transferLockOwnership(IloLock lock, IloUser other_user)
			throws IloDataException {
		//#reset _userToHighiestLock when ERROR OR DELETED

		Map<Long, IloLock> currentLockMap = (Map<Long, IloLock>) ((HashMap<Long, IloLock>) getLockMap()).clone();
		boolean rollback = true;
		try {
			assertThisNotDeleted();
			ilog.odm.datasvc.internal.IloUser internal_user = ilog.odm.datasvc.internal.IloUser.As.internal(other_user);
			// The manager returns the updated row. The lock built from it replaces the map entry
			// with the same row id.
			IloLockImpl refreshed_lock_impl = createLockImpl
				(lockableManager.tranfertLock(_sharableId,
								  ((IloLockImpl) lock).getRow().getRowId(),
								  internal_user.getRowId()));
			// Both the new lock object and the caller's instance get the new owner, so holders of
			// the old object see the change.
			refreshed_lock_impl.setLocker(internal_user);
			((IloLockImpl) lock).setLocker(internal_user);
			getLockMap().put(refreshed_lock_impl.getRow().getRowId(), refreshed_lock_impl);
			resetHighestLock = true;
			rollback = false;
		} finally {
			if (rollback) {
				IloLockImpl lock_impl = (IloLockImpl) lock;
				IloRow lock_row = lock_impl.getRow();
				// On failure the caller's lock row and object are given back to the current user,
				// and the map is restored.
				lock_row.setValue("USER_ID", getCurrentUser().getRowId());
				lock_impl.setLocker(getCurrentUser());

				_lockMap = currentLockMap;
				resetHighestLock = true;
			}
		}

	}

	/**
	 * Removes the specified lock (by id) from the current sharable.
	 * @param lock the lock to remove.
	 * @throws IloDataException if the sharable was removed or the lock cannot be removed.
	 */
	public void removeLock(IloLock lock) throws IloDataException {
		//#reset _userToHighiestLock when ERROR OR DELETED
		Map<Long, IloLock> currentLockMap = (Map<Long, IloLock>) ((HashMap<Long, IloLock>) getLockMap()).clone();
		boolean rollback = true;
		try {
			assertThisNotDeleted();
			lockableManager.removeLock(_sharableId, ((IloLockImpl) lock).getRow().getRowId());
			// The map is keyed by row id. A missing entry is only logged at fine level.
			Object res = getLockMap().remove(((IloLockImpl) lock).getRow().getRowId());
			resetHighestLock = true;

			if (res == null) {
				LOG.fine("Removing lock that does not exists on sharable "
						+ this);
			}
			rollback = false;
		} finally {
			if (rollback) {
				_lockMap = currentLockMap;
				resetHighestLock = true;
			}
		}
	}

	/**
	 * Finds the highest locks on the sharable for the current user and for other users.
	 * @throws IloDataException if the sharable was removed or the locks cannot be read.
	 */
	private void setHighiestLocks() throws IloDataException {

		// Caches are cleared lazily, at the next lookup after any lock change.
		if (resetHighestLock) {
			_userToHighestUserLock.clear();
			_userToHighestOtherLock.clear();
			resetHighestLock = false;
		}
		IloUser currentUser = getCurrentUser();
		// Each user's entry is computed once. A null result is cached as well, so containsKey
		// rather than get detects a computed entry.
		if (!_userToHighestUserLock.containsKey(currentUser)) {
			IloLock highestUserLock = null;
			IloLock highestOtherLock = null;
	
			for (IloLock lock : getLocks()) {
				if (lock.getLocker() != null && lock.getLocker().equals(currentUser)) {
					// The higher type code wins: an exclusive write lock (2) beats a use lock (1).
					// On a tie the first lock found is kept.
					if (highestUserLock == null
							|| highestUserLock.getLockType() < lock.getLockType()) {
						highestUserLock = lock;
					}
				} else {
					if (highestOtherLock == null
							|| highestOtherLock.getLockType() < lock.getLockType()) {
						highestOtherLock = lock;
					}
				}
			}
			_userToHighestUserLock.put(currentUser, highestUserLock);
			_userToHighestOtherLock.put(currentUser, highestOtherLock);
		}
	}

	/**
	 * Returns the highest lock for the current user.
	 * @return the highest lock for the current user or <code>null</code> if the user does not have
	 * a lock.
	 * @throws IloDataException if the sharable was removed or the locks cannot be read.
	 */
	public IloLock getHighiestLockForCurrentUser() throws IloDataException {
		setHighiestLocks();
		return _userToHighestUserLock.get(getCurrentUser());
	}

	/**
	 * Returns the highest lock for other users.
	 * @return	 the highest lock for other users or <code>null</code> if there is 
	 * no other lock.
	 * @throws IloDataException if the sharable was removed or the locks cannot be read.
	 */
	public IloLock getHighiestLockForOtherUsers() throws IloDataException {
		setHighiestLocks();
		return _userToHighestOtherLock.get(getCurrentUser());
	}

	public void checkInSync() throws IloDataException {
		if (lockVersion != null){
			Long refreshed_lock_version = lockableManager.getLockVersion(_sharableId);
			// Compares the cached version with the stored one by value. With no cached version the
			// locks were never loaded, so nothing is checked.
			invalidatedLocks = lockVersion != refreshed_lock_version.longValue(); 
		}
	}
	
	void checkInSync(Long refreshed_lock_version) throws IloDataException {
		if (lockVersion != null){
			invalidatedLocks = lockVersion != refreshed_lock_version.longValue();
		}
	}
	
	/**
	 * Returns true if the locks might have been invalidated by another session.
	 */
	public boolean isInvalidatedLocks() {
		return invalidatedLocks;
	}


	/**
	 * Checks lock availability according to the specified lock type.
	 * @param user_min_right minimum right for a particular user.
	 * @param other_max_right maximum right for another user.
	 * @throws IloDataException is thrown if:
	 * <ul><li><code>InsufficientLocalLockLevel</code> - the current user has an insufficient lock level for the specified access to the sharable.
	 * <li><code>RemoteLockLevelTooHigh</code> - another user has a lock level too high for the specified access to the sharable.</ul>
	 */
	public void checkLock(int user_min_right, int other_max_right)
			throws IloDataException {
		IloLock user_lock = getHighiestLockForCurrentUser();
		// Having no lock counts as level 0. E.g. checkLock(1, 1) fails for a user without a lock,
		// and also fails if another user holds type 2.
		int user_lock_type = (user_lock == null ? 0 : user_lock.getLockType());
		if (user_lock_type < user_min_right) {
			throw new IloLockDataException(IloLockDataException.MessageKey.InsufficientLocalLockLevel, 
					getCurrentUser(),user_lock_type, user_min_right);
		}
		IloLock other_lock = getHighiestLockForOtherUsers();
		int other_lock_type = (other_lock == null ? 0 : other_lock.getLockType());
		if (other_lock_type > other_max_right) {
			throw new IloLockDataException(IloLockDataException.MessageKey.RemoteLockLevelTooHigh,
					getCurrentUser(), user_lock_type, user_min_right, other_lock_type,other_max_right);
		}
	}

	public Long getSharableId() {
		return _sharableId;
	}

	public Long getLockVersion() {
		return lockVersion;
	}
}
