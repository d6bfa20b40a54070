package ilog.odm.decision.cplex;

import ilog.concert.IloNumExpr;
import ilog.concert.IloRange;
import ilog.odm.decision.IloCompositeDecisionVariable;
import ilog.odm.decision.IloDecisionException;

/**
 * The modeling factory generates the instances of CPLEX requirements,
 * decision variables and decision variable values.
 * 
 * <pre>
 * IloRequirement r1 = f.rangeRequirement(range, explanation);
 * 
 * IloRequirement r3 = f.multiRangesRequirement(aName,
 * 		new IloRange[] { range1, range2, range3 }, anExplanation);
 * 
 * 
 * IloCplexCompositeRequirement cr = f.compositeRequirement(aName,
 * 		anExplanation);
 * </pre>
 */
public interface IloCplexModelingFactory {

    /**
     * Interface fields are implicitly public static final, so every implementing class inherits
     * this constant.
     */
    String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Creates and returns a range requirement with the given range and
     * explanation.
     * 
     * @param range
     *            The range for the range requirement.
     * @param explanation
     *            An explanation.
     * @return The range requirement.
     */
    IloRangeRequirement rangeRequirement(IloRange range,
            Object explanation) throws IloDecisionException;

    /**
     * Creates and returns a range requirement with the given name, range and
     * explanation.
     * 
     * @param name
     *            The name of the requirement.
     * @param range
     *            The range for the range requirement.
     * @param explanation
     *            An explanation.
     * @return The range requirement.
     */
    IloRangeRequirement rangeRequirement(String name, IloRange range, Object explanation)
            throws IloDecisionException;

    /**
     * Creates and returns a multi ranges requirement with the given name,
     * ranges and explanation.
     * 
     * @param name
     *            The name of the requirement.
     * @param ranges
     *            The ranges for the multi ranges requirement.
     * @param explanation
     *            An explanation.
     * @return The multi ranges requirement.
     */
    IloMultiRangesRequirement multiRangesRequirement(String name,
            IloRange[] ranges, Object explanation);

    /**
     * Creates a composite requirement with its name and explanation.
     * 
     * @param name
     *            The name of the composite requirement to create.
     * @param explanation
     *            An explanation for the composite requirement to create.
     * @return The composite requirement with the name and explanation.
     */
    IloCplexCompositeRequirement compositeRequirement(
            String name, Object explanation);

    /**
     * Creates a composite decision variable with the given name and
     * explanation.
     * 
     * @param name
     *            The name of the composite decision variable to create.
     * @param explanation
     *            An explanation for the composite decision variable to create.
     * @return The composite decision variable with the name and explanation.
     */
    IloCompositeDecisionVariable compositeDecisionVariable(String name,
            Object explanation) throws IloDecisionException;

    /**
     * Creates a decision variable with the given numerical expression and
     * explanation.
     * 
     * @param expr
     *            The numerical expression of the decision variable to create.
     * @param explanation
     *            An explanation for the decision variable to create.
     * @return The decision variable with the numerical expression and
     *         explanation.
     */
    IloCplexDecisionVariable decisionVariable(IloNumExpr expr,
            Object explanation) throws IloDecisionException;

    /**
     * Creates a decision variable sum with the given decision variables and
     * explanation.
     * 
     * @param vars
     *            The decision variables of the decision variable sum to create.
     * @param explanation
     *            An explanation for the decision variable sum to create.
     * @return The decision variable sum with the decision variables and
     *         explanation.
     */
    IloCplexDecisionVariableSum sumDecisionVariable(
            IloCplexDecisionVariable[] vars, Object explanation)
            throws IloDecisionException;

    /**
     * Creates a {@link IloCplexEvaluatedDecisionVariable} decision variable
     * with the given name, value and explanation.
     * 
     * @param name
     *            The name of the decision variable value to create.
     * @param value
     *            The value of the decision variable value to create.
     * @param explanation
     *            An explanation for the decision variable value to create.
     * @return The decision variable value.
     */
    IloCplexEvaluatedDecisionVariable decisionVariableValue(String name,
            double value, Object explanation) throws IloDecisionException;
}
