/*
 * Links a solving interrupter to the controller's native Cplex aborter. When the interrupter
 * reports a control action, it asks each registered control callback whether to abort and aborts
 * the solver for each one that says yes. On each engine phase change it resets the aborter, so an
 * abort from a previous phase does not stop the new one. The constructor registers it with both
 * the monitoring manager and the interrupter.
 */
package ilog.odm.decision.cplex.monitoring;

import ilog.odm.decision.concert.monitoring.IloEnginePhaseListener;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.scenario.IloSolvingInterrupter;
import ilog.odm.scenario.monitor.IloEnginePhase;

import java.util.ArrayList;

/**
 * An element in charge of aborting the solver when a control callback
 * requires it.
 */

public class IloCplexStopController implements IloSolvingInterrupter.ControlActionListener, IloEnginePhaseListener{
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    private final IloCppCplexAborter _aborter;
    ArrayList<IloCplexControlCallback>  _solvingCB;
    private final IloSolvingInterrupter _interrupter;

    IloCplexStopController(IloCplexController controller,IloSolvingInterrupter interrupter){
        _solvingCB=new ArrayList<IloCplexControlCallback>();
        
        IloCplexMonitoringManager monitoring = (IloCplexMonitoringManager) controller
                .getMonitoringManager();
        monitoring.addPhaseListener(this);
        _aborter=controller.getCplexAborter();
        this._interrupter=interrupter;
        interrupter.addControlActionListener(this);
    }
    
    public void addCplexControllCallback(IloCplexControlCallback solvingCb){
        _solvingCB.add(solvingCb);
    }

    /**
     * The loop does not stop at the first true, so abort can run several times for one action.
     */
    public void actionHappened() {
        for (IloCplexControlCallback cb:_solvingCB){
            if ( cb.mustAbort() ){
                _aborter.abort();
            }
        }
    }

    public void enginePhaseChanged(IloEnginePhase phase) {
        _aborter.reset();           
    }

    /**
     * Detaches from the interrupter and forgets the control callbacks.
     * */
    void desinstallInterrupter() {
        // After this, control actions from the interrupter no longer reach this object.
        this._interrupter.removeControlActionListener(this);
        this._solvingCB.clear();
    }

    
}
