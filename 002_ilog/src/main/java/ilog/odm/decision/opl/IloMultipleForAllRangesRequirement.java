/*
 * Groups several forall ranges under one leaf requirement so they are activated, deactivated and
 * reprioritized together in the CPLEX session. The list can grow through addRange after
 * construction, but onSetController maps only the ranges present when it runs. Posting and removal
 * loop over every range and flip the single removed-from-engine flag once for the whole group.
 */
package ilog.odm.decision.opl;

import ilog.concert.IloException;
import ilog.concert.IloForAllRange;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloRequirementNode;
import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.decision.cplex.IloCplexReqPropsDef;
import ilog.odm.decision.cplex.IloCplexRequirement;
import ilog.odm.decision.cplex.IloMultiConstraintRequirement;
import ilog.odm.decision.util.NullIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A requirement synchronized with a CPLEX forall range group
 */
public class IloMultipleForAllRangesRequirement extends IloCplexRequirement.Base implements IloOplRequirement,
		IloMultiConstraintRequirement {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Insertion order is the order of engine calls; duplicates are kept.
	 */
	ArrayList<IloForAllRange> _ranges = new ArrayList<IloForAllRange>();

	// -------------------------------------------------------------------------
	//
	// Public constructors
	//
	// -------------------------------------------------------------------------
	public IloMultipleForAllRangesRequirement(String id, IloForAllRange ranges[], Object explanation,
			IloCplexReqPropsDef props) {
		super(id, props);
		// A null array yields an empty group rather than an error.
		if (ranges != null) {
			for (int i = 0; i < ranges.length; i++) {
				_ranges.add(ranges[i]);
			}
		}
		if (explanation != null) {
			setProperty(props.getExplainMsgIndex(), explanation);
		}
	}

	public void onSetController(IloEngineController ctl) {
		IloOplCplexController cpxctl = (IloOplCplexController) ctl;
		Iterator<IloForAllRange> it = forallRangeIterator();
		while (it.hasNext()) {
			cpxctl.map(this, it.next());
		}
		// When the effective priority is ignored, onChangePriority runs right after mapping, so
		// the controller already knows every range when it acts.
		if (getPriority(true).isIgnored()) {
			onChangePriority(ctl);
		}
	}

	// -------------------------------------------------------------------------
	//
	// getChildCount
	//
	// -------------------------------------------------------------------------
	@Override
	public int getChildCount() {
		return 0;
	}

	// -------------------------------------------------------------------------
	//
	// isLeaf
	//
	// -------------------------------------------------------------------------
	@Override
	public boolean isLeaf() {
		return true;
	}

	public Iterator<?> children() {
		return NullIterator.SINGLETON;
	}

	@Override
	public IloRequirementNode getParent() {
		return getContainer();
	}

	@Override
	public void postToCplex(IloCplexController ctl, boolean propagate) {
		if (isRemovedFromEngine()) {
			// An empty group skips the engine but still clears the flag.
			int sz = _ranges == null ? 0 : _ranges.size();
			if (sz > 0) {
				Iterator<IloForAllRange> it = _ranges.iterator();
				// If one reactivation fails, earlier ranges stay active, later ones are untouched,
				// and the flag still says removed; the failure is rethrown unchecked.
				try {
					while (it.hasNext()) {
						ctl.reallyGetSessionCplex().reactivateRange(it.next());
					}
				} catch (IloException e) {
					throw IloDecisionRuntimeException.wrappedError(e);
				}
			}
			setRemovedFromEngine(false);
		}
	}

	@Override
	public void removeFromCplex(IloCplexController ctl, boolean propagate) {
		if (!isRemovedFromEngine()) {
			int sz = _ranges == null ? 0 : _ranges.size();
			if (sz > 0) {
				Iterator<IloForAllRange> it = _ranges.iterator();
				// A failure partway leaves earlier ranges deactivated while the flag still says
				// posted.
				try {
					while (it.hasNext()) {
						ctl.reallyGetSessionCplex().deactivateRange(it.next());
					}
				} catch (IloException e) {
					throw IloDecisionRuntimeException.wrappedError(e);
				}
			}
			setRemovedFromEngine(true);
		}
	}

	@Override
	public void changeRangesPriority(IloCplexController ctl) {
		// The priority is read once and applied to each range, each mapped back to this
		// requirement.
		IloPriority prio = getPriority(true);
		if (_ranges != null) {
			Iterator<IloForAllRange> it = _ranges.iterator();
			while (it.hasNext()) {
				((IloOplCplexController) ctl).updateWeightedPriority(this, it.next(), prio);
			}
		}
	}

	// -------------------------------------------------------------------------
	//
	// addRange
	//
	// -------------------------------------------------------------------------
	/**
	 * Adds a range to the requirement
	 * 
	 * @param range
	 *            range
	 */
	public void addRange(IloForAllRange range) {
		if (_ranges == null) {
			_ranges = new ArrayList<IloForAllRange>();
		}
		_ranges.add(range);
	}

	/**
	 * Appends all ranges to list in order, duplicates included.
	 */
	public void addRangeInList(ArrayList<IloForAllRange> list) {
		list.addAll(_ranges);
	}

	// -------------------------------------------------------------------------
	//
	// forallRangeIterator
	//
	// -------------------------------------------------------------------------
	/**
	 * Returns an iterator on the group of ranges
	 * 
	 * @return an iterator on ranges
	 */
	public Iterator<IloForAllRange> forallRangeIterator() {
		// A null list gives an iterator with no elements whose next returns null instead of
		// throwing.
		return _ranges == null ? new Iterator<IloForAllRange>() {
			public boolean hasNext() {
				return false;
			}
			public IloForAllRange next() {
				return null;
			}
			public void remove() {
			}
		} : _ranges.iterator();
	}

	// -------------------------------------------------------------------------
	//
	// isComposite
	//
	// -------------------------------------------------------------------------
	/**
	 * Whether this object is composed of several ranges
	 * 
	 * @return <i>true</i> if this object is composed of several ranges,
	 *         <i>false</i> otherwise
	 */
	public boolean isComposite() {
		// Always false for this class, whatever the number of ranges held.
		return false;
	}

}
