package ilog.odm.viewconfig.filter;

import ilog.odm.viewconfig.IloPropertiesAccessor;

/**
 * Describes a custom row filter for a view. Use an
 * IloCustomFilterDescription when the standard pop up menu filtering does not
 * provide enough functionality. This class allows you to specify a custom
 * filter editor as well as a custom row filter.
 * Instances of this class are generally provided by the Admin view
 * configuration file.
 */
public class IloCustomFilterDescription extends IloFilterDescription {
    /**
     * Both filter description classes declare this same notice string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Constructor for IloCustomFilterDescription
     * 
     * @param implClassName
     *            The name of the class that implements the custom filter editor
     *            for this filter.
     */
    public IloCustomFilterDescription(String implClassName) {
        _implClassName = implClassName;
    }

    /**
     * Returns the name of the class that implements the custom filter editor for
     * this filter.
     * 
     * @return The name of the class that implements the custom filter editor for
     *         this filter.
     */
    @Override
    public String getStudioImplementationClass() {
        return _implClassName;
    }

    /**
     * Returns the IloPropertiesAccessor for retrieving configuration property
     * data.
     * 
     * @return The IloPropertiesAccessor for retrieving configuration property
     *         data.
     */
    public IloPropertiesAccessor getPropertiesAccessor() {
        return _propertiesAccessor;
    }

    /**
     * Sets the IloPropertiesAccessor for retrieving configuration property
     * data.
     * 
     * @param propertiesAccessor
     *            The IloPropertiesAccessor for retrieving configuration property
     *            data.
     */
    public void setPropertiesAccessor(IloPropertiesAccessor propertiesAccessor) {
        _propertiesAccessor = propertiesAccessor;
    }

    /**
     * The copy is built through the constructor, not Object.clone, so only the fields set below
     * carry over. The view description is not copied, so call setViewDescription on the copy
     * before getComparisonPrecision.
     */
    @Override
    public IloFilterDescription clone() {
        IloCustomFilterDescription col = new IloCustomFilterDescription(getStudioImplementationClass());
        col.setDisplayFilterEditor(isDisplayFilterEditor());
        col.setDisplayAllRowsVisible(isDisplayAllRowsVisible());
        col.setFilteringInRealtime(isFilteringInRealtime());
        // The copy and the original share the same accessor object.
        col.setPropertiesAccessor(getPropertiesAccessor());
        return col;
    }

    String _implClassName;
    IloPropertiesAccessor _propertiesAccessor;
}
