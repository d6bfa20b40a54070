/*
 * Set of job plan standard actions; each record it creates is a PlusGJPStdAct.
 */
package psdi.plusg.app.jobplan;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGJPStdActSet extends PlusGBasicMboSet implements PlusGJPStdActSetRemote
{

    public PlusGJPStdActSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusGJPStdAct(ms);
    }
}
