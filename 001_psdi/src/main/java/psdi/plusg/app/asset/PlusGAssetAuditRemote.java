/*
 * Remote interface for the asset-audit row; it adds no members.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMboRemote;

public interface PlusGAssetAuditRemote  extends PlusGBasicStatelessMboRemote {

}
