/*
 * Remote interface for procedure status history records, adding nothing to MboRemote.
 */
package psdi.plusg.app.plusgproc;

import psdi.mbo.MboRemote;

public interface PlusGProcedureStatusRemote extends MboRemote {

}
