/*
 * Builds and merges goal tables from the controller's weighted objectives. makeGoalTable writes
 * one row per published objective, or per monitored objective for the monitoring table, with the
 * objective id, variable id, weight, value and elapsed time in columns 0 to 4. It then appends a
 * "&Current Objective" row from the value accessor and a "&Best Objective" row when the latest
 * solving state has a gap. mergeGoalResults folds a new table into a persistent one by row key,
 * using isAggregateGoalReference to decide whether the value in column 3 is summed or replaced.
 */
package ilog.odm.decision.cplex.scenario;

import ilog.concert.IloException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloWeightedObjective;
import ilog.odm.decision.cplex.monitoring.IloCplexCallbackInfo;
import ilog.odm.decision.cplex.monitoring.IloCplexMonitoringManager;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.impl.modelFactory.IloCplexRequirementTreeBuilder;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalRefDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloOptimDesc;

import java.util.Iterator;

class IloGoalTableFactory  {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Supplies the controller and the scenario info whose chrono stamps each row.
     */
    IloScenarioProcessor _scenarioProcessor = null;
    
    IloGoalTableFactory(IloScenarioProcessor scenarioEngine){
        _scenarioProcessor = scenarioEngine;
    }
    
    
    IloCplexController getController(){
        return _scenarioProcessor.getController();
    }

    /**
     * Fills the goal table with the published or monitored objectives.
     * @return false if the objective value could not be read or is inconsistent.
     */
    public boolean makeGoalTable(
            IloOrderedTableImpl result, boolean isMonitoringTable) {
        // Holds a failure to read the solver's objective value, so the method still finishes the
        // table and then returns false.
        IloException lastException  = null;
        Iterator<IloDecisionObjective> iterator = getController().objectiveIterator();
        IloCplexMonitoringManager monitor = (IloCplexMonitoringManager) getController().getMonitoringManager();
        IloCplexCallbackInfo state = monitor.getLatestCplexSolvingState();
        // Sum of the absolute objective values, used only to detect a mismatch with the solver's
        // value; the absolute value keeps 5 and -5 from cancelling, giving 10 rather than 0.
        double sum = 0;
        while (iterator.hasNext()) {
            IloWeightedObjective obj = (IloWeightedObjective) iterator.next();
            
            
            // A monitoring table keeps only monitored objectives, and any other table keeps only
            // published ones.
            if (isMonitoringTable && !obj.isMonitored() ||
                    (!isMonitoringTable && !obj.isPublished())) {
                continue;
            }
            
            IloCompositeId varName = obj.getDecisionVariable().getIdentifier();
            IloRow row = result.makeNewRow();
            row.setStringValue(0, obj.getIdentifier().toString());
            IloTableHelper.setIdValue(row,1, varName);
            try {
            	// A null value adds 0 to the sum; if reading the value throws, column 3 stays
            	// unset and the row is still added.
            	Double objValue = obj.getValue();
                sum += objValue == null ? 0 : Math.abs(objValue.doubleValue());
                row.setValue(3,objValue);
            } catch (IloDecisionException e) {
            	e.printStackTrace();
            }
            row.setDoubleValue(2, obj.getWeight(0.0));
            
            // Column 4 receives the current elapsed time in milliseconds from the scenario chrono.
            ilog.odm.datasvc.internal.IloRow.As.internal(row).setLongValue(4, _scenarioProcessor.getScenarioInfo().getChrono().getTimeInMs());
            result.addRow(row);
        }
        IloValueAccessor accessor = getController().getValueAccessor();
        boolean hasInconsistentValues = false;
        if(accessor != null){
            try {
                double obj = accessor.getObjValue();
                
                // When every goal value is zero or missing but the solver value is non-zero (NaN
                // included), column 3 of all goal rows is set to NaN and the method reports false;
                // for example, two null goals with a solver value of 12.0 both become NaN. This
                // runs before the current-objective row is added, so that row keeps its value.
                if(sum == 0 && obj != 0){
                    // The objective values do not match the solver's objective value
                    hasInconsistentValues = true;
                    for(Iterator<IloRow> it = result.getRows().iterator(); it.hasNext(); ){
                        IloRow row = it.next();
                        row.setDoubleValue(3, Double.NaN);
                    }
                }
                    // The current-objective row is added even when the values are inconsistent;
                    // its column 3 stays unset when the solver value is NaN.
                    IloRow row = result.makeNewRow();
                    row.setStringValue(0, "&Current Objective");
                    if(!Double.isNaN(obj))	
                    	row.setDoubleValue(3, obj);
                    result.addRow(row);
            } catch (IloException e) {
                lastException  = e;
            }
        }
        
 	    // When the latest solving state has a gap, a further row carries the best value reported
 	    // by that state.
 	    if(state.hasGap()){
 	    	double bestValue = state.getBestValue();
		    IloRow row =  result.makeNewRow();
		    row.setStringValue(0, "&Best Objective");
		    row.setDoubleValue(3, bestValue);
		    result.addRow(row);
		}
        
        // A read failure takes precedence over the consistency result.
        if (lastException != null) {
            return false;
        }
        return !hasInconsistentValues;
    }

    
    
    /**
     * A null new table leaves the persistent table unchanged. Rows with a new key are copied in;
     * for an existing key only column 3 changes, summed for an aggregate goal reference (3.0 plus
     * 2.0 gives 5.0) and replaced otherwise (becoming 2.0).
     */
    IloTable mergeGoalResults(IloTable persistentResult, IloOrderedTableImpl newResult){
        if(newResult == null) return persistentResult;
        
        for(Iterator<IloRow> iterator = newResult.getRows().iterator(); iterator.hasNext(); ){
            IloRow newRow = iterator.next();
            IloRowKey rowKey = newRow.getRowKey();
            IloRow oldRowAtKey = persistentResult.getRowAtKey(rowKey);
            if(oldRowAtKey == null){
                IloTableHelper.addCopyOfRow(newRow,persistentResult);
            } else {
            	String goalName = oldRowAtKey.getStringValue(0);
            	
                if (isAggregateGoalReference(goalName)) {
                  double oldValue = oldRowAtKey.getDoubleValue(3);
                  double newValue = newRow.getDoubleValue(3);
                  oldRowAtKey.setDoubleValue(3,oldValue+newValue);
                } else {
                	double newValue = newRow.getDoubleValue(3);
                	oldRowAtKey.setDoubleValue(3, newValue);
                }
            }
        }
        
        return persistentResult;
        
    }
    
    /**
     * Looks the name up in the master model's goals description; a name with no description, or a
     * goal that is not a reference, yields false, and only a reference with an aggregation
     * description yields true.
     */
    private boolean isAggregateGoalReference(String goalName) {
      // Tries to find out if the goal is a reference to an aggregate goal
      
      IloCplexRequirementTreeBuilder treeBuilder =
        (IloCplexRequirementTreeBuilder)getController().getTreeBuilder();
      IloOptimDesc optimDesc = treeBuilder.getOptimModelDescription();
      IloGoalsDesc goalsDesc = optimDesc.getMasterModel().getGoalsDesc();
      IloGoalDesc goalDesc = goalsDesc.getGoalDesc(goalName);
      if (goalDesc == null) {
        return false;
      }
      if (!goalDesc.isReference()) {
        return false;
      }
      IloGoalRefDesc refDesc = (IloGoalRefDesc)goalDesc;
      return refDesc.getAggregationDesc() != null;
    }
}
