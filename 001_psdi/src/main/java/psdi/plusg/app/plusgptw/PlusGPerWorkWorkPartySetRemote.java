/*
 * Remote interface for the work party set, with no methods of its own.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPerWorkWorkPartySetRemote extends MboSetRemote
{
}
