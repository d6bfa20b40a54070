/*
 * Set of bypass approver rows that builds each row as a PlusGByPassAppr. It blocks adding
 * approvers while the owner's reviewer set still has unsaved changes.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGByPassApprSet extends PlusGBasicMboSet implements PlusGByPassApprSetRemote {

	public PlusGByPassApprSet(MboServerInterface msi) throws RemoteException {
		super(msi);
	}

	protected Mbo getMboInstance(MboSet mbs) throws MXException, RemoteException {
		return new PlusGByPassAppr(mbs);
	}
	
	/**
	 * With no owner the reviewer check is skipped. Pending reviewer changes raise
	 * plusgsystem/mustSave, and a RemoteException becomes system/remoteexception. Only then does
	 * the superclass canAdd check run.
	 */
	public void canAdd() throws MXException {
		MboRemote  owner = getOwner();
		try{
			if (owner !=null && owner.getMboSet("PLUSGBYPREV").toBeSaved()){
				throw new MXApplicationException("plusgsystem", "mustSave");
			}
		}catch (RemoteException e){
			throw new MXApplicationException("system", "remoteexception");
		}
		super.canAdd();
	}


}
