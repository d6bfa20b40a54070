/*
 * Set of reviewer records: each new row is built as a reviewer, and its save is tied to the set
 * named PLUSGPERWORKAPPR, much as the approver set is tied to PLUSGPERWORKREV.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPermitWorkReviewerSet extends PlusGBasicMboSet implements PlusGPermitWorkReviewerSetRemote 
{

	public PlusGPermitWorkReviewerSet(MboServerInterface mbs)	throws RemoteException 
	{
		super(mbs);
		this.addSaveDependency("PLUSGPERWORKAPPR");
	}

	/**
	 * @param ms the set the new reviewer belongs to
	 * @return Mbo
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGPermitWorkReviewer(ms);
	}
}
