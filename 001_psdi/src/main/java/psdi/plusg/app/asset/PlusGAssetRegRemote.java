/*
 * Remote interface for PlusGAssetReg records; it declares no methods beyond MboRemote.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboRemote;

public interface PlusGAssetRegRemote extends MboRemote
{

	
}
