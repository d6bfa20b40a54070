/*
 * Gathers the session, model-building, solving, monitoring and result-publishing interfaces of
 * IloDecisionEngineInterfaces, plus OPL model accessor handling, into one engine contract. It also
 * exposes the engine request and current scenario, and builds a requirements preview table.
 */
package ilog.odm.newDecision;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.scenario.IloEngineRequest;

public interface IloDecisionEngine extends IloDecisionEngineInterfaces.EngineSolver,  
	IloDecisionEngineInterfaces.ModelBuilder,  IloDecisionEngineInterfaces.MonitoringControllingExecution,
	IloDecisionEngineInterfaces.ResultPublisher,  IloDecisionEngineInterfaces.SessionLife,
	IloOplModelAccessorHandler
	{	

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";

	
	IloEngineRequest getEngineRequest();
	
	IloScenario getCurrentScenario();
	
	IloTable generateRequirementsPreview(boolean asValue)
			throws IloDecisionException;

}
