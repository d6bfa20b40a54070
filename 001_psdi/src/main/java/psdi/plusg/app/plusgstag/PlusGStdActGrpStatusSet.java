/*
 * Set for status history rows; getMboInstance makes each row a PlusGStdActGrpStatus, so its add
 * logic copies the group's status.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGStdActGrpStatusSet extends MboSet implements PlusGStdActGrpStatusSetRemote {
	
	public PlusGStdActGrpStatusSet(MboServerInterface mbosi) throws RemoteException {		
		super(mbosi);		
	}

	@Override
	protected Mbo getMboInstance(MboSet mbos) throws MXException, RemoteException {
		return new PlusGStdActGrpStatus(mbos);
	}

}
