/*
 * Manages a policy record through its status lifecycle. A new policy starts in the DRAFT status
 * with creation stamps. init then locks fields according to that status, and changeStatus,
 * canDelete, setOwner and setOwnerGroup each check the internal status value before they act. save
 * compares the first row of several related reference sets with the policy's org and site. It
 * stamps the approval date and, after the base save, writes history rows for changed policytype
 * and source values. New records also pass a policy-number uniqueness check across system,
 * organization and site levels. Helpers copy attachments, selected people, tickets and work orders
 * into this policy's related sets.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class manages a PLUSGPOLICY business object.
 */
public class PlusGPolicy extends StatefulMbo implements PlusGPolicyRemote {

	private static final long serialVersionUID = -1172590272829078706L;
	/**
	 * init marks these key fields read-only once the record exists in the database, but only when
	 * the status does not already lock every attribute.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = { "policynum", "orgid", "siteid" };
	/**
	 * skipCopyField compares attribute names with these entries ignoring case. A duplicate
	 * therefore gets no key, status, creation or approval data, and no linked assessment, failure,
	 * KPI, meter, measure point or procedure values.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = { "policynum", "description","status", "statusdate","policytype", "category", "riskassessid", "riskassessnum",
			"failurelist", "failurecodenum", 
			"classstructureid", "assessagency", "assactivityreqd",
			"createdby", "createddate", "approvedby", "approvaldate",
			"plusgpolicyid", "hasld",
			"description_longdescription", "langcode",
			"kpimainid", "kpiname", "metername",
			"measurepointid", "pointnum",
			"procedureid", "procnum"
	};

	public PlusGPolicy(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Each call builds a new handler bound to this record, and the status rules come from that
	 * handler.
	 */
	protected StatusHandler getStatusHandler() {
		return new PlusGPolicyStatusHandler(this);
	}

