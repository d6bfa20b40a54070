/*
 * Execution-side controller that drives an IloOptimizationService and keeps the latest engine
 * phase and progress update it reports. setup installs one fan-out observer on the service, and
 * tearDown removes it. The observer caches each event and then passes it on to observers
 * registered through the inner adapter, which also exposes the cached values.
 * setOptimizationService must run before setup, tearDown, abort or acceptCurrentSolution, since
 * each of them dereferences the service.
 */
package ilog.odm.processingsvc.impl;

import ilog.odm.config.dpc.IloTaskConfig;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.processingsvc.IloProcessingServiceMessageCodes;
import ilog.odm.processingsvc.IloTaskInputOutput;
import ilog.odm.processingsvc.internal.IloTaskExecutionController;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.IloOptimizationService;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class IloAbstractOplTaskExecutionController extends
		IloAbstractScenarioTaskExecutionController {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * volatile, so that other threads polling isAborted see the flag abort sets.
	 */
	private volatile boolean _isAborted = false;

	/**
	 * Last values the fan-out observer has seen; they stay null until its first callback.
	 */
	private IloEnginePhase _lastEnginePhase;
	private OptimProgressUpdate _lastProgressUpdate;

	protected IloOptimizationService _optiService;

	public IloAbstractOplTaskExecutionController(IloProcessingService ps,
			IloExecutionScope scope, IloTaskConfig config,
			IloTaskInputOutput io, List<IloTaskExecutionController> tasks) {
		super(ps, scope, config, io, tasks);
	}

	public void setOptimizationService(IloOptimizationService service) {
		_optiService = service;
	}

	private final class OptimProgressObserverFanOut implements
			OptimProgressObserver {
		/**
		 * Copy-on-write, so the adapter can add or remove observers while a notification loop
		 * runs; each loop iterates the list as it stood when the loop began.
		 */
		private final List<OptimProgressObserver> _observers = new CopyOnWriteArrayList<OptimProgressObserver>();

		@Override
		public void enginePhaseChanged(IloEnginePhase newPhase)
				throws IloJobListenerException {
			// The phase is cached before forwarding, so an observer that calls
			// getCurrentEnginePhase during the callback already sees the new phase.
			_lastEnginePhase = newPhase;
			// An exception from one observer ends the loop and goes back to the service; the
			// observers after it miss the event.
			for (OptimProgressObserver obs : _observers) {
				obs.enginePhaseChanged(newPhase);
			}
		}

		@Override
		public void progressUpdateHappened(OptimProgressUpdate update)
				throws IloJobListenerException {
			_lastProgressUpdate = update;
			for (OptimProgressObserver obs : _observers) {
				obs.progressUpdateHappened(update);
			}
		}
	}

	private final OptimProgressObserverFanOut _observer = new OptimProgressObserverFanOut();

	@Override
	public void setup() {
		// install the progress observer
		_optiService.setProgressObserver(_observer);
	}

	@Override
	public void tearDown() {
		// uninstall the progress observer
		_optiService.setProgressObserver(null);
	}

	@Override
	public void abort() {
		// The flag is set first, so isAborted returns true even if the service calls below fail.
		_isAborted = true;
		// The current solution is accepted before the abort. A failure in either call is only
		// logged, so abort itself never throws.
		try {
			// accept the current solution before aborting
			_optiService.acceptCurrentSolution();
			_optiService.abort();
		} catch (Exception e) {
			IloProcessingServiceMessageCodes.CIVOO0034E_task_aborted_with_an_error
					.log(e);
		}
	}

	@Override
	public boolean isAborted() {
		return _isAborted;
	}

	public void acceptCurrentSolution() {
		try {
			_optiService.acceptCurrentSolution();
		} catch (Exception e) {
			// Any failure, checked or not, reaches the caller as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	public boolean hasFeasibleSolution() {
		OptimProgressUpdate lastOptimProgressUpdate = _interactor
				.getLastOptimProgressUpdate();
		// No progress update yet means no feasible solution is reported.
		if (lastOptimProgressUpdate == null)
			return false;
		return lastOptimProgressUpdate.hasSolution();
	}

	abstract class InteractorAdpater extends
			IloAbstractScenarioTaskExecutionController.InteractorAdpater {
		@Override
		public void acceptCurrentSolution() {
			IloAbstractOplTaskExecutionController.this.acceptCurrentSolution();
		}

		public boolean hasFeasibleSolution() {
			return IloAbstractOplTaskExecutionController.this
					.hasFeasibleSolution();
		}

		@Override
		public IloEnginePhase getCurrentEnginePhase() {
			return _lastEnginePhase;
		}

		@Override
		public OptimProgressUpdate getLastOptimProgressUpdate() {
			return _lastProgressUpdate;
		}

		@Override
		public void addOptimProgressObserver(OptimProgressObserver observer) {
			// add allows duplicates: an observer added twice is called twice per event, and each
			// remove drops only one occurrence.
			_observer._observers.add(observer);
		}

		@Override
		public void removeOptimProgressObserver(OptimProgressObserver observer) {
			_observer._observers.remove(observer);
		}
	}

}
