package ilog.odm.datasvc;

import java.util.Date;

/**
 * Implemented by classes for which it can be useful to know the last modifier
 * and last modification date.
 */
public interface IloSharable {

	/**
	 * Records who last modified an item and when; scenarios and tables both expose this.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the last user to have modified this item.
	 */
	IloUser getLastModifier();
	
	/**
	 * @return the date of the last modification of this item.
	 */
	Date getLastModificationDate();

}
