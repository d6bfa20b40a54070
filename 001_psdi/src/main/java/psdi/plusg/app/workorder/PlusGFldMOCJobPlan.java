package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import psdi.app.workorder.FldWOJobPlan;
import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldMOCJobPlan extends FldWOJobPlan
{
	public PlusGFldMOCJobPlan(MboValue mbv) throws MXException
	{
		super(mbv);
		
		String sJobPlan = this.getMboValue().getAttributeName();
		
        // The relationship is keyed on this attribute's own name plus the revision, so the class
        // can be attached to any job plan attribute.
        setRelationship("JOBPLAN", "jpnum = :" + sJobPlan +
			" and pluscrevnum = :pluscjprevnum");

        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")");
	}

	/**
	 * This does not call super.init. The owning record must be a WO, or the cast fails.
	 */
	public void init() throws MXException, RemoteException
	{
		// Set the job plan field flags on the work order
		((WO)getMboValue().getMbo()).setJobPlanFieldFlag();
	}
	
	/**
	 * Restricts the job plan lookup list by the class, asset and location
	 * selection criteria.
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
        Mbo thisMbo             		= this.getMboValue().getMbo();
        MboRemote wo		    		= thisMbo.getOwner();

        // Zombie records get all active job plans, with no org/site, asset or class filter.
        if (thisMbo.isZombie())
        {
        	return thisMbo.getMboSet("$ActiveJobPlans", "JOBPLAN",
        			"status in (" + getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + " )");
        }

        /*
         * Some workorder's job plans filter by asset or location, the job plan are
         * linked through asset/location, and some are not
         * 
         * Support "job plan assets" flag: either filter by (classless job plans) OR
         * (job plans linked to location, or asset)
         * 
         * Always filter by job plan class (+ optional class-less job plans)
         */
        // Filter by asset/location link
        boolean bJPAssetLinks = thisMbo.getBoolean("jpassets");
        boolean bJPIncludeClassless = thisMbo.getBoolean("jpincludeclassless");
        String sWOClass = thisMbo.getString("jpclass");
        // When an owner exists, its jpassets, jpincludeclassless and jpclass override the record's
        // own values.
        if (wo != null) {
        	bJPAssetLinks = wo.getBoolean("jpassets");
        	bJPIncludeClassless = wo.getBoolean("jpincludeclassless");
        	sWOClass = wo.getString("jpclass");
        }
        String sBase = "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" + getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")";
        // The base criteria are reset on every call, so filters from an earlier call do not carry
        // over.
        setListCriteria(sBase);
        String sRealFilterAssetCrit = "";
        String sJoinByAssetLinkKey = "";
        String sJoinByLocationKey = "";
        int argCount = 0;
        
        // Should we filter by asset/location link
        String sWOLocationNum = thisMbo.getString("location");
        String sWOAssetNum = thisMbo.getString("assetnum");
        String sWOLocationItemNum = "";
        String sWOAssetItemNum = "";
        
        Vector vArguments = new Vector();
        // Location, asset, location item and asset item each add an OR term in that order when
        // non-empty. Each term takes the next bind number, which must match its position in
        // vArguments.
        if (bJPAssetLinks)
        {
			if (!sWOLocationNum.equals("")) {
				// An item number is read only when its location or asset is set.
				sWOLocationItemNum = thisMbo.getString("location.itemnum");
				sRealFilterAssetCrit += "jpassetsplink.location=:" + ++argCount;
				vArguments.add(new String[]{sWOLocationNum, "locations.location"});
			}
			if (!sWOAssetNum.equals("")) {
				sWOAssetItemNum = thisMbo.getString("asset.itemnum");
				if (!sRealFilterAssetCrit.equals("")) {
					sRealFilterAssetCrit += " or ";
				}
				sRealFilterAssetCrit += "jpassetsplink.assetnum=:" + ++argCount;
				vArguments.add(new String[]{sWOAssetNum, "asset.assetnum"});
			}
			if (!sWOLocationItemNum.equals("")) {
				if (!sRealFilterAssetCrit.equals("")) {
					sRealFilterAssetCrit += " or ";
				}
				sRealFilterAssetCrit += "jpassetsplink.itemnum=:" + ++argCount;
				vArguments.add(new String[]{sWOLocationItemNum, "item.itemnum"});
			}
			if (!sWOAssetItemNum.equals("")) {
				if (!sRealFilterAssetCrit.equals("")) {
					sRealFilterAssetCrit += " or ";
				}
				sRealFilterAssetCrit += "jpassetsplink.itemnum=:" + ++argCount;
				vArguments.add(new String[]{sWOAssetItemNum, "item.itemnum"});
			}
			
			// With nothing to filter on, JPASSETS is turned off on the record and on its owner.
			if (sRealFilterAssetCrit.equals("")) {
				// No work order condition to work with, so clear JPASSETS
				thisMbo.setValue("JPASSETS", false, MboConstants.NOACCESSCHECK);
				if (wo != null) {
					wo.setValue("JPASSETS", false, MboConstants.NOACCESSCHECK);
				}
			}
			else {
				// For example, location L1 and asset A1 give "jpnum in (select jpnum from
				// jpassetsplink where jpassetsplink.location=:1 or jpassetsplink.assetnum=:2)".
				sRealFilterAssetCrit = "jpnum in (select jpnum from jpassetsplink where " +
					sRealFilterAssetCrit + ")";
			}


		}
		sJoinByAssetLinkKey = sRealFilterAssetCrit;
        
        String sRealFilterClassCrit = "";

        // With a class, plans of that class are listed, plus plans with no class rows when
        // classless plans are included. Without a class, classless inclusion means no class filter
        // at all; otherwise only plans having some class are listed.
        if (sWOClass!=null && !sWOClass.equals(""))
        {
        	sRealFilterClassCrit = " exists (select 1 from jobplanclass jpc where jpc.jobplanid=jobplan.jobplanid and woclass=:" + ++argCount + ")";
        	vArguments.add(new String[]{sWOClass, "workorder.woclass"});
	        if (bJPIncludeClassless)
	        {
	        	// class-less job plans = job plans that are not included in jobplanclass
	        	sRealFilterClassCrit += " or " +
	        		"jobplanid not in (select distinct jobplanid from jobplanclass)";
	        }
        }
        else
        {
        	if (!bJPIncludeClassless)
        	{
        		// specific filter
        		sRealFilterClassCrit = " exists (select 1 from jobplanclass where jobplanclass.JOBPLANID=jobplan.jobplanid)";
        	}
        }
 
        // Construct the complete join filter condition
        if (!sRealFilterAssetCrit.equals("") && !sRealFilterClassCrit.equals(""))
        {
        	// When both filters exist, a plan must pass both.
        	sRealFilterAssetCrit = "(" + sRealFilterAssetCrit + ") and (" + sRealFilterClassCrit + ")";
        }
        else if (sRealFilterAssetCrit.equals("") && !sRealFilterClassCrit.equals(""))
        {
        	sRealFilterAssetCrit = sRealFilterClassCrit;
        }
        // else, sRealFilterAssetCrit is the filter, no need to change it!
    
        if (!sRealFilterAssetCrit.equals(""))
        {       	
        	// Construct the "sqlformat"-compatible filter, and set the adequate arguments
        	sRealFilterAssetCrit = "(" + sBase + ") and (" + sRealFilterAssetCrit + ")"; 
        	
	        // Bind values are set in the order they were added, matching :1 to :n in the text.
	        if (argCount > 0)
	        {
	        	SqlFormat sqf = new SqlFormat(thisMbo, sRealFilterAssetCrit);
	        	int argInd = 1;
	        	// Set argument properly
	        	for (int i = 0, size = vArguments.size(); i < size; ++i)
	        	{
	        		// For each argument name/value pair
	        		String [] saArgumentNameValue = (String[]) vArguments.get(i);
	        		String sAttrName = saArgumentNameValue[1];
	        		// The type name is split at the first dot, so "asset.assetnum" gives "asset"
	        		// and "assetnum".
	        		int index = sAttrName.indexOf(".");
	        		sqf.setObject(argInd++, sAttrName.substring(0, index), sAttrName.substring(index + 1, sAttrName.length()), saArgumentNameValue[0]);
	        	}
	        	sRealFilterAssetCrit = sqf.format();
	        }
	
	        // When no filter was built, the criteria stay at sBase from above.
	        this.setListCriteria(sRealFilterAssetCrit);
        }
        
		return super.getList();
	}
	
	/**
	 * Rejects job plans that belong to a different org/site.
	 */
	public void setValueFromLookup(MboRemote am) throws MXException, RemoteException
	{
        // Index 0 is the site and index 1 is the org. A plan is rejected when its site is set and
        // its site/org pair differs, or when its org is set and differs from this record's org.
        // Plans with no site and no org pass.
        String as[] = am.getSiteOrg();
		String s = as[0];
		String s2 = as[1];
		
        Mbo thisMbo             = this.getMboValue().getMbo();
		String[] thisMboSiteOrg	= thisMbo.getSiteOrg();
		String woOrg	= thisMboSiteOrg[1];

		// check on exclusive org/site
        if((s!=null && !s.equals("") && !Arrays.equals(thisMboSiteOrg, as)) ||
		   (s2!=null && !s2.equals("") && !s2.equals(woOrg))
		  )
        {
			// found wrong org/site
        	String[] params = new String[2];
        	MboValueInfo jpnumvi = am.getMboValueInfoStatic("jpnum");
        	params[0] = jpnumvi.getTitle();
        	params[1] = am.getMboValueData("jpnum").getData();
        	
        	if(BidiUtils.isBidiEnabled()){
        		params[0]=  BidiUtils.buildAndPush("","",params[0], am.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(am.getName(), "jpnum", params[1], am.getUserInfo().getLangCode());
        	}
			throw new MXApplicationException("system", "notvalid", params);
        }

		// default - let the job plan bean set the value		
		super.setValueFromLookup(am);
	}	
}
