/*
 * Static helpers shared by several record types, with no fields and no state between calls. They
 * cover history counters on change records, org/site compliance checks between a parent and a
 * child record, SQL where fragments for list lookups, application link lists for cloned or copied
 * records, and revision table name mappings. isCompliant reads the parent set's site/org type and
 * dispatches to a type-specific check. For type 9 it dispatches again on the child's type. The two
 * instance methods copy org, site, location and reporter values from a base record onto a new
 * ticket or risk assessment record and return that same record.
 */
package psdi.plusg.app.common;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Used to place all common methods so that it can be reused for related platforms.
 * 
 */
public class PlusGCommon {

	// Calculate all related History Values:
	// Previous Deferrals - no. of Deferral MOCs for the same Location within the last 'numDays' days
	// Previous Failures - no. of WorkOrders for the same Location that have a Failure Code that is a Problem within the last 'numDays' days
	public static void calculateHistoryValues(int numDays, String relName, MboRemote thisMoc) throws RemoteException, MXException {
		// Runs only when the PLUSGHPCALCENABLED system variable is true for this record's
		// org/site; otherwise both counters keep whatever value they had.
		if (((Mbo)thisMoc).getMboServer().getMaxVar().getBoolean("PLUSGHPCALCENABLED", thisMoc.getOrgSiteForMaxvar("PLUSGHPCALCENABLED"))) {
			Date nowDate = MXServer.getMXServer().getDate();		
			GregorianCalendar gCal = new GregorianCalendar();
			gCal.setTime(nowDate);
			// Cutoff for both counts: with numDays 30 it is exactly 30 days before the server
			// time, time of day included, and records changed on or after it count.
			gCal.add(Calendar.DAY_OF_YEAR, -numDays); //Subtract 'n' days from now

			// Turns the internal DEFERRAL value of PLUSGMOCTYPE into its list of external
			// synonyms, so records using any synonym match the IN clause.
			String deferralMOCs = ((Mbo) thisMoc).getTranslator().toExternalList("PLUSGMOCTYPE", "DEFERRAL");
			SqlFormat sqlMOC = new SqlFormat(thisMoc, "location =:location and siteid =:siteid and plusgmoctype in (" + deferralMOCs + ") and changedate >= :1");
			sqlMOC.setTimestamp(1, gCal.getTime());
			// :location and :siteid bind from this record and :1 is the cutoff; the count runs
			// against the object named by relName, cached under the $PREVIOUSDEFERRALMOC name.
			MboSetRemote moSet = thisMoc.getMboSet("$PREVIOUSDEFERRALMOC", relName, sqlMOC.format());
			// NOACCESSCHECK lets the counter be written even when the field is read-only for the
			// user.
			thisMoc.setValue("plusgprevdefcount", moSet.count(), MboConstants.NOACCESSCHECK);

			// Calculate prev failure WOs 
			String problemFailureTypes = "";
			problemFailureTypes = ((Mbo) thisMoc).getTranslator().toExternalList("FAILTYPE", "PROBLEM");
			// A work order counts as a previous failure when a failure report on the same site has
			// a type among the FAILTYPE synonyms of PROBLEM, and the work order shares this
			// record's site and location and changed after the cutoff.
			SqlFormat sqlPreiousFailuresWO = new SqlFormat(thisMoc, 
					"wonum in (select wonum from failurereport where type in ("+ problemFailureTypes +") and siteid =:siteid)" +
					" and siteid =:siteid"+
					" and location =:location" +
					" and changedate >= :1");
			sqlPreiousFailuresWO.setTimestamp(1, gCal.getTime());
		
			moSet = thisMoc.getMboSet("$PREVIOUSFAILURESWO", "WORKORDER", sqlPreiousFailuresWO.format());
			thisMoc.setValue("plusgprevfailcount", moSet.count(), MboConstants.NOACCESSCHECK);
		}
	}
	
