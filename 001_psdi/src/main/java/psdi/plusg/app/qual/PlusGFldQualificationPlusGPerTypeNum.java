/*
 * Validates a qualification's permit type number against PLUSGPERTYPE records. The lookup offers
 * only active personal-certificate types that are global or belong to the record's organization.
 * Choosing a row copies both the number and the id, and clearing the number also clears the id.
 */
package psdi.plusg.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldQualificationPlusGPerTypeNum extends MAXTableDomain {
    public PlusGFldQualificationPlusGPerTypeNum(final MboValue mboValue) throws RemoteException, MXException {
        super(mboValue);
        this.setRelationship("PLUSGPERTYPE", "pertypenum = :plusgpertypenum");
        // The list filter is set only when the owning record is not a zombie; a zombie record gets
        // no list filter from here.
        if (!mboValue.getMbo().isZombie()) {
            this.setListCriteria("personalcert = :yes and status in (" + this.getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE") + ") and ((orgid is null and siteid is null) or (orgid = :orgid))");
        }
        this.setLookupKeyMapInOrder(new String[] { "plusgpertypenum", "plusgpertypeid" }, new String[] { "pertypenum", "plusgpertypeid" });
        this.setErrorMessage("plusgpertype", "InvalidPermit");
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
        final MboValue mboValue = this.getMboValue();
        if (mboValue.isNull()) {
            // Clearing the number also clears plusgpertypeid, so the id never points to a type
            // whose number is gone.
            mboValue.getMbo().setValueNull("plusgpertypeid");
        }
    }
    
    @Override
    public void setValueFromLookup(final MboRemote mboRemote) throws MXException, RemoteException {
        final MboRemote mbo = this.getMboValue().getMbo();
        // A type with no orgid passes. A type whose orgid is set and differs is rejected before
        // any value is copied: for example, an org A record picking an org B type.
        if (!mboRemote.isNull("orgid") && !mboRemote.getString("orgid").equals(mbo.getString("orgid"))) {
            final String[] array = { mboRemote.getMboValueInfoStatic("pertypenum").getTitle(), mboRemote.getMboValueData("pertypenum").getData() };
            if (BidiUtils.isBidiEnabled()) {
                array[0] = BidiUtils.buildAndPush("", "", array[0], mboRemote.getUserInfo().getLangCode());
                array[1] = BidiUtils.buildAndPush(mboRemote.getName(), "pertypenum", array[1], mboRemote.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", array);
        }
        super.setValueFromLookup(mboRemote);
    }
}
