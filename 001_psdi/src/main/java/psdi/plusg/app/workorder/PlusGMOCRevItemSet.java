/*
 * Set of review items, relying on PlusGBasicMboSet for its behavior and only choosing the record
 * class.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGMOCRevItemSet extends PlusGBasicMboSet implements PlusGMOCRevItemSetRemote
{

	public PlusGMOCRevItemSet(MboServerInterface plusgmocrevitemset) throws RemoteException
    {
        super(plusgmocrevitemset);    
        
    }
	
	/**
	 * Each row loaded or added is built as a PlusGMOCRevItem.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
	        Mbo mbo = new PlusGMOCRevItem(ms);
	        return mbo;
	}
	
	
}
