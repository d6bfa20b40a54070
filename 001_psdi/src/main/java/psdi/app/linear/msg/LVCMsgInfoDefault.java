package psdi.app.linear.msg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * implementation class for LVCMsgInfoDefault Business logic 
 */
public class LVCMsgInfoDefault extends Mbo implements LVCMsgInfoDefaultRemote {
	
	/**
	 * constructor
	 * @param ms the owning MboSet
	 */
	public LVCMsgInfoDefault(MboSet ms) throws RemoteException {
		// Adds no logic of its own. All behaviour comes from Mbo.
		super(ms);
	}
	
}
