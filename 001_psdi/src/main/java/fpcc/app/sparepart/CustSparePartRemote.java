/*
 * Remote interface for CustSparePart; it adds nothing to SparePartRemote.
 */
package fpcc.app.sparepart;

import psdi.app.asset.SparePartRemote;

public interface CustSparePartRemote extends SparePartRemote
{
}
