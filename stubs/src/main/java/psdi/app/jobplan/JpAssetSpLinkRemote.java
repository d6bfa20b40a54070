/*
 * Stand-in for the maintenance host's job plan link to an asset, location or spare part
 * (JPASSETSPLINK) interface.
 */
package psdi.app.jobplan;

import psdi.mbo.MboRemote;

public interface JpAssetSpLinkRemote extends MboRemote
{
}
