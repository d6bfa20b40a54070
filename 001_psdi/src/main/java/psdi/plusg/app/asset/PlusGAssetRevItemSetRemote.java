/*
 * Remote interface for the PlusGAssetRevItem set; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGAssetRevItemSetRemote extends MboSetRemote
{

}
