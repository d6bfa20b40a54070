package ilog.odm.viewconfig.filter;

/**
  * Use this class to generate a default row filter and user interface for a
  * table view.
  * The user interface edits the value in the Filter column of each column of
  * the table view. Instances of this class are generally provided by the Admin
  * view configuration file.
  * Additionally, the visibility of the filter editor can be preset
  * via this class.
  */
public class IloTableFilterDescription extends IloFilterDescription {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Constructor for IloTableFilterDescription
     */
    public IloTableFilterDescription() {
        super();
    }

    /**
     * Returns the name of the AndFilterGroupEditor implementation, which is
     * used to edit the filters on the columns of this table.
     * 
     * @return The name of the implementation class.
     */
    @Override
    public String getStudioImplementationClass() {
        // The editor class is fixed and not stored, so clone has nothing extra to copy for it.
        return "ilog.odm.studio.filter.IloAndFilterGroupEditor";
    }

    @Override
    public IloFilterDescription clone() {
        // Only the three display flags are copied. The view description stays unset on the copy.
        IloTableFilterDescription col = new IloTableFilterDescription();
        col.setDisplayFilterEditor(isDisplayFilterEditor());
        col.setDisplayAllRowsVisible(isDisplayAllRowsVisible());
        col.setFilteringInRealtime(isFilteringInRealtime());
        return col;
    }

}
