/*
 * Empty remote interface extending SparePartRemote with no members of its own.
 */
package cpc.app.sparepart;

import psdi.app.asset.SparePartRemote;

public interface CustSparePartRemote extends SparePartRemote {

}
