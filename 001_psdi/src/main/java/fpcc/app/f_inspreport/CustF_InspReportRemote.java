/*
 * Remote interface for the inspection report record; it declares nothing of its own.
 */
package fpcc.app.f_inspreport;

import psdi.mbo.MboRemote;

public interface CustF_InspReportRemote extends MboRemote {

}
