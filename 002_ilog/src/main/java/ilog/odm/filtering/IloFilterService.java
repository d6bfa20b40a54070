package ilog.odm.filtering;

import ilog.odm.filtering.model.IloCriterionFilterFactory;
import ilog.odm.filtering.model.IloSettingsFilterFactory;
import ilog.odm.service.IloService;

/**
 * The interface for filter services. Provides a catalog for factories.
 * <p/>
 * The catalog is used by above components to create filters when they know the
 * concerned property. The keys of this catalog are Strings representing a
 * property (or criterion).
 */
public interface IloFilterService 
extends 
IloService, 
IloCriterionFilterFactory, 
IloSettingsFilterFactory {

	/**
	 * A service is both a catalog and, through the inherited interfaces, a factory itself.
	 * Factories are keyed by property name, with null as the key for the default. Registering a
	 * null factory clears that property's entry, and the matching getter then returns null for it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Registers a factory for creating new filters to handle a given property.
	 * 
	 * @param property
	 *            the concerned property for filtering or null for the default
	 *            (i.e., used when catalog/container filters are configured to
	 *            use the first factory available).
	 * @param factory the factory to add or null for resetting the factory for the
	 *            concerned property.
	 */
	public abstract void setCriterionFilterFactory(String property, IloCriterionFilterFactory factory);

	/**
	 * Retrieves the factory associated to the given property.
	 * 
	 * @param property
	 *            the concerned property for filtering or null for the default
	 *            (i.e., used when catalog/container filters are configured to
	 *            use the first factory available).
	 * @return The factory or null if none is available.
	 * @see #setCriterionFilterFactory(String, IloCriterionFilterFactory)
	 */
	public abstract IloCriterionFilterFactory getCriterionFilterFactory(String property);

	/**
	 * Registers a factory for creating new settings filters to handle a given
	 * property.
	 * 
	 * @param property
	 *            the concerned property for filter settings or null for the
	 *            default (i.e., used when catalog/container filters are configured
	 *            to use the first factory available).
	 * @param factory
	 *            the factory to add or null for resetting the factory for the
	 *            concerned property.
	 */
	public abstract void setSettingsFilterFactory(String property, IloSettingsFilterFactory factory);

	/**
	 * Retrieves the filter settings factory associated to the given property.
	 * 
	 * @param property
	 *            the concerned property for filter settings or null for the
	 *            default (i.e., used when catalog/container filters are configured
	 *            to use the first factory available).
	 * @return The factory or null if none is available.
	 * @see #setSettingsFilterFactory(String, IloSettingsFilterFactory)
	 */
	public abstract IloSettingsFilterFactory getSettingsFilterFactory(String property);

}
