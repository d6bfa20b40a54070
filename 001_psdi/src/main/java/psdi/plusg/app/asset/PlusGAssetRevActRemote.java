/*
 * Remote interface for PlusGAssetRevAct records; it declares nothing beyond its parent interface.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public abstract interface PlusGAssetRevActRemote extends PlusGBasicStatelessMboRemote
{

}
