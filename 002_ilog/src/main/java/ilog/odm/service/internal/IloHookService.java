package ilog.odm.service.internal;

/**
 * Interface to internal base of Service Hook.
 * 
 *
 */
public interface IloHookService extends
		ilog.odm.service.IloHookService, IloService {

	/**
	 * Joins the public hook contract with the internal initialize and dispose lifecycle.
	 */
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";
}
