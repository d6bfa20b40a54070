/*
 * Lookup domain for a hazard id on a hazard risk row, resolved through HAZARD and copying
 * hazarduid and hazardid back. The constructor filters the list by the owner's organization and,
 * under a risk assessment, also by ENVASPECT. action clears hazarduid when the id is emptied.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHazRiskHazardID  extends MAXTableDomain {

    public PlusGFldHazRiskHazardID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("HAZARD", "hazarduid = :hazarduid");
        MboRemote owner = this.getMboValue().getMbo().getOwner();
        
        // The 1 = 1 default keeps the parenthesised combination below valid when no org filter
        // applies.
        SqlFormat format = new SqlFormat("1 = 1");
        try {
            if (!owner.isNull("orgid") || !owner.isNull("siteid")) {
                format = new SqlFormat("(orgid = :1) or (orgid is null)");
                format.setObject(1, "ORGANIZATION", "ORGID", owner.getString("orgid"));
            }
            
            if (owner instanceof PlusGRiskAssess) {               
                // For example, an owner flag of 1 lists only hazards with ENVASPECT = 1 that also
                // pass the org filter.
                this.setListCriteria("(" + format.format() + ") and ENVASPECT =" + owner.getInt("ENVIRIMPACTASSESS"));
            }else 
                this.setListCriteria(format.format());
            }
        catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
        }

        String[] keys = new String[]{"hazarduid", "hazardid"};
        this.setLookupKeyMapInOrder(keys, keys);
    }




	public void action() throws MXException, RemoteException {
        super.action();
        if (this.getMboValue().isNull()) {
            this.getMboValue().getMbo().setValueNull("hazarduid");
        }

    }
}
