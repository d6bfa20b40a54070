/*
 * Remote interface for the inspection report set; it adds no methods.
 */
package fpcc.app.f_inspreport;

import psdi.mbo.MboSetRemote;

public interface CustF_InspReportSetRemote extends MboSetRemote {

}
