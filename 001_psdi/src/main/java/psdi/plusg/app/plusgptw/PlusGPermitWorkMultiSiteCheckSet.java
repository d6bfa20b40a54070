/*
 * Set of multisite check records: its factory method builds each new row as a multisite check, and
 * the set registers no save dependency.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkMultiSiteCheckSet extends PlusGBasicMboSet implements PlusGPermitWorkMultiSiteCheckSetRemote 
{

	public PlusGPermitWorkMultiSiteCheckSet(MboServerInterface mbs) throws RemoteException 
	{
		super(mbs);
	}

	/**
	 * @param ms the set the new multisite check belongs to
	 * @return Mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkMultiSiteCheck(ms);
	}
}
