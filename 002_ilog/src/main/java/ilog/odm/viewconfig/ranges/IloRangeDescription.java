package ilog.odm.viewconfig.ranges;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;

import java.io.Serializable;

/**
 * Describes the range of values of a viewpoint dimension.
 * Three properties describe a range
 * <ul>
 *  <li>A range of values: it defines the role of the dimension in  a table containing the data.
 *  Typically a range defines a set of rows in the supporting table.</li>
 *  <li>A display: it defines the labels to be used in viewpoint component to display the dimensions.
 *  For instance, if the labels are computed in a different tables.</li>
 *  <li>A format:it defines how a range value will be displayed by the viewpoint components.</li> 
 * </ul>
 * <p>
 * Parameters like start, end, step can be given in many ways. To abstract this, the concept of {@link IloValueDescription}
 * is used. All those parameters are of some defined java class and a value is computed for those parameters at run time.
 * <p>
 * A range is considered as a set of row, with each row associated with a value. That value is the
 * combination of a set of valueItem. Conceptually the value is defined by an array of valueItem.</p>
 * 
 */

public interface IloRangeDescription extends Serializable {
	
    /**
     * Fields of an interface are implicitly public static final, so implementers inherit this
     * constant; classes that redeclare it hide this one. Implementations are Serializable through
     * this interface, so their fields must be serializable too. When no separate display is
     * configured, both implementations answer the display methods (count, class, item) with their
     * value counterparts, as the contract for getDisplayItemCount expects.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	

    /**
     * returns the number of item that form a value for this range.
     * <p>
     * the returned value must be greater than zero. For instance, if the rangeValue for this
     * range is the starting and ending dates for a task, then this methods returns 2.
     * </p>
     * @return number of item in a value for this range
     */
    public int getValueItemCount();
    
    /**
     * returns type of the item at position rank in the rangeValue.
     * @param rank the index of the value, starting at zero
     * @return the type of the value
     */
    public Class getValueItemClass(int rank);
    
    /**
     * returns the number of value in this range.
     * @param tableContainer the table container that provides the data
     * @return the number of value in this range
     */
    public int getValueCount(IloTableContainer tableContainer);
    
    /**
     * returns the item at position rank of the ith rangeValue
     * @param tableContainer the table container that provides the data
     * @param rangeValueIndex the index of the value to be computed
     * @param valueRank the rank of the desired item in the value
     * @return the value
     */
    public Serializable getValueItem(IloTableContainer tableContainer, int rangeValueIndex, int valueRank);
        
    /**
     * returns the list of tableId this object depends on.
     * @return the list of tableId this object depends on
     */
    public String[] getTableIdDependencies();
    
    
    /**
     * does this  range contain values that depend on data in the given table.
     * @param tableId the table to which the dependency is tested
     * @return <tt>true</tt> if the range depends on data from the indicated table, <tt>false</tt> otherwise.
     */
    public boolean depends(String tableId);
    
    
    /**
     * returns the rowKey corresponding to the valueRank value of the range.
     * @param tableContainer the table container that provides the data
     * @param valueRank the rank of the value to be computed
     * @return a rowKey that identifies valueRank value of the range. 
     */
    public IloRowKey getRowKey(IloTableContainer tableContainer,int valueRank);
    
    
    /**
     * returns whether the range contains a value identified by rowKey.
     * @param tableContainer the table container that provides the data
     * @param key a valid rowKey 
     * @return <tt>true</tt> if the range contains a value identified by rowKey, <tt>false</tt> otherwise.
     */
    public boolean containsKey(IloTableContainer tableContainer,IloRowKey key);
    
    /**
     * returns the number of item that form the display for this range.<p>
     * the returned value must be greater than zero. By default, it is the same as {@link #getValueItemCount()}. 
     * Then {@link #getDisplayItemClass(int)} and {@link #getDisplayItem(IloTableContainer, int, int)} are the same as their counterpart for value.<p>
     * if {@link #getValueItemCount()} differs from 
     * {@link #getDisplayItemCount()}, then a new display must be specified. 
     * @return the number of item in this range
     */
    public int getDisplayItemCount();
    /**
     * returns type of the item at position rank in the display of this range.
     * @param displayRank  the index of the display item, starting at zero
     * @return the type of the displayRank item in the display
     */
    public Class getDisplayItemClass(int displayRank);
    /**
     * returns the name of the item in position rank at the ith rangeValue.
     * @param displayRank  the index of the display item, starting at zero 
     * @return the display name of the item in displayRank position.
     */
    public String getDisplayItemName(int displayRank);
    /**
     * returns an identifier of the column that contains the item in position rank at the ith rangeValue.<p>
     * should only be used for internal purpose. This is not the displayId 
     * @param displayRank  the index of the display item, starting at zero. 
     * @return the internal identifier of the item at rank in the display.
     */
    public String getDisplayItemColumnId(int displayRank);
    /**
     * returns a format for the item at position rank of the display.
     * @param valueFormatIndex  the index of the value of which the format is queried, starting at zero. 
     * @return a format to display this item
     */
    public MessageFormat getValueFormat(int valueFormatIndex);
    /**
     * returns the item at position rank of the ith rangeValue.<p>
     * In general the number and values for all the item of the display should be consistent with the ones in the value.
     * @param tableContainer the table container that provides the data
     * @param rangeValueIndex  the index of the value, starting at zero. 
     * @param valueRank  the index of the display item, starting at zero. 
     * @return the displayRank item in the rangeValueIndex value
     */
    public Serializable getDisplayItem(IloTableContainer tableContainer,int rangeValueIndex, int valueRank) ;
        
    /**
     * resets the cache if there is any.
     * @param tableContainer the table container that provides the data
     */
    
    public void tableProviderUpdated(IloTableContainer tableContainer);
    

}
