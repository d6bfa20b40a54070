/*
 * Builds the CPLEX-side modeling objects: range, multi-range and composite requirements, weighted
 * objectives, and plain, summed, composite and fixed-value decision variables, each given the
 * matching property definitions from the shared defs passed at construction. Overloads taking an
 * IloObjective first wrap the objective's expression in a decision variable whose name carries a
 * fixed prefix, then delegate to the overloads taking a decision variable. Decision variables
 * created without a name get an id derived from the user object, or a newly generated id when
 * there is none. Summed variables are combined through the controller's session CPLEX, and Concert
 * failures are rethrown as IloDecisionException.
 */
package ilog.odm.decision.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloCompositeDecisionVariable;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.utils.IloUUID;

/**
 * This class implements IloCplexModelingFactory.
 * @see IloCplexModelingFactory
 * @see IloRangeRequirement
 * @see IloMultiRangesRequirement
 * @see IloWeightedObjective
 */
class IloCplexRequirementFactoryImpl implements IloCplexModelingFactory {
	/**
	 * The copyright notice.
	 */
	public final static String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";

	/**
	 * Constructor of IloCplexRequirementFactoryImpl, which requires the defs of IloCplex and the controller.
	 */
	IloCplexRequirementFactoryImpl(IloCplexSharedDefs defs, IloCplexController controller) {
		super();
		// The shared defs supply the property definitions handed to every created object; the
		// controller is read only to reach the session CPLEX when summing decision variables.
		_defs= defs;
		_controller= controller;
	}

	public IloRangeRequirement rangeRequirement(IloRange range, Object userObject)
		throws IloDecisionException {
		return new IloRangeRequirement(range, userObject, _defs.getCplexReqPropsDef());
	}

	public IloRangeRequirement rangeRequirement(
		String name,
		IloRange range,
		Object userObject)
		throws IloDecisionException {
		return new IloRangeRequirement(name, range, userObject, _defs.getCplexReqPropsDef());
	}

	public IloMultiRangesRequirement multiRangesRequirement(
		String name,
		IloRange[] ranges,
		Object userObject) {
		return new IloMultiRangesRequirement(
			name,
			ranges,
			userObject,
			_defs.getCplexReqPropsDef());
	}

	public IloCplexCompositeRequirement compositeRequirement(
		String name,
		Object userObject) {
		return new IloCplexCompositeRequirement(name, userObject, _defs.getCplexReqPropsDef());
	}

	public IloWeightedObjective weightedObjective(IloCplexDecisionVariable expr, IloObjectiveSense sense)
		throws IloDecisionException {
		// The objective takes its name from the decision variable, so an unnamed variable is
		// rejected with an identifier exception instead of yielding an unnamed objective; the
		// weight is 1.
		if (expr.getName() == null)
			throw IloIdentifierException.nullId(IloWeightedObjective.class);
		IloWeightedObjective ret =
			new IloWeightedObjective(expr.getName(), expr, sense, 1, _defs.getCplexObjPropsDef());
		return ret;
	}

	public IloWeightedObjective weightedObjective(
		String name,
		IloCplexDecisionVariable expr,
		IloObjectiveSense sense)
		throws IloDecisionException {
		return new IloWeightedObjective(name, expr, sense, 1, _defs.getCplexObjPropsDef());
	}

	public IloWeightedObjective weightedObjective(
		IloCplexDecisionVariable expr,
		IloObjectiveSense sense,
		double weight)
		throws IloDecisionException {
		// Same as the two-argument form but with an explicit weight; the objective name is taken
		// from the variable as given.
		IloWeightedObjective ret =
			new IloWeightedObjective(expr.getName(), expr, sense, weight, _defs.getCplexObjPropsDef());
		return ret;
	}

	public IloWeightedObjective weightedObjective(
		String name,
		IloCplexDecisionVariable expr,
		IloObjectiveSense sense,
		double weight)
		throws IloDecisionException {
		IloWeightedObjective ret =
			new IloWeightedObjective(name, expr, sense, weight, _defs.getCplexObjPropsDef());
		return ret;
	}

	public IloCplexDecisionVariable decisionVariable(IloNumExpr expr, Object userObject)
		throws IloDecisionException {
		// The id comes from makeDecisonVariableId: the user object's text, or a generated id when
		// the user object is null.
		return decisionVariable(makeDecisonVariableId(userObject), expr, userObject);
	}

	public IloCplexDecisionVariable decisionVariable(
		String name,
		IloNumExpr expr,
		Object userObject)
		throws IloDecisionException {
		return new IloCplexDecisionVariable(name, expr, userObject, _defs.getDecisionVarPropsDef());
	}

	public IloCplexDecisionVariableSum sumDecisionVariable(
		IloCplexDecisionVariable[] decisionVariables,
		Object userObject)
		throws IloDecisionException {
		return sumDecisionVariable(makeDecisonVariableId(userObject), decisionVariables, userObject);
	}

