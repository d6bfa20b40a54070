/*
 * An IlvDefaultGanttModel that hides constraints rejected by an optional IlvFilter, keeping them
 * in a side list instead of in the base model. setConstraintFilter moves the listener to the new
 * filter and re-evaluates, and the listener re-evaluates whenever the filter reports a change.
 * addConstraint and removeConstraint check the filter and the side list, so held-back constraints
 * never reach the base model until they pass.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.util.filter.IlvFilter;
import ilog.views.util.filter.event.FilterEvent;
import ilog.views.util.filter.event.FilterListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IloConstraintFilterGanttModel extends IlvDefaultGanttModel {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Ltd 2005,2012";
	private IlvFilter<IlvConstraint> _constraintFilter;
	private final FilterListener _contrainstFilterListener;
	private final List<IlvConstraint> _rejectedConstraints; 

	public IloConstraintFilterGanttModel() {
		_rejectedConstraints = new ArrayList<IlvConstraint>();

		_contrainstFilterListener = new FilterListener() {
			public void filterChanged(FilterEvent event) {
				constraintFilterChanged();
			}
		};
	}

	public IlvFilter<IlvConstraint> getConstraintFilter()
	{
		return _constraintFilter;
	}

	public void setConstraintFilter(IlvFilter<IlvConstraint> constraintFilter) {
		// Nothing happens when both the old and the new filter are null.
		if ((_constraintFilter != null) || (constraintFilter != null)) {
			if (_constraintFilter != null) {
				_constraintFilter.removeFilterListener(_contrainstFilterListener);
			}
			_constraintFilter = constraintFilter;
			if (_constraintFilter != null) {
				_constraintFilter.addFilterListener(_contrainstFilterListener);
			}
			constraintFilterChanged();
		}
	}

	private void constraintFilterChanged() {
		// Adjusting and batching bracket the re-evaluation, and the finally block resets them even
		// if the filter throws.
		setAdjusting(true);
		setBatching(true);
		try {
			Set<IlvConstraint> newRejected = new HashSet<IlvConstraint>();
			Iterator<IlvConstraint> i = constraintIterator();
			while (i.hasNext()) {
				IlvConstraint constraint = i.next();
				if ((_constraintFilter != null)
						&& !_constraintFilter.evaluate(constraint)) {
					newRejected.add(constraint);
					super.removeConstraint(constraint);
				}
			}
			// Previously rejected constraints that now pass are restored. The index advances only
			// when nothing was removed, because remove shifts later entries down.
			for(int i1 = 0; i1 < _rejectedConstraints.size();) {
				IlvConstraint constraint = _rejectedConstraints.get(i1);
				if ((_constraintFilter == null)
						|| _constraintFilter.evaluate(constraint)) {
					_rejectedConstraints.remove(constraint);
					super.addConstraint(constraint);
				} else {
					i1++;
				}
			}
			// Newly rejected constraints are added last, so the loop above does not test them
			// again.
			_rejectedConstraints.addAll(newRejected);			
		} finally {
			setBatching(false);
			setAdjusting(false);
		}
	}

	@Override
	public void addConstraint(IlvConstraint newConstraint) {
		if ((_constraintFilter != null)&& !_constraintFilter.evaluate(newConstraint)) {
			_rejectedConstraints.add(newConstraint);
		} else {
			super.addConstraint(newConstraint);
		}
	}

	@Override
	public void removeConstraint(IlvConstraint constraint) {
		// With a filter set, a constraint found in the rejected list is only dropped from that
		// list, since it was never in the base model.
		if ((_constraintFilter == null)	|| !_rejectedConstraints.remove(constraint)) {
			super.removeConstraint(constraint);
		}
	}
}
