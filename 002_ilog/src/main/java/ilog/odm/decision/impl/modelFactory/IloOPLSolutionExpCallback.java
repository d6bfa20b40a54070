/*
 * Turns OPL's walk over a decision expression's solution into a tree of IloBreakdownVariable
 * nodes. processOplDecisionExpr registers this object as the label script evaluator, starts the
 * walk, and returns the root that was built. The start and end callbacks for decision expressions
 * nest nodes using two parallel stacks. The sum callbacks track how deep the walk is inside sums,
 * and terms inside a sum become leaf values through the goal factory. State is reset after each
 * call, so one instance can serve several goals in turn.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloException;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.newDecision.IloBreakdownVariable;
import ilog.opl.IloCustomOplDecisionExprSolutionCallback;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplScriptExpression;
import ilog.opl_core.cppimpl.IloOplObject;
import ilog.opl_core.cppimpl.IloStringArray;

import java.util.Stack;

public class IloOPLSolutionExpCallback extends
		IloCustomOplDecisionExprSolutionCallback implements
		OPLScriptExpressionEvaluator {

	public final static String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

	/**
	 * When true, each callback prints a trace line.
	 */
	static boolean TRACE = false;

	/**
	 * Terms whose absolute value is at most 0.00001 are passed to addEpsilon instead of becoming
	 * leaves; 0.000004 goes to epsilon, while 0.5 becomes a leaf.
	 */
	static double PUBLICATION_THRESHOLD = 0.00001d;

	private IloGoalBreakdownFactory _treeFactory;

	/**
	 * Node that receives leaves. Nested expressions are popped back off, so after the walk this is
	 * the outermost node.
	 */
	private IloBreakdownVariable _currentRootVariable;
	/**
	 * Number of sums currently open; leaves are added only while it is above zero.
	 */
	private int _sumLevel;
	private DexprDesc _currentDesc;
	/**
	 * Parents of nested expressions, pushed and popped together with _exprDescStack.
	 */
	private Stack<IloBreakdownVariable> _evaluatedExpressionStack;
	private Stack<DexprDesc> _exprDescStack;

	public IloOPLSolutionExpCallback(IloGoalBreakdownFactory goalFactory) {
		super(goalFactory.getEvaluatorContext().getOplModelAccessor()
				.getOplFactory(), true);
		_treeFactory = goalFactory;

	}

	/**
	 * Returns null without walking when the name has no descriptor. An IloException from the walk
	 * is reported, and the partial tree is still returned. Any other exception resets the
	 * evaluator and state and is rethrown wrapped.
	 */
	public IloBreakdownVariable processOplDecisionExpr(String variableName) throws IloDecisionException {
		if (TRACE){
			System.out.println("ODM+IloOPLSolutionExpCallback.processOplDecisionExpr("+variableName+")");
		}
		IloOplModel oplModel = _treeFactory.getEvaluatorContext().getOplModelAccessor().getOplModel();
		_treeFactory.getEvaluatorContext().setLabelScriptEvaluator(this);
		_evaluatedExpressionStack = new Stack<IloBreakdownVariable>();
		_exprDescStack = new Stack<DexprDesc>();
		DexprDesc dexprDesc = getDexprDesc(variableName);
		if (dexprDesc != null) {
			try {
				 oplModel.processDecisionExprSolution(variableName, this);
			} catch (Exception e) {
				if (!(e instanceof IloException)) {
					_treeFactory.getEvaluatorContext().setLabelScriptEvaluator(null);
					clean();
					throw IloDecisionException.wrappedError(e);
				}
				e.printStackTrace();
				_treeFactory.getEvaluatorContext().getIssueReporter().error(e);
			}
		}
		_treeFactory.getEvaluatorContext().setLabelScriptEvaluator(null);
		IloBreakdownVariable ret = _currentRootVariable;
		clean();
		return ret;
	}

	private DexprDesc getDexprDesc(String name) {
		DexprDesc dexprDesc = _treeFactory.getDexprDesc(name);
		if (dexprDesc == null){
			if (TRACE){
				System.err.println("Warning no explanation info for " + name); //$NON-NLS-1$
			}
		}
		return dexprDesc;
	
	}

	private void clean(){
		_currentRootVariable = null;
		_currentDesc = null;
		_evaluatedExpressionStack = null;
		_exprDescStack = null;
		_sumLevel = 0;
	}
	
	/**
	 * Skips unnamed expressions and those inside a sum, and returns false for a name with no
	 * descriptor. A named expression met while a root already exists becomes its child. The
	 * current node and descriptor are pushed so customEndDecisionExpr can restore them. The first
	 * expression becomes the root and is never pushed.
	 */
	public boolean customStartDecisionExpr(final String exprName, double value) {
		if (TRACE){
			System.out.println("IloOPLSolutionExpCallback.customStartDecisionExpr('"+exprName+"', "+value+")");
		}
		
		if (exprName == null)
			return true;
		if (_sumLevel != 0)
			return true;
		DexprDesc dexprDesc = getDexprDesc(exprName);
		if (dexprDesc == null)
			return false;
		try {
			IloBreakdownVariable variable = _treeFactory.makeTopDecisionVariableValue(
					dexprDesc, value);
			if (_currentRootVariable != null) {
				_currentRootVariable.addChild(variable);
				_evaluatedExpressionStack.push(_currentRootVariable);
				_exprDescStack.push(_currentDesc);
			}
			_currentRootVariable = variable;
			_currentDesc = dexprDesc;
		} catch (IloDecisionException e) {
			e.printStackTrace();
			_treeFactory.getEvaluatorContext().getIssueReporter().error(e);
			// The callback declares no checked exception, so the reported failure is rethrown as
			// an unchecked one.
			throw new IllegalStateException(e.getMessage());
		}
		return true;
	}

	public void customEndDecisionExpr(String exprName) {
		if (TRACE){
			System.out.println("IloOPLSolutionExpCallback.customEndDecisionExpr('"+exprName+"')");
		}
		if (_sumLevel != 0)
			return;
		try {
			// With an empty stack nothing is popped, so the outermost node stays current and is
			// what processOplDecisionExpr returns.
			if (!_evaluatedExpressionStack.isEmpty()) {
				_currentRootVariable = _evaluatedExpressionStack.pop();
				_currentDesc = _exprDescStack.pop();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public boolean customStartSum(double value) {
		if (TRACE){
			System.out.println("IloOPLSolutionExpCallback.customStartSum("+value+")");
		}
		_sumLevel++;
		return true;
	}

	public void customEndSum() {
		if (TRACE){
			System.out.println("IloOPLSolutionExpCallback.customEndSum()");
		}
		_sumLevel--;
	}

	/**
	 * Terms outside every sum are ignored. Otherwise the term is added as a leaf under the current
	 * node with an empty parameter, or sent to addEpsilon when it is below the threshold.
	 */
	public void customAddTerm(double value) {
		if (TRACE){
			System.out.println("IloOPLSolutionExpCallback.customAddTerm("+value+")");
		}
		if (_sumLevel == 0)
			return;
		try {
			if (TRACE){
				System.out.print("  Adding leaf for " + _currentDesc.getDescriptor().getName()+"[");
				IloStringArray array = super.currentIndexNameArray();
				for (int i = 0; i < array.getSize(); i++) {
					if (i != 0) System.out.print(", ");
					System.out.print(array.get_string(i));
				}
				System.out.println("]" + ((Math.abs(value) > PUBLICATION_THRESHOLD) ? "":" - Too small to be taken care of"));
			}
			
			if (Math.abs(value) > PUBLICATION_THRESHOLD) {
				_treeFactory.addLeafDecisionVariableValue(_currentRootVariable,
						_currentDesc, Parameter.EMPTY, value);
			} else {
				_currentRootVariable.addEpsilon(value);
			}
		} catch (IloDecisionException e) {
			e.printStackTrace();
			_treeFactory.getEvaluatorContext().getIssueReporter().error(e);
		} catch (Throwable t) {
			t.printStackTrace();
			_treeFactory.getEvaluatorContext().getIssueReporter().error(t);
		}
	}

	/**
	 * Ignores elts, array and keyOnly, and resolves the index through the context's map index
	 * evaluation.
	 */
	public Object evaluate(IloOplScriptExpression expr, Parameter elts, ilog.concert.IloStringArray array, boolean keyOnly,
			boolean canReturnTuple) throws IloException {
		try {
			IloOplObject index = evaluateObject(expr);
			return _treeFactory.getEvaluatorContext().evaluateMapIndex(index, canReturnTuple);
		} catch (IloException ex) {
			throw ex;
		}
	}

	/**
	 * Also drops the factory, so the instance cannot process another expression after this.
	 */
	public void clear() {
		_exprDescStack = null;
		_evaluatedExpressionStack = null;
		_currentDesc = null;
		_currentRootVariable = null;
		_treeFactory = null;

	}
}