	// Methods for checking compliance with SystemOrgSite
	public static boolean isCompliant(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		// The parent's set decides which check applies; types 0 and 3 always pass, and any
		// unlisted type stays false.
		int  sysOrgSiteType = parentMbo.getThisMboSet().getMboSetInfo().getSiteOrgType();
		
		//Check parent object's compliance with each organization type 
		if (sysOrgSiteType == 9)
			bCompliant = isSystemOrgSiteCompliant(parentMbo, childMbo);
		else if(sysOrgSiteType == 2)
			bCompliant = isOrgCompliant(parentMbo, childMbo);
		else if(sysOrgSiteType == 1)
			bCompliant = isSiteCompliant(parentMbo, childMbo);
		else if(sysOrgSiteType == 0 || sysOrgSiteType == 3)
			bCompliant = true;
	
		return bCompliant;
	}
	
	public static boolean isSystemOrgSiteCompliant(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException	
	{
		boolean bCompliant = false;
		// Here the child's type picks the check; child types other than 9, 2 or 1 yield false.
		int  sysOrgSiteType = childMbo.getThisMboSet().getMboSetInfo().getSiteOrgType();

		//Check parent object's compliance with each organization type 
		if (sysOrgSiteType == 9)
			bCompliant = isBaseSystemOrgSiteCompliantWithSystemOrgSite(parentMbo, childMbo);
		else if (sysOrgSiteType == 2)
			bCompliant = isBaseSystemOrgSiteCompliantWithOrg(parentMbo, childMbo);
		else if(sysOrgSiteType == 1)
			bCompliant = isBaseSystemOrgSiteCompliantWithSite(parentMbo, childMbo);
		
		return bCompliant;
	} // parent is SystemOrgSite
	
	/**
	 * Verifications against child when parent is SysOrgSite/Org entity type
	 * 
	 */
	private static boolean isBaseSystemOrgSiteCompliantWithSite(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String parentSiteid = parentMbo.getString("siteid");
		String childOrgid = childMbo.getString("orgid");
		String childSiteid = childMbo.getString("siteid");
		
		MboValueData parentOrgidMbo = parentMbo.getMboValueData("orgid");
		MboValueData parentSiteidMbo = parentMbo.getMboValueData("siteid");
		MboValueData childOrgidMbo = childMbo.getMboValueData("orgid");
		MboValueData childSiteidMbo = childMbo.getMboValueData("siteid");
		
		// Passes in three cases: the parent has neither org nor site; the parent has only an org,
		// equal to the child's; or the child has both and they equal the parent's. Example: parent
		// A/S1 against child A/S2 fails all three.
		if(parentOrgidMbo.isNull() && parentSiteidMbo.isNull() )
		{
			//Initial value
			bCompliant = true;
		}
		else if(!parentOrgidMbo.isNull() && parentSiteidMbo.isNull() && 
				parentOrgid.equals(childOrgid))
		{
			//Parent Org has same value as that of child and site is null
			bCompliant = true;
		}
		else if(!childOrgidMbo.isNull() && !childSiteidMbo.isNull() && 
				parentOrgid.equals(childOrgid) && parentSiteid.equals(childSiteid))
		{
			//Parent and child having same Org/Site
			bCompliant = true;
		}
		
		return bCompliant;
	}
	
	public static boolean isBaseSystemOrgSiteCompliantWithOrg(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String childOrgid = childMbo.getString("orgid");
		
		MboValueData parentOrgidMbo = parentMbo.getMboValueData("orgid");
		MboValueData parentSiteidMbo = parentMbo.getMboValueData("siteid");		
		// The child's site is not consulted: a parent with no org and no site passes, otherwise
		// the org strings must match, so parent A/S1 passes with child org A.
		if(parentOrgidMbo.isNull() && parentSiteidMbo.isNull() )
		{
			//Initial value
			bCompliant = true;
		}
		else if(parentOrgid.equals(childOrgid))
		{
			//Parent Org has same value as that of child
			bCompliant = true;
		}
		
		return bCompliant;
	}
	
	/**
	 * Verifications against child when parent is SysOrgSite entity type
	 * 
	 */
	
	private static boolean isBaseSystemOrgSiteCompliantWithSystemOrgSite(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String parentSiteid = parentMbo.getString("siteid");
		String childOrgid = childMbo.getString("orgid");
		String childSiteid = childMbo.getString("siteid");
		
		MboValueData childOrgidMbo = childMbo.getMboValueData("orgid");
		MboValueData childSiteidMbo = childMbo.getMboValueData("siteid");
		
		// Judged from the child's side: a child with no org and no site passes, a child with only
		// an org passes when it equals the parent's org, and a child with both must match the
		// parent on both.
		if(childOrgidMbo.isNull() && childSiteidMbo.isNull() )
		{
			//Initial value
			bCompliant = true;
		}
		else if(childSiteidMbo.isNull() && parentOrgid.equals(childOrgid))
		{
			//Individual Org
			bCompliant = true;
		}
		else if(!childOrgidMbo.isNull() && !childSiteidMbo.isNull() && 
				parentOrgid.equals(childOrgid) && parentSiteid.equals(childSiteid))
		{
			//Compliant at Site level
			bCompliant = true;
		}
		
		return bCompliant;
	}
	
	// Methods for entities having maxtype as ORG, SITE , COMMON & MAPPED in entity table
	public static boolean isSystemOrgSiteCompliantCore(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String parentSiteid = parentMbo.getString("siteid");
		String childOrgid = childMbo.getString("orgid");
		String childSiteid = childMbo.getString("siteid");
		
		MboValueData childOrgidMbo = childMbo.getMboValueData("orgid");
		MboValueData childSiteidMbo = childMbo.getMboValueData("siteid");	
		
		MboValueData parentOrgidMbo = parentMbo.getMboValueData("orgid");
		MboValueData parentSiteidMbo = parentMbo.getMboValueData("siteid");
		
		// Passes when either record has neither org nor site; the later branches then accept a
		// site-level match, an org-only child with the same org, or a site-less parent with the
		// same org.
		if((childOrgidMbo.isNull() && childSiteidMbo.isNull()) || (parentOrgidMbo.isNull() && parentSiteidMbo.isNull()))
		{
			//Initial value or ROOT entity
			bCompliant = true;
		}
		else if(!childOrgidMbo.isNull() && !childSiteidMbo.isNull() && 
				parentOrgid.equals(childOrgid) && parentSiteid.equals(childSiteid))
		{
			//Compliant at Site level
			bCompliant = true;
		}
		else if(parentOrgid.equals(childOrgid) && childSiteidMbo.isNull())
		{
			//Compliant at Org level
			bCompliant = true;
		}
		else if(parentSiteidMbo.isNull() && !childOrgidMbo.isNull() && parentOrgid.equals(childOrgid))
		{
			bCompliant = true;
		}
		
		return bCompliant;
	}
	
	// Methods for entities having only maxtype as ORG in entity table
	public static boolean isOrgCompliant(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String childOrgid = childMbo.getString("orgid");
		
		MboValueData parentOrgidMbo = parentMbo.getMboValueData("orgid");
		MboValueData childOrgidMbo = childMbo.getMboValueData("orgid");
				
		// Only org is compared: a missing org on either side passes, otherwise the strings must be
		// equal.
		if(parentOrgidMbo.isNull() || childOrgidMbo.isNull() )
		{
			//Initial value
			bCompliant = true;
		}
		else if(!childOrgidMbo.isNull() && parentOrgid.equals(childOrgid))
		{
			//Parent and child having same Org
			bCompliant = true;
		}
		
		return bCompliant;
	}
	
	// Methods for entities having only maxtype as SITE in entity table
	public static boolean isSiteCompliant(MboRemote parentMbo, MboRemote childMbo) throws RemoteException, MXException
	{
		boolean bCompliant = false;
		String parentOrgid = parentMbo.getString("orgid"); 
		String parentSiteid = parentMbo.getString("siteid");
		String childOrgid = childMbo.getString("orgid");
		String childSiteid = childMbo.getString("siteid");
		
		MboValueData parentOrgidMbo = parentMbo.getMboValueData("orgid");
		MboValueData parentSiteidMbo = parentMbo.getMboValueData("siteid");
		MboValueData childOrgidMbo = childMbo.getMboValueData("orgid");
		MboValueData childSiteidMbo = childMbo.getMboValueData("siteid");
		
		// A child without an org always passes; a child with only an org passes on a matching org;
		// otherwise the parent must have both values and both must equal the child's, so parent
		// A/S1 with child A/S2 fails.
		if(childOrgidMbo.isNull())
		{
			//ROOT child entity or Initial value
			bCompliant = true;
		}
		else if(childSiteidMbo.isNull() && !childOrgidMbo.isNull() && parentOrgid.equals(childOrgid))
		{		
			bCompliant = true;
		}
		else if(!parentOrgidMbo.isNull() && !parentSiteidMbo.isNull() && 
				parentOrgid.equals(childOrgid) && parentSiteid.equals(childSiteid))
		{
			//Parent and child having same Org/Site
			bCompliant = true;
		}
		
		return bCompliant;
	}

	public static String getMOCPrePostList(MboRemote mbo, String actTiming, MboSetRemote stdActMboSet) throws MXException, RemoteException{
		String actType = "plusgstdactid";
		PlusGUtil.formatWhereClause(actType, actType, stdActMboSet);

		StringBuffer preOrPostMocActs = new StringBuffer();
		// Timing must be among the PLUSGSTDACTIONTIME synonyms of actTiming, translated in the
		// context of mbo, and status among the PLUSGSTDACTSTATUS synonyms of ACTIVE.
		preOrPostMocActs.append("timing in (");
		preOrPostMocActs.append(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTDACTIONTIME", actTiming, mbo));
		preOrPostMocActs.append(") and status in (");
		preOrPostMocActs.append(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTDACTSTATUS", "ACTIVE"));
		preOrPostMocActs.append(")");

		//If Standard Act record has organization value, then by default, pre/post MOC list
		//attribute should filter out Standard Act records by organiztion
		String orgId = mbo.getString("orgid");
		// An empty org adds no filter; otherwise standard actions of the record's org and those
		// with no org are kept, the value passing through SqlFormat.getSQLString before it is put
		// between quotes.
		if (orgId != null && orgId.length() > 0) {
			preOrPostMocActs.append(" and (orgid='");
			preOrPostMocActs.append(SqlFormat.getSQLString(orgId));
			preOrPostMocActs.append("' or orgid is null) ");
		}

		//If Standard Act record has site value, then by default, pre/post MOC list
		//attribute should filter out Standard Act records by site
		String siteId = mbo.getString("siteid");
		// Same pattern for site, so for org A and site S1 the clause ends with "(orgid='A' or
		// orgid is null)  and (siteid='S1' or siteid is null)".
		if (siteId != null && siteId.length() > 0) {
			preOrPostMocActs.append(" and (siteid='");
			preOrPostMocActs.append(SqlFormat.getSQLString(siteId));
			preOrPostMocActs.append("' or siteid is null)");
		}

		return preOrPostMocActs.toString();
	}

	public static String[] getCopiedTicketsAppLinks(String ownerAttr, String[] appLinks, MboValue mv) throws MXException, RemoteException {
		//plusgdef=defect
		//plusginv=investigation
		String[] newAppLinks = null;

		// Default when the owner value is empty or matches neither class: the given links with
		// plusgdef and plusginv added by PlusGUtil.addApps.
		newAppLinks = PlusGUtil.addApps(appLinks, new String[]{"plusgdef", "plusginv"}); //Show both apps

		Mbo thisMbo = mv.getMbo();

		if (!thisMbo.isNull(ownerAttr)) {
			String defectDesc = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", thisMbo);
			String investigationDesc = PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", thisMbo);
			// The owner value is compared case-insensitively with the TKCLASS external value of
			// DEFECT or INVESTIGATION, narrowing the result to that single application.
			if (thisMbo.getString(ownerAttr).equalsIgnoreCase(defectDesc)) {
				newAppLinks = new String[]{"plusgdef"};
			}
			else
				if (thisMbo.getString(ownerAttr).equalsIgnoreCase(investigationDesc)) {
					newAppLinks = new String[]{"plusginv"};
				}
		}

		// A caller that passed exactly one link keeps it unless the result is already a single
		// link, e.g. appLinks {x} with an empty owner stays {x} whenever addApps returned more
		// than one entry.
		if (appLinks != null && appLinks.length == 1 && newAppLinks.length != 1) {
			newAppLinks = appLinks;
		}

		return newAppLinks;
	}

	//Get Cloned/Copied work order and affected ticket applications
	public static String[] getClonedWOandTicketAppLinks(String ownerAttr, String[] appLinks, int callType, MboValue mv, Mbo baseMbo) throws RemoteException, MXException{
		String[] newAppLinks = null;
		// The owner value is resolved against baseMbo to both an internal ticket class and a work
		// order class; a non-null ticket class wins and gives the ticket application links.
		String ticketClass = TicketWOUtility.getInternalTicketClass(baseMbo, baseMbo.getString(ownerAttr));
		String workOrderClass = TicketWOUtility.getInternalWorkOrderClass(baseMbo, baseMbo.getString(ownerAttr));
		//If cloning was from a ticket class, return Tickets applications
		if (ticketClass != null) {
			newAppLinks = getCopiedTicketsAppLinks(ownerAttr, appLinks, mv);
		}
		else
			//If cloning was from a WO Class and the appLinks was just of length 1, return it.
			if (workOrderClass != null && appLinks != null && appLinks.length == 1) {
				newAppLinks = appLinks;
			}
			else {
				// WO_ONLY gives work order apps, TICKET_ONLY ticket apps, BOTH both (ticket apps added
				// first), NONE none; any other value returns null.
				if (callType == PlusGUtil.WO_ONLY){
					newAppLinks = getClonedWOsAppLinks(ownerAttr, appLinks, mv);
				}
				else if (callType == PlusGUtil.TICKET_ONLY){
					newAppLinks = getCopiedTicketsAppLinks(ownerAttr, appLinks, mv);
				}
				else if (callType == PlusGUtil.BOTH){
					newAppLinks = getClonedWOsAppLinks(ownerAttr, getCopiedTicketsAppLinks(ownerAttr, appLinks, mv), mv);
				}
				else if (callType == PlusGUtil.NONE){
					newAppLinks = null;
				}
			}

		return newAppLinks;
	}

	public static String[] getClonedWOsAppLinks(String ownerAttr, String[] appLinks, MboValue mv) throws MXException, RemoteException {
		String[] newAppLinks = null;

		newAppLinks = PlusGUtil.addApps(appLinks, new String[]{"plusgimp", "plusgmcr", "plusgmoc", "plusgdrl", "plusgbyp"});

		// With no incoming links the merged default is dropped, so the result is null unless the
		// owner value maps to one of the work order classes below.
		if (appLinks == null) {
			newAppLinks = null;
		}

		Mbo thisMbo = mv.getMbo();

		if (!thisMbo.isNull(ownerAttr)) {
			TicketWOUtility.getInternalTicketClass(thisMbo, thisMbo.getString(ownerAttr));
			String workOrderClass = TicketWOUtility.getInternalWorkOrderClass(thisMbo, thisMbo.getString(ownerAttr));
			// A listed internal class narrows the result to its single application, e.g. PLUSGMCR
			// gives {plusgmcr}; any other class keeps the default.
			if (workOrderClass != null) {
				if (workOrderClass.equals("PLUSGIMP")) {
					newAppLinks = new String[]{"plusgimp"};
				}
				else
					if (workOrderClass.equals("PLUSGMCR")) {
						newAppLinks = new String[]{"plusgmcr"};
					}
					else
						if (workOrderClass.equals("PLUSGMOC")) {
							newAppLinks = new String[]{"plusgmoc"};
						}
						else
							if (workOrderClass.equals("PLUSGDRL")) {
								newAppLinks = new String[]{"plusgdrl"};
							}
							else
								if (workOrderClass.equals("PLUSGBYP")) {
									newAppLinks = new String[]{"plusgbyp"};
								}
								else
									if (workOrderClass.equals("PLUSGACT")) {
										newAppLinks = new String[]{"plusgact"};
									}
			}
		}
		return newAppLinks;
	}
	/**
	 * Compares this MBO with the other MBO for equality by comparing each srcAttrs[j] in this MBO with destAttrs[j] in the other MBO.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private static boolean isEqual(MboRemote thisMbo, String[] srcAttrs, MboRemote otherMbo, String[] destAttrs) throws RemoteException, MXException {
		boolean isEqual = true;
		// srcAttrs drives the loop and the loop stops at the first mismatched pair, so destAttrs
		// must be at least as long; an empty srcAttrs gives true.
		for (int j = 0; j < srcAttrs.length; j++) {
			if (!thisMbo.getString(srcAttrs[j]).equals(otherMbo.getString(destAttrs[j]))) {
				isEqual = false;
				break;
			}

		}

		return isEqual;
	}

	public static void compareSet(MboSetRemote selectMboSet, String[] selectAttrs, MboSetRemote refMboSet, String[] refAttrs, MboRemote arinfoMbo) throws RemoteException, MXException {
		boolean isEqual = false;
		MboSetRemote vwAffrdSet = null;

		vwAffrdSet = arinfoMbo.getThisMboSet();
		Vector selVector = selectMboSet.getSelection();
		MboRemote refMbo = null;
		MboRemote selectedMbo = null;
		// Each reference record is compared with every record in the selection, reference
		// attributes against selection attributes in matching positions.
		MboSetEnumeration enumRef = new MboSetEnumeration(refMboSet);
		while (enumRef.hasMoreElements()) {
			refMbo = enumRef.nextMbo();
			for (Iterator i = selVector.iterator(); i.hasNext();) {
				selectedMbo = (MboRemote)i.next();
				isEqual = isEqual(refMbo, refAttrs, selectedMbo, selectAttrs);
				// On a match the selected record is unselected and a NoDupRelRecord warning naming
				// its first two selectAttrs values goes on arinfoMbo's set, so selectAttrs needs
				// at least two entries.
				if (isEqual) {
					Object[] params = new Object[2];
					params[0] = selectedMbo.getString(selectAttrs[0]);
					params[1] = selectedMbo.getString(selectAttrs[1]);
					selectedMbo.unselect();
					//bidi-start code
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(selectedMbo.getName(),selectedMbo.getMboValueInfoStatic(selectAttrs[0]).getAttributeName(), (String)params[0], selectedMbo.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush(selectedMbo.getName(),selectedMbo.getMboValueInfoStatic(selectAttrs[1]).getAttributeName(), (String)params[1], selectedMbo.getUserInfo().getLangCode());	
					}

					vwAffrdSet.addWarning(new MXApplicationException("plusgsystem", "NoDupRelRecord", params));
				}
			}
		}
	}

	public static boolean compareMbos(MboRemote mbo1, String[] attrs1, MboRemote mbo2, String[] attrs2) throws RemoteException, MXException {

		// Different attribute counts are unequal at once; otherwise each pair must share both data
		// type and string value, so a numeric 5 and a text '5' differ, and empty arrays are equal.
		if (attrs1.length != attrs2.length) {
			return false;
		}
		boolean equal = true;
		for (int j = 0; (j < attrs1.length) && equal; j++) {
			if (mbo1.getMboValueInfoStatic(attrs1[j]).getTypeAsInt() != mbo2.getMboValueInfoStatic(attrs2[j]).getTypeAsInt()
					|| !mbo1.getString(attrs1[j]).equals(mbo2.getString(attrs2[j]))) {
				equal = false;
			}
		}

		return equal;
	}

	/**
	 * Sets class from the TKCLASS external value of ticketClass, then org, site without access
	 * check, the current user's person as reporter and location; INVESTIGATION or DEFECT also sets
	 * its flag.
	 */
	public MboRemote createTicketLocation(MboRemote baseMbo, MboRemote ticketCopy, String ticketClass) throws MXException, RemoteException {
		new PlusGUtil();
		ticketCopy.setValue("class", PlusGUtil.getExternalValue("TKCLASS", ticketClass, ticketCopy));
		ticketCopy.setValue("orgid", baseMbo.getString("orgid"));
		ticketCopy.setValue("siteid", baseMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
		ticketCopy.setValue("reportedbyid", baseMbo.getUserInfo().getPersonId());
		if (ticketClass.equals("INVESTIGATION")) {
			ticketCopy.setValue("plusgisinvestig", true);
		}
		else
			if (ticketClass.equals("DEFECT")) {
				ticketCopy.setValue("plusgisdefect", true);
			}

		ticketCopy.setValue("location", baseMbo.getString("location"));

		return ticketCopy;
	}

	/**
	 * Fills org, site without access check, the current user's person as preparer, location id and
	 * location from baseMbo onto the given risk assessment record.
	 */
	public MboRemote createRiskAssessmentLocation(MboRemote baseMbo, MboRemote riCopy) throws MXException, RemoteException {	  
		riCopy.setValue("orgid", baseMbo.getString("orgid"));
		riCopy.setValue("siteid", baseMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
		riCopy.setValue("preparedby", baseMbo.getUserInfo().getPersonId());
		riCopy.setValue("locationsid", baseMbo.getString("locationsid"));
		riCopy.setValue("location", baseMbo.getString("location"));

		return riCopy;
	}

	public static boolean isEditableForDesiredStatus(String status, String orgid, UserInfo userInfo, String attrToCheck) throws RemoteException, MXException{
		MXServer mxServer = MXServer.getMXServer();
		boolean isEditable=true;
		// Reads the WPEDITSETTING row for this org and status; with no row the attribute counts as
		// editable, and with several only the first is read.
		MboSetRemote plusgwpeditSetRemote = mxServer.getMboSet("WPEDITSETTING",userInfo);
		try {
		// Quotes are doubled so the values cannot break out of the string literals
		plusgwpeditSetRemote.setWhere("orgid = '"+String.valueOf(orgid).replace("'", "''")+"' and status = '"+String.valueOf(status).replace("'", "''")+"'");
		if(!(plusgwpeditSetRemote.isEmpty())){
			isEditable=plusgwpeditSetRemote.getMbo(0).getBoolean(attrToCheck);
		}
		} finally {
			// Closing in finally releases the set even when the where clause or the read throws.
			plusgwpeditSetRemote.close();
		}
		return isEditable;
	}

	public static String getListCriteriaBaseOnOwnerMboType(int mboType) {
		String criteria = null;
		// Types 1 and 9 accept rows with no org/site, with the owner's org and no site, or with
		// the owner's org and site; type 2 accepts every row when the owner has no org, else rows
		// of the owner's org; other types get "1=1".
		if (mboType == 1 || mboType == 9) {
			criteria = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
		}
		else
			if (mboType == 2) {
				criteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (orgid = :PLUSGOWNER.orgid))";
			}
			else{
				criteria = "1=1"; // if None of sysorgsite type then no criteria.
			}
		return criteria;
	}

	// Returns the list criteria matching the given site/org type.
	public static String getListCriteriaBaseOnMboType(int mboType) {
		String criteria = null;
		// Same split by type as the owner-based criteria, with the clauses taken from
		// PlusGSystemOrgSiteConstants.
		if (mboType == 1 || mboType == 9) {
			criteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_SYSORGSITE;
		}
		else
			if (mboType == 2) {
				criteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG;
			}
			else{
				criteria = "1=1"; // if None of sysorgsite type then no criteria.
			}
		return criteria;
	}

	public static String getDistinctIDsListCriteria4HF(String attrName, MboSetRemote childSet) throws RemoteException, MXException {
		String criteria = null;
		// Keeps the first plusghumanfactorsid seen for each distinct attrName value, then turns
		// the id list into an IN list; rows (A,5),(A,7),(B,9) give "plusghumanfactorsid in (5, 9)"
		// in HashMap order, and an empty set returns null.
		if (!childSet.isEmpty()) {
			Map<String,Integer> distinctIds = new HashMap();
			MboRemote childMbo = null;
			for (int i = 0; i < childSet.count(); i++) {
				childMbo = childSet.getMbo(i);
				if (!distinctIds.containsKey(childMbo.getString(attrName))) {
					distinctIds.put(childMbo.getString(attrName), new Integer(childMbo.getInt("plusghumanfactorsid")));
				}
			}
			if (!distinctIds.isEmpty()) {
				criteria = "plusghumanfactorsid in " + distinctIds.values().toString().replace("[","(").replace("]",")");
			}
		}
		return criteria;
	}

	public static boolean 	isRevItemTable(String tableName){
		boolean isRevTable = false;
		// Case-insensitive match against the nine revision item table names; any REVACT name, or
		// an empty string, returns false.
		if(tableName.equalsIgnoreCase("PLUSGBYPREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGMOCREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGRISKREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGPERWORKREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGCERTREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGINVREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGLOCREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGASSREVITEM") ||
				tableName.equalsIgnoreCase("PLUSGWOREVITEM")){
			isRevTable = true;
		}
		return isRevTable;
	}

	public static String 	getItemTableName(String revTableName){
		String itemTableName = "";
		// Maps each REVACT table name, case-insensitively, to its REVITEM counterpart, so
		// plusgmocrevact gives PLUSGMOCREVITEM; an unknown name returns an empty string, which
		// isRevItemTable rejects.
		if(revTableName.equalsIgnoreCase("PLUSGBYPREVACT")){
			itemTableName = "PLUSGBYPREVITEM";
		}
		else if(revTableName.equalsIgnoreCase("PLUSGMOCREVACT")){
			itemTableName = "PLUSGMOCREVITEM";
		}
		else if(revTableName.equalsIgnoreCase("PLUSGRISKREVACT")){
			itemTableName = "PLUSGRISKREVITEM";
		}
		else if(revTableName.equalsIgnoreCase("PLUSGPERWORKREVACT")){
			itemTableName = "PLUSGPERWORKREVITEM";
		}
		else if(revTableName.equalsIgnoreCase("PLUSGCERTREVACT")){
			itemTableName = "PLUSGCERTREVITEM";
		}	
		else if(revTableName.equalsIgnoreCase("PLUSGINVREVACT")){
			itemTableName = "PLUSGINVREVITEM";	
		}
		else if(revTableName.equalsIgnoreCase("PLUSGLOCREVACT")){
			itemTableName = "PLUSGLOCREVITEM";	
		}
		else if(revTableName.equalsIgnoreCase("PLUSGASSREVACT")){
			itemTableName = "PLUSGASSREVITEM";	
		}
		else if(revTableName.equalsIgnoreCase("PLUSGWOREVACT")){
			itemTableName = "PLUSGWOREVITEM";	
		}
		return itemTableName;
	}

}
