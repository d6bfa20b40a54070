package ilog.odm.datasvc.persist.jmx;

import ilog.odm.datasvc.persist.util.jmx.IloDescription;

/**
 * Standard MBean interface: each getter is read as an attribute named without its get prefix, such
 * as GetCount or HitRatio. The void methods cleanup and clear are operations.
 */
@IloDescription("Specific cache management")
public interface IloCacheMBean {

	/**
	 * Fields in an interface are implicitly public static final, so every implementing class
	 * shares this one constant.
	 */
	static String           COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

	/** Get the max number of entries in the cache, or -1 if there is no limit */
	
	@IloDescription("Max number of items in the cache or -1 if no limit is defined")
	public int getMaxItemsCount();

	/** Get the number of entries in the cache */
	
	@IloDescription("Number of items in the cache")
	public int getItemsCount();

	/** Get the number of get operations on the cache */
	
	@IloDescription("Number of get done one the cache")
	public long getGetCount();

	/** Get the number of successful get operations on the cache */
	
	@IloDescription("Number of hit get done one the cache")
	public long getHitGetCount();

	/** Get the number of put operations on the cache */
	
	@IloDescription("Number of put done one the cache")
	public long getPutCount();

	/** Get the number of put operations on existing items */
	
	@IloDescription("Number of updated put done one the cache")
	public long getUpdatedPutCount();

	/** Get the ratio of successful get operations */
	
	@IloDescription("Ratio of positive get")
	public int getHitRatio();

	/** Cleanup unused cache resources */

	@IloDescription("Cleanup unused cache resources")
	public void cleanup();

	/** Empty cache content */

	@IloDescription("Empty cache content")
	public void clear();

}
