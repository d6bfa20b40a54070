/*
 * Field class for MI that runs the standard action first and then clears DESCRIPTION on the same
 * record whenever MI is emptied, so no stale description is left behind.
 */
package fpcc.app.f_ammi;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldMI extends MboValueAdapter {

	/**
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldMI(MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboValueAdapter#action()
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()){
			getMboValue().getMbo().setValueNull("DESCRIPTION");
		}
	}
}
