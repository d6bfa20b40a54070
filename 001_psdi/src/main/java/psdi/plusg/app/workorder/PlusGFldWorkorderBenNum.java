/*
 * Looks up a benefit by number for plusgbennum and copies the chosen benefit's number, loss
 * quantity and loss units onto the record. The list holds active benefits that are
 * benefit-and-loss or of the loss impact type, and non-zombie records also limit it by org and
 * site. smartFind briefly matches on number alone and narrows several hits by the record's org,
 * then its site. setValueFromLookup rejects a benefit of another site or org.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Benefit lookup for the work order. Benefit records of the record's org/site as well as
 * records without org/site are allowed.
 * 
 */
public class PlusGFldWorkorderBenNum extends MAXTableDomain
{
        public PlusGFldWorkorderBenNum(MboValue mbv) throws MXException
        {
            super(mbv);
            setRelationship("PLUSGBENEFIT", "bennum = :plusgbennum");
            
            // For zombie records the org/site condition is left out, so the list is filtered only
            // by type and status.
            if(mbv.getMbo().isZombie())
            {
                setListCriteria("(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS") + ")) and status in (" + 
                		getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");
            } else {
            	// filter out foreign benefit/impacts
	            setListCriteria("(isbenandloss = :yes or impacttype in (" + getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS") + ")) and " +
	            		"((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and " +
	    				"status in (" + getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE") + ")");
            }
            
            setDefaultLookupKeyMap();
        }
        
        /** 
         * Looks up by bennum only; multiple matches are narrowed to the record's org and then its site.
         */
        public MboSetRemote smartFind(String smartFindField,
				String smartFindString, boolean forceUseLookup)
				throws MXException, RemoteException {		
        	// The three-field default map is swapped for a number-only map while searching, and
        	// restored below before returning.
        	setLookupKeyMapInOrder(new String[]{"plusgbennum"},
        				 		   new String[]{"bennum"});        
        	MboSetRemote ms = super.smartFind(smartFindField,
 				smartFindString, forceUseLookup);
        	// Example: three benefits share a number across orgs; the record's orgid narrows them
        	// to two, and its siteid narrows them to one. A blank orgid or siteid skips that step.
        	if(ms != null && ms.count() > 1)
        	{
	        	MboRemote woa = (MboRemote) getMboValue().getMbo();
				String orgid = woa.getString("orgid");
				if (orgid != null && (!orgid.equals("")))
		        {
		             ms.setQbe("orgid", orgid); 
		             ms.reset();
		        }
	        	if(ms != null && ms.count() > 1)
	        	{
	        		String siteid = woa.getString("siteid");
	        		if (siteid != null && (!siteid.equals("")))
	        		{
	        			ms.setQbe("siteid", siteid); 
	        			ms.reset();
	        		}
	        	}
        	}
		
			setDefaultLookupKeyMap();
			return ms;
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
        	
        	// A benefit with a site must match the record's whole {site, org} pair, and one with
        	// an org must match the record's org. A benefit with neither always passes.
        	if(rSiteId!=null && !rSiteId.equals("") && !Arrays.equals(localStrings, strings)
        			|| rOrgId!=null && !rOrgId.equals("") && !rOrgId.equals(lOrgId))
        	{
        		String errorArgs[] = new String[1];
        		errorArgs[0]=m.getString("bennum");
        		if (BidiUtils.isBidiEnabled()) {
        			errorArgs[0] = BidiUtils.buildAndPush(m.getName(), "bennum", errorArgs[0], m.getUserInfo().getLangCode());
        		}
        		
        		// The error carries only the benefit number.
        		throw new MXApplicationException("plusgben", "benefitNotValid", errorArgs); 

        	}
        	else
        	{
        		super.setValueFromLookup(m);
        	}
    			
		}
        
        /** 
        * Maps the benefit number and loss quantity/units from the lookup.
        */
        public final void setDefaultLookupKeyMap() 
        {
        	// Order matters: each record field takes the benefit attribute at the same position.
        	setLookupKeyMapInOrder(new String[]{"plusgbennum",		"plusglossquantity", 		"plusglossunits"			},
				 	                new String[]{"bennum" ,		"lossquantity",		"lossunits"		});
        }
}
