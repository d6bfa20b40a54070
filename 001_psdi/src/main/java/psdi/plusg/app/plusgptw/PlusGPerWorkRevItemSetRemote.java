/*
 * Remote interface for the revision item set, with no methods of its own.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGPerWorkRevItemSetRemote extends MboSetRemote
{
}
