/*
 * Stand-in for the maintenance host's remote interface of a site record.
 */
package psdi.app.site;

import psdi.mbo.MboRemote;

public interface SiteRemote extends MboRemote
{
}
