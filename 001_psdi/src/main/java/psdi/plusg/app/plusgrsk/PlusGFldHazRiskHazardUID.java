/*
 * Field class for the hazard key on a hazard risk row. When the hazard changes, action rebuilds
 * the row's precaution children. It deletes the current PLUSGHAZRISKPREC rows and gathers their
 * precautionuids. It then adds a new precaution row for each PLUSGHAZARDPREC entry whose
 * precaution uid is among them. validate rejects a hazard whose ENVASPECT differs from the owner's
 * ENVIRIMPACTASSESS flag.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazRiskHazardUID  extends MAXTableDomain {

    public PlusGFldHazRiskHazardUID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("HAZARD", "hazarduid = :hazarduid");
    }

    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote mbo = this.getMboValue().getMbo();
        MboSetRemote precSet = mbo.getMboSet("PLUSGHAZRISKPREC");
        // The uids are read from precSet's list, ordered by precautionid, after deleteAll has been
        // called. A hazard precaution is re-added only if its uid matches one of them.
        precSet.deleteAll();
        MboSetEnumeration enumeration = new MboSetEnumeration(precSet.getList("precautionid"));
        Set precautionUids = new HashSet();

        while (enumeration.hasMoreElements()) {
            precautionUids.add(enumeration.nextMbo().getInt("precautionuid"));
        }

        MboSetRemote hazardPrecSet = mbo.getMboSet("PLUSGHAZARDPREC");
        // New rows are tracked here so a failure can remove exactly the rows this call added.
        Vector added = new Vector();

        try {
            for (int i = 0; i < hazardPrecSet.count(); ++i) {
                MboRemote hazardPrec = hazardPrecSet.getMbo(i);
                if (precautionUids.contains(hazardPrec.getInt("PRECAUTION.precautionuid"))) {
                    MboRemote newPrec = precSet.add();
                    added.add(newPrec);
                    newPrec.setFlag(1048576L, true);
                    newPrec.setValue("plusghazriskid", mbo.getInt("plusghazriskid"));
                    // precautionid is set without validation. The uid is then taken from a
                    // PRECAUTION lookup matching id, org and site, and stays unset when nothing
                    // matches.
                    newPrec.setValue("precautionid", hazardPrec.getString("precautionid"), NOVALIDATION);
                    MboSetRemote precautionSet = hazardPrec.getMboSet("PRECAUTION", "PRECAUTION", "precautionid = :precautionid and orgid = :orgid and siteid = :siteid");
                    if (precautionSet.count() > 0) {
                        newPrec.setValue("precautionuid", precautionSet.getMbo(0).getString("precautionuid"));
                    }
                }
            }
        } catch (MXException e) {
            // Undo the precautions added before the failure
            Iterator iterator = added.iterator();

            while (iterator.hasNext()) {
                MboRemote remote = (MboRemote) iterator.next();
                precSet.remove(remote);
            }

            // The original exception is rethrown after the partial rows are removed, so precSet
            // keeps no rows from this call.
            throw e;
        }
    }
    
    public void validate() throws MXException, RemoteException {
        super.validate();
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        // Only the first PLUSGHAZ mbo is compared, and an empty set skips the check.
        if (!this.getMboValue().getMbo().getMboSet("PLUSGHAZ").isEmpty() && 
     		owner.getBoolean("ENVIRIMPACTASSESS") 
     			!= this.getMboValue().getMbo().getMboSet("PLUSGHAZ").getMbo(0).getBoolean("ENVASPECT")) {
        	 throw new MXApplicationException("plusgrsk", "cannotAddHazard");
        }
    }
}
