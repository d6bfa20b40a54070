/*
 * Stand-in for the maintenance host's remote interface of an organization record.
 */
package psdi.app.site;

import psdi.mbo.MboRemote;

public interface OrganizationRemote extends MboRemote
{
}
