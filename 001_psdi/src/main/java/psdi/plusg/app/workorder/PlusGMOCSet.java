/*
 * Work order set whose rows are MOC records; all other behavior comes from PlusGWOSet.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCSet extends PlusGWOSet implements PlusGMOCSetRemote {

	public PlusGMOCSet(MboServerInterface mboserverinterface)throws MXException, RemoteException 
    {
        super(mboserverinterface);
    }
	
	/**
	 * Public here, so the framework builds every row of this set as a PlusGMOC.
	 */
	public Mbo getMboInstance(MboSet mboset)throws RemoteException, MXException
    {
        return new PlusGMOC(mboset);
        
    }


	
	
}
