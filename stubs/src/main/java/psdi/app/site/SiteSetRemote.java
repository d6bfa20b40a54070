/*
 * Stand-in for the maintenance host's remote interface of a set of site records.
 */
package psdi.app.site;

import psdi.mbo.MboSetRemote;

public interface SiteSetRemote extends MboSetRemote
{
}