	public IloCplexDecisionVariableSum sumDecisionVariable(
		String name,
		IloCplexDecisionVariable[] decisionVariables,
		Object userObject)
		throws IloDecisionException {
		// A null or empty array is rejected before the session CPLEX is touched, since the sum
		// starts from element 0.
		if (decisionVariables == null || decisionVariables.length == 0) {
			throw new IllegalArgumentException("Decision variable array must not be empty.");
		}
					
		IloCplex cplex= _controller.getSessionCplex();
		try {
			// Builds a left-nested sum: for variables a, b, c the expression is sum(sum(a, b), c),
			// while a single variable yields its own expression with no CPLEX call.
			IloNumExpr sum= decisionVariables[0].getExpr();
			for (int i= 1; i < decisionVariables.length; i++ ) {
				sum= cplex.sum(sum, decisionVariables[i].getExpr()); 
			}
			return new IloCplexDecisionVariableSum(name, decisionVariables, userObject, _defs.getDecisionVarPropsDef(), sum, true);
		} catch (IloException e) {
			// Concert failures raised while summing are rethrown as decision exceptions.
			throw new IloDecisionException(e, true);
		}
	}


	public IloCompositeDecisionVariable compositeDecisionVariable(String name, Object ob1)
		throws IloDecisionException {
		return new IloCompositeDecisionVariable(name, ob1, _defs.getDecisionVarPropsDef());
	}

	/*
	 * Private
	 */
	private IloCplexDecisionVariable makeObjectiveDecisionVariable(IloObjective objective)
		throws IloDecisionException {
		// An unnamed objective falls back to its string form so that the derived decision variable
		// still gets a name.
		String name= objective.getName();
		if (name == null)
			name= objective.toString();
			
		IloCplexDecisionVariable ret= null;
		try {
			// The variable name is the objective name with the prefix in front, e.g. an objective
			// named cost gives ilocost; the unprefixed name becomes the variable's user object.
			ret= decisionVariable(DEFAULT_OBJECTIVE_PREFIX + name, objective.getExpr(), name);
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		} 
		return ret;
	}

	public IloWeightedObjective weightedObjective(IloObjective objective)
		throws IloDecisionException {
		try {
			// The prefixed name is never null, so the name check of the two-argument overload
			// always passes; the objective's own sense is reused and the weight is 1.
			IloCplexDecisionVariable expr= makeObjectiveDecisionVariable(objective);
			return weightedObjective(expr, objective.getSense());
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	public IloWeightedObjective weightedObjective(String name, IloObjective objective)
		throws IloDecisionException {
		try {
			// The objective gets the caller's name, while its decision variable keeps the prefixed
			// name derived from the IloObjective.
			IloCplexDecisionVariable expr= makeObjectiveDecisionVariable(objective);
			return weightedObjective(name, expr, objective.getSense());
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	public IloWeightedObjective weightedObjective(IloObjective objective, double weight)
		throws IloDecisionException {
		try {
			IloCplexDecisionVariable expr= makeObjectiveDecisionVariable(objective);
			// The caller's weight replaces the default of 1, and the objective is named after the
			// prefixed variable name.
			return weightedObjective(expr, objective.getSense(), weight);
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	public IloWeightedObjective weightedObjective(String name, IloObjective objective, double weight)
		throws IloDecisionException {
		try {
			IloCplexDecisionVariable expr= makeObjectiveDecisionVariable(objective);
			return weightedObjective(name, expr, objective.getSense(), weight);
		} catch (IloException e) {
			throw new IloDecisionException(e, true);
		}
	}

	private String makeDecisonVariableId(Object userObject) {
		String id= null;
		if (userObject != null) {
			// Tabs become spaces and slashes become vertical bars, so a user object whose text is
			// a/b, a tab, then c yields the id a|b c.
			id= userObject.toString();
			id= id.replace('\t', ' ');
			id= id.replace('/', '|');
		} else {
			// Without a user object there is no text to derive an id from, so a newly generated id
			// is returned instead.
			return IloUUID.makeNewId();
		}

		return id;
	}

	/**
	 * Gets the SharedDefs passed to constructor. 
	 */
	protected IloCplexSharedDefs getSharedDefs() {
		return _defs;
	}

	public IloCplexEvaluatedDecisionVariable decisionVariableValue(
		String name,
		double value,
		Object userObject)
		throws IloDecisionException {
		// This variable is built from a fixed numeric value instead of an expression.
		return new IloCplexEvaluatedDecisionVariable(
			name,
			userObject,
			getSharedDefs().getDecisionVarPropsDef(),
			value);
	}

	public IloWeightedObjective weightedObjective(
		String name,
		IloCplexDecisionVariable decisionVariable,
		IloObjectiveSense sense,
		double weight,
		boolean publish,
		boolean monitor)
		throws IloDecisionException {
		// This is the only overload that passes publish and monitor flags on to the objective; no
		// name check is made here.
		return new IloWeightedObjective(name, decisionVariable, sense, weight, _defs.getCplexObjPropsDef(), publish, monitor);
	}

	/*
	 * Data members
	 */
	private IloCplexSharedDefs _defs= null;
	private IloCplexController _controller= null;
	
	/**
	 * Prepended to an objective's name to form the name of the decision variable that wraps its
	 * expression.
	 */
	private static String DEFAULT_OBJECTIVE_PREFIX= "ilo";
}
