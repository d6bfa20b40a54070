package ilog.odm.service.internal;

/**
 * Specify basic body of a service.
 * A service is a provisioned object with boot methods
 *
 */
public interface IloService extends ilog.odm.service.IloService {

	/**
	 * The controller calls this between the pre- and post-initialize hooks.
	 */
	void initialize() throws Exception;

	void dispose();

	public final static String COPYRIGHT_NOTICE =
		"Copyright Sample Vendor 2005,2012";

}
