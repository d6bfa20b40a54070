/*
 * Remote interface for the calculation set, with no members of its own.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public interface PlusGAssCalculateSetRemote  extends MboSetRemote{

}
