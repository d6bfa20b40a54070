package ilog.odm.decision.concert.monitoring;

import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;

/**
 * interface definition for an engine phase listener
 *
 */

public interface IloEnginePhaseListener{
	/**
	 * Every listener receives the same phase object in turn. Throwing skips the later listeners
	 * and propagates to whoever set the phase.
	 */
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * make the listener aware of a phase change. It is called after the
	 * phase of the manager has changed
	 * @param newPhase the new phase.
	 */
	void enginePhaseChanged(IloEnginePhase newPhase)
		throws IloJobListenerException;
}
