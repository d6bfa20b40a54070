/*
 * Procedure number lookup that keeps plusgprocedureid paired with plusgprocnum. action clears the
 * id along with the number, and initValue fills the number from a stored id. setValueFromLookup
 * refuses a procedure of another site or org before the inherited lookup copies both keys.
 */
package psdi.plusg.app.workorder;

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

/**
 * Procedure lookup restricted to active procedures matching the siteid and orgid of the record.
 * The lookup uses procnum as key and also sets plusgprocedureid.
 */
public class PlusGFldWorkOrderProcNum extends MAXTableDomain
{
        public PlusGFldWorkOrderProcNum(MboValue mbv) throws MXException, RemoteException
		{
			super(mbv);
            setRelationship("PLUSGPROCEDURE", "procnum = :plusgprocnum");
            
            
            // Zombie records get no list filter. Other records see only active procedures that
            // belong to no org, to the record's org without a site, or to its org and site.
            if(!getMboValue().getMbo().isZombie())
            {
                // Restrict the list to active procedures of the record's site/org
            	String statusList = getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE", getMboValue().getMbo());		
        		SqlFormat qbe = new SqlFormat("status in (" + statusList + ")");
        		setListCriteria(qbe.format() + " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) "
        				+ "or (orgid = :orgid and siteid = :siteid))");
            }
            
        
    		// Both fields are copied from the chosen procedure, so the number and the id stay
    		// paired.
    		setLookupKeyMapInOrder(new String[]{"plusgprocnum", "plusgprocedureid"	},
			    			  new String[]{"procnum", "plusgprocedureid"	});
        }


        /**
         * Clears the procedure id when the procedure number is cleared.
         */
        public void action()
            throws MXException, RemoteException
        {
			
			// The id is cleared before the inherited action, so a blank number never leaves an id
			// behind.
			if(getMboValue().isNull())
			{
				getMboValue().getMbo().setValueNull("plusgprocedureid");
			}
                super.action();
        }
        
        @Override
        public void initValue() throws MXException, RemoteException {
        	super.initValue();
            // With a stored id, the number is loaded from the first related procedure and set
            // without validation or access checks.
            if (!this.getMboValue("plusgprocedureid").isNull())
            {
            	MboSetRemote proceduresSet = this.getMboValue().getMbo().getMboSet("PLUSGPROCEDURE");
            	// this setting is required because we buffered the value of the lookup in procnum
                getMboValue().getMbo().setValue("plusgprocnum", proceduresSet.getMbo(0).getString("procnum"), NOVALIDATION_AND_NOACCESSCHECK);
            }
        }
        
        
        @Override
		public void setValueFromLookup(MboRemote m) throws MXException,
				RemoteException
        {
        	String strings[] = m.getSiteOrg(); //returns {site, org}
        	String rSiteId, rOrgId;
        	rSiteId = strings[0];
        	rOrgId = strings[1];
        	
        	String localStrings[] = getMboValue().getMbo().getSiteOrg();
        	String lOrgId;
        	lOrgId = localStrings[1];
        	
        	// Fails when the procedure has a site and its {site, org} pair differs from the
        	// record's, or has an org that differs. For example, procedure {null, O1} on record
        	// {S2, O1} passes, while {S1, O1} on {S2, O1} fails.
        	if(rSiteId!=null && !rSiteId.equals("") && !Arrays.equals(localStrings, strings)
        			|| rOrgId!=null && !rOrgId.equals("") && !rOrgId.equals(lOrgId))
        	{
        		String errorArgs[] = new String[2];
        		errorArgs[0]=m.getMboValueInfoStatic("procnum").getTitle();
        		errorArgs[1]=m.getMboValueData("procnum").getData();
        		if (BidiUtils.isBidiEnabled()) {
        			errorArgs[0] = BidiUtils.buildAndPush("", "", errorArgs[0], m.getUserInfo().getLangCode());
        			errorArgs[1] = BidiUtils.buildAndPush(m.getName(), "procnum", errorArgs[1], m.getUserInfo().getLangCode());
        		}
        		
        		throw new MXApplicationException("system", "notvalid", errorArgs); 

        	}
        	else
        	{
        		super.setValueFromLookup(m);
        	}
    			
		}

}
