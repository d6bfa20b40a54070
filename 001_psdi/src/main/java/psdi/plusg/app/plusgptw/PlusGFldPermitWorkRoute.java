/*
 * Lookup domain for a permit's asset list (route). It links to ROUTES by route and limits the list
 * to the record's site. It copies route and routesid from the picked row. initValue rebuilds the
 * shown route from the stored routesid through PLUSGROUTES. action clears routesid when the route
 * is cleared. setValueFromLookup refuses a picked asset list whose site or org differs from the
 * record's.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PlusGrid - Permit to Work
 * Association of ptw to a asset list
 */
public class PlusGFldPermitWorkRoute extends MAXTableDomain
{
	public PlusGFldPermitWorkRoute(MboValue mbv) throws MXException
	{
		super(mbv);

        // Define the relationship with ROUTES
        setRelationship("ROUTES", "route = :route");

        // Only show asset lists of the record's site
        Mbo mboOwner = getMboValue().getMbo();
        
        // A zombie record gets no site restriction on its list.
        if (!mboOwner.isZombie()) {
        	setListCriteria("siteid =:siteid");
        }

        //lookup keys
        String [] lkey = {"route","routesid"};
        // Pairs by position: the record's route takes the list's route, and routesid takes
        // routesid.
        String [] lseq = {"route","routesid"};
        setLookupKeyMapInOrder(lkey, lseq);
        
        setErrorMessage("plusgal", "NotValidAssetList");
	}


	@Override
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();

		// Show the route for the stored route id
		if (!getMboValue("routesid").isNull()) {
			MboRemote mbo;
			MboSetRemote msr;
			MboRemote mboLocation;
			String locat="";

			mbo = getMboValue().getMbo();
			msr = mbo.getMboSet("PLUSGROUTES");
			// An empty set returns null here, and the guard below then leaves the value as it is.
			mboLocation = msr.getMbo(0);
			if (mboLocation != null) {
				locat = mboLocation.getString("route");

				getMboValue().setValue(locat, 11L);
			}
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue mav = getMboValue();
		if (mav.isNull()) {
			mav.getMbo().setValueNull("routesid"); 
		}
	}
	
	public void setValueFromLookup(psdi.mbo.MboRemote mbo) throws MXException, java.rmi.RemoteException {
		
		// Index 0 holds the site and index 1 the org. A picked row with a site must match both
		// site and org, because Arrays.equals compares the whole array. A row with only an org
		// must match the org. Example: picked site S1/org O1 against record S2/O1 is refused.
		String[] lsiteorgL = mbo.getSiteOrg();
		String siteValL = lsiteorgL[0];
		String orgValL = lsiteorgL[1];
		String[] lsiteorgR = getMboValue().getMbo().getSiteOrg();
		String orgValR = lsiteorgR[1];

		if((siteValL != null && !siteValL.equals("") && !Arrays.equals(lsiteorgR, lsiteorgL)) 
				|| (orgValL != null && !orgValL.equals("") && !orgValL.equals(orgValR))) {
			// NLS
			String[] params = {"Asset List", mbo.getMboValueData("route").getData()};		
			boolean bidiEnabled = psdi.util.BidiUtils.isBidiEnabled();
			if (bidiEnabled) {
				params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(), "route", params[1], mbo.getUserInfo().getLangCode());
			}
			
			throw new MXApplicationException("system", "notvalid", params);
		}
		
		super.setValueFromLookup(mbo);
	}
	
}
