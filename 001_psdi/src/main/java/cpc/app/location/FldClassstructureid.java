/*
 * After a location's classification changes, follows the PARENT links of CLASSSTRUCTURE records up
 * to the topmost record found. It then writes that record's id, description and classification id
 * onto the location.
 */
package cpc.app.location;

import java.rmi.RemoteException;

import psdi.app.location.FldLocationClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.location.PlusGLocation;
import psdi.util.MXException;

public class FldClassstructureid extends FldLocationClassStructureid {

	public FldClassstructureid(MboValue mbvValue) throws MXException, RemoteException {
		super(mbvValue);
	}
	
	/**
     * Action method. Walks up the classification hierarchy to the top parent.
     *
     * @exception MXException
     * @exception RemoteException
     */
    public void action()
    throws MXException, RemoteException
    {
        super.action();
        MboValue mbovalue = this.getMboValue();
        PlusGLocation locationRemote = (PlusGLocation)mbovalue.getMbo();
        String classsTopParentId = mbovalue.getString();
        // This starts as the entered id, so if no record matches, that id is written with a null
        // description and classification id.
        String classsstructureId = classsTopParentId;
        String classDescription = null;
        String classificationID = null;
        MboRemote classsstructureMbo = null;
        MboSetRemote classsstructureSet = null;
        // The loop ends when the parent is empty or null, or when an id has no record. Example: C3
        // with parent C2, C2 with parent C1, and C1 with no parent ends with C1's id, description
        // and classification id.
        while(!"".equals(classsTopParentId) && classsTopParentId != null)
        {
            // Each id gets its own relationship name, so each level queries a separate set.
            classsstructureSet = locationRemote.getMboSet("$CLASSSTRUCTURE_" + classsTopParentId, "CLASSSTRUCTURE", "classstructureid='" + classsTopParentId.replace("'", "''") + "' "); 
            if(!classsstructureSet.isEmpty())
            {
                classsstructureMbo = classsstructureSet.getMbo(0);
                classDescription = classsstructureMbo.getString("DESCRIPTION");
                // Records the id that just matched, before classsTopParentId moves on to its
                // parent.
                classsstructureId = classsTopParentId; 
                classificationID = classsstructureMbo.getString("CLASSIFICATIONID");
                classsTopParentId = classsstructureMbo.getString("PARENT");
                continue;
            } 
            break;
        }
        
        locationRemote.setValue("F_CLASSIFICATIONID", classsstructureId, NOACCESSCHECK);
        locationRemote.setValue("F_CLASSIFICATIONDESC", classDescription, NOACCESSCHECK);
        locationRemote.setValue("FAILURECODE", classificationID, NOACCESSCHECK);
        
    }

}
