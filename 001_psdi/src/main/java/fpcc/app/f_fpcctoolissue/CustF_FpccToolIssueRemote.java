/*
 * Remote interface for the tool issue record; it declares no methods of its own.
 */
package fpcc.app.f_fpcctoolissue;

import psdi.mbo.MboRemote;

public interface CustF_FpccToolIssueRemote extends MboRemote {

}
