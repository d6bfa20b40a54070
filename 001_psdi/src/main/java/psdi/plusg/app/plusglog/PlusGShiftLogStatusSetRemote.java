package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the status history set, with no members added.
 */
public interface PlusGShiftLogStatusSetRemote extends MboSetRemote {

}
