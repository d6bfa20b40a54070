/*
 * Remote interface for the revision action set; it declares no methods of its own.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPerWorkRevActSetRemote extends MboSetRemote
{
}
