/*
 * Remote interface for the PlusGAssetReg set; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGAssetRegSetRemote extends MboSetRemote
{
	
}
