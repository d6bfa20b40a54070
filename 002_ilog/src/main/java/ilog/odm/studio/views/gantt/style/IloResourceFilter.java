package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.utils.filter.IloAbstractFilter;
import ilog.views.gantt.IlvResource;
import ilog.views.util.filter.IlvAbstractFilter;

/**
 * An {@link IlvAbstractFilter}that works on resources.
 * 
 */
public class IloResourceFilter extends
		IlvAbstractFilter<IlvResource> {
	/**
	 * The Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloGanttMappingModel _mappingModel;

	private final IloAbstractFilter _domFilter;

	/**
	 * Construct a {@link IloResourceFilter}for the given mapping model using the
	 * specified <code>domFilter</code> to filter the resources attached to this
	 * filter.
	 * 
	 * @param mappingModel
	 *            The mapping model.
	 * @param domFilter
	 *            The filter applied to the resources.
	 */
	public IloResourceFilter(IloGanttMappingModel mappingModel,
                             IloAbstractFilter domFilter) {
		_mappingModel = mappingModel;
		_domFilter = domFilter;
	}

	@Override
	public boolean evaluate(IlvResource ilvResource) {
		// A resource with no DOM object is always rejected; with a null DOM filter every mapped
		// resource is accepted. The DOM filter also receives the resource's parent.
		Object domResource = _mappingModel.getResource(ilvResource);

		return domResource != null
				&& (_domFilter == null || _domFilter.accept(domResource,
						_mappingModel.getParentResource(domResource)));

	}
}
