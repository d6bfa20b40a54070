/*
 * Wraps one concert constraint as a leaf requirement node whose state in the CPLEX session follows
 * the inherited removed-from-engine flag. onSetController maps the requirement to its constraint.
 * Posting reactivates that constraint and removing deactivates it. Priority changes are pushed to
 * the same constraint as a weighted priority.
 */
package ilog.odm.decision.opl;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloForAllRange;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexReqPropsDef;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.util.NullIterator;

import java.util.ArrayList;
import java.util.Iterator;

public class IloConstraintRequirement extends IloCplexRequirement.Base implements IloOplRequirement {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The constraint this requirement controls, set in the constructor, which rejects null.
	 */
	IloConstraint _ct;

	public IloConstraintRequirement(IloConstraint range, Object explanation, IloCplexReqPropsDef props) throws IloDecisionException {
		this(range.getName(), range, explanation, props);
	}

	public IloConstraintRequirement(String id, IloConstraint range, Object explanation,	IloCplexReqPropsDef props) throws IloDecisionException {
		this(id, range, explanation, null, props);
	}

	public IloConstraintRequirement(String id, IloConstraint range, Object explanation, Object relaxation,
			IloCplexReqPropsDef props) throws IloDecisionException {
		// An explicit id wins; a null id falls back to the constraint's name, and if that is null
		// too the constructor throws.
		super(id != null ? id : range.getName(), props);
		if (getName() == null) {
			throw IloIdentifierException.nullId(getClass());
		}
		if (range == null) {
			throw IloDecisionException.badParamValue(2, IloForAllRange.class);
		}
		_ct = range;
		// Explanation and relaxation are stored only when given, under the property slots that
		// props names.
		if (explanation != null) {
			setProperty(props.getExplainMsgIndex(), explanation);
		}
		if (relaxation != null) {
			setProperty(props.getRelaxMsgIndex(), relaxation);
		}
	}

	public void onSetController(IloEngineController ctl) {
		IloOplCplexController cpxctl = (IloOplCplexController) ctl;
		cpxctl.map(this, _ct);
	}

	public void addRangeInList(ArrayList<IloConstraint> list) {
		list.add(_ct);
	}

	public void changeRangesPriority(IloCplexController ctl) {
		((IloOplCplexController) ctl).updateWeightedPriority(this, _ct, getPriority(true));
	}

	/**
	 * The engine is called only when the flag says removed, so repeated posts cost nothing; an
	 * engine failure is rethrown unchecked.
	 */
	public void postToCplex(IloCplexController ctl, boolean arg1) {
		if (isRemovedFromEngine()) {
			try {
				ctl.reallyGetSessionCplex().reactivateRange(_ct);
			} catch (IloException e) {
				throw IloDecisionRuntimeException.wrappedError(e);
			}
		}
		setRemovedFromEngine(false);
	}

	/**
	 * Deactivates at most once, and the flag is set only after the call succeeds, so a failed
	 * deactivation leaves the requirement marked as posted.
	 */
	public void removeFromCplex(IloCplexController ctl, boolean arg1) {
		if (!isRemovedFromEngine()) {
			try {
				ctl.reallyGetSessionCplex().deactivateRange(_ct);
			} catch (IloException e) {
				throw IloDecisionRuntimeException.wrappedError(e);
			}
			setRemovedFromEngine(true);
		}
	}

	public Iterator<?> children() {
		return NullIterator.SINGLETON;
	}

	public int getChildCount() {
		return 0;
	}

	public IloRequirementNode getParent() {
		return getContainer();
	}

	public boolean isLeaf() {
		return true;
	}
}
