package ilog.odm.service.internal;

/**
 * Represent the application context in which services are running.
 *
 */
public interface IloApplicationContext extends
		ilog.odm.service.IloApplicationContext {

	/**
	 * Internal view of the public application context; it adds only this notice.
	 */
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";
}
