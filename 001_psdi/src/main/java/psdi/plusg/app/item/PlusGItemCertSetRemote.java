/*
 * Remote interface for PlusGItemCertSet; it adds no methods beyond the base set interface.
 */
package psdi.plusg.app.item;

import psdi.mbo.MboSetRemote;

public interface PlusGItemCertSetRemote extends MboSetRemote
{

}
