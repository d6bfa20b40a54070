/*
 * Plain set for item certificate rows. Its factory method creates PlusGItemCert, so each row gets
 * the certificate field rules and the owner's item set.
 */
package psdi.plusg.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGItemCertSet extends MboSet implements PlusGItemCertSetRemote
{

	public PlusGItemCertSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	@SuppressWarnings("rawtypes")
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGItemCert(ms);
	}	  
}
