/*
 * Field class for the precaution key on a hazard risk precaution row, resolved through PRECAUTION.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldHazRiskPrecPrecautionUID  extends MAXTableDomain {

    public PlusGFldHazRiskPrecPrecautionUID(MboValue value) throws MXException {
        super(value);
        this.setRelationship("PRECAUTION", "precautionuid = :precautionuid");
    }

    public void validate() throws MXException, RemoteException {
        ((PlusGHazardRiskPrecautionRemote)this.getMboValue().getMbo()).validateKey();
        super.validate();
    }
}
