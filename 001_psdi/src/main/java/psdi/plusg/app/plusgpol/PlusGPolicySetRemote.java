/*
 * Shared relationship and object names that a policy record reaches, such as DOCLINKS, WORKLOG and
 * the policy status, specification and history objects, so that callers use one spelling.
 */
package psdi.plusg.app.plusgpol;

import psdi.mbo.MboSetRemote;

public interface PlusGPolicySetRemote extends MboSetRemote
{
    public static final String DOCLINKS = "DOCLINKS";
    public static final String BOOKMARK = "BOOKMARK";
    public static final String WORKLOG = "WORKLOG";
    public static final String COMMLOG = "COMMLOG";
    public static final String PLUSGPOLICYSTATUS = "PLUSGPOLICYSTATUS";
    public static final String PLUSGPOLICYESTBY = "PLUSGPOLICYESTBY";
    public static final String PLUSGPOLICYSPEC = "PLUSGPOLICYSPEC";
    public static final String PLUSGPOLICYHIST = "PLUSGPOLICYHIST";
}
