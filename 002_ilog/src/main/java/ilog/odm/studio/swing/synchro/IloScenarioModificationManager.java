/*
 * Holds an edit lock on each scenario reachable from the current workspace while that scenario is
 * modified, and gives the lock back once the scenario is unmodified again. currentWorkspaceChanged
 * moves the workspace listener to the new workspace and re-syncs the set of scenarios the scenario
 * listener is attached to; workspace change events repeat that re-sync. The scenario listener
 * handles each change event and records every lock it holds in _modifiedScenariosLocks, keyed by
 * scenario. Around deletion of a workspace item, the workspace listener has the scenario listener
 * release locks before the delete and take them again if the delete fails. A shared _isNotifying
 * flag makes the scenario listener drop change events that arrive while it is already acting.
 */
package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloAbstractWorkspaceListener;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.IloWorkspaceEvent;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.IloWorkspaceItemEvent;
import ilog.odm.datasvc.IloWorkspaceListener;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.impl.IloScenarioLinkImpl;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloUser;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioListener;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.utils.IloLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Component Responsible of scenario / lock and modification sync
 */
public class IloScenarioModificationManager {

	/**
	 * Copyright string.
	 */
	public static final String					COPYRIGHT_NOTICE	= "Copyright IBM Corporation 2005,2012";

	private static Logger						LOG					= IloLogger.getDesktopStudioLogger();

	private final IloStudioApplication				_application;

	/**
	 * A key is present only while this manager holds a lock on that scenario, and that lock must
	 * later be released through releaseModifyLock; a scenario with no entry is retried on its next
	 * modified event.
	 */
	private final Map<IloScenario, IloLock>			_modifiedScenariosLocks;
	private final IloWorkspaceListener				_workspaceListener;
	private final IloScenarioModificationManager.ScenarioModificationListener	_scenarioListener;
	/**
	 * Scenarios the scenario listener is currently registered on, kept in step with the workspace
	 * so each scenario is registered only once.
	 */
	private final List<IloScenario>					_monitoredScenarios;
	/**
	 * Stays null until the first currentWorkspaceChanged call, and becomes null again if a null
	 * workspace is passed.
	 */
	private IloWorkspace						_currentWorkspace;

	/**
	 * Build a new instance.
	 */
	public IloScenarioModificationManager(IloStudioApplication pApplication) {
		_application = pApplication;
		_modifiedScenariosLocks = new HashMap<IloScenario, IloLock>();
		_workspaceListener = new IloScenarioModificationManager.WorkspaceModificationListener();
		_scenarioListener = new IloScenarioModificationManager.ScenarioModificationListener();
		_monitoredScenarios = new ArrayList<IloScenario>();
	}

	/**
	 * The current workspace has changed
	 * 
	 * @param pWorkspace
	 */
	public void currentWorkspaceChanged(IloWorkspace pWorkspace) {
		// The old workspace is detached first so its events stop driving re-syncs.
		if (_currentWorkspace != null) {
			((ilog.odm.datasvc.internal.IloWorkspace) _currentWorkspace).removeListener(_workspaceListener);
		}
		_currentWorkspace = pWorkspace;
		if (_currentWorkspace != null) {
			((ilog.odm.datasvc.internal.IloWorkspace) _currentWorkspace).addListener(_workspaceListener);
		}
		// Also runs for a null workspace, which unregisters every monitored scenario.
		updateMonitoredScenarios(pWorkspace);
	}

	/**
	 * Updates the monitored scenarios to match those of the workspace
	 * 
	 * @param pWorkspace
	 */

	private void updateMonitoredScenarios(IloWorkspace pWorkspace) {
		// Treating a null workspace as holding no scenarios turns the two differences below into
		// "unregister everything".
		Collection<IloScenario> scenarios = pWorkspace == null ? Collections.<IloScenario> emptyList() : getScenarios(pWorkspace);
		// Two set differences: with monitored {A,B} and workspace {B,C}, C is registered and A is
		// unregistered, while B keeps its single registration.
		Collection<IloScenario> scenarioToRegister = new ArrayList<IloScenario>(scenarios);
		scenarioToRegister.removeAll(_monitoredScenarios);
		Collection<IloScenario> scenarioToUnregister = new ArrayList<IloScenario>(_monitoredScenarios);
		scenarioToUnregister.removeAll(scenarios);

		for (IloScenario scenario : scenarioToUnregister) {
			scenario.removeListener(_scenarioListener);
			_monitoredScenarios.remove(scenario);
		}
		for (IloScenario scenario : scenarioToRegister) {
			scenario.addListener(_scenarioListener);
			_monitoredScenarios.add(scenario);
		}
	}

	/**
	 * Workspace Listener class.
	 * 
	 * 
	 */
	class WorkspaceModificationListener extends IloAbstractWorkspaceListener {

		@Override
		public void notifyChanged(IloWorkspaceEvent pEvt) {
			// Re-syncs against the workspace that sent the event.
			updateMonitoredScenarios(pEvt.getSource());
		}

