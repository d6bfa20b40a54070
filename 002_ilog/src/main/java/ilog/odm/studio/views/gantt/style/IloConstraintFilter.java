package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.views.gantt.IlvConstraint;
import ilog.views.util.filter.IlvAbstractFilter;

/**
 * Filter that accepts Gantt constraints whose mapped DOM constraint exists
 * and satisfies the DOM-side filter
 * 
 */
public class IloConstraintFilter extends
		IlvAbstractFilter<IlvConstraint> {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Client-side mapping model mapping DOM element to client-side
	 * representations
	 */
	private final IloGanttMappingModel _mappingModel;
	/**
	 * DOM-side filter to apply on the mapped constraints
	 */
	private final IloAbstractFilter _domFilter;

	/**
	 * Instantiates a new constraint filter
	 * 
	 * @param mappingModel
	 *            DOM-to-client-side mapping
	 * @param domFilter
	 *            Filter to apply on the mapped DOM constraints
	 */
	public IloConstraintFilter(IloGanttMappingModel mappingModel,
			IloAbstractFilter domFilter) {
		_mappingModel = mappingModel;
		_domFilter = domFilter;
	}

	@Override
	public boolean evaluate(IlvConstraint ilvConstraint) {
		// A Gantt constraint with no mapped DOM constraint is always rejected, even when no DOM
		// filter is set.
		Object domConstraint = _mappingModel.getConstraint(ilvConstraint);
		// A null DOM filter accepts every mapped constraint. The second argument to accept is
		// always null here.
		return (domConstraint != null)
				&& ((_domFilter == null) || _domFilter.accept(domConstraint,
						null));
	}
}
