/*
 * Holds a bypass work order whose child sets are reviewers, approvers, standard actions and review
 * actions, each with its own behavior factory. init gives every factory the organization and user,
 * then makes empty child sets read-only when the current status forbids changes. changeStatus
 * recomputes the record's own behavior after each transition. Standard action groups can be copied
 * into either action set and are undone if the copy fails. duplicate requires a saved record and
 * also copies the review items under each review action. A dynamic PERSON relationship is built
 * from where clauses derived from the current reviewers and approvers.
 */
package psdi.plusg.app.workorder;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassCheckBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevActBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.workorder.strategy.PlusGByPassRevApprBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGByPass extends PlusGWO implements PlusGByPassRemote {

	private String initialStatus =  null;

	/**
	 * Attribute names skipped when the record is duplicated; skipCopyField compares them without
	 * regard to case.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = { 
													"plusgtempuntildate", "reportdate", "estdur", 
													"reportedbyid", "reportedbyname", "plusgtotalscore"  };

	protected PlusGBasicMboCharacteristics characteristics = new PlusGBasicMboCharacteristics(this);

	//Factory class
	PlusGMboBehaviorFactory factory = null;

	/**
	 * The factory field is reassigned three times here, so it ends as the review-action factory.
	 * That is the factory changeStatus later uses for the record's own behavior. PLUSGBYPREV and
	 * PLUSGBYPAPPR share one factory instance.
	 */
	public PlusGByPass(MboSet mboset) throws RemoteException, MXException {
		super(mboset);
		setInitialStatus("WAPPR");
		factory = new PlusGByPassRevApprBehaviorFactory();
		characteristics.addChildren("PLUSGBYPREV", factory);
		characteristics.addChildren("PLUSGBYPAPPR", factory);
		factory = new PlusGByPassCheckBehaviorFactory();
		characteristics.addChildren("PLUSGBYPSTDACT", factory);
		factory = new PlusGByPassRevActBehaviorFactory();
		characteristics.addChildren("PLUSGBYPREVACT", factory);
		characteristics.setNumberField("wonum");
	}

	/**
	 * Sets woclass to the external WOCLASS value that maps to the internal value PLUSGBYP.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("woclass", getTranslator().toExternalDefaultValue("WOCLASS",
				"PLUSGBYP", this));
	}

	/**
	 * Unlike the record's status behavior, which changeStatus sets, the child-set rules are
	 * applied here. Organization and user are pushed into each factory before getInstance is
	 * called. Because reviewers and approvers share one factory, it receives the same values
	 * twice.
	 */
	public void init() throws MXException {
		super.init();
		try{
			for(String child : characteristics.getChildren()){
				PlusGMboBehaviorFactory childrenFactory = characteristics.getChildrenFactory(child);
				if (childrenFactory !=null){
					childrenFactory.setOrganization(getString("orgid"));
					childrenFactory.setUserInfo(getUserInfo());
					MboSetRemote childrenMboSet = getMboSet(child);
					if (childrenMboSet.isEmpty()) {
						// empty child sets are read-only unless the current (or initial) status allows changes
						String internalStatus = getInternalStatus();
						// With no internal status yet, the WAPPR fallback from the constructor
						// decides whether the empty set is editable.
						if(internalStatus==null){
							childrenMboSet.setFlag(READONLY, !childrenFactory.getInstance(initialStatus).isChangeOnMboAllowed());
						}else{
							childrenMboSet.setFlag(READONLY, !childrenFactory.getInstance(internalStatus).isChangeOnMboAllowed());
						}
					}
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * Returns a new PlusGByPassStatusHandler bound to this record on every call.
	 */
	protected StatusHandler getStatusHandler() {
		return new PlusGByPassStatusHandler(this);
	}
	/**
	 * A field is skipped if the superclass already skips it or its name is in
	 * NOT_DUPLICATE_FIELDS. For example, the attribute REPORTDATE matches reportdate.
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// fields listed in NOT_DUPLICATE_FIELDS are not copied on duplicate
		boolean reset = super.skipCopyField(mvi);
		String attrib = mvi.getAttributeName();
		for (int a = 0; a < NOT_DUPLICATE_FIELDS.length; a++) {
			if (NOT_DUPLICATE_FIELDS[a].equalsIgnoreCase(attrib)){
				reset = true;
			}
		}
		return reset;
	}

	public PlusGBasicMboCharacteristics getMboCharacteristics() throws RemoteException{
		return characteristics;
	}

	public void setFactoryClass(PlusGMboBehaviorFactory factory) throws RemoteException{
		this.factory = factory;
	}

	/**
	 * Loads the standard action group by id and walks its member rows. It adds one row to setName
	 * for each action whose plusgstdactid is not already present, whose internal status is ACTIVE
	 * and that is org/site compliant with the target set's owner. Each new row also gets the group
	 * id and group number.
	 */
	private void copyStandardActionGroupInto(int stdActGrpId, String setName) throws RemoteException, MXException {
		MboSetRemote stdActions = getMboSet(setName);
		Vector addedActions = new Vector();
		try {
			MboSetRemote stdActsInGroupSet = getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP", "plusgstdactgrpid = " + stdActGrpId);
			PlusGStdActGrpRemote mbo = (PlusGStdActGrpRemote) stdActsInGroupSet.getMbo(0);
			MboSetRemote stdActsInGroup = mbo.getMboSet("PLUSGSTDACTINGRP");
			MboRemote owner = stdActions.getOwner();
			// The IDs already in the target set are collected before adding, so re-copying a group
			// skips actions it added earlier.
			Set existingActionsSet = new HashSet();
			for (MboSetEnumeration existingActionsEnum = new MboSetEnumeration(
					stdActions); existingActionsEnum.hasMoreElements();) existingActionsSet
			.add(new Integer(existingActionsEnum
					.nextMbo().getInt("plusgstdactid")));

			// addedActions was created empty just above, so noAdded is 0 and diff equals the
			// number of rows added in this call.
			int noAdded = addedActions.size();
			for (int i = 0; i < stdActsInGroup.count(); i++) {
				MboRemote stdActInGrpMbo = stdActsInGroup.getMbo(i);
				MboRemote stdActMbo = stdActInGrpMbo.getMboSet("PLUSGSTDACT").getMbo(0);
				if (!existingActionsSet
						.contains(new Integer(stdActMbo.getInt("plusgstdactid")))) {
					String status = stdActMbo.getString("status");
					if (getTranslator().toInternalString("PLUSGSTDACTSTATUS",
							status, this).equalsIgnoreCase(
							"ACTIVE")
							&& PlusGCommon
							.isSystemOrgSiteCompliant(owner,
									stdActMbo)) {
						MboRemote stdAction = stdActions.add();
						addedActions.add(stdAction);
						stdAction
						.setFlag(
								1048576L,
								true);
						stdAction.setValue("plusgstdactid",
								stdActMbo
								.getString("plusgstdactid"));
						stdAction.setValue("plusgstdactgrpid",
								mbo.getInt("plusgstdactgrpid"),
								NOACCESSCHECK);
						stdAction.setValue("stdactgrpnum",
								mbo.getString("stdactgrpnum"),
								NOACCESSCHECK);
					}
				}
			}

			int diff = addedActions.size() - noAdded;
			// Example: a group of three actions that are all already present adds nothing, diff is
			// 0, and the group's title and number are reported in noStandardActionsAdded.
			if (diff <= 0) {
				String infoAttribTitle = mbo.getMboValueInfoStatic("stdactgrpnum").getTitle();
				String infoAttribVal = mbo.getString("stdactgrpnum");
				String params[] = {infoAttribTitle, infoAttribVal};
				// When bidirectional text support is on, both message parameters are wrapped for
				// the user's language before they are used.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("", "", params[0], mbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(mbo.getName(), "stdactgrpnum", params[1], mbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", params);
			}
		} 
		catch (MXException ex) {
			// On any MXException, including the one thrown just above, every row added in this
			// call is removed from the target set before the exception is rethrown.
			for (Iterator it = addedActions.iterator(); it.hasNext();) {
				MboRemote addedAction = (MboRemote) it.next();
				stdActions.remove(addedAction);
			}
			throw ex;
		}
	}

	/**
	 * Copies the group into the standard actions of the bypass.
	 */
	public void copyStandardActionGroup(int stdActGrpId) throws RemoteException, MXException {
		copyStandardActionGroupInto(stdActGrpId, "PLUSGBYPSTDACT");
	}

	/**
	 * Copies the same kind of group into the review actions.
	 */
	public void copyReviewActionGroup(int stdActGrpId) throws RemoteException, MXException {
		copyStandardActionGroupInto(stdActGrpId, "PLUSGBYPREVACT");
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		// Refuses to duplicate a record with unsaved changes, which raises plusgsystem/mustSave.
		if (isModified()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		MboRemote newByPass = super.duplicate();
		getMboSet("PLUSGBYPSTDACT").copy(newByPass.getMboSet("PLUSGBYPSTDACT"));

		MboSetRemote stsByPassRevActSet = getMboSet("PLUSGBYPREVACT");
		MboSetRemote dupByPassRevActSet = newByPass.getMboSet("PLUSGBYPREVACT");

		// After the review actions are copied, each source review action is matched by
		// plusgstdactid to the first duplicated row with the same ID. That source row's review
		// items are then copied under the matched row; the inner scan stops at the first match.
		stsByPassRevActSet.copy(dupByPassRevActSet);
		MboSetEnumeration ste = new MboSetEnumeration(stsByPassRevActSet);
		while (ste.hasMoreElements()) {
			MboRemote sts = ste.nextMbo();
			MboSetEnumeration dte = new MboSetEnumeration(dupByPassRevActSet);
			boolean found = false;
			while (found == false && dte.hasMoreElements()) {
				MboRemote dup = dte.nextMbo();
				if (dup.getInt("plusgstdactid") == sts
						.getInt("plusgstdactid")) {
					found = true;
					sts.getMboSet("PLUSGBYPREVITEM").copy(
							dup.getMboSet("PLUSGBYPREVITEM"));
				}
			}
		}

		return newByPass;

	}

	/**
	 * Copies the selected people from source into the reviewer set, matching on personid.
	 */
	public void copyReviwer(MboSetRemote source) throws RemoteException,
			MXException {
		PlusGBasicMboBO.copySelectedRecord(source, getMboSet("PLUSGBYPREV"),
				"personid", "personid");
	}

	/**
	 * Same as copyReviwer, but the target is the approver set.
	 */
	public void copyApprover(MboSetRemote source) throws RemoteException,
			MXException {
		PlusGBasicMboBO.copySelectedRecord(source, getMboSet("PLUSGBYPAPPR"),
				"personid", "personid");
	}

	/**
	 * The base filter keeps only persons whose status maps to ACTIVE. When the PLUSGBYPREVAPP
	 * maxvar is true for this record's org or site, the clause also requires plusgbyprevapp =
	 * :yes.
	 */
	public String getReviewApproveValidPeopleWhereClause()
	throws RemoteException, MXException {
		String reviewApproverSql =
		"status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";

		boolean useReviewApproverVar = getMboServer().getMaxVar().getBoolean(
				"PLUSGBYPREVAPP", getOrgSiteForMaxvar("PLUSGBYPREVAPP"));
		if (useReviewApproverVar) {
			reviewApproverSql = PlusGUtil.mergeWhere(reviewApproverSql,
					"plusgbyprevapp = :yes");
		}
		return reviewApproverSql;
	}

	/**
	 * Merges the clause derived from the reviewers, the clause derived from the approvers, and the
	 * valid-people filter.
	 */
	public String getReviewApproveWhereClause() throws RemoteException,
			MXException {

		String reviewApporvedPeople = PlusGUtil.formatWhereClause("personid", "personid",
				getMboSet("PLUSGBYPREV"));
		reviewApporvedPeople = PlusGUtil.mergeWhere(reviewApporvedPeople,
				PlusGUtil.formatWhereClause("personid", "personid",
						getMboSet("PLUSGBYPAPPR")));
		reviewApporvedPeople = PlusGUtil.mergeWhere(reviewApporvedPeople,
				getReviewApproveValidPeopleWhereClause());
		return reviewApporvedPeople;
	}

	public MboSetRemote getMboSet(String setName) throws MXException,
			RemoteException {

		// NOTSELECTEDREVAPPR is not a stored relationship: it is a PERSON set filtered by
		// getReviewApproveWhereClause and built on every request. All other names go to the
		// superclass.
		if (setName.equals("NOTSELECTEDREVAPPR")) {
			return getMboSet(setName, "PERSON", getReviewApproveWhereClause());
		}

		return super.getMboSet(setName);
	}

	public void setInitialStatus(String initialStatus) {
		this.initialStatus = initialStatus;
	}

	/**
	 * Deletes the record first, then clears all four child sets without access checks; this is the
	 * reverse order of the action-tracking delete.
	 */
	public void delete(long accesmodifier) throws MXException, RemoteException {
		super.delete(accesmodifier);
		getMboSet("PLUSGBYPSTDACT").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGBYPREVACT").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGBYPREV").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSGBYPAPPR").deleteAll(NOACCESSCHECK);
	}

	public void initFieldFlagsOnMbo(String mboname) throws MXException {
		super.initFieldFlagsOnMbo(mboname);
	}

	public void changeStatus(String newStatus, Date date, String memo,
			long accessModifier) throws MXException, RemoteException {
		super.changeStatus(newStatus, date, memo, accessModifier);
		// Recomputes the record's behavior for the new internal status, using the review-action
		// factory left in the field by the constructor.
		characteristics.setBehavior(factory.getInstance(getInternalStatus()));
	}	
	

}
