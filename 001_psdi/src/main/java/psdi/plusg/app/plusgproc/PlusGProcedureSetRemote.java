/*
 * Remote interface for the procedure set that carries shared name constants; DOMAIN_STATUS holds
 * the same string as PLUSGPROCSTATUS, so either name refers to one status domain.
 */
package psdi.plusg.app.plusgproc;

import psdi.mbo.MboSetRemote;

public interface PlusGProcedureSetRemote extends MboSetRemote {
	public static final String DOCLINKS = "DOCLINKS";
	public static final String BOOKMARK = "BOOKMARK";
	public static final String WORKLOG = "WORKLOG";
	public static final String COMMLOG = "COMMLOG";
	public static final String PLUSGPROCSTATUS = "PLUSGPROCSTATUS";
	public static final String DOMAIN_STATUS = PLUSGPROCSTATUS; 

	public static final String PLUSGPROCLINE = "PLUSGPROCLINE";
}
