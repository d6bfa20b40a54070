/*
 * Set for location calculation records, whose getMboInstance builds each member as a
 * PlusGLocCalculate. Its save only delegates to MboSet.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocCalculateSet extends MboSet implements PlusGLocCalculateSetRemote
{

	public PlusGLocCalculateSet(MboServerInterface ms)
		throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		// Each record loaded or added through this set is built here.
		return new PlusGLocCalculate(ms);
	}

	public void save() throws MXException, RemoteException {

		super.save();
	}
}
