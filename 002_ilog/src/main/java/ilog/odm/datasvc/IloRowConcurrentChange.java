package ilog.odm.datasvc;

import java.util.Date;

/**
 * Represents a difference between two rows.
 *
 * @see IloRowDifference
 */
public interface IloRowConcurrentChange
extends IloRowDifference {
	
	/**
	 * Adds to a row difference who last changed the local row and when.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/** 
	 * @return the user that made the last modifications of the local row.
	 */
	IloUser getLastModifier();
	
    
	/** 
   * @return the date of the last modifications of the local row.
   */
	Date getLastModificationDate();
}
