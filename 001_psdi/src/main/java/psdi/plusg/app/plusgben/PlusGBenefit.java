/*
 * Defines the stateful benefit record: it starts each new record at the DRAFT status, keeps status
 * history through its own status handler, and locks fields and child sets once the benefit is
 * ACTIVE or INACTIVE. Before an insert is accepted, appValidate checks that the benefit number
 * does not clash at system, organization or site level. canDelete refuses deletion while
 * dependents, related tickets, PMs or job plans exist, and delete then removes attachments,
 * related records and logs. Selected tickets and work orders are copied into the related-record
 * sets after compareSet warns about and unselects ones already linked. setBenLossFldFlags toggles
 * which benefit and loss fields are editable from the impact type, and createInvestigation opens a
 * linked investigation ticket.
 */
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGBenefit extends StatefulMbo implements PlusGBenefitRemote {

	public PlusGBenefit(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Attribute names are compared case-insensitively, and the two profile fields are skipped
	 * along with the key, calculated and status fields. Every other attribute returns false and is
	 * carried over, which is why duplicate must recompute calcben itself.
	 */
	protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException {

		String attr = mboValueInfo.getName();

		// Key, calculated and status fields are not copied; status will get
		// default to draft
		if ((attr.equalsIgnoreCase("bennum")) || (attr.equalsIgnoreCase("calcben"))
				|| (attr.equalsIgnoreCase("status")) || (attr.equalsIgnoreCase("statusdate"))
				|| (attr.equalsIgnoreCase("plusglocprofid")) || (attr.equalsIgnoreCase("profnum"))) {
			return true;
		}
		return false;
	}

	/**
	 * The internal DRAFT value is translated through the plusgbenstatus domain, so the stored text
	 * is whatever external value that domain maps to DRAFT.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		// Default status=DRAFT
		String status = getTranslator().toExternalDefaultValue("plusgbenstatus", "DRAFT", this);
		setValue("status", status, 11L);

	}

	/**
	 * Create the status handler for this MboServer.
	 */
	protected StatusHandler getStatusHandler() {
		return new PlusGBenefitStatusHandler(this);
	}

	/**
	 * Returns status history set.
	 * 
	 * @returns MboSet - Status history set.
	 */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet("PLUSGBENSTATUSDM");
	}

	public String getStatusListName() {
		return "PLUSGBENSTATUS";
	}

	/**
	 * The unit fields are locked on every record, while bennum stays editable only until the
	 * record exists, because its key is checked only for new records in appValidate.
	 */
	public void init() throws MXException {
		super.init();
		setFieldFlag(new String[] { "benunits", "priceunits", "periodunits", "estbenunits", "lossunits" }, READONLY, true);
		if (!toBeAdded()) {
			setFieldFlag("bennum", READONLY, true);
		}

		try {
			// The null guard keeps equalsIgnoreCase from running on a missing status; only ACTIVE
			// and INACTIVE also lock the attachment, related ticket and related work order sets.
			if (this.getInternalStatus() != null) {
				if (this.getInternalStatus().equalsIgnoreCase("ACTIVE")
						|| this.getInternalStatus().equalsIgnoreCase("INACTIVE")) {
					setFieldFlag(new String[] { "status", "statusdate" }, false, READONLY, true);
					getMboSet("DOCLINKS").setFlag(READONLY, true);
					getMboSet("RELATEDTICKET").setFlag(READONLY, true);
					getMboSet("RELATEDWO").setFlag(READONLY, true);
				}
			}
		} catch (RemoteException re) {
			if (getMboLogger().isErrorEnabled()) {
				getMboLogger().error(re.getMessage(), re);
			}
		}

	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		List dependentsList = findDependents();
		if (!dependentsList.isEmpty()) {
			StringBuffer dependents = new StringBuffer();
			for (Iterator it = dependentsList.iterator(); it.hasNext();) {
				// The separator is appended only while more names remain, so ["WORKORDERS",
				// "TICKETS"] becomes "WORKORDERS, TICKETS" with no trailing comma.
				dependents.append(it.next() + (it.hasNext() ? ", " : ""));
			}
			Object[] args = { dependents.toString() };
			if (BidiUtils.isBidiEnabled())
				args[0] = BidiUtils.buildAndPush("", "", (String) args[0], getUserInfo().getLangCode());

			throw new MXApplicationException("plusgben", "dependentsFound", args);
		}

		if (getInternalStatus().equalsIgnoreCase("ACTIVE")) {

			Object[] args = { getString("bennum") };
			if (BidiUtils.isBidiEnabled())
				args[0] = BidiUtils.buildAndPush(getName(), "bennum", (String) args[0], getUserInfo().getLangCode());

			throw new MXApplicationException("plusgben", "BenefitNoDeleteActive", args);
		}

		// ticket
		MboSetRemote plusgticket = getMboSet("PLUSGTICKET");

		if (!plusgticket.isEmpty()) {

			throw new MXApplicationException("plusgsystem", "inUseByTicket");
		}

		// pm
		MboSetRemote plusgpm = getMboSet("PLUSGPM");

		if (!plusgpm.isEmpty()) {

			throw new MXApplicationException("plusgsystem", "inUseByPM");
		}

		// jobplan
		MboSetRemote plusgjobplan = getMboSet("PLUSGJOBPLAN");

		if (!plusgjobplan.isEmpty()) {

			throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
		}

	}

	/**
	 * copy() leaves calcben out because of skipCopyField, so calculateBenefit rebuilds it on the
	 * copy from the copied quantity and unit price. Attachments are then copied as well, and the
	 * copy's organization and site are made read-only.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newben = copy();
		((PlusGBenefitRemote) newben).calculateBenefit();
		getMboSet("DOCLINKS").copy(newben.getMboSet("DOCLINKS"));
		// Make ORGID and SITEID read-only on the copy
		newben.setFieldFlag(new String[] { "ORGID", "SITEID" }, READONLY, true);
		return newben;
	}

	@Override
	public void delete(long accesslevel) throws MXException, RemoteException {
		super.delete(accesslevel);
		getMboSet("DOCLINKS").deleteAll(NOACCESSCHECK);
		getMboSet("RELATEDTICKET").deleteAll(NOACCESSCHECK);
		getMboSet("RELATEDWO").deleteAll(NOACCESSCHECK);
		getMboSet("WORKLOG").deleteAll(NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(NOACCESSCHECK);

	}

	/**
	 * calcBen is unitPrice × benQuantity, or null if either is null. For example, a quantity of 4
	 * and a price of 2.5 give 10.0, and a quantity of 0 gives 0 rather than null.
	 */
	public void calculateBenefit() throws MXException, RemoteException {

		if (isNull("benQuantity") || isNull("unitPrice")) {
			setValueNull("calcBen", 11L);
		} else {
			double quan = getDouble("benQuantity");
			setValue("calcBen", (getDouble("unitPrice") * quan), 11L);
		}
	}

	@Override
	/**
	 * Change the status of this Maximo Object
	 * @param newStatus - new status
	 * @param baseDate - new status date
	 * @param memo - new status memo
	 * @param accessModifier - access modifier
	 */
	public void changeStatus(String newStatus, Date baseDate, String memo, long accessModifier)
			throws MXException, RemoteException {
		// don't propagate errors up; the result of the status change
		// is reported as a warning on the set instead.
				MboSet parentMS = (MboSet) getThisMboSet();
        // The same parameters, the benefit number and the requested status, serve both the success
        // and the failure message.
        Object[] param = { getString("BENNUM"), newStatus };
        if (BidiUtils.isBidiEnabled())
        {
          param[0] = BidiUtils.buildAndPush(getName(), "bennum", (String) param[0], getUserInfo().getLangCode());
          param[1] = BidiUtils.buildAndPush("", "", (String) param[1], getUserInfo().getLangCode());
        }		
		// Any Throwable, including runtime errors, becomes a warning on the owning set, so callers
		// never see the status change fail. The success warning is added only when the inherited
		// change returns normally.
		try {
			super.changeStatus(newStatus, baseDate, memo, accessModifier);
			parentMS.addWarning(new MXApplicationException("plusgben", "BenefitStatusChangeSuccess", param));
		} catch (Throwable t) {
			// create message that pushes parameters
			MXApplicationException msg = new MXApplicationException("plusgben", "BenefitStatusChangeFailure", param, t);

			parentMS.addWarning(msg);
		}
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		if (!toBeAdded()) {
			// validate key only for new benefits
			return;
		}
		// validation logic to prevent duplicate or conflicting key values
		validateBenefitKey();

	}

	@Override
	protected void save() throws MXException, RemoteException {
	
		super.save();

	}

	/**
	 * Empty strings are turned into nulls, and the set of org and site values that are present
	 * picks one of three queries through the $VALIDATEben relationship. Only the first matching
	 * row, getMbo(0), decides which error is thrown. A site without an organization matches none
	 * of the branches and returns without a check.
	 */
	public void validateBenefitKey() throws MXException, RemoteException {

		String org = getString("orgid");

		String site = getString("siteid");
		String ben = getString("bennum");

		if (ben == null || ben.equals(""))
			ben = null;

		if (org == null || org.equals(""))
			org = null;

		if (site == null || site.equals(""))
			site = null;

		// Without a benefit number there is nothing to compare, so validation passes.
		if (ben == null)
			return;
		// some required values were not entered, bail
		MboValue benAttr = getMboValue("bennum");

		// translate for BIDI
		Object[] param = { benAttr.getColumnTitle(), ben };

		if (BidiUtils.isBidiEnabled()) {
			param[0] = BidiUtils.buildAndPush("", "", (String) param[0], getUserInfo().getLangCode());
			param[1] = BidiUtils.buildAndPush(getName(), "bennum", (String) param[1], getUserInfo().getLangCode());
		}

		// With neither organization nor site, any existing row whose organization is set counts as
		// a conflict. For example, BEN1 already held by organization A makes a new system-level
		// BEN1 fail with BenefitMustBeSiteOrgLevel.
		if (org == null && site == null) {
			// run query against the benefit table to detect any duplicate
			// benefits at system, org or site level
			// user is entering without org/site level
			SqlFormat sqlf = new SqlFormat(getUserInfo(),
					"bennum=:1 and ((orgid is null and siteid is null) or (orgid is not null and siteid is null) or (orgid is not null and siteid is not null))");

			sqlf.setObject(1, "PLUSGBENEFIT", "bennum", ben);

			MboSetRemote woSet = getMboSet("$VALIDATEben", "PLUSGBENEFIT", sqlf.format());

			// if the query found a benefit with the matching benefit number
			// then report a duplicate benefit number or conflict error
			if (!woSet.isEmpty()) {
				// duplicate against system key
				if (woSet.getMbo(0).isNull("orgid") && woSet.getMbo(0).isNull("siteid")) {

					throw new MXApplicationException("plusgben", "duplicateSystemkey", param);
				} else {

					throw new MXApplicationException("plusgben", "BenefitMustBeSiteOrgLevel", param);
				}
			}
		}

		// At organization level, conflicts are a system-level row or any row in the same
		// organization, whether or not its site is set. Rows in other organizations are ignored.
		if (org != null && site == null) {
			// run query against the benefit table to detect any duplicate
			// benefits at system, org or site level
			// user is entering at org level
			SqlFormat sqlf = new SqlFormat(getUserInfo(),
					"bennum=:1 and ((orgid=:2 and siteid is null) or (orgid is null and siteid is null) or (orgid=:2 and siteid is not null))");

			sqlf.setObject(1, "PLUSGBENEFIT", "bennum", ben);
			sqlf.setObject(2, "PLUSGBENEFIT", "orgid", org);

			MboSetRemote woSet = getMboSet("$VALIDATEben", "PLUSGBENEFIT", sqlf.format());

			// if the query found a benefit with the matching benefit number
			// then report a duplicate benefit number or conflict error
			if (!woSet.isEmpty()) {
				// The second parameter array adds the organization title and the matched row's
				// organization for the org and site messages. The system-level message keeps the
				// shorter param.
				MboValue orgAttr = getMboValue("orgid");
				// translate for BIDI
				Object[] param2 = { benAttr.getColumnTitle(), ben, orgAttr.getColumnTitle(),
						woSet.getMbo(0).getString("orgid") };

				if (BidiUtils.isBidiEnabled()) {
					param2[0] = BidiUtils.buildAndPush("", "", (String) param2[0], getUserInfo().getLangCode());
					param2[1] = BidiUtils.buildAndPush(getName(), "bennum", (String) param2[1],
							getUserInfo().getLangCode());
					param2[2] = BidiUtils.buildAndPush("", "", (String) param2[2], getUserInfo().getLangCode());
					param2[3] = BidiUtils.buildAndPush(woSet.getMboSetInfo(), "orgid", (String) param2[3],
							woSet.getMbo(0).getUserInfo().getLangCode());

				}
				// duplicate against org key
				if (!woSet.getMbo(0).isNull("orgid") && woSet.getMbo(0).isNull("siteid")) {

					throw new MXApplicationException("plusgben", "duplicateOrgkey", param2);
				} else if (woSet.getMbo(0).isNull("orgid") && woSet.getMbo(0).isNull("siteid")) {

					throw new MXApplicationException("plusgben", "BenefitExistsAtSystemLevel", param);
				} else {

					throw new MXApplicationException("plusgben", "BenefitExistsAtSiteLevel", param2);
				}
			}
		}

		// At site level, conflicts are a row with the same site, a system-level row, or an
		// organization-level row of the same organization. A site-level row in another site of the
		// same organization does not match.
		if (org != null && site != null) {
			// run query against the benefit table to detect any duplicate
			// benefits at system, org or site level
			// user is entering at site level
			SqlFormat sqlf = new SqlFormat(getUserInfo(),
					"bennum=:1 and ((siteid=:3) or (orgid is null and siteid is null) or (orgid=:2 and siteid is null))");

			sqlf.setObject(1, "PLUSGBENEFIT", "bennum", ben);
			sqlf.setObject(2, "PLUSGBENEFIT", "orgid", org);
			sqlf.setObject(3, "PLUSGBENEFIT", "siteid", site);

			MboSetRemote woSet = getMboSet("$VALIDATEben", "PLUSGBENEFIT", sqlf.format());

			// if the query found a benefit with the matching benefit number
			// then report a duplicate benefit number or conflict error
			if (!woSet.isEmpty()) {
				// This would mean the benefit already exists at the site
				if (!woSet.getMbo(0).isNull("siteid")) {

					MboValue siteAttr = getMboValue("siteid");
					// translate for BIDI
					Object[] param2 = { benAttr.getColumnTitle(), ben, siteAttr.getColumnTitle(),
							woSet.getMbo(0).getString("siteid") };

					if (BidiUtils.isBidiEnabled()) {
						param2[0] = BidiUtils.buildAndPush("", "", (String) param2[0], getUserInfo().getLangCode());
						param2[1] = BidiUtils.buildAndPush(getName(), "bennum", (String) param2[1],
								getUserInfo().getLangCode());
						param2[2] = BidiUtils.buildAndPush("", "", (String) param2[2], getUserInfo().getLangCode());
						param2[3] = BidiUtils.buildAndPush(woSet.getMboSetInfo(), "siteid", (String) param2[3],
								woSet.getMbo(0).getUserInfo().getLangCode());

					}
					throw new MXApplicationException("plusgben", "duplicateSitekey", param2);
				} else if (woSet.getMbo(0).isNull("orgid") && woSet.getMbo(0).isNull("siteid")) {

					throw new MXApplicationException("plusgben", "BenefitExistsAtSystemLevel", param);
				} else if (!woSet.getMbo(0).isNull("orgid") && woSet.getMbo(0).isNull("siteid")) {
					MboValue orgAttr = getMboValue("orgid");
					// translate for BIDI
					Object[] param2 = { benAttr.getColumnTitle(), ben, orgAttr.getColumnTitle(), org };

					if (BidiUtils.isBidiEnabled()) {
						param2[0] = BidiUtils.buildAndPush("", "", (String) param2[0], getUserInfo().getLangCode());
						param2[1] = BidiUtils.buildAndPush(getName(), "bennum", (String) param2[1],
								getUserInfo().getLangCode());
						param2[2] = BidiUtils.buildAndPush("", "", (String) param2[2], getUserInfo().getLangCode());
						param2[3] = BidiUtils.buildAndPush(getMboSetInfo(), "orgid", (String) param2[3],
								getUserInfo().getLangCode());

					}

					throw new MXApplicationException("plusgben", "BenefitExistsAtOrgLevel", param2);
				}

			}
		}

	}

	/**
	 * compareSet runs before the copy, so tickets already related are warned about and unselected
	 * first. The two field arrays pair up by position: ticketid goes to relatedreckey, class to
	 * relatedrecclass, and so on.
	 */
	public void copyTicketToRelatedRecSet(MboSetRemote selectedTicketSet) throws MXException, RemoteException {
		// get the related ticket set to check for duplicates
		MboSetRemote relatedReclist = getMboSet("RELATEDTICKET");
		String[] ticketSelectedFields = { "ticketid", "class", "siteid", "orgid" };
		String[] relatedReclistFields = { "relatedreckey", "relatedrecclass", "relatedrecsiteid", "relatedrecorgid" };
		compareSet(selectedTicketSet, ticketSelectedFields, relatedReclist, relatedReclistFields);
		// do a regular multiple copy
		relatedReclist.copy(selectedTicketSet, ticketSelectedFields, relatedReclistFields);

	}

	public void copyWOToRelatedRecSet(MboSetRemote selectedWOSet) throws MXException, RemoteException {
		// get the related work order set to check for duplicates
		MboSetRemote relatedReclist = getMboSet("RELATEDWO");
		// The names are the reverse of the ticket case: woSelectedFields holds related-record
		// columns and relatedReclistFields holds work order columns. They are passed in swapped
		// positions, so the source fields still come from the selected work orders.
		String[] woSelectedFields = { "relatedrecsiteid", "relatedrecorgid", "relatedrecwoclass", "relatedrecwonum" };
		String[] relatedReclistFields = { "siteid", "orgid", "woclass", "wonum" };
		compareSet(selectedWOSet, relatedReclistFields, relatedReclist, woSelectedFields);
		// do a regular multiple copy
		relatedReclist.copy(selectedWOSet, relatedReclistFields, woSelectedFields);

	}

	/**
	 * Every row already in toCompareSet is compared with every selected row of secondSet, using
	 * the two field lists paired by position. On a match, the selected row is unselected and a
	 * warning carries its values at positions 1 and 0 of secondSetFields, plus the bennum title
	 * and value.
	 */
	public void compareSet(MboSetRemote secondSet, String[] secondSetFields, MboSetRemote toCompareSet,
			String[] toCompareSetFields) throws RemoteException, MXException {
		MboRemote secondSetMbo = null;
		MboRemote toCompareSetMbo = null;
		MboSet parentMS = (MboSet) getThisMboSet();
		// check the selected record is not already related with the record.
		Vector secondSetSelected = secondSet.getSelection();
		MboSetEnumeration e = new MboSetEnumeration(toCompareSet);
		while (e.hasMoreElements()) {
			toCompareSetMbo = e.nextMbo();

			// for each selected record
			for (Iterator<MboRemote> i = secondSetSelected.iterator(); i.hasNext();) {
				secondSetMbo = i.next();
				// toCompare Set
				if (isEqual(toCompareSetMbo, toCompareSetFields, secondSetMbo, secondSetFields)) {

					Object[] param = { secondSetMbo.getString(secondSetFields[1]),
							secondSetMbo.getString(secondSetFields[0]), getMboValueInfoStatic("bennum").getTitle(),
							getString("bennum") };

					secondSetMbo.unselect();

					// translate for BIDI
					if (BidiUtils.isBidiEnabled()) {
						param[0] = BidiUtils.buildAndPush(secondSetMbo.getName(),
								secondSetMbo.getMboValueInfoStatic(secondSetFields[1]).getAttributeName(),
								(String) param[0], secondSetMbo.getUserInfo().getLangCode());
						param[1] = BidiUtils.buildAndPush(secondSetMbo.getName(),
								secondSetMbo.getMboValueInfoStatic(secondSetFields[0]).getAttributeName(),
								(String) param[1], secondSetMbo.getUserInfo().getLangCode());
						param[2] = BidiUtils.buildAndPush("", "", (String) param[2], getUserInfo().getLangCode());
						param[3] = BidiUtils.buildAndPush(getName(), "bennum", (String) param[3],
								getUserInfo().getLangCode());
					}

					parentMS.addWarning(new MXApplicationException("plusgsystem", "alreadyAssociated", param));

				}
			}
		}
	}

	/**
	 * Pairs fields by index and stops at the first string mismatch; fields1 drives the loop, so
	 * fields2 must be at least as long. Empty arrays compare as equal.
	 */
	private boolean isEqual(MboRemote firstMbo, String[] fields1, MboRemote secondMbo, String[] fields2)
			throws RemoteException, MXException {
		boolean toReturn = true;
		for (int j = 0; j < fields1.length; j++) {
			if (!(firstMbo.getString(fields1[j]).equals(secondMbo.getString(fields2[j])))) {
				toReturn = false;
				break;
			}
		}

		return toReturn;
	}

	/**
	 * The flag is the inverse of the argument: true makes the fields editable. A unit field is
	 * made editable only when its value field is set, otherwise it keeps its earlier flag. For
	 * example, BENUNITS stays read-only from init while BENQUANTITY is null. With false, every
	 * unit field is locked.
	 */
	private void markBenefitFields(boolean ro) throws MXException {

		String[] arr = { "BENQUANTITY", "UNITPRICE", "PERIOD", "LASTUPDATEDATE", "ESTCOST", "ESTBENEFIT",
				"COSTESTCLASS", "RELATEDKPI", "RELMETER", "RELMEASPOINT" };

		for (int i = 0; i < arr.length; i++) {
			setFieldFlag(arr[i], READONLY, !ro);
		}

		String[][] fieldUnitHolder = { { "BENQUANTITY", "BENUNITS" }, { "UNITPRICE", "PRICEUNITS" },
				{ "PERIOD", "PERIODUNITS" }, { "ESTBENEFIT", "ESTBENUNITS" } };

		for (int i = 0; i < fieldUnitHolder.length; i++) {
			String fieldN = fieldUnitHolder[i][0];
			String fieldU = fieldUnitHolder[i][1];

			if (ro) {
				if (!getMboValue(fieldN).getCurrentValue().isNull())
					setFieldFlag(fieldU, READONLY, !ro);
			} else {
				setFieldFlag(fieldU, READONLY, !ro);
			}
		}
	}

	/**
	 * Follows the same rule as markBenefitFields, with LOSSUNITS made editable only when
	 * LOSSQUANTITY has a value.
	 */
	private void markLossFields(boolean ro) throws MXException {
		String[] arr = { "LOSSTYPE", "LOSSIND", "LOSSSOURCE", "POTENTIALLOSS", "ISESTLOSS", "ISREPEATLOSS",
				"PRODIMPACT", "LOSSQUANTITY", "IMPREQD", "OBSERVEDDATE", "REPORTEDDATE", "POTENTIALLOSS", "ISESTLOSS",
				"ISREPEATLOSS", "PRODIMPACT", "IMPREQD" };

		for (int i = 0; i < arr.length; i++) {
			setFieldFlag(arr[i], READONLY, !ro);
		}
		String[][] fieldUnitHolder = { { "LOSSQUANTITY", "LOSSUNITS" } };

		for (int i = 0; i < fieldUnitHolder.length; i++) {
			String fieldN = fieldUnitHolder[i][0];
			String fieldU = fieldUnitHolder[i][1];

			if (ro) {
				if (!getMboValue(fieldN).getCurrentValue().isNull())
					setFieldFlag(fieldU, READONLY, !ro);
			} else {
				setFieldFlag(fieldU, READONLY, !ro);
			}
		}
	}

	/**
	 * ACTIVE and INACTIVE benefits return early, so the locking done in init is left alone. The
	 * impact type is compared by its internal PLUSGIMPACTTYPE value. BENEFIT opens the benefit
	 * fields and opens the loss fields only when ISBENANDLOSS is true; LOSS does the reverse. Any
	 * other or null type opens both groups.
	 */
	public void setBenLossFldFlags() throws MXException, RemoteException {

		// Do not change field flags for Active and Inactive benefits
		if (this.getInternalStatus() != null) {
			if (this.getInternalStatus().equalsIgnoreCase("ACTIVE")
					|| this.getInternalStatus().equalsIgnoreCase("INACTIVE")) {
				return;
			}
		}

		String impactType = getTranslator().toInternalString("PLUSGIMPACTTYPE", this.getString("IMPACTTYPE"));
		// A null ISBENANDLOSS counts as false.
		boolean dualGenerator = ((isNull("ISBENANDLOSS") == false) && (getBoolean("ISBENANDLOSS") == true));

		if ("BENEFIT".equals(impactType)) {

			markBenefitFields(true);
			markLossFields(dualGenerator);
		} else if ("LOSS".equals(impactType)) {

			markLossFields(true);
			markBenefitFields(dualGenerator);
		} else {
			markBenefitFields(true);
			markLossFields(true);
		}
	}

	/**
	 * The ticket is added in a new PROBLEM set taken from the server, not through a relationship
	 * of this benefit, and is saved before the link row is created. If that save fails, nothing is
	 * added to RELATEDTICKET. The finally block closes that set on every path.
	 */
	public String createInvestigation() throws MXException, RemoteException {

		// Create an Investigation ticket and set the description
		MboSetRemote mtSet = getMboServer().getMboSet("PROBLEM", getUserInfo());
		try {
			MboRemote mt = mtSet.add();
			mt.setValue("plusgisinvestig", true, NOACCESSCHECK);
			mt.setValue("class", PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", mt), NOACCESSCHECK);
			mt.setValue("description", getString("description"), NOACCESSCHECK);
			mtSet.save();
			// Relate the Investigation to this benefit
			MboSetRemote relatedRecSet = getMboSet("RELATEDTICKET");
			MboRemote relatedRecSetIR = relatedRecSet.add(NOACCESSCHECK);
			relatedRecSetIR.setValue("relatedreckey", mt.getString("ticketid"), NOACCESSCHECK);
			relatedRecSetIR.setValue("relatedrecclass", PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION", relatedRecSetIR), NOACCESSCHECK);
			relatedRecSet.save();

			return mt.getString("ticketid");
		} finally {
			mtSet.close();
		}
	}

	/**
	 * Returns a List populated with the names of the dependent MboSets that have matching records.
	 */
	public List<String> findDependents() throws RemoteException, MXException {
		List<String> benefitDependents = new ArrayList<String>();
		if (this.getMboSet("PLUSGWORKORDER").count() > 0) {
			benefitDependents.add(PlusGBenefitRemote.WORKORDERS_TYPE_NAME);
		}
		if (this.getMboSet("PLUSGLOCATIONS").count() > 0) {
			benefitDependents.add(PlusGBenefitRemote.LOCATIONS_TYPE_NAME);
		}
		boolean addImpDep = false;
		if (this.getMboSet("PLUSGLISTIMPBEN").count() > 0) {
			addImpDep = true;
		}

		if (this.getMboSet("PLUSGACTBENEFIT").count() > 0)
			addImpDep = true;
		if (addImpDep)
			benefitDependents.add(PlusGBenefitRemote.IMPROVEMENTS_TYPE_NAME);
		if (this.getMboSet("PLUSGSOLNBENLIST").count() > 0) {
			benefitDependents.add(PlusGBenefitRemote.SOLUTIONS_TYPE_NAME);
		}
		if (this.getMboSet("PLUSGTICKET").count() > 0) {
			benefitDependents.add(PlusGBenefitRemote.TICKETS_TYPE_NAME);
		}
		if (this.getMboSet("PLUSGSHIFTIMPACT").count() > 0) {
			benefitDependents.add(PlusGBenefitRemote.SHIFT_IMPACTS_TYPE_NAME);
		}

		return benefitDependents;
	}

	/**
	 * Returns true only for ACTIVE or INACTIVE, the same statuses that init and setBenLossFldFlags
	 * treat as locked.
	 */
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
		boolean isInReadOnlyStatus = false;
		if (this.getTranslator().toInternalString("PLUSGBENSTATUS", this.getString("status")).
				equalsIgnoreCase("INACTIVE")
				|| this.getTranslator().toInternalString("PLUSGBENSTATUS", this.getString("status"))
						.equalsIgnoreCase("ACTIVE")) {
			isInReadOnlyStatus = true;
		}
		return isInReadOnlyStatus;
	}
}
