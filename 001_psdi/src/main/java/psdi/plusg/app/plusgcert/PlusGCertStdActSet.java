/*
 * Set of standard actions. getMboInstance creates a PlusGCertStdAct for each row, and
 * PlusGBasicMboSet supplies the rest.
 */
package psdi.plusg.app.plusgcert;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGCertStdActSet extends PlusGBasicMboSet implements PlusGCertStdActSetRemote
{
    public PlusGCertStdActSet( MboServerInterface msi ) throws RemoteException {
        super( msi );
    }
    
    protected Mbo getMboInstance( MboSet ms )
    throws MXException, RemoteException
    {
        Mbo m = new PlusGCertStdAct( ms );
	    return m;
    }
}
