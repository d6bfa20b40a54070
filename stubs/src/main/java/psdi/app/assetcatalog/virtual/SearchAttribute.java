/*
 * Stand-in for the maintenance host's attribute row of a classification search (non-persistent):
 * its attribute's data type, and the table domain (MAXTABLEDOMAIN) that its DOMAINID names.
 */
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class SearchAttribute extends NonPersistentMbo
{
	private String internalDataType;

	public SearchAttribute(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void setInternalDataType(String internalDataType)
	{
		this.internalDataType = internalDataType;
	}

	public MboRemote getTableDomainObject() throws MXException, RemoteException
	{
		return getMboSet("$tabledomain", "MAXTABLEDOMAIN", "domainid = :domainid").getMbo(0);
	}
}
