/*
 * Collection of procedure status history rows; getMboInstance builds each row as a
 * PlusGProcedureStatus, whose add copies the status fields from its owner.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGProcedureStatusSet extends MboSet implements PlusGProcedureStatusSetRemote {

	private static final long serialVersionUID = 5274849619825247522L;

	public PlusGProcedureStatusSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGProcedureStatus(ms);
	}
}
