/*
 * Remote interface for the standard action set; it declares nothing.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPerWorkStdActSetRemote extends MboSetRemote
{
}
