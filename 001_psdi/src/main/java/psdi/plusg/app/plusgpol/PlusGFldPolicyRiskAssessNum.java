/*
 * Validates and looks up a policy's risk assessment number against PLUSGRISKASSESS rows matched by
 * number. The lookup list shows only records whose status translates to the internal ACTIVE value
 * and whose org and site scope fits the current record. A lookup pick is refused when the chosen
 * record's site or org differs from this record's. Otherwise the base class copies both mapped
 * keys, and clearing the number also clears riskassessid.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyRiskAssessNum extends MAXTableDomain
{
    public PlusGFldPolicyRiskAssessNum(MboValue mbv)
    throws MXException
    {
        super(mbv);
        setRelationship("PLUSGRISKASSESS", "riskassessnum = :riskassessnum");
        if(!mbv.getMbo().isZombie())
        {
            String s = getTranslator().toExternalList("PLUSGRISKSTATUS", "ACTIVE");
            SqlFormat sqlformat = new SqlFormat("status in (" + s + ")");
            // A row passes when it has no scope, when it is org-wide for this record's org, or
            // when it sits at this exact org and site.
            setListCriteria(sqlformat.format() + " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
        }
        // The lookup copies riskassessnum into riskassessnum and plusgriskassessid into
        // riskassessid, keeping the two keys paired in this order.
        setLookupKeyMapInOrder(new String[] {
            "riskassessnum", "riskassessid"
        }, new String[] {
            "riskassessnum", "plusgriskassessid"
        });
    }

    public void action()
    throws MXException, RemoteException
    {
        super.action();
        MboValue mbv = getMboValue();
        // An emptied number also nulls riskassessid, so no stale id is left pointing at the old
        // assessment.
        if(mbv.isNull())
            mbv.getMbo().setValueNull("riskassessid");
    }

    public void setValueFromLookup(MboRemote mbo)
    throws MXException, RemoteException
    {
        String as[] = mbo.getSiteOrg();
        String s = as[0];
        String s1 = as[1];
        String thisSiteOrg[] = getMboValue().getMbo().getSiteOrg();
        String s2 = thisSiteOrg[1];
        // Index 0 of getSiteOrg is the site and index 1 is the org. The pick is refused if it has
        // a site and its site/org pair differs from this record's, or if it has an org that
        // differs from this record's org. Example: a pick of [S1, O1] against this record's [S2,
        // O1] fails the first test.
        if(s != null && !s.equals("") && !Arrays.equals(thisSiteOrg, as) || s1 != null && !s1.equals("") && !s1.equals(s2))
        {
            // The error message names the number field's title and the value that was picked.
            String as1[] = {
                mbo.getMboValueInfoStatic("riskassessnum").getTitle(), mbo.getMboValueData("riskassessnum").getData()
            };
            if(BidiUtils.isBidiEnabled())
            {
                as1[0] = BidiUtils.buildAndPush("", "", as1[0], mbo.getUserInfo().getLangCode());
                as1[1] = BidiUtils.buildAndPush(mbo.getName(), "riskassessnum", as1[1], mbo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", as1);
        } else
        {
            super.setValueFromLookup(mbo);
            return;
        }
    }
}
