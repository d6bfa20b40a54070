/*
 * Remote interface for the asset-audit set, with no members of its own.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public interface PlusGAssetAuditSetRemote extends MboSetRemote{

}
