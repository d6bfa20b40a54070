/*
 * Remote interface of the RFW set holding relationship and object names; PlusGRFW uses the same
 * strings, such as DOCLINKS, PLUSGMATRIXLIST and PLUSGRFWSTATUSDM, as literals.
 */
package psdi.plusg.app.plusgrfw;

import psdi.mbo.MboSetRemote;

public interface PlusGRFWSetRemote extends MboSetRemote{
	public static final String DOCLINKS = "DOCLINKS";
	public static final String PLUSGRFWCHSTATUS = "PLUSGRFWCHSTATUS";
	public static final String PLUSGRFWSTATUSDM = "PLUSGRFWSTATUSDM";
	public static final String STATUSDESC = "STATUSDESC";
	public static final String PLUSGMATRIXLIST = "PLUSGMATRIXLIST";
	public static final String PLUSGRFW = "PLUSGRFW";
}
