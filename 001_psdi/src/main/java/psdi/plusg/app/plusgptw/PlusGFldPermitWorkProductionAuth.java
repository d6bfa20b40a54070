/*
 * Handles the production authority person field on a permit work record, kept in step with the
 * numeric productionauthid column. The constructor lists active people, and only those with area
 * authority when PLUSGPTWHANCAN is on for the org/site. initValue loads the person from the stored
 * ID. action writes the ID back, clears production, and refreshes the editability of attributes
 * that depend on this one.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkProductionAuth extends FldPersonID {
    public PlusGFldPermitWorkProductionAuth(MboValue mbv) throws MXException {
        super(mbv);
        String name = mboValue.getAttributeName();
        // The relationship uses the attribute's own name, so the class works on whatever field it
        // is bound to.
        setRelationship("PERSON", "personid = :" + name);
        Mbo mbo = getMboValue().getMbo();
        String sStatus = getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", mbo);
        StringBuffer sb = new StringBuffer("status in (" + sStatus + ")");
        try {
            boolean plusgptwHandCan = mbo.getMboServer().getMaxVar().getBoolean("PLUSGPTWHANCAN", mbo
                    .getOrgSiteForMaxvar("PLUSGPTWHANCAN"));
            if (plusgptwHandCan) {
                sb.append(" and plusgperareaauth = :yes");
            }

        } catch (RemoteException e) {
            // A remote failure while reading the setting becomes an application error, because the
            // constructor declares only MXException.
            throw new MXApplicationException("system","remoteexception");
        }

        setListCriteria((new SqlFormat(sb.toString())).format());
        // Maps personid to the field and personuid to the field name plus id; for a field named
        // productionauth, that is productionauthid.
        setLookupKeyMapInOrder(new String[] { name, name + "id" }, new String[] { "personid", "personuid" });
    }

    public void initValue() throws MXException, java.rmi.RemoteException {
        super.initValue();
        // The displayed person ID is derived from productionauthid through the PLUSGPRODUCTIONAUTH
        // relationship.
        if (!getMboValue("productionauthid").isNull()) {
            MboValue mv = getMboValue();
            MboSetRemote plusgPersonMbos = mv.getMbo().getMboSet("PLUSGPRODUCTIONAUTH");
            mv.setValue(plusgPersonMbos.getMbo(0).getString("personid"), 11L);
        }

    }

    public void action() throws MXException, java.rmi.RemoteException {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        if (getMboValue().isNull()) {
            mbo.setValueNull("productionauthid", MboConstants.NOACCESSCHECK);
        } else {
            // A person typed straight into the field also updates the uid.
            MboSetRemote personSet = getMboSet();
            // If the person set is empty, the previous ID is left unchanged.
            if (!personSet.isEmpty()) {
                mbo.setValue("productionauthid", personSet.getMbo(0).getLong("personuid"), MboConstants.NOACCESSCHECK);
            }
        }

        // Every change, including a clear, sets production back to 0.
        mbo.setValue("production", 0, MboConstants.NOACCESSCHECK);
        // Only records that expose characteristics have their dependent attributes recomputed, one
        // at a time, after the new value is in place.
        if (mbo instanceof PlusGIBasicMbo) {
            PlusGBasicMboCharacteristics mia = ((PlusGIBasicMbo) mbo).getMboCharacteristics();
            String[] dependentOnFields = mia.getAttributesDependentOn(mboValue.getAttributeName()).toArray(new String[0]);
            for (String s : dependentOnFields) {
                mia.getBehavior().setEditabilityAttribute(mbo, mia, s);
            }
        }
    }

}
