/*
 * Remote interface for the risk review set; it declares nothing.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPerWorkRiskRevSetRemote extends MboSetRemote
{
}
