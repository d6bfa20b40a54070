package ilog.odm.datasvc.internal;

/**
 * 
 * A table for which order of rows is specified
 * 
 *
 */
public interface IloOrderedTable extends IloTable,
		ilog.odm.datasvc.IloOrderedTable {

	/**
	 * Adds no members; it only joins the internal table and the public ordered-table contracts.
	 */
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
