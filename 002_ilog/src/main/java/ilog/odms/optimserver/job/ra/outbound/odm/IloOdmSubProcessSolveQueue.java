package ilog.odms.optimserver.job.ra.outbound.odm;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloSharable;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.processingsvc.IloCustomTaskInputOutput;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.service.solvequeue.OptimizationLocks;
import ilog.odm.service.solvequeue.personal.IloLocalProcessingQueue;
import ilog.odms.common.IloProcessingServerRuntimeException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.logging.Level;

/**
 * A solve queue that runs its operations in the submitter's account and
 * checks the scenario's optimization locks before actually submitting.
 */

class IloOdmSubProcessSolveQueue extends IloLocalProcessingQueue {

	/** Copyright notice, not meant for use in string context. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloUser _submitter;
	private final IloOdmSubProcess.ErrorCatcher _errCatcher;

	/** Create a SubProcess solve queue.
	 * @param dataService
	 * @param optimService
	 * @param submitter A user that submitted the jobs of the processing server
	 * @param errCatcher The system's error catcher.
	 */
	IloOdmSubProcessSolveQueue(IloDataService dataService, IloOptimizationService optimService,
			IloUser submitter,
			IloOdmSubProcess.ErrorCatcher errCatcher) {

		super(dataService, optimService);
		_submitter = submitter;
		_errCatcher = errCatcher;
	}

	@Override
	protected IloLocalProcessingQueue.LocalQueueContent createQueueContent() {
		return new SubProcessQueueContent();
	}

	/** Override to run the target method in the submitter's account */
	@Override
	protected <T> T runAsOptimServiceAndThrowNoCheckedException(final Callable<T> task) {
		try {
			return getDataService().runAsUser(_submitter, 
					new Callable<T>() { 
				public T call() throws Exception {
					return IloOdmSubProcessSolveQueue.super.runAsOptimServiceAndThrowNoCheckedException(task); 
				} 
			});
		} 
		catch(RuntimeException exc) {
			throw exc;
		}
		catch(Exception exc) {
			LOG.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
			throw new IloProcessingServerRuntimeException(exc);
		}
	}

	private void transfertSubmitterNonOptimizationExclusiveLocks(IloScenario scenario,
			Collection<IloLock> exclusive_locks) {
		for(IloLock lock : scenario.getLocks()) {
			ilog.odm.datasvc.internal.IloLock lockInternal = 
					(ilog.odm.datasvc.internal.IloLock)lock;
			if( lockInternal.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK 
					&& lockInternal.getDescriptionCode() == 0
					&& lockInternal.getInitialLocker().equals(_submitter)) {
				scenario.transferLockOwnership(lockInternal, getOptimizationServiceUser());
				exclusive_locks.add(lockInternal);
			}
		}
	}

	private class SubProcessQueueContent extends LocalQueueContent {
		
		@Override
		public boolean canSubmitTask(IloAbstractScenarioTaskInputOutput jobIO) {

			final IloScenario scenario = (IloScenario)jobIO.getScenario();
			final String context = "[JOB-" + jobIO.getJobId() + "-" + jobIO.getConfig().getName() +
					"] Scenario ID="+scenario.getPersistentID();

			// 1. Transfer the submitter's non-optimization exclusive locks to the optimization service user
			Collection<IloLock> exclusive_locks = new ArrayList<IloLock>();
			try {
				transfertSubmitterNonOptimizationExclusiveLocks(scenario, exclusive_locks);

				// 2. Add the optimization waiting lock 
				if( ! OptimizationLocks.isLockedForOptimization(scenario)) {
					runAsOptimServiceAndThrowNoCheckedException(new Callable<ilog.odm.datasvc.internal.IloLock>() {
						public ilog.odm.datasvc.internal.IloLock call() throws Exception {						
							IloOdmSubProcessMessageCodes.CIVOO2481W_AddingLock.log(context);
							return scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK,
									OptimizationLocks.Description.OPTIMIZATION_WAITING_LOCK.ordinal(),
									true);
						}
					});
				}
			}
			finally {
				// Remove the temporarily transferred locks
				for(IloLock lock : exclusive_locks) {
					scenario.removeLock(lock);
				}
			}

			// 3. Make sure the scenario holds an optimization lock for the submitter
			ensureLockedForOptimization(scenario, context);

			// 4. Replace a leftover optimization running lock with a waiting lock
			{
				IloLock optimizationRunningLock = OptimizationLocks.findOptimizationRunningLock(scenario);
				if( optimizationRunningLock != null) {
					IloOdmSubProcessMessageCodes.CIVOO2482W_AlreadyRunningLock.log(context,
							optimizationRunningLock.getLocker().getName(),
							optimizationRunningLock.getLockStartDate());
					runAsOptimServiceAndThrowNoCheckedException(new Callable<Void>() {
						public Void call() throws Exception {						
							scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK, 
									OptimizationLocks.Description.OPTIMIZATION_WAITING_LOCK.ordinal(),
									true);
							OptimizationLocks.removeOptimizationRunningLock(scenario);
							return null;
						}
					});
				}
			}

