/*
 * Empty remote interface implemented by CustPlusGAssetSet, adding no methods to
 * PlusGAssetSetRemote.
 */
package fpcc.app.asset;

import psdi.plusg.app.asset.PlusGAssetSetRemote;

public interface CustPlusGAssetSetRemote extends PlusGAssetSetRemote {

}
