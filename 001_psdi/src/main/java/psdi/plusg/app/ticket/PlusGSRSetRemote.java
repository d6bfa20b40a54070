/*
 * Remote interface for the service request set. It adds no methods, only string constants that
 * name relationships and objects used by the request code, such as PLUSGRELATEDAUDIT and
 * PLUSGRELATEDSR.
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.SRSetRemote;

public interface PlusGSRSetRemote extends SRSetRemote 
{
	public final static String PLUSGRFW="PLUSGRFW";
	public final static String PLUSGCFW="PLUSGCFW";
	public final static String PLUSGSR = "PLUSGSR";
	public final static String PLUSGRELATEDAUDIT = "PLUSGRELATEDAUDIT";
	public final static String PLUSGRELATEDSR = "PLUSGRELATEDSR";
}
