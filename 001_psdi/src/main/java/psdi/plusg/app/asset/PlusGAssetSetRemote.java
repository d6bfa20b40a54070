/*
 * Remote asset set interface that holds the name PLUSGASSREVACT as a shared constant.
 */
package psdi.plusg.app.asset;

import psdi.app.asset.AssetSetRemote;

public interface PlusGAssetSetRemote extends AssetSetRemote
{
	public static final String PLUSGASSREVACT = "PLUSGASSREVACT";
}
