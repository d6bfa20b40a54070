/*
 * Forwards engine events to listeners: each goal update, result update and phase change received
 * here is passed, with the same arguments, to every registered listener in registration order.
 * Listeners are kept in a linked list, so one that is registered twice receives each event twice.
 */
package ilog.odm.newDecision.impl;

import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloGoalReport;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 *  Class which forwards engine events to all registered listeners.
 * */
public class IloMonitoringManager implements IloIntermediateResultListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final Collection<IloIntermediateResultListener> _listeners = new LinkedList<IloIntermediateResultListener>();

	public IloMonitoringManager() {
		super();
	}
	

	public void addEngineListener(IloIntermediateResultListener i) {
		_listeners.add(i);
	}

	@Override
	public void goalUpdateHappened(boolean hasSolution, IloGoalReport goalReport, long timeMilli)
			throws IloJobListenerException {
		// A listener that throws ends the loop, so the listeners after it miss that event and the
		// exception reaches the caller.
		Iterator<IloIntermediateResultListener> iter = _listeners.iterator();
		while(iter.hasNext()) {
			IloIntermediateResultListener l = iter.next();
			l.goalUpdateHappened(hasSolution, goalReport, timeMilli);
		}
	}


	@Override
	public void resultUpdateHappened(boolean hasSolution, IloGoalReport goalReport, long timeMilli)
			throws IloJobListenerException {
		Iterator<IloIntermediateResultListener> iter = _listeners.iterator();
		while(iter.hasNext()) {
			IloIntermediateResultListener l = iter.next();
			l.resultUpdateHappened(hasSolution, goalReport, timeMilli);
		}		
	}


	@Override
	public void enginePhaseChanged(IloEnginePhase newPhase) throws IloJobListenerException {
		Iterator<IloIntermediateResultListener> iter = _listeners.iterator();
		while(iter.hasNext()) {
			IloIntermediateResultListener l = iter.next();
			l.enginePhaseChanged(newPhase);
		}
	}

}
