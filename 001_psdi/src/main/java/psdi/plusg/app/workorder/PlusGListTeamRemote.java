/*
 * Remote interface for a team list row; it adds nothing to MboRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboRemote;

public interface PlusGListTeamRemote extends MboRemote {

}
