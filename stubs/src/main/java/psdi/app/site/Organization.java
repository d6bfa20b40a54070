/*
 * Stand-in for the maintenance host's organization record.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Organization extends Mbo implements OrganizationRemote
{
	public Organization(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The organization's work-package edit settings; the stand-in adds no rows. */
	public void addWpEditSettingRows(MboSetRemote wpEditSet) throws MXException, RemoteException
	{
	}
}
