/*
 * Attaches a solving interrupter's monitoring objects to the controller's Cplex monitoring manager
 * and records each one so that desinstallCustomMonitoring can detach them later. The no-argument
 * install takes the chrono and interrupter from the scenario info. The four skipper and stopper
 * objects are registered with the manager and also with a stop controller. When the interrupter
 * reports a control action, the stop controller asks each of them through mustAbort whether to
 * abort. Desinstall removes each recorded object by every interface it implements, clears the
 * list, detaches the stop controller and unlinks the interrupter from the controller.
 */
package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.concert.monitoring.IloInterPhasePublisher;
import ilog.odm.decision.concert.monitoring.IloIntermediatePhaseListener;
import ilog.odm.decision.concert.monitoring.IloMonitoringInstaller;
import ilog.odm.decision.concert.monitoring.IloSolveAnywayCallback;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.scenario.IloScenarioInfo;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.IloIntermediateResultListener;
import ilog.odm.utils.IloChrono;

import java.util.ArrayList;
import java.util.Collection;

public class IloCplexMonitoringInstaller extends IloMonitoringInstaller {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private final IloCplexController _controller;
    /**
     * Holds every object registered during install, in registration order, and is emptied by
     * desinstall.
     */
    private final Collection<Object> _callbackToRemove = new ArrayList<Object>();
    IloCplexStopController _cppCplexInterrupter;
    private IloSolvingInterrupter _solvingInterrupter;

    public IloCplexMonitoringInstaller(IloCplexController _controller) {
        this._controller = _controller;
    }

    
    @Override
    public void installCustomMonitoring() {
        IloScenarioInfo info = _controller
                .getScenarioProcessor().getScenarioInfo();
        installCustomMonitoring(info.getChrono(), info.getInterrupter());
    }

    public void installCustomMonitoring(IloChrono chrono,
            IloSolvingInterrupter interrupter) {
        // With no interrupter nothing is registered and the list stays empty, so a later
        // desinstall only clears fields.
        if (interrupter == null)
            return;
        // The cast requires the controller's manager to be an IloCplexMonitoringManager; any other
        // type throws ClassCastException.
        IloCplexMonitoringManager monitoring = (IloCplexMonitoringManager) _controller
                .getMonitoringManager();

        IloInterruptionCallback cb = new IloInterruptionCallback(_controller,
                interrupter);
        _callbackToRemove.add(cb);
        monitoring.addCplexCallback(cb);

        IloIntermediateResultListener listener = interrupter
                .getUpdateListener();
        // The intermediate-result phase listener is added only when the interrupter has an update
        // listener.
        if (listener != null) {
            IloEnginePhaseListener cb2 = new IloIntermediatePhaseListener(
                    chrono, listener);
            _callbackToRemove.add(cb2);
            monitoring.addPhaseListener(cb2);
        }
        IloRelaxPriortySkipper skipper = new IloRelaxPriortySkipper(interrupter);
        _callbackToRemove.add(skipper);
        monitoring.addCplexCallback(skipper);
        monitoring.addPhaseListener(skipper);

        IloFirstPhaseSkipper firstPhaseSkipper = new IloFirstPhaseSkipper(
                interrupter);
        _callbackToRemove.add(firstPhaseSkipper);
        monitoring.addCplexCallback(firstPhaseSkipper);
        monitoring.addSolveAnywayCallback(firstPhaseSkipper);
        monitoring.addPhaseListener(firstPhaseSkipper);

        IloGoalSkipper goalSkipper = new IloGoalSkipper(interrupter);
        _callbackToRemove.add(goalSkipper);
        monitoring.addCplexCallback(goalSkipper);
        monitoring.addSolveAnywayCallback(goalSkipper);
        monitoring.addPhaseListener(goalSkipper);

        IloSolutionStopper solutionStopper = new IloSolutionStopper(interrupter);
        _callbackToRemove.add(solutionStopper);
        monitoring.addCplexCallback(solutionStopper);
        monitoring.addSolveAnywayCallback(solutionStopper);
        monitoring.addPhaseListener(solutionStopper);
        // The interrupter is linked to the controller here and unlinked in desinstall.
        _solvingInterrupter = interrupter;
        _solvingInterrupter.setController(_controller);

        IloInterPhasePublisher interphasePublisher = new IloInterPhasePublisher(
                interrupter, _controller);
        _callbackToRemove.add(interphasePublisher);
        monitoring.addSolveAnywayCallback(interphasePublisher);

        // The stop controller constructor also registers itself with the manager and with the
        // interrupter as an action listener.
        _cppCplexInterrupter = new IloCplexStopController(_controller,
                interrupter);
        monitoring.addPhaseListener(_cppCplexInterrupter);
        _cppCplexInterrupter.addCplexControllCallback(skipper);
        _cppCplexInterrupter.addCplexControllCallback(firstPhaseSkipper);
        _cppCplexInterrupter.addCplexControllCallback(goalSkipper);
        _cppCplexInterrupter.addCplexControllCallback(solutionStopper);
        // Added to the list so desinstall removes it as a phase listener; its interrupter link is
        // cut separately.
        _callbackToRemove.add(_cppCplexInterrupter);

    }

    @Override
    public void desinstallCustomMonitoring() {
        IloCplexMonitoringManager monitor = (IloCplexMonitoringManager) _controller
                .getMonitoringManager();
        // One object can implement several interfaces, so it is tested against all three and
        // removed from every role it has.
        for (Object cb : _callbackToRemove) {
            if (cb instanceof IloEnginePhaseListener)
                monitor.removeListener((IloEnginePhaseListener) cb);
            if (cb instanceof IloSolvingCallback)
                monitor.removeCplexCallback((IloSolvingCallback) cb);
            if (cb instanceof IloSolveAnywayCallback)
                monitor.removeSolveAnywayCallback((IloSolveAnywayCallback) cb);
        }
        _callbackToRemove.clear();
        if (this._cppCplexInterrupter != null) {
            this._cppCplexInterrupter.desinstallInterrupter();
            this._cppCplexInterrupter=null;
        }
        if (_solvingInterrupter!=null){
            _solvingInterrupter.setController(null);
        }
        _solvingInterrupter=null;
    }

}
