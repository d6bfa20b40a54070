package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface for PlusG locations. copyRegulations adds regulations from a regulation set's
 * selection and removes them again if any row fails.
 */
public interface PlusGLocationRemote
extends LocationRemote, PlusGIBasicMbo {

	public void copyRegulations(MboSetRemote regulationSet)
	throws MXException, RemoteException;
        
        /**
	 * Copy review entries to child mbos.
	 * @param actionGroupID
         *                  Action group ID
	 */
	public void copyReviewActionGroup(int actionGroupID)
	throws java.rmi.RemoteException, psdi.util.MXException;

} // end of mbo: PlusGLocationRemote
