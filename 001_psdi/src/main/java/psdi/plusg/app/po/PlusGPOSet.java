/*
 * Set of purchase orders; each PO it builds is a PlusGPO.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.app.po.POSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGPOSet extends POSet implements PlusGPOSetRemote
{

	private static final long serialVersionUID = -8394157673644826708L;

	public PlusGPOSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Called for each purchase order the set builds.
		return new PlusGPO(ms);
	}
}
