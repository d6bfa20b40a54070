/*
 * Company set whose factory method builds PlusGCompany objects, so every record loaded or added
 * through this set gets the extra activity check before deletion.
 */
package psdi.plusg.app.company;

import java.rmi.RemoteException;

import psdi.app.company.CompanySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGCompanySet extends CompanySet
{
	public PlusGCompanySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@SuppressWarnings("rawtypes")
	public Mbo getMboInstance(MboSet set) throws RemoteException, MXException
	{
		return new PlusGCompany(set);
	}
}
