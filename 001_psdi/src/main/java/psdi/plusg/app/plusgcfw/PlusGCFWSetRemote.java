/*
 * Relationship names shared by this package. PLUSGCFWSTATUSDM is the status history relationship,
 * and DOCLINKS matches the name PlusGCFW uses for attachments.
 */
package psdi.plusg.app.plusgcfw;

import psdi.mbo.MboSetRemote;

public interface PlusGCFWSetRemote extends MboSetRemote
{
	public static final String PLUSGCFWSTATUSDM = "PLUSGCFWSTATUSDM";
	public static final String DOCLINKS = "DOCLINKS";
	public static final String STATUSDESC = "STATUSDESC";
	public static final String PLUSGCFWCHSTATUS = "PLUSGCFWCHSTATUS";
	
}
