/*
 * Remote interface for a procedure line, adding nothing to MboRemote.
 */
package psdi.plusg.app.plusgproc;

import psdi.mbo.MboRemote;

public interface PlusGProcedureLineRemote extends MboRemote {
}
