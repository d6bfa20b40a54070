/*
 * Stand-in for the maintenance host's remote interface of the dialog set of asset move defaults.
 */
package psdi.app.asset.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface AssetMoveDfltSetRemote extends NonPersistentMboSetRemote
{
}
