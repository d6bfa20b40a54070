/*
 * Gets a scenario's input, solution report and goal bounds report for either kind of scenario. A
 * legacy scenario answers for itself; any other scenario is treated as the data service
 * implementation, and the views are built over its namespace view.
 */
package ilog.odm.scenario;

import ilog.odm.scenario.report.IloGoalBoundsReport;
import ilog.odm.scenario.report.IloSolutionReport;

@Deprecated
public class IloScenarioHelper {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private IloScenarioHelper() {}

    public static IloScenarioInput getScenarioInput(ilog.odm.datasvc.IloScenario scenario) {
    	if (scenario instanceof IloScenario) {
    		return ((IloScenario) scenario).getInput();
    	}
    	else {
    		// A non-legacy scenario must be both the internal scenario type, with an optimization
    		// extension context, and the implementation type; otherwise a cast throws
    		// ClassCastException. The optimization profile serves as the scenario profile.
    		IloScenarioExtensionOptim optimExt = (IloScenarioExtensionOptim)
    	         ((ilog.odm.datasvc.internal.IloScenario) scenario).getScenarioExtensionContext();
    		IloScenarioProfile profile = optimExt.getOptimProfile();
    		return new IloScenarioInput(((ilog.odm.datasvc.impl.IloScenarioImpl) scenario).getNamespaceView(), profile);
    	}
    }
    
    public static IloSolutionReport getSolveReport(ilog.odm.datasvc.IloScenario scenario) {
    	if (scenario instanceof IloScenario) {
    		return ((IloScenario) scenario).getOutput();
    	}
    	else {
    		return new IloSolutionReport(((ilog.odm.datasvc.impl.IloScenarioImpl) scenario).getNamespaceView());
    	}
    }    
    
    /**
     * Returns the goal bounds report of the given scenario.
     * 
     * @see IloOptimizationService#findGoalBounds(ilog.odm.datasvc.IloScenario, String, String, int)
     */
    public static IloGoalBoundsReport getScenarioGoalBoundsReport(ilog.odm.datasvc.IloScenario scenario) {
    	if (scenario instanceof IloScenario) {
    		return ((IloScenario) scenario).getGoalBoundsReport();
    	}
    	else {
    		return new IloGoalBoundsReport(((ilog.odm.datasvc.impl.IloScenarioImpl) scenario).getNamespaceView());
    	}
    }
}
