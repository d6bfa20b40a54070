/*
 * Route-stop location field whose lookup list excludes storeroom, courier and labor locations.
 */
package cpc.app.route;

import java.rmi.RemoteException;

import psdi.app.route.FldRouteStopLocation;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CustFldRouteStopLocation extends FldRouteStopLocation {

	public CustFldRouteStopLocation(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);

	}
	
	/** 
     * Location list without storeroom, courier and labor locations.
     */
    public psdi.mbo.MboSetRemote getList()
            throws psdi.util.MXException, java.rmi.RemoteException   {

        // The 1=1 base lets the type condition be joined on with "and".
        String criteriaTmp = " 1=1 " ;
        
        String[] invTypes = {"STOREROOM","COURIER","LABOR"};
        
        // The internal LOCTYPE values are translated to their external synonyms, because the
        // clause compares them against the stored type column.
        String typeCodes = this.getTranslator().toExternalList("LOCTYPE",invTypes);
        
        criteriaTmp = criteriaTmp + " and type not in ("+typeCodes + ")"; 

        psdi.mbo.MboSetRemote locationSet = super.getList();
        locationSet.setWhere(criteriaTmp);
        
        return locationSet;
    }
}
