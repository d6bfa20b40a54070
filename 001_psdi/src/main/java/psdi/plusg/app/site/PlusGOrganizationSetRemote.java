/*
 * Remote organization set interface that adds no members to its base.
 */
package psdi.plusg.app.site;

import psdi.app.site.OrganizationSetRemote;

public interface PlusGOrganizationSetRemote extends OrganizationSetRemote {
	//empty for now
}
