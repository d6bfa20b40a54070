/*
 * Set of approver records: each new row is built as an approver, and saving this set is tied to
 * the set named PLUSGPERWORKREV.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkApproverSet extends PlusGBasicMboSet implements PlusGPermitWorkApproverSetRemote 
{

	public PlusGPermitWorkApproverSet(MboServerInterface mbs)	throws RemoteException 
	{
		super(mbs);
		// Registered once in the constructor, before the set holds any rows.
		this.addSaveDependency("PLUSGPERWORKREV");
	}

	/**
	 * @param ms the set the new approver belongs to
	 * @return Mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkApprover(ms);
	}
}
