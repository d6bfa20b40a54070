/*
 * Contract for anything holding decision variables: lookup by simple name or compound id,
 * iteration, and direct insertion.
 */
package ilog.odm.decision;

import ilog.odm.scenario.data.IloCompositeId;

import java.util.Iterator;

public interface IloDecisionVariableContainer {
	public Iterator<?> getDecisionVariables();
	public IloDecisionVariable getDecisionVariable(String name);
	public IloDecisionVariable getDecisionVariable(IloCompositeId name);
	public String getName();
	public IloDecisionModel getModel();
	public void internalPutVar(IloDecisionVariable var);

}
