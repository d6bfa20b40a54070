package ilog.odm.viewconfig.ranges;

import ilog.odm.datasvc.IloTableContainer;

import java.io.Serializable;

/**
 * Describes the way to compute a value.
 * Every property of a range that is not a table (like the current state or the current time) is described by a value.
 * <p>
 * An example of a value is a value given by a cell in a table (referenced by row index and column name)</p>
 * <p>
 * A value has a type, specified by the valueClass.
 * </p>
 * <p>
 * A value can have some dependencies indicated by the list of tableId values it depends on</p>
 * 
 */
public interface IloValueDescription extends Serializable{


	/**
	 * getValue may return null, and IloIntervalRangeDescription treats null as an empty range.
	 * That class also casts the result to Number, so descriptions used there must yield numbers of
	 * the class that getValueClass reports.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * returns the value currently associated with this description.
     * @param tableContainer the table container that provides the data
     * @return the value of this reference
     */
    public Serializable getValue(IloTableContainer tableContainer);
    
    
    /**
     * returns the type of value.
     * @return the class associated with this description
     */
    public Class getValueClass();
    /**
     * returns the list of tableId this object depends on. 
     * @return an array of strings describing which tables the object depends on
     */
    public String[] getTableIdDependencies();
    /**
     * does this value's computation depend on data from the given table.
     * @param tableId the table with which the dependency is tested
     * @return <tt>true</tt> if this object depends on data from the indicated table
     */
    public boolean depends(String tableId);
    
}