	/**
	 * The history rows live in the PLUSGPOLICYSTATUS relationship, and delete clears this same set
	 * with NOACCESSCHECK.
	 */
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return getMboSet("PLUSGPOLICYSTATUS");
	}

	/**
	 * Every translator call in this class passes this same list name to map between internal and
	 * external status values.
	 */
	public String getStatusListName() {
		// the list name I need status to validate on
		return "PLUSGPOLICYSTATUS";

	}

	/**
	 * The base add sets its defaults first, and the status is then overwritten with the external
	 * default for internal DRAFT, so every new policy starts as a draft.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		// The server date is read once so that statusdate and createddate receive exactly the same
		// timestamp.
		Date currentDate = MXServer.getMXServer().getDate();
		this.setValue("status",
				getTranslator().toExternalDefaultValue(
						"PLUSGPOLICYSTATUS",
						"DRAFT", this));
		this.setValue("statusdate", currentDate);
		this.setValue("createdby", getUserInfo()
				.getPersonId());
		this.setValue("createddate", currentDate);

	}

	public void init() throws MXException {
		super.init();
		try {

			this.setPropagateKeyFlag(false);

			// An ACTIVE or INACTIVE policy gets every PLUSGPOLICY attribute listed in MAXATTRIBUTE
			// made read-only, and its CLASSSTRUCTURE set locked as well. A saved policy in any
			// other status locks only the key fields, and a new policy stays fully editable.
			if (this.isMboInReadOnlyStatus()) {
				// can change nothing
				MboSetRemote localAttr = getMboSet(
						"$PLUSGPOLICY_MAXATTRIBUTE",
						"MAXATTRIBUTE",
						"objectname = 'PLUSGPOLICY'");
				// count() is evaluated again on each pass, and getMbo(i) walks the attribute rows
				// in order.
				for (int i = 0; i < localAttr.count(); i++) {
					this.setFieldFlag(localAttr.getMbo(i).getString(
							"attributename"), READONLY, true);
				}
				localAttr = this.getMboSet("CLASSSTRUCTURE");
				localAttr.setFlag(READONLY, true);

			} else if (!this.toBeAdded()) {
				// can change everything except the following
				this.setFieldFlag(READONLY_AFTER_SAVE_FIELDS,
						READONLY, true);
			}
		} catch (RemoteException re) {
			// init declares only MXException, so a remote failure while reading attributes is
			// rethrown as a generic system message.
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	public boolean isMboInReadOnlyStatus() throws java.rmi.RemoteException,
			MXException {
		// Returns true only when the status is non-empty and translates to internal ACTIVE or
		// INACTIVE, ignoring case. A DRAFT status or an empty one returns false.
		boolean isReadonly = false;
		if (!this.getString("status").equals("")
				&& ((getTranslator()
						.toInternalString("PLUSGPOLICYSTATUS",
								this
										.getString("status"),
								this)).equalsIgnoreCase("INACTIVE") || (getTranslator()
						.toInternalString("PLUSGPOLICYSTATUS",
								this
										.getString("status"),
								this)).equalsIgnoreCase("ACTIVE"))) {
			isReadonly = true;
		}
		return isReadonly;
	}

	/**
	 * The message parameters are built before the comparison so that both the failure and the
	 * success message show the policynum title, its value and the requested status.
	 */
	public void changeStatus(String newStatus, Date datetime, String memo,
			long accessModifier) throws MXException, RemoteException {
		String oldStatus = this.getString("status");
		MboValue mboVal = this.getMboValue("policynum");
		String[] messageParams = new String[] {
				mboVal.getColumnTitle(),
				mboVal.getString(),
				newStatus };
		// With bidirectional text enabled, each parameter is wrapped for the user's language
		// before it is placed in a message.
		if(BidiUtils.isBidiEnabled()) {
			messageParams[0] =BidiUtils.buildAndPush("","",messageParams[0],getUserInfo().getLangCode());
			messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",messageParams[1],getUserInfo().getLangCode());
			messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
		}
		// The raw status strings are compared case-sensitively, and a request to keep the current
		// status throws before the base class records any history.
		if (oldStatus.equals(newStatus)) {
			throw new MXApplicationException("plusgsystem",
					"statusChangeFailure", messageParams);
		} else {
			super.changeStatus(newStatus, datetime, memo, accessModifier);
			// The success text is added as a warning on the owning set rather than thrown, so the
			// status change stays in effect.
			getThisMboSet().addWarning(
					new MXApplicationException("plusgsystem",
							"statusChangeSuccess", messageParams));
		}
	}

	/**
	 * Deletion is refused unless the internal status is DRAFT or INACTIVE. In an allowed status,
	 * related record sets are checked in order, the first non-empty one throws, and the base
	 * canDelete runs only after every check passes.
	 */
	public void canDelete() throws MXException, RemoteException {
		if (!getTranslator().toInternalString(
				"PLUSGPOLICYSTATUS",
				this.getString("status"),
				this).equalsIgnoreCase(
				"DRAFT")
				&& !getTranslator().toInternalString(
						"PLUSGPOLICYSTATUS",
						this.getString("status"),
						this).equalsIgnoreCase(
						"INACTIVE")) {

			String extDraftStatusText = getTranslator().toExternalList(
					"PLUSGPOLICYSTATUS",
					"DRAFT", this);
			String extInActiveStatusText = getTranslator().toExternalList(
					"PLUSGPOLICYSTATUS",
					"INACTIVE", this);
			// Builds the list of allowed statuses for the message. For example, external names
			// "Draft" and "Inactive" give "Draft, Inactive".
			String bidiDraftStatusText = extDraftStatusText + ", "
				+ extInActiveStatusText;
			String lang = getUserInfo().getLangCode();
			if(BidiUtils.isBidiEnabled()) {
				bidiDraftStatusText = BidiUtils.buildAndPush(this.getMboSetInfo(), "status", extDraftStatusText, lang) + BidiUtils.pushBidiString(", ", lang) +  BidiUtils.buildAndPush(this.getMboSetInfo(), "status", extInActiveStatusText, lang);
		
			}
			Object[] messageParams = new Object[] {
					this.getMboValueInfoStatic(
							"policynum").getTitle(),
					this.getMboValueData("policynum")
							.getData(),
					bidiDraftStatusText };
			if(BidiUtils.isBidiEnabled()) {
				messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
				messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
				messageParams[2] =BidiUtils.buildAndPush("","",(String)messageParams[2],getUserInfo().getLangCode());
			}

			throw new MXApplicationException(
					"plusgsystem",
					"deleteAllowedStatus", messageParams);
		} else {
			// Only the related work order and related ticket errors use this parameter, the
			// policynum column title. The later in-use errors carry no parameters.
			String[] messageParams = new String[] { getMboValue(
					"policynum").getColumnTitle() };
			if(BidiUtils.isBidiEnabled()) {
				messageParams[0] =BidiUtils.buildAndPush("","",messageParams[0],getUserInfo().getLangCode());
			}
			// not in a work order or ticket.
			if (!getMboSet("PLUSGRELATEDWO").isEmpty()) {
				throw new MXApplicationException(
						"plusgsystem",
						"recordNoDeleteRelatedWO", messageParams);
			}
			if (!getMboSet("PLUSGRELATEDTICKET").isEmpty()) {
				throw new MXApplicationException(
						"plusgsystem",
						"recordNoDeleteRelatedTicket", messageParams);
			}
			if (!getMboSet("ASSET").isEmpty()) {
				throw new MXApplicationException("plusgsystem", "inUseByAsset");
			}
			if (!getMboSet("LOCATIONS").isEmpty()) {
				throw new MXApplicationException("plusgsystem",
						"inUseByLocation");
			}
			// These sets are filtered by a where clause, and :plusgpolicyid is bound from this
			// policy's own plusgpolicyid value.
			if (!getMboSet("$PLUSGPOLICY_JOBPLAN","JOBPLAN",
					"plusgpolicyid = :plusgpolicyid").isEmpty()) {
				throw new MXApplicationException("plusgsystem",
						"inUseByJobPlan");
			}
			if (!getMboSet("$PLUSGPOLICY_PM","PM","plusgpolicyid = :plusgpolicyid").isEmpty()) {
				throw new MXApplicationException("plusgsystem", "inUseByPM");
			}
			if (!getMboSet("$PLUSGPOLICY_WORKORDER","WORKORDER","plusgpolicyid = :plusgpolicyid").isEmpty()) {
				throw new MXApplicationException("plusgsystem",
						"inUseByWorkOrder");
			}
			// check that there is no ticket with my pg classification
			MboSetRemote generatedTickets = getMboSet("PLUSGTICKET");
			if (!generatedTickets.isEmpty()) {
				MboSetRemote syndomain = generatedTickets.getMbo(0).getMboSet(
						"$SYNDOMAIN", "SYNONYMDOMAIN",
						"domainid = 'TKCLASS' and value =:class");
				messageParams = new String[] {
						getString("policynum"),
						syndomain.getMbo(0)
								.getString("description") };
				if(BidiUtils.isBidiEnabled()) {
					 messageParams[0] = BidiUtils.buildAndPush(this.getName(),"policynum",messageParams[0],getUserInfo().getLangCode());
					 messageParams[1] = BidiUtils.buildAndPush(syndomain.getMbo(0).getName(), "description", messageParams[1], syndomain.getMbo(0).getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "inUseByTicket",
						messageParams);
			}
			if (getMboSet("PLUSGAUDIT").count() > 0) {
				throw new MXApplicationException("plusgsystem",
						"inUseByAuditSurvey");
			}
			if (getMboSet("PLUSGMOC").count() > 0) {
				throw new MXApplicationException("plusgsystem",
						"inUseByMOC");
			}
			if (getMboSet("PLUSGMOCREQUEST").count() > 0) {
				throw new MXApplicationException("plusgsystem",
						"inUseByMOCRequest");
			}
			// Failure-mode links reuse the same location and asset messages as the direct
			// LOCATIONS and ASSET checks above.
			if (getMboSet("PLUSGLOCFAILUREMODE").count() > 0) {
				throw new MXApplicationException("plusgsystem",
						"inUseByLocation");
			}
			if (getMboSet("PLUSGASSFAILUREMODE").count() > 0) {
				throw new MXApplicationException("plusgsystem",
						"inUseByAsset");
			}
			super.canDelete();
		}
	}

	/**
	 * duplicate user selected record
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// Copying is refused while the record has unsaved changes, so a duplicate is never built
		// from pending edits.
		if (isModified()) {
			throw new MXApplicationException("plusgsystem",
					"mustSave");
		}
		// copy() consults skipCopyField for each attribute. The attachment links are then copied
		// into the new record's own DOCLINKS set.
		MboRemote newCopy = copy();
		getMboSet("DOCLINKS").copy(
				newCopy.getMboSet("DOCLINKS"));
		return newCopy;
	}

	/**
	 * A subclass can indicate that a particular attribute should not be copied
	 * to a new PLUSGPOLICY, override this method. This implementation checks to
	 * see if the given attribute should be skipped from any Duplicate This
	 * allows subclasses to skip additional attributes from a Duplicate
	 * operation.
	 * 
	 * @return true if the field is not to be copied, otherwise return false.
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
			throws java.rmi.RemoteException, MXException {

		// The base class decides first, and the local list is scanned only when the base class
		// keeps the field. The scan stops at the first match, so "PolicyNum" matches "policynum"
		// and returns true.
		boolean skipField = super.skipCopyField(mvi);

		if (!skipField) {
			String attributeName = mvi.getAttributeName();
			for (int i = 0; !skipField && i < NOT_DUPLICATE_FIELDS.length; i++) {
				if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attributeName)) {
					skipField = true;
				}
			}
		}
		return skipField;
	}

	public void setOwner(String value) throws RemoteException, MXException {
		// The message naming the field and the external INACTIVE status is built before the check,
		// even when the write succeeds.
		String inActiveStatus = getTranslator().toExternalList(
				"PLUSGPOLICYSTATUS",
				"INACTIVE", this);
		String[] messageParams = new String[] { getMboValue("owner").getColumnTitle(), inActiveStatus };
		if(BidiUtils.isBidiEnabled()) {
			messageParams[0] =BidiUtils.buildAndPush("","",messageParams[0],getUserInfo().getLangCode());
			messageParams[1] =BidiUtils.buildAndPush("","",messageParams[1],getUserInfo().getLangCode());
		}
		// Only an INACTIVE policy is rejected here. DRAFT and ACTIVE policies fall through to a
		// write made with NOACCESSCHECK.
		if (getTranslator().toInternalString("PLUSGPOLICYSTATUS",this.getString("status"),this).equalsIgnoreCase("INACTIVE")) {
				throw new MXApplicationException("plusgsystem","cannotChangeFieldOnStatus",messageParams);
			} else {
				setValue("owner", value, NOACCESSCHECK);
			}
	}
	
	/**
	 * Applies the same INACTIVE rule and message as setOwner, but to the ownergroup field.
	 */
	public void setOwnerGroup(String value) throws RemoteException, MXException {
		String inActiveStatus = getTranslator().toExternalList(
				"PLUSGPOLICYSTATUS",
				"INACTIVE", this);
		String[] messageParams = new String[] { getMboValue("ownergroup").getColumnTitle(), inActiveStatus };
		if(BidiUtils.isBidiEnabled()) {
			messageParams[0] =BidiUtils.buildAndPush("","",messageParams[0],getUserInfo().getLangCode());
			messageParams[1] =BidiUtils.buildAndPush("","",messageParams[1],getUserInfo().getLangCode());
		}
			if (getTranslator().toInternalString("PLUSGPOLICYSTATUS",this.getString("status"),this).equalsIgnoreCase("INACTIVE")) {
				throw new MXApplicationException("plusgsystem","cannotChangeFieldOnStatus",messageParams);
			} else {
				setValue("ownergroup", value, NOACCESSCHECK);
			}
	}

	public void ownership() throws RemoteException, MXException {
		// Goes through setOwner, so taking ownership of an INACTIVE policy fails in the same way.
		this.setOwner(getUserInfo().getPersonId());
	}

	/**
	 * Each related reference set is checked on its first row only, and any mismatch throws
	 * invalidSystemOrgSite with the related field title, its value and the policynum title.
	 * Regulation, risk assessment, failure list and the approval stamp are handled on every save.
	 * Classification, measure point and procedure are checked only when orgid or siteid is set.
	 */
	protected void save() throws MXException, RemoteException {

		MboSetRemote regulations = this.getMboSet("PLUSGREGULATION");
		if ((regulations != null) && (regulations.count() > 0)) {
			MboRemote mbo = regulations.getMbo(0);
			if (!PlusGCommon.isSystemOrgSiteCompliant(this, mbo)) {
				String[] messageParams = new String[] {
						mbo.getMboValueInfoStatic("regulationid").getTitle(),
						mbo.getMboValueData("regulationid").getData(),
						getMboValue("policynum")
								.getColumnTitle() };
				if(BidiUtils.isBidiEnabled()) {
					messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
					messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"regulationid",messageParams[1],mbo.getUserInfo().getLangCode());
					messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
				}
				throw new MXApplicationException(
						"plusgsystem",
						"invalidSystemOrgSite", messageParams);
			}
		}
		MboSetRemote riskassessment = this.getMboSet("PLUSGRISKASSESS");
		if ((riskassessment != null) && (riskassessment.count() > 0)) {
			MboRemote mbo = riskassessment.getMbo(0);
			if (!PlusGCommon.isSystemOrgSiteCompliant(this, mbo)) {
				String[] messageParams = new String[] { mbo.getMboValueInfoStatic("riskassessnum").getTitle(),
															mbo.getMboValueData("riskassessnum").getData(), 
															getMboValue("policynum").getColumnTitle() };
				if(BidiUtils.isBidiEnabled()) {
					messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
					messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"riskassessnum",messageParams[1],mbo.getUserInfo().getLangCode());
					messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
				}
				throw new MXApplicationException(
						"plusgsystem",
						"invalidSystemOrgSite", messageParams);
			}
		}
		MboSetRemote failures = this.getMboSet("PLUSGFAILURELIST");
		if ((failures != null) && (failures.count() > 0)) {
			MboRemote mbo = failures.getMbo(0);
			// The failure list is checked for organization compliance only, unlike the
			// system/org/site test used for regulation and risk assessment.
			if (!PlusGCommon.isOrgCompliant(this, mbo)) {
				String[] messageParams = new String[] { mbo.getMboValueInfoStatic("failurecode").getTitle(),
															mbo.getMboValueData("failurecode").getData(), 
															getMboValue("policynum").getColumnTitle() };
				if(BidiUtils.isBidiEnabled()) {
					messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
					messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"failurecode",messageParams[1],mbo.getUserInfo().getLangCode());
					messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
				}
				throw new MXApplicationException(
						"plusgsystem",
						"invalidSystemOrgSite", messageParams);
			}
		}

		if (!(this.getMboValue("orgid").isNull()) || !(this.getMboValue("siteid").isNull())) {
				MboSetRemote assetSystemClasss = this.getMboSet("CLASSSTRUCTURE");
				if ((assetSystemClasss != null) && (assetSystemClasss.count() > 0)) {
					MboRemote mbo = assetSystemClasss.getMbo(0);
					// Classification uses the core variant of the compliance test, and measure
					// points below use the site-only test.
					if (!PlusGCommon.isSystemOrgSiteCompliantCore(this, mbo)) {
						String[] messageParams = new String[] {
								mbo.getMboValueInfoStatic("classificationid").getTitle(),
								mbo.getMboValueData("classificationid")	.getData(),
								getMboValue("policynum").getColumnTitle() 	};
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"classificationid",messageParams[1],mbo.getUserInfo().getLangCode());
							messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
						}
						throw new MXApplicationException("plusgsystem","invalidSystemOrgSite",messageParams);
					}
				}
				MboSetRemote measurements = this.getMboSet("MEASUREPOINT");
				if ((measurements != null) && (measurements.count() > 0)) {
					MboRemote mbo = measurements.getMbo(0);
					if (!PlusGCommon.isSiteCompliant(this, mbo)) {
						String[] messageParams = new String[] {
								mbo.getMboValueInfoStatic("pointnum").getTitle(),
								mbo.getMboValueData("pointnum").getData(),
								getMboValue("policynum").getColumnTitle() };
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"pointnum",messageParams[1],mbo.getUserInfo().getLangCode());
							messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"invalidSystemOrgSite", messageParams);
					}
				}
				MboSetRemote procedures = this.getMboSet("PLUSGPROCEDURE");
				if ((procedures != null) && (procedures.count() > 0)) {
					MboRemote mbo = procedures.getMbo(0);
					if (!PlusGCommon.isSystemOrgSiteCompliant(this, mbo)) {
						String[] messageParams = new String[] {mbo.getMboValueInfoStatic("procnum").getTitle(),
																mbo.getMboValueData("procnum").getData(),
																getMboValue("policynum").getColumnTitle() };
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] = BidiUtils.buildAndPush("","",messageParams[0],mbo.getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(mbo.getName(),"procnum",messageParams[1],mbo.getUserInfo().getLangCode());
							messageParams[2] =BidiUtils.buildAndPush("","",messageParams[2],getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"invalidSystemOrgSite", messageParams);
					}
				}
		}
		MboValue approvedBy = getMboValue("approvedby");
		// approvaldate is stamped only when approvedby holds a value and was changed in this save,
		// so clearing the approver leaves the old date in place.
		if (!approvedBy.isNull() && approvedBy.isModified()) {
				this.setValue("approvaldate", MXServer
						.getMXServer().getDate());
		}
		// History rows are added after the base save has run. Each one records the attribute name
		// and its new string value.
		super.save();
		MboValue mv = getMboValue("policytype");
		if (mv.isModified()) {
			// isModified alone can be true even when a field was set back to its loaded value.
			// Comparing the current and initial values keeps that case from writing a history row.
			if (!mv.getCurrentValue().equals(mv.getInitialValue())) {
				MboRemote localPolHist = getMboSet("PLUSGPOLICYHIST").add();
				localPolHist.setValue("attributename",
						"policytype");
				localPolHist.setValue("value", this
						.getMboValue("policytype")
						.getString());
			}
		}
		mv = getMboValue("source");
		if (mv.isModified()) {
			if (!mv.getCurrentValue().equals(mv.getInitialValue())) {
				MboRemote localPolHist = getMboSet("PLUSGPOLICYHIST").add();
				localPolHist.setValue("attributename",
						"source");
				localPolHist.setValue("value", this
						.getMboValue("source")
						.getString());
			}
		}
	}

	/**
	 * delete the policy and all it's children
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The base delete runs first, and every owned child set is then removed with
		// NOACCESSCHECK. That covers history, specifications, status history, people, bookmarks,
		// attachments, work log and communication log.
		super.delete(accessModifier);
		getMboSet("PLUSGPOLICYHIST").deleteAll(
				NOACCESSCHECK);
		getMboSet("PLUSGPOLICYSPEC").deleteAll(
				NOACCESSCHECK);
		getMboSet("PLUSGPOLICYSTATUS").deleteAll(
				NOACCESSCHECK);
		getMboSet("PLUSGPOLICYESTBY").deleteAll(
				NOACCESSCHECK);
		getMboSet("BOOKMARK").deleteAll(
				NOACCESSCHECK);
		getMboSet("DOCLINKS").deleteAll(
				NOACCESSCHECK);
		getMboSet("WORKLOG").deleteAll(
				NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(
				NOACCESSCHECK);
	}

	public void validateKeyUniqueness() throws MXException, RemoteException {
		// The policy-number check runs only for records still to be added, so editing a saved
		// policy skips it. The base key check runs in every case.
		if (toBeAdded()) {
			validatePolicyKey();
		}
		super.validateKeyUniqueness();
	}

	// the policy number must be unique at system, organization and site level
	public void validatePolicyKey() throws RemoteException, MXException {
		Object[] messageParams = null;
		MboValue policynum = getMboValue("policynum"); // alphanumeric
		// key
		// field
		MboValue orgId = getMboValue("orgid"); // key
		// field
		MboValue siteId = getMboValue("siteid"); // key
		// field

		if (policynum.isNull()) {
			// A policy with no number is not checked here at all.
			return;
		}
		messageParams = new String[] { policynum.getColumnTitle(),
				policynum.getString() };
		if(BidiUtils.isBidiEnabled()) {
			messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
			messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
		}
		try {

			if (orgId.isNull() && siteId.isNull()) {
				SqlFormat localSqf = new SqlFormat(getUserInfo(),
						"policynum = :1");
				localSqf.setObject(1, "PLUSGPOLICY", "policynum", policynum
						.getString());
				MboSetRemote newPolicy = getMboSet("$VALIDATEPOLICY",
						"PLUSGPOLICY", localSqf.format());
				if (!newPolicy.isEmpty()) {
					if (newPolicy.getMbo(0).isNull("orgid")
					  && newPolicy.getMbo(0).isNull("siteid")) {
						throw new MXApplicationException(
								"plusgsystem",
								"duplicateSystemkey", messageParams);
					} else {
						throw new MXApplicationException(
								"plusgsystem",
								"mustbeSiteOrgLevel", messageParams);
					}
				}
			}
			// At org level the query returns rows in the same org and system-level rows. For
			// example, an existing P1 at site S in the same org has orgid set and siteid set, so
			// it reaches the last branch, existsAtSiteLevel.
			if (!orgId.isNull() && siteId.isNull()) {
				// No duplicates at same levels
				SqlFormat sqf = new SqlFormat(getUserInfo(),
						"policynum=:1 and "
								+ "(orgid=:2 or (orgid is null and siteid is null))");
				sqf.setObject(1, "PLUSGPOLICY", "policynum", policynum
						.getString());
				sqf.setObject(2, "PLUSGPOLICY", "orgid", orgId.getString());
				MboSetRemote policyDuplicates = getMboSet(
						"$VALIDPOLICY", "PLUSGPOLICY",
						sqf.format());

				if (!policyDuplicates.isEmpty()) {
					messageParams = new String[] { 
							policynum.getColumnTitle(),
							policynum.getString(),
							orgId.getColumnTitle(),
							policyDuplicates.getMbo(0).getString("orgid") };
					if(BidiUtils.isBidiEnabled()) {
						messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
						messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
						messageParams[2] =BidiUtils.buildAndPush("","",(String)messageParams[2],getUserInfo().getLangCode());
						messageParams[3] = BidiUtils.buildAndPush(policyDuplicates.getMboSetInfo(),"orgid",(String)messageParams[3],policyDuplicates.getMbo(0).getUserInfo().getLangCode());
					}
					if (!policyDuplicates.getMbo(0).isNull("orgid")
							&& policyDuplicates.getMbo(0).isNull("siteid")) {
						throw new MXApplicationException(
								"plusgsystem",
								"duplicateOrgkey", messageParams);
					} else if (policyDuplicates.getMbo(0).isNull("orgid")
							&& policyDuplicates.getMbo(0).isNull("siteid")) {
						messageParams = new String[] { policynum.getColumnTitle(),
														policynum.getString()};
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"existsAtSystemLevel", messageParams);
					} else {
						throw new MXApplicationException(
								"plusgsystem",
								"existsAtSiteLevel", messageParams);
					}
				}
			}
			// At site level the query returns rows at the same site, rows in the same org with no
			// site, and system-level rows. For example, an existing P1 in org O with no site gives
			// existsAtOrgLevel, naming this record's own org.
			if (!orgId.isNull() && !siteId.isNull()) {
				SqlFormat sqf = new SqlFormat(getUserInfo(), "policynum=:1 and "
						+ "(siteid=:2 or (orgid=:3 and siteid is null) or (orgid is null and siteid is null))");
				sqf.setObject(1, "PLUSGPOLICY", "policynum", policynum
						.getString());
				sqf.setObject(2, "PLUSGPOLICY", "siteid", siteId.getString());
				sqf.setObject(3, "PLUSGPOLICY", "orgid", orgId.getString());
				MboSetRemote policyDuplicates = getMboSet(
						"$VALIDPOLICY", "PLUSGPOLICY",
						sqf.format());

				if (!policyDuplicates.isEmpty()) {
					if (!policyDuplicates.getMbo(0).isNull("siteid")) {
						messageParams = new String[] { 
								policynum.getColumnTitle(),
								policynum.getString(),
								siteId.getColumnTitle(),
								policyDuplicates.getMbo(0).getString("siteid") };

						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
							messageParams[2] =BidiUtils.buildAndPush("","",(String)messageParams[2],getUserInfo().getLangCode());
							messageParams[3] = BidiUtils.buildAndPush(policyDuplicates.getMboSetInfo(),"siteid",(String)messageParams[3],policyDuplicates.getMbo(0).getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"duplicateSitekey", messageParams);
					} else if (policyDuplicates.getMbo(0).isNull("orgid")
							&& policyDuplicates.getMbo(0).isNull("siteid")) {
						messageParams = new String[] { 
								policynum.getColumnTitle(),
								policynum.getString()};
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"existsAtSystemLevel", messageParams);
					} else if (!policyDuplicates.getMbo(0).isNull("orgid")
							&& policyDuplicates.getMbo(0).isNull("siteid")) {
						messageParams = new String[] {
								policynum.getColumnTitle(),
								policynum.getString(),
								orgId.getColumnTitle(),
								orgId.getString() };
						if(BidiUtils.isBidiEnabled()) {
							messageParams[0] =BidiUtils.buildAndPush("","",(String)messageParams[0],getUserInfo().getLangCode());
							messageParams[1] = BidiUtils.buildAndPush(this.getName(),"policynum",(String)messageParams[1],getUserInfo().getLangCode());
							messageParams[2] =BidiUtils.buildAndPush("","",(String)messageParams[2],getUserInfo().getLangCode());
							messageParams[3] = BidiUtils.buildAndPush(this.getMboSetInfo(),"orgid",(String)messageParams[3],getUserInfo().getLangCode());
						}
						throw new MXApplicationException(
								"plusgsystem",
								"existsAtOrgLevel", messageParams);
					}
				}
			}
		} catch (MXException mx) {
			// Any error from these checks clears orgid and siteid on this record before it is
			// rethrown, so the user has to choose the level again.
			setValueNull("orgid");
			setValueNull("siteid");
			throw mx;
		}
	}
	
	public void clearClassification() throws RemoteException,
	MXException {
	// Empties classstructureid on this record only, and no related CLASSSTRUCTURE row is changed
	// here.
	this.setValueNull("classstructureid", 18L);
}

	/**
	 * Adds one PLUSGPOLICYESTBY row for each selected row of otherPeople and copies its personid.
	 * An empty selection adds nothing.
	 */
	public void copyPeople(MboSetRemote otherPeople) throws RemoteException,
			MXException {
		MboSetRemote ownPeople = getMboSet("PLUSGPOLICYESTBY");
		Vector newMbos = new Vector();
		Vector peopleToCopy = otherPeople.getSelection();
		try {
			for (Iterator i = peopleToCopy.iterator(); i.hasNext();) {
				MboRemote addedMbo = ownPeople.add();
				// The new row is tracked before its value is set, so a failing setValue also
				// removes the row it failed on.
				newMbos.add(addedMbo);
				addedMbo.setFlag(1048576L, true);
				addedMbo.setValue("personid",
						((MboRemote) i.next()).getString("personid"));
			}
		} catch (MXException ex) {
			// undo the records added so far
			for (Iterator i = newMbos.iterator(); i.hasNext();) {
				ownPeople.remove((MboRemote) i.next());
			}
			throw ex;
		}
	}
	/**
	 * copy the given tickets into the related ticket records of this policy
	 */
	public void copyTicketToRelatedRecSet(MboSetRemote tickets)
			throws MXException, RemoteException {
		MboSetRemote policyRelatedTickets = getMboSet("PLUSGRELATEDTICKET");

		// The two arrays pair by position, so ticketid goes to relatedreckey, class to
		// relatedrecclass, siteid to relatedrecsiteid and orgid to relatedrecorgid.
		String[] ticketfields = { "ticketid",
				"class", "siteid",
				"orgid" };
		String[] relatedRecfields = { "relatedreckey", "relatedrecclass",
				"relatedrecsiteid", "relatedrecorgid" };

		// compareSet runs with the same field pairing before any row is copied, and copy then maps
		// each ticket using that pairing.
		PlusGCommon.compareSet(tickets, ticketfields, policyRelatedTickets,
				relatedRecfields, this);
		policyRelatedTickets.copy(tickets, ticketfields, relatedRecfields);

	}

	public void copyWOToRelatedRecSet(MboSetRemote workorders)
			throws MXException, RemoteException {

		MboSetRemote policyRelatedWOs = getMboSet("PLUSGRELATEDWO");

		// The fields pair by index here as well: siteid to relatedrecsiteid, orgid to
		// relatedrecorgid, woclass to relatedrecwoclass and wonum to relatedrecwonum.
		String[] woFields = { "siteid","orgid", "woclass",	"wonum" };
		String[] relatedRecFields = { "relatedrecsiteid","relatedrecorgid",
									  "relatedrecwoclass","relatedrecwonum"};
		// As for tickets, compareSet sees the same pairing before the copy into the related work
		// order set.
		PlusGCommon.compareSet(workorders, woFields, policyRelatedWOs,
				relatedRecFields, this);
		policyRelatedWOs.copy(workorders, woFields, relatedRecFields);
	}
}
