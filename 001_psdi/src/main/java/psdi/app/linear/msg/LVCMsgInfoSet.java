package psdi.app.linear.msg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * implementation class for LVCMsgInfoSet
 */
public class LVCMsgInfoSet extends MboSet implements LVCMsgInfoSetRemote
{
	
	/**
	 * constructor
	 * @param ms the server interface
	 */
	public LVCMsgInfoSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Get a LVCMsgInfo Object
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Every record is an LVCMsgInfo, so each added row copies ORGID from the set's owner.
		return new LVCMsgInfo(ms);
	}
	
}//END-FOR-CLASS
