/*
 * Site lookup for a risk assessment that lists only active sites, with an orgid = :orgid clause
 * registered conditionally on orgid. It copies orgid and siteid back from the chosen site.
 * setValueFromLookup checkpoints both fields, so a failed copy restores them before the exception
 * is rethrown.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldRiskAssessSiteID extends FldSiteID {

    
    public PlusGFldRiskAssessSiteID(MboValue value) throws MXException {
        super(value);
        String[] keys = new String[]{"orgid", "siteid"};
        this.setListCriteria("active = :yes");
        this.addConditionalListWhere("orgid", "1", "orgid = :orgid");
        this.setLookupKeyMapInOrder(keys, keys);
    }

    
    public void setValueFromLookup(MboRemote remote, long accessModifier) throws MXException, RemoteException {

        // Both checkpoints are taken before the inherited copy, so rollback covers each field it
        // may change.
        this.getMboValue("orgid").takeCheckpoint();

        this.getMboValue().takeCheckpoint();

        try {
            super.setValueFromLookup(remote, accessModifier);
            
        } catch (MXException e) {

            this.getMboValue("orgid").rollbackToCheckpoint();

            this.getMboValue().rollbackToCheckpoint();

            throw e;

        }

    }

}
