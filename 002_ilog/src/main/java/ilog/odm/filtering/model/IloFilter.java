package ilog.odm.filtering.model;

import ilog.odm.filtering.IloFilterableModel;

/**
 * An element filter, evaluated with an {@link IloFilterableModel}.
 */
public interface IloFilter extends Cloneable {

	/**
	 * Filters built on IloAbstractFilter accept every element while disabled. setEnabled returns
	 * the resulting state, which can differ from the request: IloAccepterFilter always stays
	 * enabled.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
     * True iff the element needs to be accepted by the filter.
     * 
     * @param model the {@link IloFilterableModel}
     * @param element the element to test
     * @return <code>true</code> iff the element is accepted by the filter
     */
    boolean accept(IloFilterableModel model, Object element);
    
    /**
     * @return <code>true</code> iff this filter is enabled,
     * thus is used to filter elements.
     */
    boolean isEnabled();

    /**
     * Enables/disables this filter.
     * 
     * @param enabled <code>true</code> iff this filter is enabled
     * @return the filter enable status after this change.
     */
    boolean setEnabled(boolean enabled);
    
    /**
     * @return a new {@link IloFilter} with same parameters. 
     */
    IloFilter clone();
}
