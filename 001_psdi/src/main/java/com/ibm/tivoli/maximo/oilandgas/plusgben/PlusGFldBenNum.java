package com.ibm.tivoli.maximo.oilandgas.plusgben;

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
 * This class validates the Benefit/Loss Number.
 *
 */
public class PlusGFldBenNum extends MAXTableDomain {
	/**
	 * This pairs by position with sourceKeys: plusgbennum takes bennum, plusglossquantity takes
	 * lossquantity, and so on. Reordering one array needs the same change in the other.
	 */
	private final String[] targetKeys = {"plusgbennum", "plusglossquantity", "plusglossunits", "plusgbennumid"};
	private final String[] sourceKeys = {"bennum", "lossquantity", "lossunits", "plusgbenefitid"};
	
	public PlusGFldBenNum(MboValue mv) throws MXException {
		super(mv);
		setRelationship("PLUSGBENEFIT","bennum = :plusgbennum");

		if (mv.getMbo().isZombie()) {	
			// For a zombie Mbo, filter lookups to include benefits and losses that are active
			setListCriteria("(isbenandloss = :yes or impacttype in ("+
					getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS")+")) " + 
					"and status in ("+ getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE")+")");
		} else {
			// For all other cases, validate that the entered benefit or loss is active and the benefit or loss number is owned by 
			// the same Organization and Site or that is shared by all organizations and sites or all sites
			StringBuilder listCrit = new StringBuilder("(isbenandloss = :yes or impacttype in (");
			listCrit.append(getTranslator().toExternalList("PLUSGIMPACTTYPE", "LOSS"));
			listCrit.append(")) and ((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null)");
			listCrit.append(" or (orgid is null and siteid is null)) and status in (");
			listCrit.append(getTranslator().toExternalList("PLUSGBENSTATUS", "ACTIVE")+")");
			setListCriteria(listCrit.toString());
		}
		
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}
	
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
    	String[] targetSiteOrg = mbo.getSiteOrg(); 
		String targetSite = targetSiteOrg[0];
		String targetOrg = targetSiteOrg[1];
		
		String[] mySiteOrg = getMboValue().getMbo().getSiteOrg();
		String myOrg = mySiteOrg[1];

    	// getSiteOrg gives site at index 0 and org at index 1. A record with a site must match
    	// both site and org. A record with only an org must match the org. A record with neither
    	// always passes.
    	if((targetSite != null && !targetSite.equals("") && !Arrays.equals(mySiteOrg, targetSiteOrg)) || (targetOrg != null && !targetOrg.equals("") && !targetOrg.equals(myOrg))) {
    		String[] par = new String[1];
			par[0] = mbo.getString("bennum");
			
			// The number shown in the error message is formatted for bidirectional text when that
			// is enabled.
			if (BidiUtils.isBidiEnabled()) {
				par[0] = BidiUtils.buildAndPush(mbo.getName(),
						"bennum", par[0], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgben", "benefitNotValid",
					par);
    	}
    	super.setValueFromLookup(mbo);
    }
	
	/**
	 * Searches on the benefit number only. If more than one record matches, the result is narrowed
	 * by the organization and then by the site of the current Mbo.
	 */
    public MboSetRemote smartFind(String attr, String value, boolean isAttrUnique) throws MXException, RemoteException {
    	// Only look at bennum field during smart fill to avoid ending up with dual matching values
    	setLookupKeyMapInOrder(new String[] {"plusgbennum"}, new String[] {"bennum"});
    	// During smart fill the key map is narrowed to the number alone. It is set back to the
    	// full map before returning.
    	MboSetRemote set = super.smartFind(attr, value, isAttrUnique);
    	// Narrow the result when more than one record matches
    	if(set != null && set.count() > 1) {
    		MboRemote mbo = getMboValue().getMbo();
    		String org = mbo.getString("orgid");
    		if(org != null && !org.equals("")) { // filter by organization
    			set.setQbe("orgid", org);
    			// The reset makes the new QBE take effect, so the next count reflects it.
    			set.reset(); 	 		    			
    		} 
    		if(set != null && set.count() > 1) {
    			String site = mbo.getString("siteid");
    			if(site != null && !site.equals("")) { // filter by site
    				set.setQbe("siteid", site);
    				set.reset();
    			} 
    		} 
    	} 
    	// With the full map restored, later lookups again copy quantity, units and id.
    	setLookupKeyMapInOrder(targetKeys, sourceKeys);
    	return set;
    }
    
    public void initValue() throws MXException, RemoteException {
    	super.initValue();

    	MboValue mv = getMboValue();
    	MboRemote mbo = mv.getMbo().getMboSet("PLUSGBENEFIT").getMbo(0); 
    	// When no benefit is related, the value keeps whatever the parent initialised.
    	if (mbo != null) {
    		mv.setValue(mbo.getString("bennum"), 11L);
    	}
    }
    
    public void action() throws MXException, RemoteException {
        super.action();
        MboValue mv = getMboValue();
        // Clearing the number also clears the stored id, so the two never point at different
        // benefits.
        if(mv.isNull()) {
        	mv.getMbo().setValueNull("plusgbennumid");
        }    
    }
}
