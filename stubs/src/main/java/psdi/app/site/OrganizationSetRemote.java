/*
 * Stand-in for the maintenance host's remote interface of a set of organization records.
 */
package psdi.app.site;

import psdi.mbo.MboSetRemote;

public interface OrganizationSetRemote extends MboSetRemote
{
}
