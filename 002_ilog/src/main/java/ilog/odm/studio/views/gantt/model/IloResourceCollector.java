/*
 * Base collector for resource objects of type T. Subclasses supply the id and name, and
 * getPropertyValue uses them to answer the resource mapper's id, name and capacity properties,
 * passing any other property to the parent collector.
 */
package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;

public abstract class IloResourceCollector<Collector extends IloDomCollector, T>
		extends
		IloGanttViewCollector<Collector, T> {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	protected IloResourceCollector() {
	}

	protected abstract String getResourceId(T resource);

	protected abstract String getResourceName(T resource);

	/**
	 * Capacity is 1 unless a subclass overrides this method.
	 */
	protected float getResourceCapacity(T resource) {
		return 1;
	}

	@Override
	public Object getPropertyValue(IloViewMapper.Property property, T object) {
		if (property == IloResourceMapper.ID_PROPERTY)
			return getResourceId(object);
		if (property == IloResourceMapper.NAME_PROPERTY)
			return getResourceName(object);
		if (property == IloResourceMapper.CAPACITY_PROPERTY)
			return getResourceCapacity(object);
		return super.getPropertyValue(property, object);
	}

}