		@Override
		public void preDelete(IloWorkspaceItemEvent pEvt) throws IloDataException {
			// The session's initial user is the user whose own locks do not stop a scenario from
			// being treated as releasable.
			IloUser user = _application.getDecisionService().getDataService().getCurrentSession().getInitialUser();
			// Computed over the whole workspace of the deleted item, so links outside the deleted
			// folder also count.
			Collection<ilog.odm.datasvc.IloScenario> singles = IloScenarioModificationManager.findSingleReferencedScenarios(user, pEvt.getSource().getWorkspace());
			// Items that are neither folders nor scenario links yield no scenarios to handle.
			Collection<IloScenario> scenariosToHandle = Collections.emptyList();
			if (pEvt.getSource() instanceof IloWorkspaceFolder) {
				scenariosToHandle = getScenarios((IloWorkspaceFolder) pEvt.getSource());
			} else if (pEvt.getSource() instanceof IloScenarioLink) {
				scenariosToHandle = Collections.singleton(((IloScenarioLinkImpl) pEvt.getSource()).getScenario());
			}
			for (Iterator iterator = scenariosToHandle.iterator(); iterator.hasNext();) {
				IloScenario scenario = (IloScenario) iterator.next();
				// Scenarios left out of the computed set keep their locks through the delete.
				if (singles.contains(scenario)) {
					_scenarioListener.preDelete(scenario);
				}
			}
		}

		@Override
		public void postDelete(IloWorkspaceItemEvent pEvt, boolean pSuccess) {
			// Locks were already released in preDelete, so only a failed delete needs them taken
			// back; a successful one needs nothing.
			if (!pSuccess) {
				IloWorkspaceItem evtSource = pEvt.getSource();
				IloUser user = _application.getDecisionService().getDataService().getCurrentSession().getInitialUser();
				Collection<ilog.odm.datasvc.IloScenario> singles = IloScenarioModificationManager.findSingleReferencedScenarios(user,
						evtSource.getWorkspace());
				Collection<IloScenario> scenariosToHandle = Collections.emptyList();
				if (evtSource instanceof IloWorkspaceFolder) {
					scenariosToHandle = getScenarios((IloWorkspaceFolder) evtSource);
				} else if (evtSource instanceof IloScenarioLink) {
					scenariosToHandle = Collections.singleton(((IloScenarioLinkImpl) evtSource).getScenario());
				}
				for (IloScenario scenario : scenariosToHandle) {
					if (singles.contains(scenario)) {
						_scenarioListener.postDeleteFailure(scenario);
					}
				}
			}
		}
	}

	/**
	 * Scenario Listener class.
	 * 
	 * 
	 */
	class ScenarioModificationListener implements IloScenarioListener {

		/**
		 * Set only after the application extensions have been notified, so it covers lock handling
		 * and the repaint, as well as the lock work done for deletes.
		 */
		private boolean	_isNotifying	= false;

		@Override
		public synchronized void notifyChanged(IloScenarioEvent pEvt) {
			IloScenario scenario = (IloScenario) pEvt.getSource();
			if (!_application.getDecisionService().getDataService().getCurrentSession().getInitialUser().equals(_application.getDecisionService().getDataService().getCurrentSession().getUser())) {
				// This event is sent whereas the thread is being run as another
				// user
				// (runAsUser()) => ignore it
				LOG.fine("Ignoring event as thread is being executed as another user (runAsUser())");
				return;
			}
			if (_application.getDecisionService().getSolveQueue().isOwnedForOptimizationByMe(scenario)) {
				// The scenario is being optimized by this instance
				// => ignore this event
				LOG.fine("Ignoring event as the scenario is being optimized");
				return;
			}
			if (_isNotifying) {
				return;// Avoid re-entrant event notification
			}
			try {
				notifyApplicationExtensions(pEvt);
				_isNotifying = true;
				// A modified scenario takes a lock (no effect if one is already held); an
				// unmodified one releases any lock it holds.
				if (scenario.isModified()) {
					IloStudioMessageCodes.CIVOC0014I_SCENARIO_CHANGED.log(scenario);
					takeModifyLock(scenario);
				} else {
					LOG.finer("scenario " + scenario + " no more modified (i.e. saved, or back to unmodified)");
					releaseModifyLock(scenario);
				}
				_application.repaintAll();
			} finally {
				// Reset even if anything above throws; otherwise every later event would be
				// dropped.
				_isNotifying = false;
			}
		}

		private void notifyApplicationExtensions(IloScenarioEvent pEvt) {
			// Extensions see each event that passes the user, optimization and re-entrancy checks;
			// an exception from one of them skips the lock handling for that event.
			for (Iterator iter = java.util.Arrays.asList(_application.getStudioListeners()).iterator(); iter.hasNext();) {
				IloStudioListener studioListener = (IloStudioListener) iter.next();
				studioListener.scenarioChanged(pEvt);

			}

		}

