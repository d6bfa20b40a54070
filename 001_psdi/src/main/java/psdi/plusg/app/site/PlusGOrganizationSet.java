/*
 * Organization set whose getMboInstance returns PlusGOrganization, so its records lock the OMUID
 * after save and seed the PlusG edit flags.
 */
package psdi.plusg.app.site;

import java.rmi.RemoteException;

import psdi.app.site.OrganizationSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGOrganizationSet extends OrganizationSet implements PlusGOrganizationSetRemote {

	public PlusGOrganizationSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	// create custom mbo instances
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException{
		return new PlusGOrganization(ms);
	}
}
