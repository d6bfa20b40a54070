/*
 * Runs optimization tasks by submitting them as jobs to a remote optimization server through a job
 * manager, and tracks each scenario's job locally with an interactor object. A submission goes
 * through the inner queue content. It first looks in the server's job list for an unended job on
 * the scenario and deletes or aborts that job when the scenario holds no optimization lock. It
 * then takes the lock and submits a new job tagged with the deployed archive checksum. Submission,
 * lookup, removal and shutdown share the scenario-keyed interactor map, and lookups rebuild a
 * missing interactor from the server job's parameters.
 */
package ilog.odm.service.solvequeue.optimserver;

import ilog.odm.concurrent.NamedThreadFactory;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloRuntimeProcessingException;
import ilog.odm.processingsvc.impl.IloAbstractScenarioTaskInputOutput;
import ilog.odm.scenario.IloOptimizationState;
import ilog.odm.security.IloCredentialStore;
import ilog.odm.service.solvequeue.AbstractSolveQueue;
import ilog.odm.service.solvequeue.GoalBoundsTaskDetails;
import ilog.odm.service.solvequeue.JobIOToTaskDetailsConverter;
import ilog.odm.service.solvequeue.OptimizationLocks;
import ilog.odm.service.solvequeue.RemoteInvocationException;
import ilog.odm.service.solvequeue.RunningOptimTaskInteractor;
import ilog.odm.service.solvequeue.SolveTaskDetails;
import ilog.odm.service.solvequeue.TaskDetails;
import ilog.odm.utils.IloCredential;
import ilog.odms.common.IloForbiddenException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.job.IloJobManager;
import ilog.odms.optimserver.job.IloJobStatus;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.ws.client.IloJobManagerWebService;
import ilog.odms.optimserver.job.ws.client.IloOptimServerConnectionException;
import ilog.odms.utils.lang.IloBaseException;
import ilog.oplodm.util.IloJavaProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * 
 * Implementation of SolveQueue that delegates optimization to an optimization
 * server.
 * 
 * 
 */
public class RemoteSolveQueue extends AbstractSolveQueue {
    /**
     * Current copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Built lazily by getJobManager and reset to null by the credential listener, so the next call
     * rebuilds it with fresh credentials.
     */
    private IloJobManager _jobManager;

    // credential store the invalidation listener is registered with
    private IloCredentialStore _listenedStore;

    private final String _optimServerLocation;
    /**
     * Identifies the deployed archive: findActiveJob lists jobs under it and every submission
     * sends it.
     */
    private final String _archiveChecksum;
    /**
     * Single-threaded scheduler that runs the delayed work handed to schedule(); shutdownNowImpl
     * stops it.
     */
    private final ScheduledExecutorService _jobPoller;

    // maps code running locally, only !
    private final Map<IloScenario, RemoteOptimTaskInteractor> _interactors = new HashMap<IloScenario, RemoteOptimTaskInteractor>();

