/*
 * Empty remote interface extending SparePartSetRemote with no members of its own.
 */
package cpc.app.sparepart;

import psdi.app.asset.SparePartSetRemote;

public interface CustSparePartSetRemote extends SparePartSetRemote {

}
