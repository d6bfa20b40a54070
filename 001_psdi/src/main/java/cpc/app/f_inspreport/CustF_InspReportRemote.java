/*
 * Remote interface for CustF_InspReport; it extends MboRemote and adds nothing.
 */
package cpc.app.f_inspreport;

import psdi.mbo.MboRemote;

public interface CustF_InspReportRemote extends MboRemote {

}
