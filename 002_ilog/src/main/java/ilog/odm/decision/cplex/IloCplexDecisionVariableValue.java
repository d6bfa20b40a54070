/*
 * Base for CPLEX-backed decision variables that also act as breakdown variables. Subclasses supply
 * the value, the explanation is stored as a property when present, and the parent is the container
 * only when that container is a breakdown variable.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloVarPropsDef;
import ilog.odm.decision.impl.IloDecisionVariableBase;
import ilog.odm.newDecision.IloBreakdownVariable;

public abstract class IloCplexDecisionVariableValue extends IloDecisionVariableBase implements IloDecisionVariable,
		IloBreakdownVariable {
	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

	public IloCplexDecisionVariableValue(String name, Object explanation, IloPropertiesDef props)
			throws IloDecisionException {
		super(name, props);
		if (explanation != null)
			setProperty(((IloVarPropsDef) props).getExplanationIndex(), explanation);
	}

	@Override
	public boolean needEngineUpdate(int propIndex) {
		// Changing a property on these variables never calls for an engine update.
		return false;
	}

	@Override
	public abstract Double getValue() throws IloDecisionException;

	/**
	 * 
	 * @category getting_information_about_the_controller
	 */
	@Override
	public IloBreakdownVariable getParent() {
		// A missing container, or one that is not a breakdown variable, yields null.
		IloDecisionVariableContainer container = getContainer();
		if (container instanceof IloBreakdownVariable)
			return (IloBreakdownVariable) container;
		else
			return null;
	}
}
