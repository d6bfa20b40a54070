package ilog.odm.datasvc.persist.jmx;

import ilog.odm.datasvc.persist.util.jmx.IloDescription;

/**
 * Unlike IloCacheMBean, the item count is a long here, and there is no limit, hit or put
 * statistic.
 */
@IloDescription("Specific interner management")
public interface IloInternerMBean {

	static String           COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

	/** Get the number of entries in the interner */
	
	@IloDescription("Number of items in the interner")
	public long getItemsCount();

	/** Cleanup unused interner resources */

	@IloDescription("Cleanup unused interner resources")
	public void cleanup();

	/** Empty interner content */

	@IloDescription("Empty interner content")
	public void clear();

}
