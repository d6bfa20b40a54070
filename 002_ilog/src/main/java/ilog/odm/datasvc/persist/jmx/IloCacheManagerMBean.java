/*
 * Declares a management interface over all data caches and interners as a group: one operation
 * frees unused resources in all of them, another empties them all.
 */
package ilog.odm.datasvc.persist.jmx;

import ilog.odm.datasvc.persist.util.jmx.IloDescription;

@IloDescription("Management of all data caches and interners")
public interface IloCacheManagerMBean {

	static String           COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

	/** Cleanup unused resources in all caches */

	@IloDescription("Cleanup unused resources in all caches")
	public void cleanup();

	/** Empty all caches */

	@IloDescription("Empty all caches")
	public void clear();

}
