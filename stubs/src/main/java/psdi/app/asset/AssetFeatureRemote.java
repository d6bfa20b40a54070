/*
 * Stand-in for the maintenance host's remote interface of an asset's linear feature (ASSETFEATURE).
 */
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface AssetFeatureRemote extends MboRemote
{
}
