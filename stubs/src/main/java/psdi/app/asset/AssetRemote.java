/*
 * Stand-in for the maintenance host's remote interface of a asset record.
 */
package psdi.app.asset;

import psdi.mbo.StatefulMboRemote;

public interface AssetRemote extends StatefulMboRemote
{
}
