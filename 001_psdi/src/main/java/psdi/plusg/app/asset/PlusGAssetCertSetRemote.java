/*
 * Remote interface for the asset-certification set, with no members of its own.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public interface PlusGAssetCertSetRemote extends MboSetRemote{

}
