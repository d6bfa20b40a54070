/*
 * Set of shift-log status history rows; its only addition is getMboInstance, which builds each row
 * as a PlusGShiftLogStatus.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogStatusSet extends MboSet implements PlusGShiftLogStatusSetRemote {

	public PlusGShiftLogStatusSet(MboServerInterface ms) throws RemoteException {
	      super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		Mbo mbo = new PlusGShiftLogStatus(ms);
		return mbo;
	}

}
