/*
 * Forwards each engine phase change to an intermediate-result listener, first stamping the phase
 * with the chrono's elapsed time when a chrono was given.
 */
package ilog.odm.decision.concert.monitoring;

import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.utils.IloChrono;

public class IloIntermediatePhaseListener
	implements IloEnginePhaseListener
{
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IloIntermediateResultListener _resultListener;
	private final IloChrono _chrono;

	public IloIntermediatePhaseListener(IloChrono chrono,
			IloIntermediateResultListener resultListener)
	{
		_resultListener = resultListener;
		_chrono = chrono;
	}

	public void enginePhaseChanged(IloEnginePhase p)
		throws IloJobListenerException
	{
		// The phase object is changed in place before forwarding; with a null chrono it is passed
		// on without a new start time.
		if (_chrono!=null)
			p.setStartPhaseTime(_chrono.getTimeInMs());
		_resultListener.enginePhaseChanged(p);
	}
}
