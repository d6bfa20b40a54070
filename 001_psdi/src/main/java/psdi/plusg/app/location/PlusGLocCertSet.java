/*
 * Set for location certificate records, whose getMboInstance builds each member as a PlusGLocCert.
 * All other behaviour is inherited from PlusGBasicMboSet.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGLocCertSet extends PlusGBasicMboSet implements PlusGLocCertSetRemote
{

  public PlusGLocCertSet(MboServerInterface ms) throws RemoteException
  {
		super(ms);
	}

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
		return new PlusGLocCert(ms);
	}

}
