/*
 * Lookup domain for a consequence number on a hazard risk row. It resolves the number against
 * PLUSGCONSQ and copies plusgconsqid and consqnum back from the chosen row. The constructor builds
 * the list filter from the owner record. action clears the id when the number is emptied, so the
 * pair stays consistent. setValueFromLookup refuses a consequence from another organization before
 * delegating.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazRiskConsqNum extends MAXTableDomain {

    public PlusGFldHazRiskConsqNum(MboValue value) throws MXException, RemoteException {
        super(value);
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        this.setRelationship("PLUSGCONSQ", "consqnum = :consqnum");
        try {
            // Only consequences whose status is an external value synonymous with the internal
            // ACTIVE value are listed.
            String status = getTranslator().toExternalList("PLUSGCONSQSTATUS", "ACTIVE");
            SqlFormat format = new SqlFormat("status in (" + status + ")");
            // Under a risk assessment, the list is narrowed to consequences whose ENVIMPACT equals
            // the owner's ENVIRIMPACTASSESS flag, read as an integer.
            if (owner instanceof PlusGRiskAssess) {
                format = new SqlFormat(format.format() + " and ENVIMPACT =" + owner.getInt("ENVIRIMPACTASSESS"));
            }
                
            // Either an org or a site on the owner turns on the org filter, which still admits
            // org-less consequences. The :1 bind is the owner's orgid.
            if (!owner.isNull("orgid") || !owner.isNull("siteid")) {
                format = new SqlFormat(format.format() + " and ((orgid = :1) or (orgid is null))");
                format.setObject(1, "ORGANIZATION", "ORGID", owner.getString("orgid"));
            }

            this.setListCriteria(format.format());
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
        }

        String[] keys = new String[]{"plusgconsqid", "consqnum"};
        this.setLookupKeyMapInOrder(keys, keys);
    }

	public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            this.getMboValue().getMbo().setValueNull("plusgconsqid");
        }

    }
	
	public void setValueFromLookup(MboRemote remote) throws MXException, RemoteException {
        // Index 1 of getSiteOrg is the organization. The lookup is rejected only when both orgs
        // are non-empty and differ. For example, owner org A with consequence org B throws
        // notvalid, while an org-less consequence passes.
        String remoteOrg = remote.getSiteOrg()[1];
        String ownerOrg = this.getMboValue().getMbo().getOwner().getSiteOrg()[1];
        if (ownerOrg != null && !ownerOrg.equalsIgnoreCase("") && remoteOrg != null && !remoteOrg.equals("") && 
        		!remoteOrg.equals(ownerOrg)) {
            // The message parameters are the consqnum title and the chosen value, wrapped for
            // bidirectional text when that is enabled.
            String[] params = new String[]{remote.getMboValueInfoStatic("consqnum").getTitle(), remote.getMboValueData("consqnum").getData()};
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", params[0], remote.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(remote.getName(), "consqnum", params[1], remote.getUserInfo().getLangCode());
            }

            throw new MXApplicationException("system", "notvalid", params);
        } else {
            super.setValueFromLookup(remote);
        }
    }
}
