/*
 * Location lookup for a risk assessment, filtered by the shared PARENT_SYSORGSITE criteria. It
 * copies location and locationsid, and stores the location's siteid in locationsite.
 */
package psdi.plusg.app.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessLocation  extends MAXTableDomain {
    
    public PlusGFldRiskAssessLocation(MboValue value) {
        super(value);
        this.setRelationship("LOCATIONS", "location = :location");
        this.setListCriteria(PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE);
        this.setLookupKeyMapInOrder(new String[] { "location", "locationsid", "locationsite" }, new String[] {
                "location", "locationsid", "siteid" });

        // An invalid location reports the NotValidLoc message from the locations group.
        this.setErrorMessage("locations", "NotValidLoc");
    }

	public void action() throws MXException, RemoteException {
		
		// Emptying the location also clears locationsid, before the inherited action runs.
		if (this.getMboValue().isNull()){
			this.getMboValue().getMbo().setValueNull("locationsid");
		}
		super.action();
	}
}
