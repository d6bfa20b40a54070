package cpc.app.f_payment;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of payment detail lines; every record it creates is a CustF_PaymentDt.
 */
public class CustF_PaymentDtSet extends MboSet implements CustF_PaymentDtSetRemote {

	/**
	 * Constructor
	 * @param ms the mboserverinterface that this mboset is on
	 * @throws RemoteException
	 */
	public CustF_PaymentDtSet(MboServerInterface ms) throws RemoteException	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CustF_PaymentDt(ms);
	}
}
