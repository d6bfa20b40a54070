/*
 * Ties a scenario to its processing service and answers optimization-lock questions for jobs. The
 * lock owner is the initial locker of the first optimization waiting or running lock on the
 * scenario. It counts as "me" when it equals the initial user of the data service's current
 * session. Equality and hash code depend only on the scenario.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.scenario.IloScenarioExecutionScope;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.solvequeue.OptimizationLocks;

/**
 * The default implementation of the IloScenarioExecutionScope.
 * 
 * 
 */
public class IloScenarioExecutionScopeImpl implements IloScenarioExecutionScope {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	IloScenario _scenario;
	IloScenarioProcessingService _processingService;

	IloScenarioExecutionScopeImpl(
			IloScenarioProcessingService processingService, IloScenario scenario) {
		_scenario = scenario;
		_processingService = processingService;
	}

	/**
	 * True only when the scenario is locked for optimization and the current user does not own the
	 * lock; a locked scenario with no matching lock counts as locked by another.
	 */
	@Override
	public boolean isLockedByAnotherUser(IloTaskController job) {
		try {
			return OptimizationLocks.isLockedForOptimization(_scenario)
					&& !isLockedByMe(job);
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public boolean isLockedByMe(IloTaskController job) {
		IloUser owner = getLockOwner(job);
		if (owner != null) {
			return owner.equals(getCurrentUser());
		}
		return false;
	}

	protected final IloUser getCurrentUser() {
		// Null when the processing service has no data service.
		return ((IloDataService) _processingService.getDataService()) == null ? null
				: ((IloDataService) _processingService.getDataService())
						.getCurrentSession().getInitialUser();
	}

	@Override
	public final IloUser getLockOwner(IloTaskController job) {
		try {
			// The job argument is not consulted; the first matching lock, in the order getLocks
			// returns them, decides. Each lock is cast to the internal type.
			for (IloLock lock : _scenario.getLocks()) {
				ilog.odm.datasvc.internal.IloLock lockInternal = (ilog.odm.datasvc.internal.IloLock) lock;
				if (OptimizationLocks.isOptimizationWaitingLock(lockInternal)
						|| OptimizationLocks
								.isOptimizationRunningLock(lockInternal)) {
					return lockInternal.getInitialLocker();
				}

			}
			return null;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public IloScenario getScenario() {
		return _scenario;
	}

	@Override
	public IloProcessingService getProcessingService() {
		return _processingService;
	}

	/**
	 * Used to check whether the job was cancelled by another party while it
	 * was waiting. The locks of the scenario are refreshed first.
	 * 
	 * @return True if the scenario is no longer locked for optimization.
	 */
	public boolean wasCancelledByOther() {
		// Scenarios of other types are never reported as cancelled. Locks are refreshed first so
		// that removals made elsewhere are seen.
		if (!(_scenario instanceof IloScenarioImpl))
			return false;
		_scenario.refreshLocks();
		boolean cancelled = !OptimizationLocks.isLockedForOptimization(_scenario);
		return cancelled;
	}

	@Override
	public int hashCode() {
		return _scenario.hashCode();
	}

	/**
	 * Two scopes are equal when their scenarios are equal, whatever their processing services.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final IloScenarioExecutionScopeImpl other = (IloScenarioExecutionScopeImpl) obj;
		if (_scenario == null) {
			if (other._scenario != null)
				return false;
		} else if (!_scenario.equals(other._scenario))
			return false;
		return true;
	}

}
