package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.utils.IloLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 
 * Listens to scenario selection changes in order to release the old scenario
 * and to take a new lock on the newly selected scenario. The lock type depends
 * on the concurrency mode defined at application level:
 * <ul>
 * <li>Exclusive : take an exclusive lock on the scenario. That means no other
 * user can take another exclusive lock and modify the scenario.</li>
 * <li>Concurrent: take a use lock on the scenario. That means this user takes a
 * lock to indicate it uses the scenario but other users may use the scenario
 * also.</li>
 * </ul>
 * 
 * 
 */
public class IloScenarioSelectionLockManager implements
		IloScenarioSelectionObserver {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static Logger LOG = IloLogger.getDesktopStudioLogger();

	/**
	 * The scenario and the lock are set together by takeExclusiveLock and takeUseLock, and cleared
	 * together before a new lock is taken.
	 */
	protected IloStudioApplication _application;
	protected IloDataService.ConcurrencyMode _concurrencyMode;
	protected IloScenario _currentSelectionScenario;
	protected IloLock _currentScenarioSelectionLock;
	protected IloScenarioListener _selectedScenarioListener = new SelectedScenarioListener();

	public IloScenarioSelectionLockManager(IloStudioApplication application) {
		_application = application;
		// The concurrency mode is read once here, so each later lock decision uses the mode the
		// profile had at construction.
		_concurrencyMode = _application.getDecisionService().getDataService()
				.getRepositoryProfile().getConcurrencyMode();
	}

	public void workItemSelectionChanged(IloWorkspaceItem oldSelection,
			IloWorkspaceItem newSelection) {

		// no-op
	}

	/**
	 * The listener is detached before the lock update and attached after it, so events raised by
	 * the lock changes made here do not reach notifyChanged.
	 */
	public void scenarioSelectionChanged(IloScenarioLink oldSelection,
			IloScenarioLink newSelection) {

		// -- Remove the listener we had
		if (oldSelection != null) {
			((IloScenario) oldSelection.getScenario())
					.removeListener(_selectedScenarioListener);
		}

		// -- Update selection locks
		updateScenarioSelectionLocks(oldSelection == null ? null
				: (IloScenario) oldSelection.getScenario(), newSelection == null ? null
				: (IloScenario) newSelection.getScenario());

		// -- Add a listener to the mutable scenario
		if (newSelection != null) {
			((IloScenario) newSelection.getScenario())
					.addListener(_selectedScenarioListener);
		}

	}

	/**
	 * Listens to changes of the currently selected scenario. While the
	 * scenario is being optimized by this user, an exclusive selection lock is
	 * replaced by a use lock; otherwise the lock is upgraded when possible.
	 */
	class SelectedScenarioListener implements IloScenarioListener {

		/**
		 * Set while this listener adds or removes locks, because those changes can notify this
		 * listener again; nested calls return at once.
		 */
		boolean _isNotifying = false;

		/**
		 * Update current selection's locks according to nature of modification
		 */
		public void notifyChanged(IloScenarioEvent evt) {

			IloScenario scenario = (IloScenario) evt.getSource();

			// -- If this thread is being executed under another user then exit
			// immediatly
			if (!_application.getDecisionService().getDataService()
					.getCurrentSession()
					.getInitialUser()
					.equals(
							_application.getDecisionService().getDataService()
									.getCurrentSession().getUser())) {
				LOG
						.fine("Ignoring event as thread is being executed as another user (runAsUser())");
				return;
			}

			// -- Prevents reentrant notifications while the locks are being
			// updated
			if (_isNotifying) {
				return;
			}
			_isNotifying = true;
			try {
				// -- If the modified scenario is being optimized by me, then
				// release the exclusive lock and take a use lock instead
				if (_application.getSolveProcessesController()
						.isOwnedForOptimizationByMe(scenario)) {
					// Only an exclusive lock (type 2) that is still on the scenario is swapped.
					// The field is cleared before takeUseLock, so a failed use lock leaves no
					// stale reference.
					if ((_currentScenarioSelectionLock != null)
							&& (_currentScenarioSelectionLock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK)
							&& (scenario.getLocks()
									.contains(_currentScenarioSelectionLock))) {
						scenario.removeLock(_currentScenarioSelectionLock);
						_currentScenarioSelectionLock = null;
						takeUseLock(scenario);
					}
				} else {
					upgradeLockIfPossible(scenario);
				}
			} finally {
				_isNotifying = false;
			}
		}
	}

	/**
	 * In Exclusive mode, if a use lock is held on the selected scenario and no
	 * exclusive lock is taken on it, then upgrade the use lock to an exclusive
	 * lock.
	 */
	private void upgradeLockIfPossible(IloScenario currentSelection) {

		// A null selection holds no lock and is left unchanged.
		if (currentSelection == null)
			return;

		switch (_concurrencyMode) {
		case EXCLUSIVE:
			// -- If there is a use lock on the scenario, then take an
			// exclusive lock if nobody holds an exclusive lock on it now
			if ((_currentScenarioSelectionLock != null)
					&& (_currentScenarioSelectionLock.getLockType() == IloLockable.USE_LOCK)
					&& (IloLockableHelper
							.getExclusiveWriteOwner(currentSelection) == null)) {

				IloStudioMessageCodes.CIVOC0023I_TAKE_EXCLUSIVE_LOCK
						.log(currentSelection);

				// Passing the scenario as both old and new replaces the use lock with an
				// exclusive lock when one can be taken, and keeps the use lock otherwise.
				updateScenarioSelectionLocks(currentSelection,
						currentSelection);
			}
			break;
		}
	}

	private void updateScenarioSelectionLocks(IloScenario oldSelection,
			IloScenario newSelection) {
		IloUser user = _application.getDecisionService().getDataService().getCurrentSession().getUser();

		// -- Check whether the scenario locked by this user is exactly the
		// selection,
		// If yes upgrade the lock if needed
		if (_currentScenarioSelectionLock != null
				&& _currentSelectionScenario == newSelection
				&& user.equals(_currentScenarioSelectionLock.getLocker())) {

			switch (_concurrencyMode) {
			case CONCURRENT:
				// The use lock is added before the exclusive lock is removed, so this user always
				// keeps a lock on the scenario.
				if (_currentScenarioSelectionLock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK) {
					IloLock previousLock = _currentScenarioSelectionLock;
					takeUseLock(_currentSelectionScenario);
					_currentSelectionScenario.removeLock(previousLock);
				}
				break;
			case EXCLUSIVE:
				if (_currentScenarioSelectionLock.getLockType() == IloLockable.USE_LOCK) {
					IloLock previousLock = _currentScenarioSelectionLock;
					// If the exclusive lock is refused, the use lock stays, because
					// takeExclusiveLock assigns the fields only after addLock returns.
					try {
						takeExclusiveLock(_currentSelectionScenario);
						_currentSelectionScenario.removeLock(previousLock);
					} catch (IloDataException e) {
						// No exclusive lock available. ignore.
					}
				}
				break;
			}
			return;
		}

		// -- Release
		if (_currentSelectionScenario != null) {
			try {
				// A deleted scenario gets no removeLock call, but the fields are still cleared
				// below.
				if (_currentSelectionScenario.isDeleted() == false) {
					IloStudioMessageCodes.CIVOC0018I_RELEASE_SELECTION_LOCK
							.log(_currentSelectionScenario.getName());
					if (_currentScenarioSelectionLock != null
							&& _currentSelectionScenario.getLocks().contains(
									_currentScenarioSelectionLock)) {
						_currentSelectionScenario
								.removeLock(_currentScenarioSelectionLock);
					}
				}

			} catch (IloInvalidDataException ex) {
				// The lock is treated as already gone. Any other exception is rethrown before the
				// fields are cleared.
				IloStudioMessageCodes.CIVOC0019I_LOCK_ALREADY_REMOVED.log(
						_currentScenarioSelectionLock,
						_currentSelectionScenario);

			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		_currentSelectionScenario = null;
		_currentScenarioSelectionLock = null;

		// -- Take a new lock on the newly selected scenario
		if (newSelection != null) {
			switch (_concurrencyMode) {
			case CONCURRENT:
				// -- Take a use lock
				takeUseLock(newSelection);
				break;

			// A lock conflict or an out-of-sync scenario falls back to a use lock. Other failures
			// are rethrown unchecked.
			case EXCLUSIVE:
				try {
					// -- Attempt to get an exclusive lock; if lock acquisition
					// fails, we will take a normal lock
					takeExclusiveLock(newSelection);
					IloStudioMessageCodes.CIVOC0020I_TAKE_EXCLUSIVE_LOCK
							.log(newSelection);
				} catch (IloLockDataException ex) {
					IloStudioMessageCodes.CIVOC0021I_TAKE_USE_LOCK
							.log(newSelection);
					takeUseLock(newSelection);

				} catch (IloNotInSyncException ex) {
					// -- Take a normal lock
					IloStudioMessageCodes.CIVOC0022I_TAKE_USE_LOCK
							.log(newSelection);

					takeUseLock(newSelection);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	}

	/**
	 * Throws before the fields change, so on failure the previous scenario and lock stay recorded.
	 */
	private void takeExclusiveLock(IloScenario sc) throws IloDataException {

		// lock type 2: exclusive lock
		_currentScenarioSelectionLock = sc.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		_currentSelectionScenario = sc;
	}

	/**
	 * A failure is not thrown. The error is shown and an empty selection is requested instead.
	 */
	private void takeUseLock(IloScenario sc) {
		try {
			// lock type 1: use lock
			_currentScenarioSelectionLock = sc
					.addLock(IloLockable.USE_LOCK);
			_currentSelectionScenario = sc;
			IloStudioMessageCodes.CIVOC0017I_TAKE_SCENARIO_USE_LOCK
					.log(sc);
		} catch (Exception ex) {
			String msg = _application.getResourceProvider()
				.getFormattedString("Error.LockingScenario",	new Object[] { sc.getName() });
			_application.showError(msg, ex);
	
			// -- Get out from this selection
			_application.getSelectionManager().newScenarioSelection(null);
		}
	}

	/**
	 * Returns null for a null scenario. Otherwise returns the distinct lockers, or an empty set
	 * when there are no locks.
	 */
	public static Set<IloUser> getUsers(IloScenario scenario) {
		
		if (scenario==null)
		{
			return null;
		}
		Set<IloUser> users = new HashSet<IloUser>();
		Collection<IloLock> locks = scenario.getLocks();
		// -- Get all users locking the scenario
		for (Iterator<IloLock> it = locks.iterator(); it.hasNext();) {
			IloLock lock = it.next();
			users.add(lock.getLocker());
		}
		return users;
	}

	/**
	 * Returns the first type-2 lock in getLocks order, or null.
	 */
	public static IloLock getExclusiveLock(IloScenario scenario) {
		if (scenario==null)
		{
			return null;
		}
		Collection<IloLock> locks = scenario.getLocks();
		// -- Find the first exclusive lock on the scenario
		for (Iterator<IloLock> it = locks.iterator(); it.hasNext();) {
			IloLock lock = it.next();
			if (lock.getLockType()==IloLockable.EXCLUSIVE_WRITE_LOCK)
			{
				return lock;
			}
		}
		return null;
	}
	/**
	 * Each exclusive lock is cast to the internal IloLock, so another implementation throws
	 * ClassCastException.
	 */
	public static IloLock getExclusiveLock(IloScenario scenario, int descriptionCode) {
		if (scenario==null)
		{
			return null;
		}
		Collection<IloLock> locks = scenario.getLocks();
		// -- Find the first exclusive lock with the given description code
		for (Iterator<IloLock> it = locks.iterator(); it.hasNext();) {
			IloLock lock = it.next();
			if (lock.getLockType()==IloLockable.EXCLUSIVE_WRITE_LOCK && ((ilog.odm.datasvc.internal.IloLock )lock).getDescriptionCode()==descriptionCode)
			{
				return lock;
			}
		}
		return null;
	}
	
	// A plain exclusive lock has a descriptionCode of 0
		public static IloLock getPlainExclusiveLock(IloScenario scenario) {
		  return getExclusiveLock(scenario, 0); 
		}

	/**
	 * Returns false when nobody holds the exclusive lock or when the owner equals user.
	 */
	public static boolean isScenarioExclusivelyLockedByAnotherUser(IloScenario scenario, IloUser user) {
		if (scenario==null)
		{
			return false;
		}
		IloUser ownerName = IloLockableHelper.getExclusiveWriteOwner(scenario);
		return (ownerName != null) && !ownerName.equals(user);
	}
}
