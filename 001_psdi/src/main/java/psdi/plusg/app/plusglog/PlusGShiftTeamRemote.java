/*
 * Remote interface of a shift team member, with no added members.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboRemote;

public interface PlusGShiftTeamRemote extends MboRemote {

}
