package ilog.odm.decision.cplex.scenario;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.report.IloPersistentSolveResultStatus;
import ilog.odm.scenario.report.IloSolutionReport;
import ilog.odm.utils.IloChrono;

/**
 * Holds the state of one scenario execution: input, request, solution report, interrupter, timer
 * and result status.
 */
public class IloScenarioInfo {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Scenario input.
     */
    private IloScenarioInput _input;
    

    private IloEngineRequest _request;

    /**
     * Solve Report.
     */
    private IloSolutionReport _solutionReport = null;

    /**
     * Execution interrupter
     */
    private IloSolvingInterrupter _interrupter = null;

    /**
     * Execution timer.
     */
    private final IloChrono _chrono = new IloChrono();

    /**
     * Set only through setSolutionReport; it keeps its last value when the report is later set to
     * null.
     */
    IloPersistentSolveResultStatus _resultStatus = null;
    
    /**
     * Scenario.
     */
    private IloScenario _scenario;

    /**
     * All references start as null; the chrono is created with the object and is never replaced.
     */
    public IloScenarioInfo() {
        setSolutionReport(null);
        setInput(null);
        setScenario(null);
        setInterrupter(null);
        setRequest(null);
   }

    public IloScenarioInput getInput() {
        return _input;
    }






    /**
     * @param input The input to set.
     */
    public void setInput(IloScenarioInput input) {
        this._input = input;
    }







    /**
     * @return Returns the scenario.
     */
    public IloScenario getScenario() {
        return _scenario;
    }







    /**
     * @param scenario The scenario to set.
     */
    public void setScenario(IloScenario scenario) {
        this._scenario = scenario;
    }







    /**
     * @return Returns the request.
     */
    public IloEngineRequest getRequest() {
        return _request;
    }







    /**
     * @param request The request to set.
     */
    public void setRequest(IloEngineRequest request) {
        this._request = request;
    }





    /**
     * @return the solutionReport
     */
    public IloSolutionReport getSolveReport() {
        return _solutionReport;
    }







    /**
     * @param solutionReport the solutionReport to set
     */
    public void setSolutionReport(IloSolutionReport solutionReport) {
        this._solutionReport = solutionReport;
            // The result status is copied from the report at the time it is set.
            if (_solutionReport != null)
                setResultStatus(solutionReport.getResultStatus());
    }

    /**
     * Returns the same report as getSolveReport.
     */
    public IloSolutionReport getRequirementReport(){
    	return _solutionReport;
    }
    



    
    /**
     * @return the interrupter
     */
    public IloSolvingInterrupter getInterrupter() {
        return _interrupter;
    }







    /**
     * @param interrupter the interrupter to set
     */
    public void setInterrupter(IloSolvingInterrupter interrupter) {
        this._interrupter = interrupter;
    }

    /**
     * @return The chrono of the resolution.
     */
    public IloChrono getChrono() {
        // The same chrono for the whole life of this object; goal table rows take their time
        // column from it.
        return _chrono;
    }

    private void setResultStatus(IloPersistentSolveResultStatus resultStatus) {
        _resultStatus = resultStatus;
    }

}
