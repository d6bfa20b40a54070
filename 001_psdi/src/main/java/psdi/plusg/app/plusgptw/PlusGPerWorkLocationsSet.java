/*
 * Record set for the extra permit locations: it creates a PlusGPerWorkLocations object for each
 * record, and canAdd blocks new rows while the owning permit has no main locationsid. The main
 * location has to be filled before any extra one, which also gives validateKey a value to compare
 * against.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPerWorkLocationsSet extends PlusGBasicMboSet implements PlusGPerWorkLocationsSetRemote
{

	public PlusGPerWorkLocationsSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
	{
		return new PlusGPerWorkLocations(mboset);
	}

	@Override
	public void canAdd() throws MXException
	{
		// The base add checks run first, and any refusal from them stands before the location rule
		// is applied.
		super.canAdd();
		try
		{
			MboRemote owner = getOwner();
			// The rule applies only under a PlusGPermitWorkRemote owner; with any other owner, or
			// with none, adding is allowed.
			if (owner instanceof PlusGPermitWorkRemote)
			{
				if (owner.getMboValueData("locationsid").isNull())
				{
					throw new MXApplicationException("plusgptw", "mainLocationNotFilled");
				}
			}
		} catch (RemoteException e)
		{
			// canAdd can throw only MXException, so a RemoteException is turned into a generic
			// system message.
			throw new MXApplicationException("system", "remoteexception");
		}
	}

}
