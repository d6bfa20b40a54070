/*
 * Remote interface for CustF_InspReportSet; it declares no members.
 */
package cpc.app.f_inspreport;

import psdi.mbo.MboSetRemote;

public interface CustF_InspReportSetRemote extends MboSetRemote {

}
