/*
 * Adds a deletion guard to company records. After the base checks pass, a company that still has
 * rows through the PLUSGACT relationship is refused with the plusgsystem inUseByAct message.
 */
package psdi.plusg.app.company;

import java.rmi.RemoteException;

import psdi.app.company.Company;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGCompany extends Company
{
	public PlusGCompany(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();

		// A company referenced by activities cannot be deleted
		if (getMboSet("PLUSGACT").count() > 0)
		{
			throw new MXApplicationException("plusgsystem", "inUseByAct");
		}
	}
}
