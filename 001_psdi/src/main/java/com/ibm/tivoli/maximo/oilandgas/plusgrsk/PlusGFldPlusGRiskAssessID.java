/*
 * Validates a risk assessment id field. The constructor binds the PLUSGRISKASSESS relationship to
 * the field's own value. After the base check, validate looks through the other rows of the same
 * set for one with the same plusgriskassessid. If it finds one, it builds a four-part message and
 * throws alreadyAssociated. The message gives the risk assessment number's title and value, then
 * the number title and value of the job plan or work order that owns the row.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.jobplan.PlusGJobPlan;
import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPlusGRiskAssessID extends MAXTableDomain
{
    public PlusGFldPlusGRiskAssessID(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        MboValue mbvParent = getMboValue();
        String attrparent = mbvParent.getAttributeName();
        String sRel = "PLUSGRISKASSESS";
        // The where clause uses the bound attribute's name, so an attribute called
        // plusgriskassessid gives "plusgriskassessid = :plusgriskassessid".
        String sWhere = "plusgriskassessid = :" + attrparent;
        setRelationship(sRel, sWhere);
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();

        boolean isDuplicate = false;

        MboValue mbv = getMboValue();
        MboRemote mbo = mbv.getMbo();

        // check the mbo set

        MboSetRemote mbs = mbo.getThisMboSet();
        // The count is read once. The loop stops at the first matching row, so at most one
        // duplicate is reported.
        int plusGRiskAssessCount = mbs.count();

        for(int i=0; i<plusGRiskAssessCount && !isDuplicate; i++)
        {
            MboRemote mboRisk = mbs.getMbo(i);

            // Comparing by reference skips the row being validated, so a row never matches itself.
            if(mboRisk != mbo && mboRisk.getInt("plusgriskassessid") == mbo.getInt("plusgriskassessid"))
            {
                isDuplicate = true;
            }
        }

        if(isDuplicate)
        {
            // 1. locate our position in the org structure
            String title = "";
            // Title and number stay empty when the owner is neither a job plan nor a work order.
            String number = "";

            MboRemote owner = mbo.getOwner();

            // owner is a job plan
            if(owner instanceof PlusGJobPlan)
            {
                title = owner.getMboValueInfoStatic("jpnum").getTitle();
                number = owner.getString("jpnum");
            }

            // owner is a work order
            else if(owner instanceof PlusGWO)
            {
                title = owner.getMboValueInfoStatic("wonum").getTitle();
                number = owner.getString("wonum");
            }

            // PlusG risk assessment number

            String params[] = new String[4];

            // Both values are read through the PLUSGRISKASSESS relationship, so they describe the
            // related assessment record, not this row.
            params[0] = mbo.getMboValueInfoStatic("PLUSGRISKASSESS." + "riskassessnum").getTitle();
            params[1] = mbo.getString("PLUSGRISKASSESS." + "riskassessnum");
            params[2] = title;
            params[3] = number;

            // With bidi enabled, each parameter is passed through BidiUtils.buildAndPush with an
            // object name, a key and the user's language code before it goes into the message.
            if(BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(mbo.getName(), "plusgriskassessnum", params[0], mbo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(mbo.getName(), "plusgriskassessnum", params[1], mbo.getUserInfo().getLangCode());
                params[2] = BidiUtils.buildAndPush(owner.getName(), title, params[2], owner.getUserInfo().getLangCode());
                params[3] = BidiUtils.buildAndPush(owner.getName(), title, params[3], owner.getUserInfo().getLangCode());
            }

            // The params array gives the message its four substitution values in the order built
            // above.
            throw new MXApplicationException("plusgsystem", "alreadyAssociated", params);
        }
    }
}
