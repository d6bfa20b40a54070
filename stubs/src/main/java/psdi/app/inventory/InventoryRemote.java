/*
 * Stand-in for the maintenance host's remote interface of an item in a storeroom (INVENTORY) record.
 */
package psdi.app.inventory;

import psdi.mbo.MboRemote;

public interface InventoryRemote extends MboRemote
{
}
