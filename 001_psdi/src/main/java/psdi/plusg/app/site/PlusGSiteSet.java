/*
 * Site set whose getMboInstance returns PlusGSite, so sites added through it get a sequence-filled
 * open OMUID.
 */
package psdi.plusg.app.site;

import java.rmi.RemoteException;

import psdi.app.site.SiteSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGSiteSet extends SiteSet implements PlusGSiteSetRemote
{
	
	public PlusGSiteSet (MboServerInterface ms) throws MXException, RemoteException
	{
		super (ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGSite (ms);
	}
}
