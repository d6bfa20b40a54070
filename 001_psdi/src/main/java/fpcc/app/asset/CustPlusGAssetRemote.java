/*
 * Empty remote interface implemented by CustPlusGAsset, adding no methods to PlusGAssetRemote.
 */
package fpcc.app.asset;

import psdi.plusg.app.asset.PlusGAssetRemote;

public interface CustPlusGAssetRemote extends PlusGAssetRemote {

}
