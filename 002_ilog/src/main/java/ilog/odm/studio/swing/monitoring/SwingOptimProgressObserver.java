/*
 * Wraps another progress observer and forwards each progress update and engine-phase change to it
 * on the Swing event thread. The caller's thread returns right away, and the wrapped observer runs
 * where it can use Swing components. Each notification becomes a named deferred task posted with
 * SwingUtilities.invokeLater, so notifications run in the order they were posted.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.OptimProgressObserver;
import ilog.odm.scenario.OptimProgressUpdate;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.ui.utils.IloSwingHelper;

import javax.swing.SwingUtilities;

/**
 * A Swing implementation observer of the progress and properties of an optim 
 * job. This class is a wrapper that forwards notifications to the wrapped
 * observer on the Swing dispatching thread.
 * <p>
 * 
 */
public class SwingOptimProgressObserver implements OptimProgressObserver {

	
	/*
	 * Constants
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/*
	 * Members
	 */
	OptimProgressObserver _observer;
	
	
	/*
	 * Constructor.
	 */
	public SwingOptimProgressObserver(OptimProgressObserver observer) {
		_observer = observer;
	}
	
	
	final public void progressUpdateHappened(OptimProgressUpdate update) {
		SwingUtilities.invokeLater(new ProgressUpdateRunner(update, "SwingOptimProgressObserver.progressUpdateHappened"));
	}
	

	final public void enginePhaseChanged(IloEnginePhase newPhase) {
		SwingUtilities.invokeLater(new EnginePhaseListener(newPhase, "SwingOptimProgressObserver.enginePhaseChanged"));
	}
	
	private class ProgressUpdateRunner extends IloSwingHelper.SwingDeferredWorkTask {
		final OptimProgressUpdate _update;

		ProgressUpdateRunner(OptimProgressUpdate update, String taskName) {
			super(taskName);
			_update = update;
		}

		public void runTask() {
			// A listener failure arrives wrapped in IloJobListenerException. Rethrowing the
			// runtime exception it carries makes that original exception, not the wrapper, surface
			// on the event thread.
			try {
				_observer.progressUpdateHappened(_update);
			} catch (IloJobListenerException e) {
				throw e.getRuntimeExceptionThrownByListener();
			}
		}
	}

	private class EnginePhaseListener extends IloSwingHelper.SwingDeferredWorkTask {

		IloEnginePhase _phase;
		
		EnginePhaseListener(IloEnginePhase phase, String taskName) {
			super(taskName);
			_phase = phase;
		}
		
		public void runTask() {
			// Same unwrapping as for progress updates.
			try {
				_observer.enginePhaseChanged(_phase);
			} catch (IloJobListenerException e) {
				throw e.getRuntimeExceptionThrownByListener();
			}
		}
	}

}
