/*
 * Stand-in for the maintenance host's remote interface of a set of an item in a storeroom (INVENTORY) records.
 */
package psdi.app.inventory;

import psdi.mbo.MboSetRemote;

public interface InventorySetRemote extends MboSetRemote
{
}
