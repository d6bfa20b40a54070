/*
 * Field class for the consequence key on a hazard risk row, resolved through PLUSGCONSQ with
 * consqnum copied back.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazRiskPlusGConsqID  extends MAXTableDomain {

    public PlusGFldHazRiskPlusGConsqID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("PLUSGCONSQ", "plusgconsqid = :plusgconsqid");
        String[] keys = new String[]{"plusgconsqid", "consqnum"};
        this.setLookupKeyMapInOrder(keys, keys);
    }

    public void action() throws MXException, RemoteException {
        super.action();
        // A changed consequence clears both likelihoods, because their lookups list only entries
        // for the row's plusgconsqid.
        if (this.getMboValue().isModified()) {
            this.getMboValue().getMbo().setValueNull("mitlikelihood");
            this.getMboValue().getMbo().setValueNull("likelihood");
        }

    }

    public void validate() throws MXException, RemoteException {
    	super.validate();
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        // Rejects a consequence whose ENVIMPACT differs from the owner's ENVIRIMPACTASSESS flag.
        // An empty PLUSGCONSQ set skips the check.
        if (!this.getMboValue().getMbo().getMboSet("PLUSGCONSQ").isEmpty() && 
        		owner.getBoolean("ENVIRIMPACTASSESS") 
        			!= this.getMboValue().getMbo().getMboSet("PLUSGCONSQ").getMbo(0).getBoolean("ENVIMPACT")) {
        	throw new MXApplicationException("plusgrsk", "cannotAddConsequence");
        }
    }
}
