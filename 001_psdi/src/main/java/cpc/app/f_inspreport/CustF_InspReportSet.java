/*
 * A plain MboSet whose factory method makes every record a CustF_InspReport, with that class's
 * add, init and delete rules.
 */
package cpc.app.f_inspreport;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustF_InspReportSet extends MboSet {

	private static final long serialVersionUID = 1L;

	public CustF_InspReportSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_InspReport(ms);
	}

}
