/*
 * Remote interface for the asset-certification row; it adds no members.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAssetCertRemote  extends PlusGBasicStatelessMboRemote {

}
