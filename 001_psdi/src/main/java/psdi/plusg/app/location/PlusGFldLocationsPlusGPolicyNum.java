/*
 * Lookup domain for a location's policy number. It lists active PLUSGPOLICY rows that are global,
 * belong to the record's org, or sit at its site. Picking a row copies both policynum and
 * plusgpolicyid, and clearing the number also clears the id. initValue rebuilds the shown number
 * from the record's PLUSGPOLICY relationship whenever an id is stored. setValueFromLookup refuses
 * rows whose org or site disagree with the record.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLocationsPlusGPolicyNum extends MAXTableDomain
{

    public PlusGFldLocationsPlusGPolicyNum(MboValue mbo) throws MXException
    {
        super(mbo);
        setRelationship("PLUSGPOLICY", "policynum = :plusgpolicynum");
        String relatedListStri = "ACTIVE";
        // The internal ACTIVE value is turned into its list of external synonyms, so the criteria
        // match each of them.
        String s2 = getTranslator().toExternalList("PLUSGPOLICYSTATUS", relatedListStri);
        SqlFormat format = new SqlFormat("status in (" + s2 + ")");
        setListCriteria(format.format() + " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
        setLookupKeyMapInOrder(new String[] { "plusgpolicynum", "plusgpolicyid" }, new String[] { "policynum", "plusgpolicyid" });
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue mbovalue = getMboValue();
        // A blank policy number must not leave a stale plusgpolicyid behind, so the id is cleared
        // with it.
        if(mbovalue.isNull())
        {
            MboRemote mbo = mbovalue.getMbo();
            mbo.setValueNull("plusgpolicyid");
        }
    }

    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        if(!getMboValue("plusgpolicyid").isNull())
        {
            MboRemote mbo = getMboValue().getMbo();
            MboSetRemote mboset = mbo.getMboSet("PLUSGPOLICY");
            if(!mboset.isEmpty())
                mbo.setValue(getMboValue().getAttributeName(), mboset.getMbo(0).getString("policynum"), NOVALIDATION_AND_NOACCESSCHECK);
        }
    }

    public void setValueFromLookup(MboRemote mboremote)
        throws MXException, RemoteException
    {
        String[] siteandorgf = mboremote.getSiteOrg();
        String field1org = siteandorgf[0];
        String field1site = siteandorgf[1];

        String parentSiteandOrg[] = getMboValue().getMbo().getSiteOrg();
        String parentSite = parentSiteandOrg[1];
        
        // The error names the field by its title and quotes the row's raw policynum data.
        if ((field1org != null && !field1org.equals("") && !Arrays.equals(parentSiteandOrg, siteandorgf))
        		|| (field1site != null && !field1site.equals("") && !field1site.equals(parentSite))) {
            Object params[] = {
            		mboremote.getMboValueInfoStatic("policynum").getTitle(), 
                    mboremote.getMboValueData("policynum").getData()
            };
            if (BidiUtils.isBidiEnabled()) {
                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], mboremote.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(mboremote.getName(), "policynum", (String) params[1], mboremote.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", params);
        } else {
            super.setValueFromLookup(mboremote);
            return;
        }
    }
}
