package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of location audit rows. Every row it creates is a PlusGLocationAudit.
 */
public class PlusGLocationAuditSet

extends PlusGBasicMboSet

implements PlusGLocationAuditSetRemote {


	/**
	 * Constructor for stateless mboset. This constructor takes the standard
	 * MboServerInterface object as its sole parameter.
	 * 
	 * @param ms holds the unified MBO/MBOSET reference available on the EJB
	 *        server side.
	 * @throws RemoteException.
	 */
	public PlusGLocationAuditSet(MboServerInterface ms)
	   throws RemoteException {
		
		super(ms);

	} // end of constructor


    /**
     * Called for each row the set creates, including rows from add and from fetching.
     */
    protected Mbo getMboInstance(MboSet ms)
    
    throws MXException, 
           RemoteException {
    
       Mbo poLocAuditRet = new PlusGLocationAudit(ms);
    
       return poLocAuditRet;
    
    } // end of method: getMboInstance




} // end of mboset: PlusGLocationAuditSet
