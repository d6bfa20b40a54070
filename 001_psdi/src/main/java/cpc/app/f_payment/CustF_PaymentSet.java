package cpc.app.f_payment;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of payment headers; every record it creates is a CustF_Payment, so its numbering and
 * totalling run.
 */
public class CustF_PaymentSet extends MboSet implements CustF_PaymentSetRemote {

	/**
	 * Constructor
	 * @param ms the mboserverinterface that this mboset is on
	 * @throws RemoteException
	 */
	public CustF_PaymentSet(MboServerInterface ms) throws RemoteException	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_Payment(ms);
	}
}
