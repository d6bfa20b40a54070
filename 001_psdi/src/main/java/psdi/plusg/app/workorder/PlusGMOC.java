/*
 * A work order subclass whose woclass defaults to the PLUSGMOC value. It manages the reviewer,
 * approver, authorizer, pre-action, post-action and review-action child lists. initRelationship
 * makes those lists read-only according to the WPEDITSETTING row for the current status, and
 * getMboSet builds filtered PERSON lists from them. duplicate, delete and changeStatus carry the
 * child lists along with the record, and closing is blocked until every child row is marked done.
 * Standard action groups are imported into the action lists through copyStandardActionGroups, with
 * new rows rolled back if any MXException occurs.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGMOC extends PlusGWO implements PlusGMOCRemote {
	/**
	 * Limits persons to those whose status maps to the internal ACTIVE value of the PERSONSTATUS
	 * domain.
	 */
	public static final String ACTIVE_PERSON_WHERE_CLAUSE = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";

	public PlusGMOC(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * The change fields are always read-only. When a financial control id is present, the project
	 * id is copied from the first related control row, with validation and actions suppressed so
	 * init fires no field logic.
	 */
	public void init() throws MXException {
		super.init();
		setFieldFlag(new String[] { "changeby", "changedate" }, MboConstants.READONLY, true);
		if (!getMboValue("plusgfincntrlid").isNull()) {
			MboSetRemote sr;
			try {
				sr = getMboSet("PLUSGFINCNTRL");
				if (sr.count() > 0) {
					setValue("plusgfinprojectid", sr.getMbo(0).getString("projectid"), MboConstants.NOVALIDATION_AND_NOACTION);
				}
			} catch (RemoteException e) {
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	/**
	 * Runs whenever a related set is first set up. For records that are not new, it makes child
	 * lists read-only according to the edit settings of the current status. A list is left as it
	 * is when no setting row matches, or when the record is canceled, closed or in history edit
	 * without edit-history mode on.
	 */
	public void initRelationship(String amboname, MboSetRemote rmbsr) throws psdi.util.MXException, RemoteException {

		super.initRelationship(amboname, rmbsr);

		/*
		 * Set the related lists read-only according to the work package edit
		 * settings for the current status.
		 */
		if (!toBeAdded()) {

			String mocStatus = getInternalStatus();
			boolean editInHistory = isWOInEditHist();
			if ((!mocStatus.equals("CAN") && !mocStatus.equals("CLOSE") && !mocStatus.equals("HISTEDIT"))
					|| editInHistory) {
				SqlFormat sqf = new SqlFormat("status = :1");
				// Binding through SqlFormat with the WORKORDER.status attribute lets the status be
				// formatted as a proper literal, rather than pasted into the clause.
				sqf.setObject(1, "WORKORDER", "status", mocStatus);
				MboSetRemote mbossWPEditSetting = getMboSet("$WPEDITSETTING", "WPEDITSETTING",
						"orgid = :orgid and " + sqf.format());

				// getMbo(0) returns null when the organization has no setting for this status, and
				// the guard below then skips every flag change. The reviewer and approver lists
				// share the plusgeditmocrev column. For example, with plusgeditmocauth false for
				// the current status, only PLUSGMOCAUTHLIST becomes read-only.
				MboRemote currentWPEditSetting = mbossWPEditSetting.getMbo(0);

				if (currentWPEditSetting != null) {
					if (amboname.equals("PLUSGMOCRVLST") || amboname.equals("PLUSGMOCAPPRLIST")) {
						rmbsr.setFlag(MboConstants.READONLY, !currentWPEditSetting.getBoolean("plusgeditmocrev"));
					} else if (amboname.equals("PLUSGMOCAUTHLIST")) {
						rmbsr.setFlag(MboConstants.READONLY, !currentWPEditSetting.getBoolean("plusgeditmocauth"));
					} else if (amboname.equals("PLUSGMOCPRELIST")) {
						rmbsr.setFlag(MboConstants.READONLY, !currentWPEditSetting.getBoolean("plusgeditmocprelist"));
					} else if (amboname.equals("PLUSGMOCPOSTLIST")) {
						rmbsr.setFlag(MboConstants.READONLY, !currentWPEditSetting.getBoolean("plusgeditmocpostlist"));
					} else if (amboname.equals("PLUSGMOCREVACT")) {
						rmbsr.setFlag(MboConstants.READONLY, !currentWPEditSetting.getBoolean("plusgeditmocpssr"));
					}
				}
			}
		}
	}

	/**
	 * Gives five relationship names a PERSON set whose where clause is built at run time from this
	 * record's child lists, the active-person clause and the PLUSGMOCREVAPP variable. Any other
	 * name goes to the parent.
	 */
	public MboSetRemote getMboSet(String s) throws MXException, RemoteException {
		// A zombie record is not bound to real data, so only the parent's standard relationships
		// are resolved for it.
		if (isZombie()) {
			return super.getMboSet(s);
		}

		if (s.equals("RELATEDREVAPPRLIST")) {
			// Joins, through mergeWhere, a clause built from the reviewer list's personids, the
			// active-person filter and a clause built from the approver list.
			String personWhere = PlusGUtil.mergeWhere(
					PlusGUtil.formatWhereClause("personid", "reviewer", getMboSet("PLUSGMOCRVLST")),
					ACTIVE_PERSON_WHERE_CLAUSE,
					PlusGUtil.formatWhereClause("personid", "approver", getMboSet("PLUSGMOCAPPRLIST")));

			MaxVarServiceRemote mvs = getMboServer().getMaxVar();
			boolean mocRevAppInd = mvs.getBoolean("PLUSGMOCREVAPP", getOrgSiteForMaxvar("PLUSGMOCREVAPP"));
			// When the PLUSGMOCREVAPP variable is on for this record's organization or site, only
			// persons marked plusgmocrevapp are kept.
			if (mocRevAppInd) {
				personWhere = PlusGUtil.mergeWhere(personWhere, "plusgmocrevapp = :yes");
			}

			return getMboSet(s, "PERSON", personWhere);
		} else if (s.equals("RELATEDAUTHLIST")) {
			String personWhere = PlusGUtil.formatWhereClause("personid", "authorizer", getMboSet("PLUSGMOCAUTHLIST"));
			personWhere = PlusGUtil.mergeWhere(personWhere, ACTIVE_PERSON_WHERE_CLAUSE);

			MaxVarServiceRemote mvs = getMboServer().getMaxVar();
			boolean mocRevAppInd = mvs.getBoolean("PLUSGMOCREVAPP", getOrgSiteForMaxvar("PLUSGMOCREVAPP"));
			if (mocRevAppInd) {
				personWhere = PlusGUtil.mergeWhere(personWhere, "plusgmocrevapp = :yes");
			}

			return getMboSet(s, "PERSON", personWhere);
		} else if (s.equals("REVIEWERNOTAPPROVER")) {
			String personWhere = PlusGUtil.formatWhereClause("personid", "reviewer", getMboSet("PLUSGMOCRVLST"));
			personWhere = PlusGUtil.mergeWhere(personWhere,
					PlusGUtil.formatWhereClause("personid", "approver", getMboSet("PLUSGMOCAPPRLIST")));
			personWhere = PlusGUtil.mergeWhere(personWhere, ACTIVE_PERSON_WHERE_CLAUSE);
			// This branch and the next two read the variable through a server lookup keyed by
			// orgid, and test the flag against 1. The two branches above use getOrgSiteForMaxvar
			// and the :yes binding instead.
			MaxVarServiceRemote mvs = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			boolean mocRevAppInd = mvs.getBoolean("PLUSGMOCREVAPP", getString("orgid"));
			if (mocRevAppInd) {
				personWhere = PlusGUtil.mergeWhere(personWhere, "plusgmocrevapp = 1");
			}
			return getMboSet(s, "PERSON", personWhere);
		} else if (s.equals("APPROVERNOTREVIEWER")) {
			String personWhere = PlusGUtil.formatWhereClause("personid", "approver", getMboSet("PLUSGMOCAPPRLIST"));
			personWhere = PlusGUtil.mergeWhere(personWhere,
					PlusGUtil.formatWhereClause("personid", "reviewer", getMboSet("PLUSGMOCRVLST")));
			personWhere = PlusGUtil.mergeWhere(personWhere, ACTIVE_PERSON_WHERE_CLAUSE);
			MaxVarServiceRemote mvs = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			boolean mocRevAppInd = mvs.getBoolean("PLUSGMOCREVAPP", getString("orgid"));
			if (mocRevAppInd) {
				personWhere = PlusGUtil.mergeWhere(personWhere, "plusgmocrevapp = 1");
			}
			return getMboSet(s, "PERSON", personWhere);
		} else if (s.equals("AUTHORIZER")) {
			String personWhere = PlusGUtil.formatWhereClause("personid", "authorizer", getMboSet("PLUSGMOCAUTHLIST"));
			personWhere = PlusGUtil.mergeWhere(personWhere, ACTIVE_PERSON_WHERE_CLAUSE);
			MaxVarServiceRemote mvs = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			boolean mocRevAppInd = mvs.getBoolean("PLUSGMOCREVAPP", getString("orgid"));
			if (mocRevAppInd) {
				personWhere = PlusGUtil.mergeWhere(personWhere, "plusgmocrevapp = 1");
			}
			return getMboSet(s, "PERSON", personWhere);
		}

		return super.getMboSet(s);
	}

	/**
	 * The listed attributes are left out when the record is copied. The name is lowercased first,
	 * so a name such as PLUSGHIGHRISK still matches. Every other attribute gets the parent's
	 * decision.
	 */
	protected boolean skipCopyField(MboValueInfo mboinfo) throws RemoteException, MXException {

		String attr = mboinfo.getAttributeName().toLowerCase();
		if ("reportedbyid".equals(attr) || "reportedbyname".equals(attr) || "phone".equals(attr) || "onbehalfofid".equals(attr)
				|| "onbehalfofname".equals(attr) || "plusgtemp".equals(attr) || "plusghighrisk".equals(attr)
				|| "plusgrequireddate".equals(attr) || "plusgdefuntildate".equals(attr) || "plusgtempuntildate".equals(attr)
				|| "plusgpostactcomp".equals(attr) || "plusgaarrequired".equals(attr) || "plusglesslearned".equals(attr)
				|| "plusgdocsattached".equals(attr) || "plusgimpreqd".equals(attr) || "plusgclosurecomm".equals(attr)
				|| "plusgclosrevby".equals(attr) || "plusgclosrevdate".equals(attr) || "plusgauditreq".equals(attr)
				|| "plusgreviewby".equals(attr) || "plusgreviewbyid".equals(attr) || "plusgrevcomments".equals(attr)) {
			return true;
		}

		return super.skipCopyField(mboinfo);
	}

	/**
	 * Besides the parent's copy, the pre, post and review-action lists are copied to the new
	 * record. Each source review action's PLUSGMOCREVITEM rows then go to the copied review action
	 * with the same plusgstdactid.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote duplicatedWO = super.duplicate();
		MboSetRemote wonumSetPre = getMboSet("PLUSGMOCPRELIST");
		MboSetRemote duplicatedWonumSetPre = duplicatedWO.getMboSet("PLUSGMOCPRELIST");
		wonumSetPre.copy(duplicatedWonumSetPre);
		MboSetRemote wonumSetPost = getMboSet("PLUSGMOCPOSTLIST");
		MboSetRemote duplicatedWonumSetPost = duplicatedWO.getMboSet("PLUSGMOCPOSTLIST");
		wonumSetPost.copy(duplicatedWonumSetPost);
		MboSetRemote wonumSetRev = getMboSet("PLUSGMOCREVACT");
		MboSetRemote duplicatedWonumSetRev = duplicatedWO.getMboSet("PLUSGMOCREVACT");
		wonumSetRev.copy(duplicatedWonumSetRev);
		// This matching has to come after the review-action copy above, since it looks for targets
		// in the duplicated set. The found flag stops at the first match, and a source row with no
		// match carries no items.
		MboSetEnumeration wonumSetRevEnum = new MboSetEnumeration(wonumSetRev);
		while (wonumSetRevEnum.hasMoreElements()) {
			MboRemote wonumStdActGrp = wonumSetRevEnum.nextMbo();
			boolean found = false;
			MboSetEnumeration duplicatedRhmSet = new MboSetEnumeration(duplicatedWonumSetRev);
			while (!found && duplicatedRhmSet.hasMoreElements()) {
				MboRemote duplicatedMbo = duplicatedRhmSet.nextMbo();
				if (duplicatedMbo.getInt("plusgstdactid") == wonumStdActGrp.getInt("plusgstdactid")) {
					found = true;
					wonumStdActGrp.getMboSet("PLUSGMOCREVITEM").copy(duplicatedMbo.getMboSet("PLUSGMOCREVITEM"));
				}
			}
		}
		return duplicatedWO;
	}

	/**
	 * Fixes the change fields as read-only again once the parent has opened the record for history
	 * editing.
	 */
	public void editHistory() throws MXException, RemoteException {
		super.editHistory();
		setFieldFlag(new String[] { "changeby", "changedate" }, MboConstants.READONLY, true);
	}

	public void add() throws psdi.util.MXException, java.rmi.RemoteException {

		super.add();
		// The class is set to the external value that the WOCLASS domain gives for the internal
		// PLUSGMOC value.
		setValue("woclass", (getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGMOC", this)), 11L);

	}

	/**
	 * The edit-history check runs before any copy, so a blocked record gets no rows. The source's
	 * personid goes into the reviewer attribute of each new row.
	 */
	public void copyReviewersToMOC(MboSetRemote plusgimpreviewer) throws RemoteException, MXException {

		checkMOCEditHist();

		MboSetRemote plusgnpmocrvlst = getMboSet("PLUSGMOCRVLST");
		plusgnpmocrvlst.copy(plusgimpreviewer, new String[] { "personid" }, new String[] { "reviewer" });
	}

	public void copyApproversToMOC(MboSetRemote plusgimpapprover) throws RemoteException, MXException {

		checkMOCEditHist();

		MboSetRemote plusgnpmocapprlist = getMboSet("PLUSGMOCAPPRLIST");
		plusgnpmocapprlist.copy(plusgimpapprover, new String[] { "personid" }, new String[] { "approver" });
	}

	public void copyAuthorizersToMOC(MboSetRemote plusgimpapprover) throws RemoteException, MXException {

		checkMOCEditHist();

		MboSetRemote plusgnpmocauthlist = getMboSet("PLUSGMOCAUTHLIST");
		plusgnpmocauthlist.copy(plusgimpapprover, new String[] { "personid" }, new String[] { "authorizer" });
	}

	/**
	 * Copies the selected standard actions into the pre-action list through the shared helper,
	 * keyed on plusgstdactid.
	 */
	public void copyPreActionsToMOC(MboSetRemote plusgstdactlist) throws RemoteException, MXException {
		checkMOCEditHist();

		MboSetRemote mocPreList = getMboSet("PLUSGMOCPRELIST");
		PlusGBasicMboBO.copySelectedRecord(plusgstdactlist, mocPreList, "plusgstdactid");
	}

	public void copyPostActionsToMOC(MboSetRemote plusgstdactlist) throws RemoteException, MXException {
		checkMOCEditHist();

		MboSetRemote mocPostList = getMboSet("PLUSGMOCPOSTLIST");
		PlusGBasicMboBO.copySelectedRecord(plusgstdactlist, mocPostList, "plusgstdactid");
	}

	/**
	 * Only an owner that is a PlusGWORemote is checked, so a record with no owner, or with an
	 * owner of another type, always passes. The message uses this record's wonum and woclass, not
	 * the owner's.
	 */
	public void checkMOCEditHist() throws RemoteException, MXException {
		MboRemote owner = getOwner();
		if ((owner != null) && (owner instanceof PlusGWORemote)) {
			boolean editInHistory = ((PlusGWORemote) owner).isWOInEditHist();
			if (owner.getBoolean("HistoryFlag") && !editInHistory) {
				String[] params = new String[2];
				params[0] = getString("wonum");
				params[1] = getString("woclass");

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(getName(), "wonum", params[0], getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(getName(), "woclass", params[1], getUserInfo().getLangCode());
				}

				throw new MXApplicationException(new String("workorder"), new String("WOHistory"), params);
			}
		}
	}

	/**
	 * Only a change whose internal value is CLOSE is checked. The checks run before the parent
	 * changes the status, so a failed check leaves the status as it was.
	 */
	public void changeStatus(String newStatus, Date changeDate, String memo, long transLangCode)
			throws MXException, RemoteException {
		String intStatus = getTranslator().toInternalString("WOSTATUS", newStatus, this);
		if (intStatus.equalsIgnoreCase("CLOSE")) {
			verifyRevApprAuthComp(getMboSet("PLUSGMOCPRELIST"), "completed");
			verifyRevApprAuthComp(getMboSet("PLUSGMOCPOSTLIST"), "completed");
			verifyRevApprAuthComp(getMboSet("PLUSGMOCAUTHLIST"), "authorized");
			verifyRevApprAuthComp(getMboSet("PLUSGMOCAPPRLIST"), "approved");
			verifyRevApprAuthComp(getMboSet("PLUSGMOCRVLST"), "reviewed");
		}

		super.changeStatus(newStatus, changeDate, memo, transLangCode);
	}

	/**
	 * Throws at the first row whose given flag is false. An empty set passes.
	 */
	private void verifyRevApprAuthComp(MboSetRemote mboSetRemote, String fieldName) throws RemoteException, MXException {
		for (int i = 0; i < mboSetRemote.count(); ++i) {
			MboRemote mbo = mboSetRemote.getMbo(i);

			if (!mbo.getBoolean(fieldName)) {
				throw new MXApplicationException(new String("plusgwo"), new String("notCompletedReviewedApprovedAuthorized"));
			}
		}
	}

	/**
	 * After the parent deletes the record, each of the six child lists is marked for deletion with
	 * access checks skipped.
	 */
	public void delete(long l) throws MXException, RemoteException {
		super.delete(l);

		getMboSet("PLUSGMOCAUTHLIST").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGMOCRVLST").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGMOCAPPRLIST").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGMOCPRELIST").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGMOCPOSTLIST").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGMOCREVACT").deleteAll(MboConstants.NOACCESSCHECK);
	}

	/**
	 * Imports the actions of one standard action group into the named child list. Actions already
	 * in the list are skipped by plusgstdactid, and an action is added only if its timing matches,
	 * its internal status is ACTIVE and its org/site fits the list's owner. For example, if the
	 * pre list holds action 5 and the group has actions 5 and 7, with 7 active and PRE START, only
	 * 7 is added. A group that yields nothing throws noStandardActionsAdded.
	 */
	public void copyStandardActionGroups(int plusgstdactgrpid, String setName, String timing) throws RemoteException, MXException {
		MboSetRemote mbosetMOCList = getMboSet(setName);
		Vector tempItems = new Vector();
		try {
			PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP",
					"plusgstdactgrpid = " + plusgstdactgrpid).getMbo(0);
			MboSetRemote mbosetStdActions = stdActGrp.getMboSet("PLUSGSTDACTINGRP");
			MboRemote mocOwner = mbosetMOCList.getOwner();
			// These are the plusgstdactid values already in the target list, used to avoid
			// duplicates.
			Set activityTypeses = new HashSet();
			MboSetEnumeration mbosetMOCListEnum = new MboSetEnumeration(mbosetMOCList);
			while (mbosetMOCListEnum.hasMoreElements()) {
				activityTypeses.add(mbosetMOCListEnum.nextMbo().getInt("plusgstdactid"));
			}
			int startAdded = tempItems.size();
			for (int i = 0; i < mbosetStdActions.count(); ++i) {
				MboRemote currActionInGroup = mbosetStdActions.getMbo(i);
				MboRemote stdActionInGroup = currActionInGroup.getMboSet("PLUSGSTDACT").getMbo(0);
				if (!activityTypeses.contains(stdActionInGroup.getInt("plusgstdactid"))) {
					String actTiming = stdActionInGroup.getString("timing");
					String actStatus = stdActionInGroup.getString("status");
					String actGrpColumnName = "plusgnpstdactgrpnum";
					String activityTiming;
					// A review-action target uses an empty timing, which matches the empty timing
					// passed by copyReviewActionGroup. Timing therefore never filters review
					// actions, and the group number is written to STDACTGRPNUM instead.
					if (setName.equalsIgnoreCase("PLUSGMOCREVACT")) {
						activityTiming = "";
						actGrpColumnName = "STDACTGRPNUM";
					} else {
						activityTiming = getTranslator().toInternalString("PLUSGSTDACTIONTIME", actTiming, this);
					}
					if (activityTiming.equalsIgnoreCase(timing)
							&& getTranslator().toInternalString("PLUSGSTDACTSTATUS", actStatus, this)
									.equalsIgnoreCase("ACTIVE")
							&& PlusGCommon.isSystemOrgSiteCompliant(mocOwner, stdActionInGroup)) {
						MboRemote newStdActInGrp = mbosetMOCList.add();
						// Each new row is recorded so the catch block can remove it if a later
						// step or the empty-result check throws.
						tempItems.add(newStdActInGrp);
						newStdActInGrp.setFlag(1048576L, true);
						newStdActInGrp.setValue("plusgstdactid", stdActionInGroup.getString("plusgstdactid"));
						newStdActInGrp.setValue("plusgstdactgrpid", stdActGrp.getInt("plusgstdactgrpid"),
								MboConstants.NOACCESSCHECK);
						newStdActInGrp.setValue(actGrpColumnName, stdActGrp.getString("stdactgrpnum"),
								MboConstants.NOACCESSCHECK);
					}
				}
			}
			int actionsAdded = tempItems.size() - startAdded;
			if (actionsAdded <= 0) {
				String[] params = new String[2];
				// The message is filled with the title of the group-number attribute and this
				// group's number.
				params[0] = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
				params[1] = stdActGrp.getString("stdactgrpnum");
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("", "", params[0], stdActGrp.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", params[1],
							stdActGrp.getUserInfo().getLangCode());
				}
				throw new MXApplicationException(new String("plusgstdactgrp"), new String("noStandardActionsAdded"), params);
			}
		} catch (MXException e) {
			// Undo the rows added before the failure
			Iterator iterator = tempItems.iterator();
			while (iterator.hasNext()) {
				MboRemote tempActionInGrpItem = (MboRemote) iterator.next();
				mbosetMOCList.remove(tempActionInGrpItem);
			}
			// The original exception is rethrown after the rollback, so the caller sees the real
			// cause.
			throw e;
		}
	}

	/**
	 * Imports the group's PRE START actions into the pre-action list.
	 */
	public void copyPreStandardActionGroup(int plusgstdactgrpid) throws RemoteException, MXException {

		copyStandardActionGroups(plusgstdactgrpid, "PLUSGMOCPRELIST", "PRE START");
	}

	/**
	 * Imports the group's POST START actions into the post-action list.
	 */
	public void copyPostStandardActionGroup(int plusgstdactgrpid) throws RemoteException, MXException {

		copyStandardActionGroups(plusgstdactgrpid, "PLUSGMOCPOSTLIST", "POST START");
	}

	/**
	 * Imports every active, compliant action of the group into the review-action list, whatever
	 * its timing.
	 */
	public void copyReviewActionGroup(int plusgstdactgrpid) throws RemoteException, MXException {
		copyStandardActionGroups(plusgstdactgrpid, "PLUSGMOCREVACT", "");
	}
}
