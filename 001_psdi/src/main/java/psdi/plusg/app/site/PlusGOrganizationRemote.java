package psdi.plusg.app.site;

import psdi.app.site.OrganizationRemote;

/**
 * Remote type for PlusGOrganization; declares nothing beyond OrganizationRemote.
 */
public interface PlusGOrganizationRemote extends OrganizationRemote {
	//empty for now
}
