/*
 * Remote interface of the customized asset; it adds no methods.
 */
package cpc.app.asset;

import psdi.plusg.app.asset.PlusGAssetRemote;

public interface CustPlusGAssetRemote extends PlusGAssetRemote{
 	
}
