/*
 * Extends the base workspace service with scenario locking. It holds a use lock on the workspace,
 * a use lock on the reference scenario, and a selection lock on the current scenario. In EXCLUSIVE
 * concurrency mode, the selection lock is an exclusive write lock when one can be added and a use
 * lock otherwise; in CONCURRENT mode it is a use lock. Key changes pass through
 * internalSetKeyScenarioLink into the selection or reference lock logic before the base class
 * stores them. A listener on the selected scenario then upgrades or downgrades its lock as that
 * scenario changes.
 */
package ilog.odm.studio.workspacesvc.impl;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloNotInSyncException;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.utils.IloLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IloStudioWorkspaceServiceImpl extends IloWorkspaceServiceImpl {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	static private Logger LOG = IloLogger.getDesktopStudioLogger();

	private final IloDataService _dataService;
	/**
	 * Read once from the repository profile in the constructor; it decides which kind of selection
	 * lock is taken and whether locks are upgraded or re-checked.
	 */
	private final IloDataService.ConcurrencyMode _concurrencyMode;

	final private IloScenarioListener _selectedScenarioListener;
	private IloLock _workspaceLock; // a long term lock for the workspace object
	private IloErrorObserver _errorObserver;

	/**
	 * Scenario holding _currentScenarioSelectionLock. The two fields are filled together by
	 * takeExclusiveLock or takeUseLock and cleared together in updateScenarioSelectionLocks.
	 */
	private IloScenario _currentSelectionScenario;
	private IloLock _currentScenarioSelectionLock;
	/**
	 * Use lock on the reference scenario; null when no reference lock is held.
	 */
	private IloLock _referenceScenarioLock;

	public IloStudioWorkspaceServiceImpl(IloApplicationContext applicationContext) {
		super(applicationContext);
		// Cast to the internal data service type, which supplies the repository profile read here
		// and the session checked by the scenario listener.
		_dataService = (IloDataService) applicationContext.getService(ilog.odm.datasvc.IloDataService.class);
		_concurrencyMode = _dataService.getRepositoryProfile().getConcurrencyMode();
		_selectedScenarioListener = new SelectedScenarioListener();
	}

	@Override
	synchronized public void setWorkspace(IloWorkspace workspace) throws IloDataException {
		// remove the previous workspace object lock
		ilog.odm.datasvc.internal.IloWorkspace oldWorkspace = getWorkspace();
		// Setting the same workspace again returns at once, leaving keys and locks untouched.
		if (oldWorkspace == workspace)
			return;
		// clear current key otherwise we end up with the old current scenario for the new workspace
		setKeyScenarioLink(CURRENT_KEY, null);
		// add a new lock on the workspace
		IloLock oldLock = _workspaceLock;
		// The new workspace is locked before super.setWorkspace, and the old lock is removed only
		// afterwards, so the old workspace stays locked until the switch is done.
		if (workspace != null)
			_workspaceLock = workspace.addLock(IloLockable.USE_LOCK);
		else
			_workspaceLock = null;
		super.setWorkspace(workspace);
		if (oldWorkspace != null)
			oldWorkspace.removeLock(oldLock);

		// initialize reference scenario from user settings
		IloSettingsManager settingsManager = getApplicationContext().getService(IloSettingsManager.class);
		// The reference is looked up in the user settings for the new workspace; when none is
		// stored, REFERENCE_KEY keeps its previous link.
		IloScenarioLink refScenario = IloReferenceScenariosManager.getReferenceScenario(settingsManager, workspace);
		if (refScenario!=null) {
			setKeyScenarioLink(REFERENCE_KEY, refScenario);
		}
	}

	/**
	 * Implementation of the link selection/reference change. 
	 * This implementation takes the necessary locks on the current/reference scenarios.
	 * 
	 * @see #takeExclusiveLock(IloScenario)
	 * @see #takeUseLock(IloScenario)
	 * @see #updateReferenceLocks(IloScenarioLink, IloScenarioLink)
	 */
	@Override
	public void internalSetKeyScenarioLink(String key, IloScenarioLink scenarioLink) {
		// Identity comparison: passing the link already stored does nothing, so no lock is
		// released and retaken.
		IloScenarioLink oldScenarioLink = internalGetKeyScenarioLink(key);
		if (oldScenarioLink == scenarioLink) {
			return;
		}
		// Lock work runs before super stores the link, so the new link is only recorded after its
		// lock has been attempted.
		if (CURRENT_KEY.equals(key)) {
			scenarioSelectionChanged(oldScenarioLink, scenarioLink);
			// No selection lock could be taken: CURRENT_KEY has already been cleared.
			if (scenarioLink != null && _currentSelectionScenario == null)
				return;
		}
		else if (REFERENCE_KEY.equals(key)) 
			scenarioReferenceChanged(oldScenarioLink, scenarioLink);
		// Keys other than CURRENT_KEY and REFERENCE_KEY are stored with no lock work.
		super.internalSetKeyScenarioLink(key, scenarioLink);
	}

	/**
	 * Optional; when null, a failure in takeUseLock is not shown, but the current key is still
	 * cleared.
	 */
	public void setErrorObserver(IloErrorObserver errorObserver) {
		_errorObserver = errorObserver;
	}
	
	public IloErrorObserver getErrorObserver() {
		return _errorObserver;
	}

	/**
	 * After the base class refreshes its key links, the selection lock is checked again and taken
	 * back if the scenario no longer lists it.
	 */
	@Override
	protected void updateKeyScenarioLinks() {
		super.updateKeyScenarioLinks();
		checkScenarioLock(_currentSelectionScenario);
	}

	/**
	 * Moves the change listener from the old scenario to the new one around the lock swap. The
	 * listener is attached only when a selection lock was actually taken, that is, when
	 * _currentSelectionScenario is non-null afterwards.
	 */
	private void scenarioSelectionChanged(IloScenarioLink oldSelection, IloScenarioLink newSelection) {
		if (oldSelection!=null) {
			((IloScenario) oldSelection.getScenario()).removeListener(_selectedScenarioListener);
		}
		updateScenarioSelectionLocks(oldSelection == null ? null : (IloScenario) oldSelection.getScenario(), 
				newSelection == null ? null : (IloScenario) newSelection.getScenario());
		if (newSelection!=null && _currentSelectionScenario!=null) {
			((IloScenario) newSelection.getScenario()).addListener(_selectedScenarioListener);
		}
	}

	/**
	 * Adjusts the selection lock whenever the selected scenario reports a change. _isNotifying
	 * blocks re-entry while the handler itself is removing or adding locks.
	 */
	class SelectedScenarioListener implements IloScenarioListener {
		boolean _isNotifying = false;
		public void notifyChanged(IloScenarioEvent evt) {
			IloScenario scenario = (IloScenario) evt.getSource();
			// Events received while the session runs as a user other than its initial one are
			// ignored, so selection locks change only for the initial user.
			if (!_dataService.getCurrentSession().getInitialUser().equals(_dataService.getCurrentSession().getUser())) {  // test runAsUser()
				LOG.fine("Ignoring event as thread is being executed as another user (runAsUser())");
				return;
			}
		    if (_isNotifying)
		    	return;
		    _isNotifying = true;
		    try {
			    IloProcessingServiceImpl processingService = (IloProcessingServiceImpl) getApplicationContext().getService(IloProcessingService.class);
			    // Without a processing service there is no solve queue to ask, so the event is
			    // dropped.
			    if (processingService==null) return;
			    // If this session owns the scenario for optimization, any exclusive selection lock
			    // still on it is swapped for a use lock; otherwise an upgrade to exclusive is
			    // tried.
			    if (processingService.getSolveQueue().isOwnedForOptimizationByMe(scenario)) { 
			    	// when solving we can keep an exclusive lock but not a traditional select/release one anymore
			    	if (_currentScenarioSelectionLock!=null && _currentScenarioSelectionLock.getLockType()==IloLockable.EXCLUSIVE_WRITE_LOCK && scenario.getLocks().contains(_currentScenarioSelectionLock)) {
			    		scenario.removeLock(_currentScenarioSelectionLock);
			    		_currentScenarioSelectionLock = null;
			    		takeUseLock(scenario);
			    	}
			    } else {
			    	upgradeLockIfPossible(scenario);
			    }
		    } finally {
		    	// Reset in finally so that an exception does not leave the listener muted for
		    	// later events.
		    	_isNotifying = false;
		    }
		}
	}

	private void checkScenarioLock(IloScenario currentSelection) {
		// keep the current selection lock during the 'current selection' time
		if (currentSelection==null) return;
		switch (_concurrencyMode) {
		case CONCURRENT:
			break;
		case EXCLUSIVE:
			// A selection lock no longer listed on the scenario is replaced: the release step
			// skips it, the fields are cleared, and a fresh lock of the mode's kind is taken.
			if (_currentScenarioSelectionLock!=null && !currentSelection.getLocks().contains(_currentScenarioSelectionLock))
				updateScenarioSelectionLocks(null, currentSelection);
			break;
		}
	}

	private void upgradeLockIfPossible(IloScenario currentSelection) {
		// make current selection an exclusive lock if possible
		if (currentSelection==null) return;
		switch (_concurrencyMode) {
		case CONCURRENT:
			break;
		case EXCLUSIVE:
			// Only a use lock is upgraded, and only when no exclusive write owner is reported.
			// Passing the same scenario as old and new releases the use lock and then tries the
			// exclusive lock, falling back to a use lock on failure.
			if (_currentScenarioSelectionLock!=null && _currentScenarioSelectionLock.getLockType()==IloLockable.USE_LOCK && IloLockableHelper.getExclusiveWriteOwner(currentSelection)==null) {
				IloStudioMessageCodes.CIVOC0023I_TAKE_EXCLUSIVE_LOCK.log(currentSelection);
				updateScenarioSelectionLocks(currentSelection, currentSelection);
			}
			break;
		}
	}

	private void updateScenarioSelectionLocks(
			IloScenario oldSelection, IloScenario newSelection) {
		// we always release the previous lock
		if (_currentSelectionScenario!=null) {
			try {
				// A deleted scenario's locks are not touched, but the fields are still cleared
				// below.
				if (!_currentSelectionScenario.isDeleted()) {
					IloStudioMessageCodes.CIVOC0018I_RELEASE_SELECTION_LOCK.log(_currentSelectionScenario.getName());
					// Removes the lock only while the scenario still lists it, so a lock already
					// dropped elsewhere is not removed again.
					if (_currentScenarioSelectionLock!=null && _currentSelectionScenario.getLocks().contains(_currentScenarioSelectionLock))
						_currentSelectionScenario.removeLock(_currentScenarioSelectionLock);
				}
			}  catch (IloInvalidDataException ex) {
				// An invalid-data failure during release is logged and swallowed so the new lock
				// can still be taken; any other failure is rethrown as a RuntimeException.
				IloStudioMessageCodes.CIVOC0019I_LOCK_ALREADY_REMOVED.log(_currentScenarioSelectionLock, _currentSelectionScenario);
			}  catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		// Cleared before the new lock is taken, so a failed attempt leaves no stale selection
		// recorded.
		_currentSelectionScenario = null;
		_currentScenarioSelectionLock = null;
		// we then take the new lock
		if (newSelection==null) return;
		// Example: in EXCLUSIVE mode, if addLock throws IloLockDataException or
		// IloNotInSyncException, the scenario is still selected, but with a use lock instead of an
		// exclusive one.
		switch (_concurrencyMode) {
		case CONCURRENT: // we take VERSION lock
			takeUseLock(newSelection);
			break;
		case EXCLUSIVE: // we take an exclusive lock
			try {
				takeExclusiveLock(newSelection);
				IloStudioMessageCodes.CIVOC0020I_TAKE_EXCLUSIVE_LOCK.log(newSelection);
			} catch (IloLockDataException ex) { 
				IloStudioMessageCodes.CIVOC0021I_TAKE_USE_LOCK.log(newSelection);
				takeUseLock(newSelection);
			} catch (IloNotInSyncException ex) { 
				IloStudioMessageCodes.CIVOC0022I_TAKE_USE_LOCK.log(newSelection);
				takeUseLock(newSelection);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			break;
		}

	}

	private void takeExclusiveLock(IloScenario sc) throws IloDataException {
		// The lock is assigned first; if addLock throws, neither field changes.
		_currentScenarioSelectionLock = sc.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		_currentSelectionScenario = sc;
	}

	/**
	 * On failure the error is shown when an observer is set, and CURRENT_KEY is cleared, so no
	 * scenario stays current without a lock.
	 */
	private void takeUseLock(IloScenario sc) {
		try {
			_currentScenarioSelectionLock = sc.addLock(IloLockable.USE_LOCK);
			_currentSelectionScenario = sc;
			IloStudioMessageCodes.CIVOC0017I_TAKE_SCENARIO_USE_LOCK.log(sc);
		} catch (Exception ex) {
			String msg = IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.LockingScenario", new Object[] { sc.getName() } );
		    if (_errorObserver!=null)
		    	_errorObserver.showError(msg, ex);
			setKeyScenarioLink(CURRENT_KEY, null);
		}
	}

	/**
	 * Failures while changing the reference lock are logged at FINE and swallowed, so the caller
	 * still stores the new reference link.
	 */
	private void scenarioReferenceChanged(IloScenarioLink oldRef, IloScenarioLink newRef) {
		try {
			updateReferenceLocks(oldRef,newRef);
		} catch(IloSecurityException ex) {
			LOG.log(Level.FINE, "Exception while CLEARING a lock.", ex);
		} catch(IloDataException ex) {
			LOG.log(Level.FINE, "Exception while CLEARING a lock.", ex);
		}
	}

	private void updateReferenceLocks(IloScenarioLink oldRef,
			IloScenarioLink newRef) throws IloDataException {
		// An unchanged reference that already has a lock keeps it, instead of the lock being
		// released and taken again.
		if (oldRef!=null && oldRef.equals(newRef) && _referenceScenarioLock!=null) {
			return;
		}
		// The old lock is cleared before the new one is set, because setReferenceLock adds a lock
		// only when none is recorded.
		if (oldRef!=null) {
			// clear old reference lock
			clearReferenceLock(oldRef);
		}
		if (newRef!=null) {
			// set a new lock on the reference
			setReferenceLock(newRef);
		}

	}

	private void clearReferenceLock(IloScenarioLink ref) {
		if (_referenceScenarioLock!=null) {
			IloStudioMessageCodes.CIVOC0004I_CLEAR_REFERENCE_LOCK.log(ref.getName());
			// Removes the recorded lock from this link's scenario, on the assumption that it was
			// added there by setReferenceLock.
			ref.getScenario().removeLock(_referenceScenarioLock);
			_referenceScenarioLock = null;
		} else {
			LOG.fine("We have a scenario reference to clear but no lock. bug?");
		}
	}

	private void setReferenceLock(IloScenarioLink ref) throws IloDataException {
		if (_referenceScenarioLock==null) {
			IloStudioMessageCodes.CIVOC0005I_ADD_REFERENCE_LOCK.log(ref.getName());
			// If addLock throws, _referenceScenarioLock stays null and the exception propagates to
			// scenarioReferenceChanged.
			_referenceScenarioLock = ref.getScenario().addLock(IloLockable.USE_LOCK);
		} else {
			LOG.fine("We have a new scenario reference but already a lock. bug?");
		}
	}

}