    public RemoteSolveQueue(IloDataService dataService,
                            String optimServerLocation, String archiveChecksum)
        throws IloDataException {
        // Requires the internal data service implementation; any other IloDataService fails here
        // with a ClassCastException.
        super((ilog.odm.datasvc.internal.IloDataService) dataService);
        // Replaces the queue content so that submissions, lookups and cancellations act on the
        // remote server.
        _queueContent = new RemoteQueueContent();
        _archiveChecksum = archiveChecksum;
        _optimServerLocation = optimServerLocation;
        IloProcessingServiceMessageCodes.CIVOO0010I_deployed_application_checksum.log(_archiveChecksum);
        _jobPoller = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.newInstance("JobPoller-PollAndDispatchTask", Thread.NORM_PRIORITY, true)); //$NON-NLS-1$
        IloProcessingServiceMessageCodes.CIVOO0012I_optimization_server_location.log(optimServerLocation);
    }

    /**
     * 
     * Retrieves current queue content. Since the queue content is remote,
     * we must query the job manager for the active job corresponding to
     * the scenario.
     * 
     * 
     */
    private class RemoteQueueContent extends QueueContent {

        /**
         * Make sure there is no existing job for this scenario.
         * 
         * Throws an Exception if there is an existing job that cannot be aborted.
         */
        private void checkForExistingJob(IloScenario scenario, TaskDetails details) {
            // When scheduling a task, before setting locks, let's just make
            // sure the task is not currently running:
            IloJobSummary jobS = findActiveJob(scenario);
            
            // No unended job on the server for this scenario, so nothing stands in the way of a
            // new submission.
            if (jobS == null)
            	return;
            
    		// A lock means a job legitimately owned by this scenario is in progress, so
    		// resubmission is refused.
    		boolean hasOptimLocks = OptimizationLocks.isLockedForOptimization(scenario);
    		if (hasOptimLocks) {
    			throw new IloRuntimeProcessingException(
    					"ilog.odm.processingsvc.JobAlreadySubmitted");
    		} 

    		// if we have no lock but a job is in the server, let's finish it...
    		IloProcessingServiceMessageCodes.CIVOO0018W_job_exists_but_no_locks_on_scenario.log(jobS.getStatus());
    		
    		// Stays false until the stale job is known to be gone; the final check at the end of
    		// the method depends on it.
    		boolean activeJobWasAbortedSuccessfully = false;
			// A job that has not started yet can simply be deleted; if deletion is forbidden, the
			// flag stays false and the abort path below is tried.
			if (!IloJobStatus.Helper.isRunning(jobS.getStatus())) {
				LOG.fine("Job is not yet running."); //$NON-NLS-1$
    			try {
    				getJobManager().delete(jobS.getJobId());
    				activeJobWasAbortedSuccessfully = true;
    				LOG.fine("Job successfully deleted."); //$NON-NLS-1$
    			} catch (IloForbiddenException e) {
    				IloProcessingServiceMessageCodes.CIVOO0041E_forbidden.log(e);
    			}
    		}
			// Reached for running jobs or after a refused deletion: the abort request goes through
			// an interactor, which is reused if one exists or created with the job's server id.
			if (!activeJobWasAbortedSuccessfully) {
				RemoteOptimTaskInteractor interactor = createOrRetrieveInteractor(
    					jobS.getJobId(), scenario, details);
    			if (interactor != null) {
    				// send abort request to this interactor
    				try {
    					LOG.fine("Job is running. Attempting to abort it..."); //$NON-NLS-1$
    					interactor.abort();
    					// wait a few time for stopping... At worst, it will simply fail
    					int nbWait = 10;
    					// The assignment inside the condition records on each pass whether the job
    					// has vanished, and the pre-decrement limits the loop to 10 checks with 9
    					// sleeps of 2 s. Trace: the counter goes 10→9 on the first failed check,
    					// and the tenth failed check brings it to 0 and leaves without sleeping.
    					while (!(activeJobWasAbortedSuccessfully = (findActiveJob(scenario) == null))
    							&& (--nbWait > 0)) {
    						// sleep for 2s
    						Thread.sleep(2000L);
    					}
    					// The counter reaches 0 only when all ten checks still found the job
    					// active.
    					if (nbWait == 0) {
    						LOG.log(Level.FINE,
    				                "Waited 20s but still can't abort job, continuing and assuming it is already aborted."); //$NON-NLS-1$
    					}
    				} catch (Exception ex) {
    					// skip, abort should have kicked in
    					LOG.log(Level.FINE,
    			                "Can't abort job, continuing and assuming it is already aborted.",
    			                ex); //$NON-NLS-1$
    				}

    			} else {
    				LOG.fine("Trying to abort a running job, but can't find interactor? Skipping..."); //$NON-NLS-1$
    			}
    		}
						
			// Whichever path was taken, a job still listed as active blocks the new submission.
			if (!activeJobWasAbortedSuccessfully) {
				// we must throw an exception - something prevents us from delivering this
				throw new IloRuntimeProcessingException(
						"ilog.odm.processingsvc.JobAlreadySubmittedButUnlocked");		
			}
			IloProcessingServiceMessageCodes.CIVOO0019I_job_aborted.log();

        }				
        
        /**
         * Performs, in order: build the task details, clear any stale job, bind an interactor,
         * lock the scenario, and submit. A job that has a parent is submitted under the parent's
         * job id.
         */
        @Override
        public void submitTask(IloAbstractScenarioTaskInputOutput jobIO) {
        	
            IloScenario scenario = jobIO.getScenario();
        	TaskDetails details = convertToOptimTaskDetails(jobIO);

            // do not send if it's already in progress
            checkForExistingJob(scenario, details);

            // Under lock (see submitTask call), we now know that no job
			// is either on the way or actively running.

			RemoteOptimTaskInteractor interactor = createOrRetrieveInteractor(
					jobIO.getConfig().getName(), scenario, details);

			// The lock is taken before submitting so that a concurrent submission on this scenario
			// fails in checkForExistingJob. It is released again if submission fails.
			IloLock lock = addLockForOptimization(scenario, true);
			try {
				
				if (jobIO.getTaskController().getParent() != null) {					
					String parentId = jobIO
							.getTaskController().getParent().getJobId();

					// A child task without a parent job id is an error. It is thrown inside the
					// try block, so it also releases the lock and is wrapped.
					if (parentId != null) {
						// The last argument is true when an OPL IDE service is registered in the
						// application context or developer mode is on.
						String jobId = getJobManager().submit(
								parentId,
								_archiveChecksum,
								TaskProgressSerializer.makeParameters(
										scenario,
										details,
										jobIO.getTaskController(),
										(getProcessingService() != null 
												&& getProcessingService().getApplicationContext().getService(IloOPLIDEInterface.class) != null)
												|| IloJavaProperties.isDeveloperMode()));

						// Both the interactor and the task input/output record the server id, so
						// later polling and lookups refer to this job.
						interactor.setJobId(jobId);
						jobIO.setJobId(jobId);
					} else {
						throw new IloRuntimeProcessingException(
								"ilog.odm.processingsvc.ParentJobIdNotFound");
					}
					
				} else {
					String jobId = getJobManager().submit(
							_archiveChecksum,
							TaskProgressSerializer.makeParameters(scenario,
									details, jobIO.getTaskController(),
									(getProcessingService() != null 
											&& getProcessingService().getApplicationContext().getService(IloOPLIDEInterface.class) != null)
											|| IloJavaProperties.isDeveloperMode()));

					interactor.setJobId(jobId);
					jobIO.setJobId(jobId);
				}
				
			} catch (Throwable e) {
				// Any failure is logged, the lock and the interactor are released, and it is
				// rethrown as RemoteInvocationException. A connection failure is replaced by its
				// root cause when one exists.
				if (e instanceof IloArchiveNotDeployedException) {
					IloProcessingServiceMessageCodes.CIVOO0020E_application_not_deployed.log(_archiveChecksum);
				}
				if (e instanceof IloOptimServerConnectionException) {
					Throwable cause = IloBaseException.getRootCause(e);
					if (cause != null) {
						IloProcessingServiceMessageCodes.CIVOO0034E_task_aborted_with_an_error.log(e);
						e = cause;
					}
				}
				scenario.removeLock(lock); // we _might_ still have this lock set
											// by the PollAndDispatchTask
				removeRunningTaskInteractor(interactor);
				throw new RemoteInvocationException(e);
			}
			
        }

        @Override
        public TaskDetails getTaskDetails(IloScenario scenario) {
            // Details come from the parameters stored with the server job, not from local state;
            // null when no unended job exists.
            IloJobSummary job = findActiveJob(scenario);
            if (job != null) {
                return TaskProgressSerializer.extractDetails(job.getParameters());
            }
            return null;
        }

        /**
         * Ensures completion of current task (if any) on scenario.
         */
        @Override
        public void ensureTaskCompletion(IloScenario scenario) {
            // Interactor lookup may rebuild one from the server; polling is finished before the
            // interactor leaves the map.
            RunningOptimTaskInteractor interactor = getRunningTaskInteractor(scenario);
            if (interactor != null) {
                ((RemoteOptimTaskInteractor) interactor).finishPolling();
                removeRunningTaskInteractor(interactor);
            }
        }

        @Override
        public RunningOptimTaskInteractor getRunningOptimTaskInteractor(
                IloScenario scenario) {
            return getRunningTaskInteractor(scenario);
        }

        @Override
        protected void shutdownNowImpl() {
            // The poller is stopped before the interactors are disposed, so no scheduled polling
            // runs against a disposed interactor.
            _jobPoller.shutdownNow();
            for (RemoteOptimTaskInteractor i : _interactors.values()) {
                i.dispose();
            }
            _interactors.clear();
        }

		@Override
		public boolean cancelWaitingTask(IloScenario scenario) {
			// Returns true only when an existing job that had not started was deleted. Running
			// jobs, absent jobs and refused deletions all give false.
			IloJobSummary job = findActiveJob(scenario);
            // only a job that is not yet running can be cancelled
            if (job != null && !IloJobStatus.Helper.isRunning(job.getStatus())) {
            	try {
            		getJobManager().delete(job.getJobId());
            		return true;
        		} catch (IloForbiddenException e) {
        			IloProcessingServiceMessageCodes.CIVOO0041E_forbidden.log(e);
        			return false;
				}
            }
            return false;
		}
    }

    /**
     * Runs under the queue lock. When no local interactor exists but the scenario's state is not
     * NOT_SUBMITTED, it rebuilds one. Example: the map is empty but a server job carries this
     * scenario's id, so an interactor is created from that job's parameters and the scenario is
     * registered in the queue again.
     */
    @Override
    public RunningOptimTaskInteractor getRunningTaskInteractor(IloScenario scenario) {
        _queueContent.lockQueue();
        try {
            // is there an interactor around, for convenience?
            RunningOptimTaskInteractor interactor = _interactors.get(scenario);
            
            // if not: is there a job doing something on this scenario
            if ((interactor == null)
                && (getOptimizationState(scenario) != IloOptimizationState.NOT_SUBMITTED)) {
                IloJobSummary jobSummary = findActiveJob(scenario);
                // No unended server job matches, so null is returned even though the state says
                // the scenario was submitted.
                if (jobSummary == null) {
                    // Maybe the result of a previous error
                	// Maybe also another optim server or a stand-alone application solving it, in mixed environment.
                    LOG.fine(
                        "can't get an interractor on scenario " + scenario + ", although it seems to be processed somewhere. This can be the result of some previous errors (clear the scenario locks to restore state). "
                        +
                        "It can also be another optim server or a stand-alone application solving it, in mixed environment."
                    );
                } else {
                    // found reference to processing on a job:
                    TaskDetails details = TaskProgressSerializer.extractDetails(jobSummary.getParameters());
                    interactor = createInteractor(jobSummary.getJobId(), scenario, details);
                    registerScenarioInQueue(scenario, details);
                }
            }
            return interactor;
        } finally {
            _queueContent.unlockQueue();
        }
    }

	private synchronized void removeRunningTaskInteractor(
			RunningOptimTaskInteractor interactor) {
		// Removes by the interactor's scenario, so whichever interactor is currently mapped to
		// that scenario is dropped.
		_interactors.remove(((RemoteOptimTaskInteractor)interactor)._scenario);
	}

	private synchronized RemoteOptimTaskInteractor createOrRetrieveInteractor(
			String jobId, IloScenario scenario, TaskDetails details) {
		// is there an interactor around, for convenience?
		RemoteOptimTaskInteractor interactor = (RemoteOptimTaskInteractor) getRunningTaskInteractor(scenario);
		if (interactor == null) {
		    interactor = createInteractor(jobId,
	                 scenario, details);
		}
		return interactor;
	}

	private TaskDetails convertToOptimTaskDetails(
            IloAbstractScenarioTaskInputOutput jobIO) {
        return new JobIOToTaskDetailsConverter().computeResult(jobIO);
    }

    /**
     * Chooses the subclass from the runtime type of the details: SolveTaskDetails,
     * GoalBoundsTaskDetails, or anything else as a custom task. Any previous interactor mapped to
     * the same scenario is replaced.
     */
    private synchronized RemoteOptimTaskInteractor createInteractor(String jobId,
            IloScenario scenario, TaskDetails details) {
        
    	final RemoteOptimTaskInteractor interactor;
        if (details instanceof SolveTaskDetails) {
            interactor = new RemoteSolveTaskInteractor(jobId, scenario, this);
        } else if (details instanceof GoalBoundsTaskDetails) {
            interactor = new RemoteSearchBoundsTaskInteractor(jobId, scenario, this);
        } else {
            interactor = new RemoteCustomTaskInteractor(jobId, scenario, this);
        }
        _interactors.put(scenario, interactor);
        return interactor;
    }

    private IloJobSummary findActiveJob(IloScenario scenario) {
        // Linear scan of every job listed under the archive checksum; the first match wins.
        for (IloJobSummary job : getJobManager().list(_archiveChecksum)) {
            
            String scenarioIdInJob = (String) job.getParameters().get("odme.scenario.id");
            // Matches the job's scenario id parameter against the scenario's persistent id and
            // skips ended jobs. The cast requires the internal scenario implementation.
            if (((ilog.odm.datasvc.internal.IloScenario)scenario).getPersistentID().equals(scenarioIdInJob) &&
            	!IloJobStatus.Helper.isEnded(job.getStatus())) {
                return job;
            }
        }
        return null;
    }

    IloJobManager getJobManager() {
        // A missing store or credential leads to IllegalArgumentException, and the client stays
        // unset, so each call retries.
        if (_jobManager == null) {
            IloCredentialStore store = getDataService()
                .getApplicationContext().getService(
                    IloCredentialStore.class);
            IloCredential credential = null;
            if (store != null) {
                credential = store.getCredential();
            }
            Properties props = new Properties();
            if (credential != null) {
                _jobManager = ((IloJobManager)
                    new IloJobManagerWebService(
                        ).setServiceURL(
                            _optimServerLocation,
                            credential.getLogin(),
                            credential.getPasswd(),
                            store.getTrustManager(),
                            props));
            } else {
                throw new IllegalArgumentException("Undefined credential");
            }
            // Comparing with the remembered store registers only one listener per store, even
            // though the manager is rebuilt after every invalidation.
            if (store != _listenedStore) {
                _listenedStore = store;
                store
                    .addCredentialStoreListener(new IloCredentialStore.IloCredentialStoreListener() {
                        @Override
                        public void notifyCredentialInvalidated() {
                            // store has been updated. Just delete ref to job mgr.
                            _jobManager = null;
                        }
                    });
            }
        }
        return _jobManager;
    }

    ScheduledFuture<Object> schedule(Runnable task, int delay) {
        // Wraps the Runnable as a Callable that returns null to fit ScheduledFuture<Object>; the
        // delay is in milliseconds.
        return _jobPoller.schedule(Executors.callable(task), delay,
            TimeUnit.MILLISECONDS);
    }

	@Override
	public int getCountOfTasksToCompleteBeforeShutdown() {
		// Always zero, whatever jobs are still active on the server.
		return 0;
	}
}
