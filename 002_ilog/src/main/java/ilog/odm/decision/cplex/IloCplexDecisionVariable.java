/*
 * A decision variable whose value comes from a CPLEX numeric expression evaluated by the solving
 * controller, or from the OPL model by name when the controller is an OPL one. It is a leaf:
 * setting values, shifting them or adding children throws, and it reports no children.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloMessage;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloVarPropsDef;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.newDecision.IloBreakdownVariable;

import java.util.Iterator;
import java.util.Vector;

public class IloCplexDecisionVariable extends IloCplexDecisionVariableValue {
	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

	IloNumExpr _expr;

	IloCplexDecisionVariable(String name, IloNumExpr expr, Object explanation, IloPropertiesDef props)
			throws IloDecisionException {
		super(name, explanation, props);
		// The explanation is stored as a property only when one is given.
		if (explanation != null)
			setProperty(((IloVarPropsDef) props).getExplanationIndex(), explanation);
		_expr = expr;
	}

	/**
	 * @category getting_information_about_the_controller
	 */
	public IloNumExpr getExpr() {
		return _expr;
	}

	/**
	 * 
	 * @category getting_information_about_the_controller
	 */
	@Override
	public Double getValue() throws IloDecisionException {
		// Returns null when the variable has no model or the model has no engine controller. The
		// cast to IloCplexController happens before the OPL test, so any other controller type
		// fails with a ClassCastException. An OPL controller answers from the OPL element with
		// this variable's name; otherwise CPLEX evaluates the expression, and an IloException
		// becomes a decision exception.
		IloDecisionModel model = getModel();
		if (model == null)
			return null;
		IloEngineController engineController = model.getEngineController();
		if (engineController == null)
			return null;
		IloCplexController ctler = (IloCplexController) engineController;
		if (engineController instanceof IloOplCplexController)
			return ((IloOplCplexController) engineController).getOplModel().getElement(getName()).asNum();
		try {
			return new Double(ctler.getSessionCplex().getValue(getExpr()));
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	/**
	 * 
	 * @return the explanation.
	 * @category getting_information_about_the_controller
	 */
	@Override
	public IloMessage getExplanation() {
		return super.getExplanation();
	}

	@Override
	public void setExplanation(IloMessage message) {
		super.setExplanation(message);
	}
	
	@Override
	public void setExplanation(String text)
	{
		super.setExplanation(text);
	}

	/**
	 * @category modifying
	 */
	@Override
	public void setValue(double value) {
		// Values come from the engine, so setting them here throws, as addEpsilon and addChild do
		// too.
		throw new IllegalStateException("Method should not be called");
	}

	@Override
	public void addEpsilon(double value) {
		throw new IllegalStateException("Method should not be called");
	}

	/**
	 * Not supported: always throws.
	 */
	@Override
	public void addChild(IloBreakdownVariable v) throws IloDecisionException {
		throw new IllegalStateException("Method should not be called");
	}

	/**
	 * 
	 * @return false
	 */
	@Override
	public boolean hasChildren() {
		return false;
	}

	/**
	 * 
	 * @return null
	 */
	@Override
	public IloBreakdownVariable getChild(String key) {
		return null;
	}

	/**
	 * @return an empty iterator
	 */
	@Override
	public Iterator<IloBreakdownVariable> children() {
		// Each call returns a fresh empty iterator.
		return new Vector<IloBreakdownVariable>(0).iterator();
	}

}
