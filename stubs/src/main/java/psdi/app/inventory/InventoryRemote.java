/*
 * Stand-in for the maintenance host's remote interface of a record of an item in a storeroom (INVENTORY).
 */
package psdi.app.inventory;

import psdi.mbo.MboRemote;

public interface InventoryRemote extends MboRemote
{
}
