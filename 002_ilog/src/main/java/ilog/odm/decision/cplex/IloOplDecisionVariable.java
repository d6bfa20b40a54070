package ilog.odm.decision.cplex;

import ilog.concert.IloNumExpr;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.scenario.data.IloCompositeId;

import java.util.Iterator;

/**
 * Generalization of cplex decision variable suited for the 
 * OPL Companion
 *
 */
public class IloOplDecisionVariable extends IloCplexDecisionVariable
		implements IloDecisionVariableContainer
{
	/**
	 * Copyright statement for this class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";
	
	// may be null if not solved
	IloCplexEvaluatedDecisionVariable _evaluatedVariable;

	
	IloOplDecisionVariable(String name, IloNumExpr expr,
			Object explanation, IloPropertiesDef defs) throws IloDecisionException {
		super(name, expr, explanation, defs);
	}
	
	public IloCplexEvaluatedDecisionVariable getEvaluatedVariable() {
		return _evaluatedVariable;
	}
	
	/**
	 * The previous evaluated variable is detached before the new one is attached. So at most one
	 * evaluated variable points back here.
	 */
	public void setEvaluatedVariable(IloCplexEvaluatedDecisionVariable evaluatedVariable) {
		if (_evaluatedVariable != null)
			_evaluatedVariable.attachToCplexDecisionVariable(null);
		this._evaluatedVariable = evaluatedVariable;
		_evaluatedVariable.attachToCplexDecisionVariable(this);
	}

	/**
	 * With no evaluated variable attached, the container is empty.
	 */
	@Override
	public Iterator<?> getDecisionVariables() {
		if (_evaluatedVariable != null)
			return _evaluatedVariable.getDecisionVariables();
		else {
			return new Iterator<Object>() {
				@Override
				public void remove() { }
				@Override
				public boolean hasNext() { return false; }
				@Override
				public Object next() { return null; }
			} ;
		}
	}
	@Override
	public IloDecisionVariable getDecisionVariable(String name) {
		// Name lookups always give null until an evaluated variable is attached.
		if (_evaluatedVariable != null)
			return _evaluatedVariable.getDecisionVariable(name);
		else
			return null;
	}
	@Override
	public IloDecisionVariable getDecisionVariable(IloCompositeId name) {
		if (_evaluatedVariable != null)
			return _evaluatedVariable.getDecisionVariable(name);
		else
			return null;
	}
	/**
	 * Both mutators do nothing. The container's contents come only from the evaluated variable.
	 */
	public void internalRemoveVar(String name) {}
	@Override
	public void internalPutVar(IloDecisionVariable var) {}

	/**
	 * Returns the message which explains this decision variable. If an
	 * evaluated variable is attached, its explanation is returned.
	 * 
	 * @return the explanation as an IloMessage or null if no explanation is available.
	 * @see ilog.odm.decision.IloDecisionVariable#getExplanation()
	 */
	@Override
	public IloMessage getExplanation() {
		if (_evaluatedVariable != null)
			return _evaluatedVariable.getExplanation();
		else
			return super.getExplanation();
	}

}
