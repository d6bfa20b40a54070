/*
 * Validates and looks up a permit's work order number, keeping the permit's workorderid, wonum and
 * REQUIREDDATE consistent. The constructor limits the lookup list to work orders at the permit's
 * site that are not canceled, closed or waiting approval, and whose class maps to WORKORDER or
 * PLUSGDRL. A picked row's workorderid and wonum are copied back. The action and initValue methods
 * read the work order through the PLUSGWORKORDER relationship to sync the date and the number. The
 * lookup overloads reject work orders from another site or organization, and restore both key
 * fields when a lookup throws.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPermitWorkWonum extends MAXTableDomain {

	public PlusGFldPermitWorkWonum(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("WORKORDER", "wonum = :wonum");

		// filter WO where status is not closed, canceled and waiting approval
		String[] unstatus = { "CAN", "CLOSE", "WAPPR" };
		// Internal status codes are turned into the site's external synonyms, because the status
		// column stores external values.
		String appends = getTranslator().toExternalList("WOSTATUS", unstatus);
		SqlFormat sf = new SqlFormat("status not in (" + appends + ")");

		// The siteid bind limits the list to the permit's own site. The exists subquery keeps only
		// work orders whose class is a synonym of WORKORDER or PLUSGDRL.
		setListCriteria(sf.format() + "and siteid=:siteid and exists (select 1 from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('WORKORDER', 'PLUSGDRL') and value = woclass)");

		// Both keys come from the chosen row in this order, so workorderid and wonum always arrive
		// together.
		setLookupKeyMapInOrder(new String[] { "workorderid", "wonum" },
				new String[] { "workorderid", "wonum" });

	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		if (mboValue.isNull()) {// if wonum value is null, set workorderid to null
			MboRemote permitMbo = mboValue.getMbo();
			// An empty wonum must not leave a stale workorderid behind. NOACCESSCHECK lets the
			// clear go through even when the field is read-only.
			permitMbo.setValueNull("workorderid", NOACCESSCHECK);
		} else { // wonum has value >>>start date cannot be in the past
			MboRemote permitMbo = mboValue.getMbo();
			MboSetRemote workOrders = permitMbo.getMboSet("PLUSGWORKORDER");
			// Uses the first work order found by PLUSGWORKORDER, so a matching row must exist for
			// the entered wonum.
			if (PlusGUtil.compareWithCurrentDate(workOrders.getMbo(0)
					.getDate("TARGSTARTDATE"))) {
				// When the check flags the target start date, the message is raised and
				// REQUIREDDATE is left as it was.
				PlusGUtil.beforeCurrentDateMsg(permitMbo, "PLUSGWORKORDER",
						"TARGSTARTDATE");
			} else {
				permitMbo.setValue("REQUIREDDATE", workOrders.getMbo(0)
						.getString("TARGSTARTDATE"));
			}
		}

	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboValue workorderidMv = getMboValue("workorderid");
		if (!workorderidMv.isNull()) {// when workorderid has value, init wonum from workorderid
			MboValue wonumMv = getMboValue();
			MboRemote permitMbo = wonumMv.getMbo();
			// Fills wonum from the stored workorderid so the field shows the number of the linked
			// work order.
			wonumMv.setValue(permitMbo.getMboSet("PLUSGWORKORDER").getMbo(0)
					.getString("wonum"), 11L);
			permitMbo.setValue("REQUIREDDATE", permitMbo.getMboSet(
					"PLUSGWORKORDER").getMbo(0).getString("TARGSTARTDATE"),
					NOACCESSCHECK);
			// Only a record that the date copy actually changed is saved.
			if (permitMbo.isModified()) {
				permitMbo.getThisMboSet().save();
			}

		}
	}

	
	/*
	 * Rejects a work order from another site or organization.
	 */
	public void setValueFromLookup(MboRemote mboRemote) throws MXException,
			RemoteException {
		String[] siteorg = mboRemote.getSiteOrg();
		String site = siteorg[0];
		String org = siteorg[1];

		String[] currsiteorg = getMboValue().getMbo().getSiteOrg();
		String currorg = currsiteorg[1];
		
		// Here && binds tighter than ||. A row is rejected if it has a site and its site/org pair
		// differs from the permit's, or if it has an org that differs from the permit's org. For a
		// permit at (S1,O1): a row at (S2,O1) is rejected, and a row with no site at O1 passes.
		if ((site != null && !site.equals(""))&&
			!Arrays.equals(currsiteorg, siteorg) ||
			( (org != null && !org.equals("")) && !org.equals(currorg))){
			String wonumTitle =  mboRemote.getMboValueInfoStatic("wonum").getTitle();
			String wonumVal = mboRemote.getMboValueData("wonum").getData();

			String[] values;
			// With bidirectional text enabled, the title and the value are wrapped for the user's
			// language before they go into the message.
			if (BidiUtils.isBidiEnabled()) {
				values = new String[] {
						BidiUtils.buildAndPush("", "",
								wonumTitle, mboRemote.getUserInfo()
										.getLangCode()),
						BidiUtils.buildAndPush(
								mboRemote.getName(), "wonum",
								wonumVal, mboRemote.getUserInfo()
										.getLangCode()) };
			} else {
				values = new String[] { wonumTitle, wonumVal };

			}

			throw new MXApplicationException("system", "notvalid", values);
		} else{
			super.setValueFromLookup(mboRemote);
		}
	}
	
	/*
	 * Links to the application matching the work order class.
	 */
	public String[] getAppLink() throws MXException, RemoteException {
		String[] links = super.getAppLink();
		MboValue wonum = this.mboValue;
		// With no work order chosen, both the drilling and the work order tracking apps are
		// offered.
		if(wonum.isNull()) {
			//for internal wo, set links to wotrack and plusgdrl
			links = new String[] {"plusgdrl", "wotrack"};
		} else {
			MboRemote powo = wonum.getMbo().getMboSet("PLUSGWORKORDER").getMbo(0);
			// If the relationship finds no row, the default links are used.
			if(powo == null) return super.getAppLink();
			// The class is translated to its internal value, so site-defined synonyms of PLUSGDRL
			// or WORKORDER still match. Any other class keeps the links from the parent.
			String woclass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", powo.getString("woclass"));
			if(woclass.equalsIgnoreCase("PLUSGDRL")) links= new String[] {"plusgdrl"};
			else if(woclass.equalsIgnoreCase("WORKORDER")) links= new String[] {"wotrack"};
		}
		return links;
	}

	// restore workorderid and wonum when the lookup fails
	@Override
	public void setValueFromLookup(MboRemote mbo, long viaRelationship)	throws MXException, RemoteException {
		MboValue workorderidMV = getMboValue("workorderid");
		// Both values are checkpointed because a lookup writes workorderid and wonum together.
		workorderidMV.takeCheckpoint();
        MboValue mv = getMboValue();
        mv.takeCheckpoint();
		try {
			super.setValueFromLookup(mbo,viaRelationship);
		}
		catch(MXException me){
		    // On any MXException both fields go back to their values from before the lookup, and
		    // the error is rethrown to the caller.
		    workorderidMV.rollbackToCheckpoint();
		    mv.rollbackToCheckpoint();
		    throw me;
		}
	}
}
