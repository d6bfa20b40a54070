/*
 * Remote marker interface for the depreciation set; it adds no methods.
 */
package psdi.app.asset;

import psdi.mbo.MboSetRemote;

public interface DepreciationSetRemote extends MboSetRemote
{
}
