/*
 * Remote interface of the customized asset set; it declares nothing extra.
 */
package cpc.app.asset;

import psdi.plusg.app.asset.PlusGAssetSetRemote;

public interface CustPlusGAssetSetRemote extends PlusGAssetSetRemote{
 	
}
