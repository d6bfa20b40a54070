/*
 * Backs a tagout lookup field whose list shows only active tagouts in the record's parent
 * organization and site. initValue refills the shown tagoutid from the PLUSGTAGOUT set. action
 * clears the stored tagoutid when the field is blanked. setValueFromLookup refuses a tagout from
 * another organization or site before the inherited copy runs.
 */
package com.ibm.tivoli.maximo.oilandgas.safety;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLckTgTagOut extends MAXTableDomain
{
    private final String RELATIONSHIP = "tagoutid = :tagout";

    public PlusGFldLckTgTagOut(MboValue mboValue) throws MXException, RemoteException
    {
        super(mboValue);

        setRelationship("TAGOUT", this.RELATIONSHIP);
        setListCriteria((new SqlFormat("plusgactive = :yes and " + PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE)).format());
        // A pick copies the tagout's tagoutuid into this record's tagoutid and its tagoutid into
        // tagout.
        setLookupKeyMapInOrder(new String[] {"tagoutid", "tagout"}, new String[] {
            "tagoutuid", "tagoutid"
        });
    }

    public void init()
        throws MXException, RemoteException
    {
        super.init();
    }

    public void initValue()
        throws MXException, RemoteException
    {
        super.initValue();

        // The display is refilled only when a tagoutid is stored and the first PLUSGTAGOUT row
        // exists; otherwise the superclass value stays.
        if(!this.getMboValue("tagoutid").isNull())
        {
            long mboValueId = 11L;
            MboValue mboValue = this.getMboValue();
            MboRemote tagOut = mboValue.getMbo().getMboSet("PLUSGTAGOUT").getMbo(0);
            if (tagOut != null)
                mboValue.setValue(tagOut.getString("tagoutid"), mboValueId);
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        // A blanked field also nulls tagoutid before the inherited action, so no stale key remains
        // behind it.
        if(this.getMboValue().isNull())
            this.getMboValue().getMbo().setValueNull("tagoutid");

        super.action();
    }

    public void setValueFromLookup(MboRemote mbo)
        throws MXException, RemoteException
    {
		
		String[] mboOrgSite = mbo.getSiteOrg();
		String mboSite = mboOrgSite[1] ;
		String[] thisOrgSite = this.getMboValue().getMbo().getSiteOrg(); 
		String thisSite= thisOrgSite[1];
		String thisOrg = thisOrgSite[0];
		
        // Since && binds before ||, a record with an organization fails when its org-site pair
        // differs from the lookup's, and one with a site fails when the sites differ. For example,
        // org A site S1 against org A site S2 fails, while a record with blank org and site
        // accepts any tagout.
        if (thisOrg !=null && !thisOrg.equals("") && !Arrays.equals(thisOrgSite, mboOrgSite) || thisSite !=null && !thisSite.equals("") && !thisSite.equals(mboSite))
       {
    	String[] params = { mbo.getMboValueInfoStatic("tagoutid").getTitle(), mbo.getMboValueData("tagoutid").getData()};
           
           if (BidiUtils.isBidiEnabled() ) {
               params[0] = BidiUtils.buildAndPush("", "",params[0], mbo.getUserInfo().getLangCode());    
               params[1] = BidiUtils.buildAndPush(mbo.getName(), "tagout", params[1], mbo.getUserInfo().getLangCode());
           }
    	   
           throw new MXApplicationException("system", "notvalid", params);
       }

        super.setValueFromLookup(mbo);
    }
  
}
