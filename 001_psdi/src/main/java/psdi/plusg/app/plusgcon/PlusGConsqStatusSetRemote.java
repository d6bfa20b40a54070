package psdi.plusg.app.plusgcon;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of PlusGConsqStatusSet with no methods of its own.
 */
public abstract interface PlusGConsqStatusSetRemote extends MboSetRemote
{
}
