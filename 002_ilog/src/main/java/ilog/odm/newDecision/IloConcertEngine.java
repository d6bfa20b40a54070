/*
 * Extends the decision engine contract with access to an IloValueAccessor and the optimization
 * model description, and holds an issue reporter.
 */
package ilog.odm.newDecision;

import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.utils.IloIssueReporterHolder;

public interface IloConcertEngine extends IloDecisionEngine, IloIssueReporterHolder {
	
		
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE ="Copyright IBM Corporation 2005,2012";
	
	IloValueAccessor getValueAccessor();
	
	IloOptimDesc getOptimModelDescription();
	
 }
