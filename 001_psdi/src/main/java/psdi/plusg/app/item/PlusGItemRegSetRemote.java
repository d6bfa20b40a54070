/*
 * Remote interface for the item regulation set, adding no methods.
 */
package psdi.plusg.app.item;

import psdi.mbo.MboSetRemote;

public interface PlusGItemRegSetRemote extends MboSetRemote {
}
