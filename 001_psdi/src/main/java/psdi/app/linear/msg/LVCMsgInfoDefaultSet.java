package psdi.app.linear.msg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * implementation class for LVCMsgInfoDefaultSet Business logic Mbo Set
 */
public class LVCMsgInfoDefaultSet extends MboSet implements LVCMsgInfoDefaultSetRemote{
	
	/**
	 * constructor
	 * @param ms the server interface
	 */
	public LVCMsgInfoDefaultSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * get the LVCMsgInfoDefault object
	 * @param ms the owning MboSet
	 * @return the LVCMsgInfoDefault Mbo	
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		// Every record in this set is created as LVCMsgInfoDefault, so fetched and added rows
		// share that class.
		return new LVCMsgInfoDefault(ms);
	}
	
}
