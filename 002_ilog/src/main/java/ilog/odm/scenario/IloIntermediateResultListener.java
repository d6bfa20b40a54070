package ilog.odm.scenario;

import ilog.odm.scenario.monitor.IloEnginePhase;
import ilog.odm.scenario.report.IloGoalReport;

/**
 * Interface to be implemented by all applications interrested in intermediate result notifications 
 * about a job during execution.   
 * 
 *
 */
public interface IloIntermediateResultListener {
	/**
	 * Invoked when data associated to a goal has been updated by the back end. 
	 * It is important to note that a goalUpdated may concern a partial set 
	 * of the goal data requested initially.
	 * Furthermore a given goal data can be reported several times as an incremental update 
	 * or a complete report can appear after a successive sequence of incomplete reports.
	 * <br>
	 * This method is dedicated to goal reports. An application willing to listen to other 
	 * type of data should process the {@link #resultUpdateHappened} notifications. 
	 */
	void goalUpdateHappened(boolean isClean, IloGoalReport goalData, long jobId) throws IloJobListenerException;
	/**
	 * Receives updates of data other than goal reports. As with goal updates, the data may be
	 * partial and may be reported several times for the same job.
	 */
	void resultUpdateHappened(boolean isComplete, IloGoalReport data, long jobId) throws IloJobListenerException;
	/**
	 * Reports a change of engine phase. No job id is passed.
	 */
	void enginePhaseChanged(IloEnginePhase phase) throws IloJobListenerException;
}
