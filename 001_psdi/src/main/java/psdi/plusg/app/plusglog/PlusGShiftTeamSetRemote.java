package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the shift team set, adding no members.
 */
public interface PlusGShiftTeamSetRemote extends MboSetRemote {

}
