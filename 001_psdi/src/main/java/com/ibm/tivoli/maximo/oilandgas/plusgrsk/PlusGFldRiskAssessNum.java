package com.ibm.tivoli.maximo.oilandgas.plusgrsk;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PlusGFldRiskAssessNum Field Domain
 */

public class PlusGFldRiskAssessNum extends MAXTableDomain
{
    /**
     * Relates riskassessnum to PLUSGRISKASSESS. On lookup, both riskassessnum and
     * plusgriskassessid are copied back from the chosen row.
     */
    public PlusGFldRiskAssessNum(MboValue mbv) throws MXException
    {
        super(mbv);

        // the 'risk assessment' side
        String sRel = "PLUSGRISKASSESS";
        String sWhere = "riskassessnum = :riskassessnum";
        setRelationship(sRel, sWhere);

        // the list criteria

        String listCriteria = "";

        // check if we are adding on a jp/task or wo/task
        boolean orgSiteCriteria = false;

        MboRemote mbo = mboValue.getMbo();

        // A row with an owner filters the list by the owner's org and site through the PLUSGOWNER
        // relationship.
        if( mbo.getOwner() != null )
        {
            orgSiteCriteria = true;
        }

        if (orgSiteCriteria) {

            // Matches three cases: system-level rows (no org, no site), org-level rows of the
            // owner's org, and site-level rows of the owner's org and site.
            listCriteria = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";

        } else
        {
            listCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
        }

        // A zombie row skips the status filter and lists every status. Otherwise the status must
        // map to ACTIVE in PLUSGRISKSTATUS, so synonyms of ACTIVE qualify too.
        if(!getMboValue().getMbo().isZombie())
        {
            // make sure it is the ACTIVE state of the status
            listCriteria = listCriteria + " and exists (select 1 from synonymdomain where domainid = 'PLUSGRISKSTATUS' and maxvalue = 'ACTIVE' and value = status)";
        }

        setListCriteria(listCriteria);


        String [] ourKeys = {"riskassessnum", "plusgriskassessid"};
        String [] parentKeys = {"riskassessnum", "plusgriskassessid"};

        // Keys pair by position: our riskassessnum takes the chosen row's riskassessnum, and
        // likewise for plusgriskassessid.
        setLookupKeyMapInOrder(ourKeys, parentKeys);
    }

    /**
     * When the risk assessment number is set
     *
     */

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboValue mbv = getMboValue();

        // Clearing the number also clears the id, so the id cannot keep pointing at the previous
        // assessment.
        if (mbv.isNull())
        {
            // clear the id

            mbv.getMbo().setValueNull("plusgriskassessid");
        }
    }


    /**
     * initialise the Domain
     *
     */

    public void initValue()  throws MXException, RemoteException
    {
        super.initValue();

        // Only when an id is stored: the displayed number is refreshed from the related assessment
        // record.
        if(!getMboValue("plusgriskassessid").isNull())
        {
            // sync
            MboValue mbv = getMboValue();

            mbv.setValue(

                mbv.getMbo().getMboSet("PLUSGRISKASSESS").getMbo(0).getString("riskassessnum"),
                11L);
        }
    }

    /**
     * User chosen assessment from the list of values :
     * basic check to make sure it is a valid PlusG risk assessment  (org and site)
     *
     */

    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
    {
        // Org/site compliance is judged against the owner when there is one, otherwise against
        // this record.
        MboRemote orgsiteMbo = null;

        // if there is an owner, use its org/site

        if( mboValue.getMbo().getOwner() != null )
            orgsiteMbo = mboValue.getMbo().getOwner();

        // otherwise use our own org/site
        else
            orgsiteMbo = mboValue.getMbo();

        if( !PlusGCommon.isSystemOrgSiteCompliant( orgsiteMbo, mbo) )
        {
            String [] params = new String[2];

            // its translated title
            params[0] = mbo.getMboValueInfoStatic("riskassessnum").getTitle();

            // its untranslated value
            params[1] = mbo.getMboValueData("riskassessnum").getData();

            if(BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(mbo.getName(), "riskassessnum", params[1], mbo.getUserInfo().getLangCode());
            }

            // Thrown before super.setValueFromLookup, so nothing from the rejected row is copied.
            throw new MXApplicationException("system", "notvalid", params);
        }

        super.setValueFromLookup(mbo);
    }
}
