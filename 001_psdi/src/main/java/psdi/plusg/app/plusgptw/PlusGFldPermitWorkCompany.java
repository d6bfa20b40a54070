/*
 * Binds a company field to the COMPANIES record with the same company and keeps the companiesid
 * attribute in step with it. The lookup offers companies in the record's organization that are not
 * disabled, and a pick copies both company and companiesid. action clears the id when the company
 * is cleared, and initValue reloads the company name through PLUSGCOMPANIES whenever an id is
 * stored. setValueFromLookup refuses a company that belongs to a different site or organization.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkCompany extends MAXTableDomain {

	public PlusGFldPermitWorkCompany(MboValue mbv) throws MXException
	{
		super(mbv);	
		setRelationship("COMPANIES", "company = :company");	
		// The :orgid and :no bind values are filled from the owning record, so only enabled
		// companies of its own organization are offered.
		String listCriteria="orgid=:orgid and disabled=:no";
		setListCriteria(listCriteria);
		String lkpAttribs[] = {"company", "companiesid"}; 
		String idAttr[] = {"company", "companiesid"};
		setLookupKeyMapInOrder(lkpAttribs, idAttr);			
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();						
		if(mboValue.isNull()) 
		{
			mboValue.getMbo().setValueNull("companiesid");
		}
	}
	
    @Override
		public void initValue() throws MXException, RemoteException
		{
			super.initValue();
			// The displayed company is refreshed from the record the stored companiesid points to.
			if(!getMboValue("companiesid").isNull()) 
			{
			  MboValue mbv = getMboValue();
			  mbv.setValue(mbv.getMbo().getMboSet("PLUSGCOMPANIES").getMbo(0).getString("company"), 11L);	
			}
		}
    @Override
	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException
	{
		// The chosen company is rejected if it has a site and its site-and-organization pair
		// differs from the owner's, or if it has an organization that differs from the owner's.
		// For example, a company with no site and organization A passes for an owner in
		// organization A.
		String[] transSiteOrg = mboRemote.getSiteOrg();
		String transSite = transSiteOrg [0];
		String transOrg = transSiteOrg[1];

		Mbo mbo = getMboValue().getMbo();		
		String[] ownerSiteOrg = mbo.getSiteOrg();
		String ownerOrg = ownerSiteOrg[1];
		
		//reject a lookup record from another site or organization
		if (transSite != null && !transSite.equals("") && 
				!Arrays.equals(ownerSiteOrg, transSiteOrg) ||
					(transOrg != null && !transOrg.equals("") && 
							!transOrg.equals(ownerOrg)))
		{					
			// The error message gets the company field's title and the value that was picked.
			String args[] = {
				mboRemote.getMboValueInfoStatic("company").getTitle(),mboRemote.getMboValueData("company").getData()
				};	
			// When bidirectional text is enabled, both arguments are wrapped for the user's
			// language before the message is built.
			if(BidiUtils.isBidiEnabled())
			{
				String langCode = mboRemote.getUserInfo().getLangCode();							

	        		args[0] = BidiUtils.buildAndPush("","",args[0],langCode);
	        		args[1] = BidiUtils.buildAndPush(mboRemote.getName(),"company",args[1],langCode);
			}	
			throw new MXApplicationException("system", "notvalid",args);
		}		
		// The inherited lookup copy runs only after the organization and site checks pass.
		super.setValueFromLookup(mboRemote);
	}
}
