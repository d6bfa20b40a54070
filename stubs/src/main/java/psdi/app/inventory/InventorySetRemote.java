/*
 * Stand-in for the maintenance host's remote interface of a set of records of items in storerooms (INVENTORY).
 */
package psdi.app.inventory;

import psdi.mbo.MboSetRemote;

public interface InventorySetRemote extends MboSetRemote
{
}