			// 5. Run check data if this is a scenario job
			final boolean checkData;
			if(jobIO instanceof IloCustomTaskInputOutput) {
				checkData = true;
			}
			else {
				checkData = 
						runAsOptimServiceAndThrowNoCheckedException(new Callable<Boolean>() {
							public Boolean call() throws Exception {		
								boolean result;
								try {
									result = getDataService().checkData(scenario);
									if( OptimizationLocks.isLockedForOptimization(scenario)) {
										scenario.save();
									}
									else {
										IloOdmSubProcessMessageCodes.CIVOO2483W_CheckDataRemovedLocks.log(context);										
										result = false;
									}
								} catch (IloLockDataException lockExc) {
									// Locks were removed during check data or save: no submission
									IloOdmSubProcessMessageCodes.CIVOO2484W_LocksRemovedDuringCheckDataOrSave.log(lockExc,context);
									result = false;
								}
								return result;
							}
						});
				if(!checkData) {
					IloOdmSubProcessMessageCodes.CIVOO2485W_CheckDataErrorCancellingSolve.log(context);
					OptimizationLocks.removeOptimizationWaitingLock(scenario);		
				}
			}

			return checkData;
		}
		
		private IloLock ensureLockedForOptimization(IloScenario scenario, String context) {

			IloLock optimizationLock = findSubmitterOptimizationLock(scenario);
			
			if(optimizationLock == null) {
				ilog.odm.datasvc.internal.IloUser initialLocker = null;

				IloOdmSubProcessMessageCodes.CIVOO2486E_NoOptimizationLock.log(context,_submitter.getName());

				// Log the scenario's locks to help find who removed the optimization lock
				{
					Collection<IloLock> locks = scenario.getLocks();
					SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd'_'HH:mm:ss.SSS");
					IloDataServiceMessageCodes.CIVOD0026I.log("scenario", scenario.getName(), 
							((IloSharable)scenario).getLastModifier(), locks.size());
					for( IloLock lock : locks) {
						ilog.odm.datasvc.internal.IloLock lockInternal = (ilog.odm.datasvc.internal.IloLock)lock;
						IloOdmSubProcessMessageCodes.CIVOO2487I_ScenarioLockedBy.log(lock.getLocker(),
								dateFmt.format(lock.getLockStartDate()),
								lockInternal.getInitialLocker(),
								OptimizationLocks.getDescription(lockInternal),
								lock.isPersistent());
						if( (OptimizationLocks.isOptimizationWaitingLock(lockInternal) 
								|| OptimizationLocks.isOptimizationRunningLock(lockInternal))
								&& ! lockInternal.getInitialLocker().equals(_submitter)) {
							initialLocker = lockInternal.getInitialLocker();
						}
					}
				}

				if(initialLocker == null) {
					// Add a persistent lock for optimization
					optimizationLock = super.addLockForOptimization(scenario, true);

					if(optimizationLock == null) {
						throw new IllegalStateException(IloOdmSubProcessMessageCodes.CIVOO2486E_NoOptimizationLock.extractMessage(context,_submitter.getName()));
					}
				}
			}

			return optimizationLock;
		}
		
		private IloLock findSubmitterOptimizationLock(IloScenario scenario) {
			for(IloLock lock : scenario.getLocks()) {

				// Only consider optimization locks initially set by the submitter
				if((   OptimizationLocks.isOptimizationWaitingLock((ilog.odm.datasvc.internal.IloLock)lock)
						|| OptimizationLocks.isOptimizationRunningLock((ilog.odm.datasvc.internal.IloLock)lock))
						&& ((ilog.odm.datasvc.internal.IloLock)lock).getInitialLocker().equals(_submitter) ) {
					return lock;
				}
			}
			return null;
		}

		// No lock is added here; ensureLockedForOptimization() adds it through the parent's implementation.
		@Override
		protected IloLock addLockForOptimization(ilog.odm.datasvc.IloScenario scenario, 
				boolean isPersistentLock) {
			return null;
		}
	}

	@Override
	protected void handleRuntimeExceptionInFinish(RuntimeException rtExc,
			ilog.odm.datasvc.IloScenario scenario) {
		LOG.log(Level.WARNING, "Exception in finish() detected by SubProcessSolveQueue, forcing shutdown", 
				rtExc);
		final Throwable firstError = _errCatcher.getFirstError();
		if( firstError != null) {
			LOG.log(Level.INFO, "First Error already recorded:", firstError);
		}
		else {
			LOG.log(Level.INFO, "No First Error already recorded");
		}
		// Record the error, clean up and shut the queue down
		_errCatcher.setFirstError(rtExc);
		cleanupOnFailure(scenario);
		shutdownNow();
	}
}
