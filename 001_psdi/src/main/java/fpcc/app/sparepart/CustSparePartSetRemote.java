/*
 * Remote interface for CustSparePartSet; it adds nothing to SparePartSetRemote.
 */
package fpcc.app.sparepart;

import psdi.app.asset.SparePartSetRemote;

public interface CustSparePartSetRemote extends SparePartSetRemote
{
}