		/**
		 * Not synchronized itself, but both callers hold the listener's monitor.
		 */
		private void takeModifyLock(IloScenario pScenario) {
			try {
				// Makes repeated modified events idempotent: at most one lock per scenario is
				// taken and stored.
				if (!_modifiedScenariosLocks.containsKey(pScenario)) {
					IloStudioMessageCodes.CIVOC0016I_TAKE_SCENARIO_LOCK.log(pScenario);
					// A security or data failure is logged and swallowed, leaving no map entry, so
					// the next modified event tries again.
					IloLock lock = IloLockableHelper.lockForEdit(pScenario);
					_modifiedScenariosLocks.put(pScenario, lock);

				}
			} catch (IloSecurityException ez) {
				// here we have no way to deal with the exception
				IloStudioMessageCodes.CIVOC0035E_CANT_TAKE_LOCK.log(ez, new Object[] { pScenario });
				// just swallow it
			} catch (IloDataException ez) {
				// just swallow it
				IloStudioMessageCodes.CIVOC0035E_CANT_TAKE_LOCK.log(ez, new Object[] { pScenario });
			}
		}

		private synchronized void releaseModifyLock(ilog.odm.datasvc.IloScenario pScenario) {
			IloLock lock = _modifiedScenariosLocks.get(pScenario);
			if (lock != null) {
				IloStudioMessageCodes.CIVOC0015I_RELEASE_SCENARIO_LOCK.log(pScenario);
				// The entry is removed before removeLock, so even if that call throws, the map no
				// longer tracks the lock.
				_modifiedScenariosLocks.remove(pScenario);
				try {
					pScenario.removeLock(lock);
				} catch (IloInvalidDataException ez) {
					// just swallow it
					LOG.log(Level.INFO, ez.getLocalizedMessage(), ez);
				}

			} else {
				LOG.fine("we did not have a lock on the scenario " + pScenario + " that is now not modified. It was probably already unmodified.");
			}
		}

		private synchronized void preDelete(ilog.odm.datasvc.IloScenario pScenario) throws IloDataException {
			// Suppresses change events raised while the lock is being removed for a pending
			// delete.
			_isNotifying = true;
			try {
				releaseModifyLock(pScenario);
			} finally {
				_isNotifying = false;
			}
		}

		/**
		 * Takes the lock back only if the scenario is still modified after the failed delete.
		 */
		public synchronized void postDeleteFailure(IloScenario pScenario) {
			_isNotifying = true;
			try {
				if (pScenario.isModified()) {
					takeModifyLock(pScenario);
				}
			} finally {
				_isNotifying = false;
			}
		}
	}

	/**
	 * Returns every scenario linked under the folder, except those linked more than once that
	 * carry a lock held by someone other than pUser. Example: links A, B, A, where A has a lock
	 * owned by another user, gives {B}; if A's only lock were pUser's, the result would be {A, B}.
	 */
	static Collection<ilog.odm.datasvc.IloScenario> findSingleReferencedScenarios(IloUser pUser, IloWorkspaceFolder pFolder) {
		Set<ilog.odm.datasvc.IloScenario> singles = new HashSet<ilog.odm.datasvc.IloScenario>();
		findSingleReferencedScenarios0(pUser, pFolder, new HashSet<ilog.odm.datasvc.IloScenario>(), singles);
		return singles;
	}

	private static void findSingleReferencedScenarios0(IloUser pUser, IloWorkspaceFolder pFolder, Set<ilog.odm.datasvc.IloScenario> pAlreadyEncountered,
			Set<ilog.odm.datasvc.IloScenario> pEncounteredOnce) {
		for (IloWorkspaceItem child : pFolder.getChildren()) {
			if (child instanceof IloWorkspaceFolder) {
				findSingleReferencedScenarios0(pUser, (IloWorkspaceFolder) child, pAlreadyEncountered, pEncounteredOnce);
			} else if (child instanceof IloScenarioLink) {
				ilog.odm.datasvc.IloScenario scenario = ((IloScenarioLink) child).getScenario();
				// Set.add returns false on a repeat link, and only repeat links trigger the lock
				// check.
				if (pAlreadyEncountered.add(scenario)) {
					pEncounteredOnce.add(scenario);
				} else {
					boolean locked = false;
					for (IloLock lock : scenario.getLocks()) {
						// Calling equals on pUser means a lock with a null locker counts as
						// another user's lock.
						if (!pUser.equals(lock.getLocker())) {
							locked = true;
							break;
						}
					}
					if (locked) {
						// A removed scenario is never added back, because later encounters of it
						// are also repeats.
						pEncounteredOnce.remove(scenario);
					}
				}
			}
		}
	}

	/**
	 * Recursively collects the scenarios behind every link in the folder tree; the set merges
	 * scenarios reached through several links. Each scenario link child must be an
	 * IloScenarioLinkImpl, because of the cast.
	 */
	static Collection<IloScenario> getScenarios(IloWorkspaceFolder pFolder) {
		Set<IloScenario> result = new HashSet<IloScenario>();
		for (IloWorkspaceItem child : pFolder.getChildren()) {
			if (child instanceof IloWorkspaceFolder) {
				result.addAll(getScenarios((IloWorkspaceFolder) child));
			} else if (child instanceof IloScenarioLink) {
				result.add(((IloScenarioLinkImpl) child).getScenario());
			}
		}
		return result;
	}
}
