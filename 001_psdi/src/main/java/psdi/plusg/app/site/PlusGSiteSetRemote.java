package psdi.plusg.app.site;

import psdi.app.site.SiteSetRemote;

/**
 * Remote type for PlusGSiteSet; declares nothing beyond SiteSetRemote.
 */
public interface PlusGSiteSetRemote extends SiteSetRemote 
{
	//empty for now
}
