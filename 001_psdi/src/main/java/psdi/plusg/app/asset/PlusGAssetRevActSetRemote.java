/*
 * Remote interface for the PlusGAssetRevAct set; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGAssetRevActSetRemote extends MboSetRemote
{

}
