/*
 * Set of standard actions on a risk assessment. It builds each member as a PlusGRiskAssessStdAct
 * and otherwise inherits PlusGBasicMboSet behaviour, with no add or delete rules of its own.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRiskAssessStdActSet extends PlusGBasicMboSet implements PlusGRiskAssessStdActSetRemote 
{
	public PlusGRiskAssessStdActSet(MboServerInterface ms) throws RemoteException
	{
	       super(ms);
	}

	   // allows PlusGRiskAssessStdActSet to get instances of the named Mbo
	   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
	       PlusGRiskAssessStdAct mbo = new PlusGRiskAssessStdAct(ms);
	       return mbo;
	   }

}
