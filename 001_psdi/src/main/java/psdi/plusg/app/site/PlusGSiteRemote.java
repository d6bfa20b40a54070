package psdi.plusg.app.site;

import psdi.app.site.SiteRemote;

/**
 * Remote type for PlusGSite; declares nothing beyond SiteRemote.
 */
public interface PlusGSiteRemote extends SiteRemote 
{
	//empty for now
}
