/*
 * Remote interface for the team list set; it adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGListTeamSetRemote extends MboSetRemote {
}
