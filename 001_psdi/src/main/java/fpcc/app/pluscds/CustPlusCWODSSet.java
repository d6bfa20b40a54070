/*
 * Data-sheet set that builds the customised data-sheet record, so its add and delete hooks keep
 * the work order's calibration flag in step.
 */
package fpcc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusc.app.pluscds.PlusCWODSSet;
import psdi.plusc.app.pluscds.PlusCWODSSetRemote;
import psdi.util.MXException;

public class CustPlusCWODSSet extends PlusCWODSSet implements PlusCWODSSetRemote {
	/**
	 * Called for each record the set creates or loads.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustPlusCWODS(ms);
	}
	
	public CustPlusCWODSSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
}
