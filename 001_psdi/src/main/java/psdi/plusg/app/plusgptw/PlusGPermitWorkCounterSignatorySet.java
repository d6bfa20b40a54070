/*
 * Set of counter signatory records: its factory method builds each new row as a counter signatory.
 * Unlike the approver and reviewer sets, it registers no save dependency.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkCounterSignatorySet extends PlusGBasicMboSet implements PlusGPermitWorkCounterSignatorySetRemote 
{

	public PlusGPermitWorkCounterSignatorySet(MboServerInterface mbs) throws RemoteException 
	{
		super(mbs);
	}

	/**
	 * @param ms the set the new counter signatory belongs to
	 * @return Mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkCounterSignatory(ms);
	}
}
