/*
 * Remote interface for the status history set, with no members of its own.
 */
package psdi.plusg.app.plusgproc;

import psdi.mbo.MboSetRemote;

public interface PlusGProcedureStatusSetRemote extends MboSetRemote {

}
