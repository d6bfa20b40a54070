/*
 * Remote interface for the procedure line set, adding nothing to MboSetRemote.
 */
package psdi.plusg.app.plusgproc;

import psdi.mbo.MboSetRemote;

public interface PlusGProcedureLineSetRemote extends MboSetRemote {
}
