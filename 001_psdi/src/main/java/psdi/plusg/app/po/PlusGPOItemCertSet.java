/*
 * Set holding PO line item certificates; each row it creates is a PlusGPOItemCert.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPOItemCertSet extends psdi.mbo.MboSet implements PlusGPOItemCertSetRemote
{
	private static final long serialVersionUID = -211565686397605649L;

	public PlusGPOItemCertSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Called for each row this set builds.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGPOItemCert(ms);
	}


}
