/*
 * Links an owning record, such as a work order, ticket, shift log, log entry, audit, certificate
 * or permit, to another record through a row that stores the owner's id and class and the target's
 * key, id, number, class, site and org. add() fills the owner side and marks target fields
 * required according to the relation the set was opened through. save() checks that a referenced
 * work order or ticket exists before inserting, then builds any mirror row queued by the
 * five-argument createRelatedRecord, using the static createRelatedRecord. createRelationship
 * builds both directions at once and saves both sets. delete and undelete locate the counterpart
 * row with buildQueryForPairRecord and apply the same action to it, and the copy*ToRelatedRecSet
 * methods add one row for each selected record, removing every row they added if setting a value
 * fails.
 */
package psdi.plusg.app.common;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusgaudit.PlusGAudit;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.plusg.app.ticket.PlusGSR;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGRelatedRec extends Mbo implements PlusGRelatedRecRemote {

	/**
	 * Attributes named here are skipped by skipCopyField when a row is duplicated, so a copy does
	 * not carry the source row's owner key.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS =
	{ "recordkey" };

	/**
	 * Target-identifying fields that initFieldFlagsOnMbo makes read-only once the row is no longer
	 * pending insert, so a saved link cannot be repointed to another record.
	 */
	protected final String[] READONLY_AFTER_SAVE =
	{ "relatedreckey", "relatedrecclass", "relatedrecwonum", "relatedrecwoclass", "relatedrecid", "relatedrecnum",
			"relatedshiftlog", "relatedlogentry",
			"relatedrecptwclass" };

	// Pending related record to be created once this record is saved
	boolean createRelatedOnSave = false;
	/**
	 * These four fields and the flag above hold the arguments of the five-argument
	 * createRelatedRecord until save() runs. save() consumes them once after super.save() and
	 * resets only the flag; a second call before saving replaces the earlier arguments.
	 */
	MboSetRemote relatedRecordSet = null;
	MboRemote base = null;
	Map<RelatedRecordKeyClass, String> keyClassBase = null;
	MboRemote related = null;
	Map<RelatedRecordKeyClass, String> keyClassRelated = null;

	public PlusGRelatedRec(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void initFieldFlagsOnMbo(String siteId) throws MXException {
		super.initFieldFlagsOnMbo(siteId);
		// Rows still pending insert keep these fields editable so the user can choose the target;
		// every other row gets them read-only each time its flags are initialised.
		if (!toBeAdded()) {
			this.setFieldFlag(READONLY_AFTER_SAVE, READONLY, true);
		}
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		// RELATEDRECWONUM is only made required at runtime, by add() for work-order relations.
		// This check raises the standard required-field message with the column title before the
		// framework's own validation in super.appValidate().
		if (getMboValue("RELATEDRECWONUM").isRequired() && getMboValue("RELATEDRECWONUM").isNull()) {
			Object[] params =
			{ this.getMboValue("RELATEDRECWONUM").getColumnTitle() };
			// With bidirectional text enabled, the title is wrapped for the user's language before
			// it goes into the message.
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "null", params);
		}
		super.appValidate();
	}

	@Override
	public void add() throws MXException, RemoteException {
		// super.add() runs first so the framework defaults exist; the owner-derived values set
		// below then overwrite them.
		super.add();
		checkMethodAccess("add", 0);
		// With no owner, the block below is skipped, so recordkey, relatetype, class, site and org
		// keep their defaults, while the relation-name rules further down still apply.
		MboRemote owner = getOwner();
		if (owner != null) {
			// The translator gives the external value that the RELATETYPE domain maps to the
			// internal value RELATED; canDelete translates it back before comparing.
			String RELATETYPE_RELATED = getTranslator().toExternalDefaultValue("RELATETYPE", "RELATED", this);
			// recordkey holds the owner's unique id, not its number, so each link row points back
			// to its owner by id.
			setValue("recordkey", owner.getUniqueIDValue(), 11L);
			setValue("relatetype", RELATETYPE_RELATED, 11L);

			// Only the first isBasedOn match applies. Most owner types store their object name as
			// class, but WORKORDER and TICKET owners copy their own woclass or class value, so a
			// work order whose woclass is "X" stores "X". An owner that matches none of the
			// branches leaves class, siteid and orgid untouched.
			if (owner.isBasedOn("PLUSGBENEFIT")) {
				setValue("class", "PLUSGBENEFIT", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("SOLUTION")) {

				// SOLUTION owners set only the class; unlike every other branch, site and org are
				// not copied from the owner.
				setValue("class", "SOLUTION", 11L);
			} else if (owner.isBasedOn("PLUSGRISKASSESS")) {
				setValue("class", "PLUSGRISKASSESS", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			}
			// Shift log
			else if (owner.isBasedOn("PLUSGSHIFTLOG")) {
				// For a shift log owner the helper sets class to PLUSGSHIFTLOG and relatedshiftlog
				// to the owner's shiftnum.
				this.initRelatedRecLevel4Shiftlog("PLUSGSHIFTLOG", owner.getString("shiftnum"));
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			}
			// Shift log entry
			else if (owner.isBasedOn("PLUSGSHFTLOGENTRY")) {
				// A log entry owner is stored with class PLUSGLOGENTRY, not its object name, and
				// relatedshiftlog takes the entry's recordkey, which copyLogEntriesToRelatedRecSet
				// also treats as the shift log reference.
				this.initRelatedRecLevel4Shiftlog("PLUSGSHFTLOGENTRY", owner.getString("recordkey"));
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("PLUSGPOLICY")) {
				setValue("class", "PLUSGPOLICY", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("PLUSGRUNLOG")) {
				setValue("class", "PLUSGRUNLOG", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("PLUSGPERMITWORK")) {
				setValue("class", "PLUSGPERMITWORK", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("WORKORDER")) {
				setValue("class", owner.getString("woclass"), 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("TICKET")) {
				setValue("class", owner.getString("class"), 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("PLUSGAUDIT")) {
				setValue("class", "PLUSGAUDIT", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			} else if (owner.isBasedOn("PLUSGCERT")) {
				setValue("class", "PLUSGCERT", 11L);
				if (!owner.isNull("siteid")) {
					setValue("siteid", owner.getString("siteid"), 11L);
				}
				if (!owner.isNull("orgid")) {
					setValue("orgid", owner.getString("orgid"), 11L);
				}
			}

		}

		// Required flags depend on the relation name the set was opened through, so one object
		// enforces different fields in different tabs. For example, opened through PLUSGRELATEDWO,
		// both this block and the next apply, making wonum, woclass, id and number all required.
		String relationName = this.getThisMboSet().getRelationName();
		String ownerName = owner != null ? owner.getName() : null;
		if ("RELATEDWO".equals(relationName)
				|| "PLUSGRELATEDWO".equals(relationName) || "PLUSGRELATEDWO_ALL".equals(relationName)) {
			this.getMboValue("RELATEDRECWONUM").setRequired(true);
			this.getMboValue("RELATEDRECWOCLASS").setRequired(true);
			// ownerName is null when there is no owner; the literal-first equals calls then simply
			// return false.
			if ("PLUSGCERT".equals(ownerName)
					|| "PLUSGAUDIT".equals(ownerName) || "PLUSGPERMITWORK".equals(ownerName))
			{
				this.getMboValue("RELATEDRECID").setRequired(true);
				this.getMboValue("RELATEDRECNUM").setRequired(true);
			}
		}
		// Ticket and permit relations need the target id and number even though the work-order
		// fields stay optional.
		if ("PLUSGRELATEDWO".equals(relationName)
				|| "PLUSGRELATEDTK".equals(relationName) || "PLUSGRELATEDPTW".equals(relationName)) {
			this.getMboValue("RELATEDRECID").setRequired(true);
			this.getMboValue("RELATEDRECNUM").setRequired(true);
		}
		// The two shift-log-entry relations require both the shift log and the entry reference.
		if ("PLUSGRELATEDSHIFTLOGENTRY".equals(relationName)
				|| "PLUSGRELATEDLOGENTRY".equals(relationName)) {
			this.getMboValue("RELATEDSHIFTLOG").setRequired(true);
			this.getMboValue("RELATEDLOGENTRY").setRequired(true);
		}
	}

	/**
	 * Sets the class through the one-argument overload, then stores the given number in
	 * relatedshiftlog.
	 */
	public void initRelatedRecLevel4Shiftlog(String metaDataclassname, String shiftlognum) throws MXException,
			java.rmi.RemoteException {
		this.initRelatedRecLevel4Shiftlog(metaDataclassname);
		setValue("relatedshiftlog", shiftlognum, 11L);
	}

	/**
	 * Only these two names change class; any other name leaves it unchanged. The log entry object
	 * name maps to the class PLUSGLOGENTRY.
	 */
	public void initRelatedRecLevel4Shiftlog(String metaDataclassname) throws MXException, java.rmi.RemoteException {
		if (metaDataclassname.equals("PLUSGSHIFTLOG")) {

			setValue("class", "PLUSGSHIFTLOG", 11L);
		} else if (metaDataclassname.equals("PLUSGSHFTLOGENTRY")) {

			setValue("class", "PLUSGLOGENTRY", 11L);

		}
	}

	/**
	 * Checks run in a fixed order: the read-only set check for permit, audit and certificate
	 * owners first, then super.canDelete(), then the final-status checks for benefit and shift log
	 * owners, and last the relate-type rule, which pending inserts skip.
	 */
	public void canDelete() throws MXException, RemoteException {
		// Records under a permit, audit or certificate cannot be deleted while the set carries flag 7
		MboRemote owner = getOwner();
		if ((owner instanceof PlusGPermitWorkRemote || owner instanceof PlusGAuditRemote || owner instanceof PlusGCertRemote)
				&& this.getThisMboSet().isFlagSet(READONLY)) {
			// The first message parameter is left empty; the second is this row's related record
			// number.
			String[] params =
			{ "", this.getMboValueData("RELATEDRECNUM").getData() };
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(this.getName(), "", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(this.getName(), "relatedrecnum", params[1], getUserInfo()
						.getLangCode());
			}

			throw new MXApplicationException("plusgsystem", "deletionNotPossible", params);
		}
		super.canDelete();

		// relatetype is turned back into its internal value so the comparisons below hold whatever
		// external value the domain uses.
		String relateType = getTranslator().toInternalString("RELATETYPE", getString("relatetype"));
		try {

			if (owner != null && owner instanceof PlusGBenefitRemote) {
				PlusGBenefitRemote benefit = (PlusGBenefitRemote) owner;
				if (benefit.isMboInReadOnlyStatus()) {
					Object[] params =
					{ owner.getString("bennum") }; // The benefit has a final status so cannot edit it

					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(owner.getName(), "bennum", (String) params[0], owner
								.getUserInfo().getLangCode());
					}

					throw new MXApplicationException("plusgben", "ImpactReadOnly", params);
				}
			} else if (owner != null && owner instanceof PlusGShiftLogRemote) {
				PlusGShiftLogRemote shiftlog = (PlusGShiftLogRemote) owner;
				if (shiftlog.isMboInReadOnlyStatus()) {
					Object[] params =
					{ owner.getString("status") }; // The shiftlog has a final status so cannot edit it

					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils
								.buildAndPush(owner.getName(), "status", (String) params[0], owner.getUserInfo()
										.getLangCode());
					}

					throw new MXApplicationException("plusglog", "relRecordNoDelete", params);
				}

			}
		} catch (RemoteException e) {
			// A RemoteException raised by the status checks is rethrown as MXSystemException, so
			// callers see only framework exceptions from this block.
			throw new MXSystemException("system", "remoteexception", e);
		}

		// Pending inserts skip only the relate-type rule; the owner status checks above have
		// already run for them.
		if (this.toBeAdded()) {
			// Nothing to verify as this is to be added, so it cannot be
			// referenced anyways
			return;
		}
		// Only RELATED and RELATEDTOGLOBAL rows, or ISGLOBAL rows whose owner is based on
		// RELATEDRECORD, may be deleted. Any other type, such as the FOLLOWUP and ORIGINATOR rows
		// written by createRelationship, raises RelatedRecNoDelete.
		if ("RELATED".equalsIgnoreCase(relateType) || "RELATEDTOGLOBAL".equalsIgnoreCase(relateType)) {
			// Nothing to check
			return;
		} else if (this.getOwner().isBasedOn("RELATEDRECORD") && "ISGLOBAL".equalsIgnoreCase(relateType)) {
			// Nothing to check
			return;
		} else {
			throw new MXApplicationException("ticket", "RelatedRecNoDelete");
		}

	}

	/**
	 * The parameter names do not match their columns: relreckeyclass is compared with class,
	 * relrecid with recordkey, relatedrecid with relatedreckey and relateclass with
	 * relatedrecclass. A row is a duplicate when all five values match, with site compared
	 * ignoring case, and its unique id differs from mtbbookmark.
	 */
	protected void checkDuplicateRelatedRec(String relreckeyclass, String relrecid, long mtbbookmark,
			String relatedrecid, String relateclass, String relatedrecsiteid) throws MXException, java.rmi.RemoteException {
		// If the target key or class is still empty there is nothing to compare, so no error is
		// raised.
		if (relatedrecid.equals("") || relateclass.equals("")) {
			return;
		} else {
			MboSetRemote currentSet = this.getThisMboSet();
			MboSetEnumeration allMbos = new MboSetEnumeration(currentSet);
			while (allMbos.hasMoreElements()) {
				MboRemote iterMbo = allMbos.nextMbo();
				String iterrecid = iterMbo.getString("class");
				String iterreckey = iterMbo.getString("recordkey");

				String iterrelid = iterMbo.getString("relatedreckey");
				String iterrelek = iterMbo.getString("relatedrecclass");
				String iterrelsiteid = iterMbo.getString("relatedrecsiteid");
				// The unique-id test stops the row being validated from matching itself; the first
				// matching row raises NoDupRelRecord with its key and class.
				if (iterMbo.getUniqueIDValue() != mtbbookmark && relatedrecid.equals(iterrelid)
						&& relateclass.equals(iterrelek) && iterrelsiteid.equalsIgnoreCase(relatedrecsiteid)
						&& iterrecid.equals(relreckeyclass) && iterreckey.equals(relrecid)) {

					String[] params =
					{ iterrelid, iterrelek };

					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(iterMbo.getName(), "relatedreckey", params[0], iterMbo
								.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush(iterMbo.getName(), "relatedrecclass", params[1], iterMbo
								.getUserInfo().getLangCode());
					}

					throw new MXApplicationException("ticket", "NoDupRelRecord", params);
				}
			}
		}

	}

	/**
	 * Looks up the related work order (or ticket when isticket is set) by number and class.
	 * Returns null when either value is empty.
	 */
	protected MboRemote validateRelTkIdAndRelTkClass(boolean isticket, String ticketid, String ticketiddm, String sitevalue)
			throws MXException, java.rmi.RemoteException {
		// Stays null and is returned as is when either the number or the class is empty, so
		// callers must handle a null result.
		MboRemote woMbo = null;
		if (ticketid.equals("") || ticketiddm.equals("")) {
			return woMbo;
		} else if (!isticket) {
			// Work orders are matched by number, class and the given site; the ticket branch below
			// matches only id and class, with no site.
			SqlFormat woclasscheckOwnSiteAndOrg =
					new SqlFormat(this.getUserInfo(), "wonum=:1 and woclass=:2 and siteid=:3");
			woclasscheckOwnSiteAndOrg.setObject(1, "WORKORDER", "wonum", ticketid);
			woclasscheckOwnSiteAndOrg.setObject(2, "WORKORDER", "woclass", ticketiddm);
			woclasscheckOwnSiteAndOrg.setObject(3, "WORKORDER", "siteid", sitevalue);

			MboSetRemote woSet =
					this.getMboSet("$" + "WORKORDER", "WORKORDER", woclasscheckOwnSiteAndOrg.format());
			// A missing record raises an error instead of returning null; otherwise the first
			// match is returned.
			if (woSet.isEmpty()) {
				throw new MXApplicationException("ticket", "WODoNotExists");
			} else {
				woMbo = woSet.getMbo(0);
			}
		} else {
			SqlFormat ticketSqf = new SqlFormat(this.getUserInfo(), "ticketid=:1 and class=:2");
			ticketSqf.setObject(1, "TICKET", "ticketid", ticketid);
			ticketSqf.setObject(2, "TICKET", "class", ticketiddm);
			MboSetRemote ticketSet = this.getMboSet("$" + "TICKET", "TICKET", ticketSqf.format());
			if (ticketSet.isEmpty()) {
				throw new MXApplicationException("ticket", "NotExists");
			} else {
				woMbo = ticketSet.getMbo(0);
			}

		}
		return woMbo;
	}

	/**
	 * Throws an error if the related id is the id of the owning permit to work.
	 */
	public void checkOwnRelatedRec(String relatedtkNum, String relatedClass, String siterelated) throws MXException,
			java.rmi.RemoteException {
		MboRemote owner = getOwner();
		if (owner instanceof PlusGPermitWorkRemote) {
			// Only permit owners are checked: a target id equal to the owner permit's own id would
			// link the permit to itself. An empty id never matches.
			if (!relatedtkNum.equals("") && relatedtkNum.equals(owner.getString("plusgpermitworkid"))) {

				Object[] params =
				{ owner.getString("permitworknum") };
				throw new MXApplicationException("ticket", "NoOwnParent", params);
			}

		}

	}

	/**
	 * With a null target both site and org are cleared, so stale values from an earlier target do
	 * not remain.
	 */
	protected void copyRelatedRecSiteOrg(MboRemote related) throws MXException, java.rmi.RemoteException {
		if (related != null) {
			setValue("relatedrecsiteid", related.getString("siteid"), 11L);
			setValue("relatedrecorgid", related.getString("orgid"), 11L);
		} else {
			setValueNull("relatedrecsiteid", 11L);
			setValueNull("relatedrecorgid", 11L);
		}
	}

	@Override
	public void setAttributesNull() throws MXException, RemoteException {

		// The TreeSet match is exact and case-sensitive, so these names must be spelled as the
		// attribute metadata reports them.
		Set quickFields = new TreeSet();
		quickFields.add("RELATEDRECKEY");
		quickFields.add("RELATEDRECWOCLASS");
		quickFields.add("RELATEDRECCLASS");

		// Walks every attribute in the set's metadata and nulls only the three target fields; all
		// other attributes keep their values.
		Iterator mvi = this.getMboSetInfo().getAttributes();
		while (mvi.hasNext()) {
			MboValueInfo mv = (MboValueInfo) (mvi.next());
			String attributeName = mv.getAttributeName();
			if (quickFields.contains(attributeName)) {
				setValueNull(attributeName);
			}
		}

	}

	protected void save() throws MXException, RemoteException {
		if (this.toBeAdded()) {
			// The existence checks run only for rows pending insert, and only when the
			// corresponding relationship set returns rows.
			MboSetRemote relatedwoSet = getMboSet("RELATEDRECWO");
			MboSetRemote relatedTkSet = getMboSet("RELATEDRECTK");

			// Work orders are looked up by number and class only, with no site filter, unlike
			// validateRelTkIdAndRelTkClass.
			if (!relatedwoSet.isEmpty()) {

				SqlFormat woclasscheck = new SqlFormat(this.getUserInfo(), "wonum=:1 and woclass=:2");
				woclasscheck.setObject(1, "WORKORDER", "wonum", getString("RELATEDRECWONUM"));
				woclasscheck.setObject(2, "WORKORDER", "woclass", getString("RELATEDRECWOCLASS"));
				MboSetRemote relatedreckeyWoSet =
						this.getMboSet("$" + "WORKORDER", "WORKORDER", woclasscheck.format());
				// reset() makes the next isEmpty() read fresh data, not rows cached by an earlier
				// fetch of the same set.
				relatedreckeyWoSet.reset();
				if (relatedreckeyWoSet.isEmpty()) {
					throw new MXApplicationException("ticket", "WODoNotExists");
				}
			}
			// Tickets are checked by relatedreckey and relatedrecclass, not by the work-order
			// columns used above.
			if (!relatedTkSet.isEmpty()) {
				SqlFormat ticketSqf = new SqlFormat(this.getUserInfo(), "ticketid=:1 and class=:2");
				ticketSqf.setObject(1, "TICKET", "ticketid", getString("RELATEDRECKEY"));
				ticketSqf.setObject(2, "TICKET", "class", getString("RELATEDRECCLASS"));
				MboSetRemote relatedTkidSet = this.getMboSet("$" + "TICKET", "TICKET", ticketSqf.format());
				relatedTkidSet.reset();

				if (relatedTkidSet.isEmpty()) {
					throw new MXApplicationException("ticket", "NotExists");
				}
			}
		}
		// super.save() writes this row first; the queued mirror row is built only afterwards, as
		// the comment below requires.
		super.save();
		// Related Record processing should happen only after the save of current MBO.
		if (createRelatedOnSave) {
			// The mirror row's relate type is always RELATED in this path, whatever this row's own
			// relatetype is.
			createRelatedRecord(relatedRecordSet, base, keyClassBase, related, keyClassRelated,
			"RELATED");
			// Clearing the flag stops a later save of the same object from creating a second
			// mirror row.
			createRelatedOnSave = false;
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo curMboValueInfo) throws java.rmi.RemoteException, MXException {
		boolean skipCopyField = super.skipCopyField(curMboValueInfo);
		String attribNameCrnt = curMboValueInfo.getAttributeName();
		// Names are compared ignoring case, and a match forces a skip even when
		// super.skipCopyField returned false.
		for (int ii = 0; ii < NOT_DUPLICATE_FIELDS.length; ii++) {
			if (NOT_DUPLICATE_FIELDS[ii].equalsIgnoreCase(attribNameCrnt)) {
				skipCopyField = true;
			}
		}
		return skipCopyField;
	}

	/**
	 * keyClassBase names the base attribute copied into recordkey (KEY) and gives the literal
	 * class (CLASS). keyClassRelated names the target attribute for relatedreckey (RELKEY) and for
	 * relatedrecid (KEY) and gives the literal relatedrecclass (CLASS). For example, with a work
	 * order base {KEY workorderid} and a shift log target {KEY plusgshiftlogid, RELKEY shiftnum},
	 * recordkey gets the work order id, relatedreckey the shiftnum and relatedrecid the shift log
	 * id.
	 */
	public static MboRemote createRelatedRecord(MboSetRemote relatedRecordSet, MboRemote base,
			Map<RelatedRecordKeyClass, String> keyClassBase, MboRemote related,
			Map<RelatedRecordKeyClass, String> keyClassRelated, String relateType) throws RemoteException,
			MXException {
		  
		// The row is added without validation or access checks, and the four required flags are
		// turned off, so it can be saved even though some target fields stay empty.
		MboRemote relatedRecord = relatedRecordSet.add(NOVALIDATION_AND_NOACCESSCHECK); 

		relatedRecord.setFieldFlag("relatedrecwonum", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedrecwoclass", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedreckey", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedrecnum", REQUIRED, false);
		// Base items
		relatedRecord.setValue("recordkey", base.getString(keyClassBase.get(RelatedRecordKeyClass.KEY)),
				11L);
		relatedRecord.setValue("class", keyClassBase.get(RelatedRecordKeyClass.CLASS), 11L);
		if (!base.isNull("orgid")) {
			relatedRecord.setValue("orgid", base.getString("orgid"), 11L);
		}
		if (!base.isNull("siteid")) {
			relatedRecord.setValue("siteid", base.getString("siteid"), 11L);
		}
		// Related items
		relatedRecord.setValue("relatedreckey",
				related.getString(keyClassRelated.get(RelatedRecordKeyClass.RELKEY)),
				11L);

		relatedRecord.setValue("relatedrecclass", keyClassRelated.get(RelatedRecordKeyClass.CLASS), 11L);
		if (related.isBasedOn("PLUSGPERMITWORK")){
			relatedRecord.setValue("relatedrecptwclass", related.getString("ptwclass"), 11L);
		}

		// The target's org and site are copied when either the new row's own value, just taken
		// from the base, or the target's value is set; when both are null the related fields stay
		// unset.
		if (!relatedRecord.isNull("orgid") || !related.isNull("orgid")) {
			relatedRecord.setValue("relatedrecorgid", related.getString("orgid"), 11L);
		}
		if (!relatedRecord.isNull("siteid") || !related.isNull("siteid")) {
			relatedRecord.setValue("relatedrecsiteid", related.getString("siteid"), 11L);
		}

		// The static method has no MBO of its own, so the server-wide translator turns relateType
		// into its external value, using the target as context.
		relatedRecord
				.setValue(
						"relatetype",
						MXServer.getMXServer().getMaximoDD().getTranslator()
								.toExternalDefaultValue("RELATETYPE", relateType, related),
						11L);

		// relatedrecid comes from the KEY attribute of the target, while relatedreckey above came
		// from RELKEY; relatedrecnum then repeats relatedreckey.
		relatedRecord.setValue("relatedrecid",
				related.getString(keyClassRelated.get(RelatedRecordKeyClass.KEY)), 11L);
		relatedRecord.setValue("relatedrecnum", relatedRecord.getString("relatedreckey"), 11L);
		// Populate relatedshiftlog for shift log and log entry relations
		if (!relatedRecord.getString("relatedrecclass").isEmpty() && (relatedRecord.getString("relatedrecclass").equals("PLUSGSHIFTLOG"))){
			relatedRecord.setValue("relatedshiftlog", related.getString("shiftnum"), 11L);
		} else if (!relatedRecord.getString("relatedrecclass").isEmpty() && (relatedRecord.getString("relatedrecclass").equals("PLUSGLOGENTRY"))){
			relatedRecord.setValue("relatedshiftlog", related.getString("recordkey"), 11L);
		}
		return relatedRecord;
	}

	// Like createRelatedRecord, without the id, number, permit class and shift log fields
	public static MboRemote createRelatedRecord4Tpae(MboSetRemote relatedRecordSet, MboRemote base,
			Map<RelatedRecordKeyClass, String> keyClassBase, MboRemote related,
			Map<RelatedRecordKeyClass, String> keyClassRelated, String relateType) throws RemoteException,
			MXException {
		  
		// Only RELKEY and CLASS are read from keyClassRelated here; the KEY entry is not used by
		// this variant.
		MboRemote relatedRecord = relatedRecordSet.add(NOVALIDATION_AND_NOACCESSCHECK); 

		relatedRecord.setFieldFlag("relatedrecwonum", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedrecwoclass", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedreckey", REQUIRED, false);
		relatedRecord.setFieldFlag("relatedrecnum", REQUIRED, false);
		// Base items
		relatedRecord.setValue("recordkey", base.getString(keyClassBase.get(RelatedRecordKeyClass.KEY)),
				11L);
		relatedRecord.setValue("class", keyClassBase.get(RelatedRecordKeyClass.CLASS), 11L);
		if (!base.isNull("orgid")) {
			relatedRecord.setValue("orgid", base.getString("orgid"), 11L);
		}
		if (!base.isNull("siteid")) {
			relatedRecord.setValue("siteid", base.getString("siteid"), 11L);
		}
		// Related items
		relatedRecord.setValue("relatedreckey",
				related.getString(keyClassRelated.get(RelatedRecordKeyClass.RELKEY)),
				11L);
		relatedRecord.setValue("relatedrecclass", keyClassRelated.get(RelatedRecordKeyClass.CLASS), 11L);

		if (!relatedRecord.isNull("orgid") || !related.isNull("orgid")) {
			relatedRecord.setValue("relatedrecorgid", related.getString("orgid"), 11L);
		}
		if (!relatedRecord.isNull("siteid") || !related.isNull("siteid")) {
			relatedRecord.setValue("relatedrecsiteid", related.getString("siteid"), 11L);
		}

		relatedRecord
				.setValue(
						"relatetype",
						MXServer.getMXServer().getMaximoDD().getTranslator()
								.toExternalDefaultValue("RELATETYPE", relateType, related),
						11L);
		
		return relatedRecord;
	}

	/**
	 * Nothing is created here; the arguments are queued and the mirror row is built in save()
	 * after this row is written, so it exists only if this row is saved.
	 */
	@Override
	public void createRelatedRecord(MboSetRemote relatedRecordSet, MboRemote base,
			Map<RelatedRecordKeyClass, String> keyClassBase, MboRemote related,
			Map<RelatedRecordKeyClass, String> keyClassRelated) throws RemoteException, MXException {
		this.relatedRecordSet = relatedRecordSet;
		this.base = base;
		this.keyClassBase = keyClassBase;
		this.related = related;
		this.keyClassRelated = keyClassRelated;
		this.createRelatedOnSave = true;
	}

	/****
	 * Name - createRelatedRecord4WOShiftLog
	 * Description - This method will Create Related entries for WO and shift log
	 */
	public void createRelatedRecord4WOShiftLog() throws RemoteException, MXException {
		// Turns this row into a shift-log-owned link to the first work order in PLUSGRELATEDRECWO,
		// copying its number, class, site and org, then queues the mirror row in that work order's
		// PLUSGRELATEDLOG set with the owning shift log as target.
		this.setValue("class", "PLUSGSHIFTLOG", 11L);// Baseline class
        // Populate Relate Rec Tab for WO
		MboRemote wo = getMboSet("PLUSGRELATEDRECWO").getMbo(0);
		// Establishing BaseEntry Entry Details for WO
		this.setValue("relatedreckey", wo.getString("wonum"), 11L);
		this.setValue("relatedrecclass",
		wo.getString("WOCLASS"), 11L);
		this.setValue("relatedrecwonum", wo.getString("wonum"), 10L);
		this.setValue("relatedrecwoclass",
		wo.getString("WOCLASS"), 11L);
		this.setValue("relatedrecorgid", wo.getString("orgid"), 11L);
		this.setValue("relatedrecsiteid", wo.getString("siteid"), 11L);
		// Establishing BaseEntry Key Class Details for WO
		Map<RelatedRecordKeyClass, String> baseKeyClass =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		baseKeyClass.put(RelatedRecordKeyClass.KEY, "workorderid");
		baseKeyClass.put(RelatedRecordKeyClass.CLASS, wo.getString("WOCLASS"));
		baseKeyClass.put(RelatedRecordKeyClass.RELKEY, "wonum");
		// Populate Relate Rec Tab for ShiftLog
		MboRemote relatedTo = getOwner();
		// Establishing BaseEntry Key Class Details for ShiftLog
		Map<RelatedRecordKeyClass, String> keyClassRelated =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		keyClassRelated.put(RelatedRecordKeyClass.KEY, "plusgshiftlogid");
		keyClassRelated.put(RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
		keyClassRelated.put(RelatedRecordKeyClass.RELKEY, "shiftnum");
		// Deferred through the instance overload, so the mirror row gets recordkey from
		// workorderid and relatedreckey from shiftnum only when this row is saved.
		createRelatedRecord(wo.getMboSet("PLUSGRELATEDLOG"), wo, baseKeyClass, relatedTo,
				keyClassRelated);
	}

	/****
	 * Name - createRelatedRecord4WOLogEntry
	 * Description - This method will Create Related entries for WO and shift log entry
	 */
	public void createRelatedRecord4WOLogEntry() throws RemoteException, MXException {
		this.setValue("class", "PLUSGLOGENTRY", 11L);// Entry class
        // Populate Relate Rec Tab for WO
		MboRemote wo = getMboSet("PLUSGRELATEDRECWO").getMbo(0);
		// Establishing BaseEntry Entry Details for WO
		this.setValue("relatedreckey", wo.getString("wonum"), 11L);
		this.setValue("relatedrecclass",
		wo.getString("WOCLASS"), 11L);
		this.setValue("relatedrecwonum", wo.getString("wonum"), 10L);
		this.setValue("relatedrecwoclass",
		wo.getString("WOCLASS"), 11L);
		this.setValue("relatedrecorgid", wo.getString("orgid"), 11L);
		this.setValue("relatedrecsiteid", wo.getString("siteid"), 11L);
		// Establishing BaseEntry Key Class Details for WO
		Map<RelatedRecordKeyClass, String> baseKeyClass =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		baseKeyClass.put(RelatedRecordKeyClass.KEY, "workorderid");
		baseKeyClass.put(RelatedRecordKeyClass.CLASS, wo.getString("WOCLASS"));
		baseKeyClass.put(RelatedRecordKeyClass.RELKEY, "wonum");
		// Populate Relate Rec Tab for ShiftLog Entry
		MboRemote relatedTo = getOwner();
		// When relatedlogentry is filled, the mirror row targets that entry instead of the owner.
		if (!this.getString("relatedlogentry").isEmpty()) {
			relatedTo = this.getMboSet("PLUSGRELATEDLOGENTRY").getMbo(0);
		}
		// Establishing BaseEntry Key Class Details for ShiftLog
		Map<RelatedRecordKeyClass, String> keyClassRelated =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		keyClassRelated.put(RelatedRecordKeyClass.KEY, "plusgshftlogentryid");
		keyClassRelated.put(RelatedRecordKeyClass.CLASS, "PLUSGLOGENTRY");
		// KEY and RELKEY both name the entry id, so the mirror row's relatedreckey, relatedrecid
		// and relatedrecnum all hold the same value.
		keyClassRelated.put(RelatedRecordKeyClass.RELKEY, "plusgshftlogentryid");
		createRelatedRecord(wo.getMboSet("PLUSGRELATEDSHIFTLOGENTRY"), wo, baseKeyClass, relatedTo,
				keyClassRelated);
	}

	/****
	 * Name - createRelatedRecord4TicketShiftLog
	 * Description - This method will Create Related entries for
	 *               a ticket and shift log
	 */
	public void createRelatedRecord4TicketShiftLog() throws RemoteException, MXException {
		// Ticket variant of the shift log link: the first ticket in PLUSGRELATEDRECTKT supplies
		// the target, and the mirror row goes into that ticket's PLUSGRELATEDLOG set.
		this.setValue("class", "PLUSGSHIFTLOG", 11L);// Entry class
        // Populate Relate Rec Tab for Ticket
		MboRemote ticket = getMboSet("PLUSGRELATEDRECTKT").getMbo(0);
		// Establishing BaseEntry Entry Details for Ticket
		this.setValue("relatedreckey", ticket.getString("ticketid"), 11L);
		this.setValue("relatedrecclass", ticket.getString("class"), 11L);
		// The ticket id is stored in relatedrecwonum as well as relatedreckey, and the ticket uid
		// goes into relatedrecid.
		this.setValue("relatedrecwonum", ticket.getString("ticketid"), 11L);
		this.setValue("relatedrecorgid", ticket.getString("orgid"), 11L);
		this.setValue("relatedrecsiteid", ticket.getString("siteid"), 11L);
		this.setValue("relatedrecid", ticket.getString("ticketuid"), 11L);
		// Establishing BaseEntry Key Class Details for Ticket
		Map<RelatedRecordKeyClass, String> baseKeyClass =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		baseKeyClass.put(RelatedRecordKeyClass.KEY, "ticketuid");
		baseKeyClass.put(RelatedRecordKeyClass.CLASS, ticket.getString("class"));
		baseKeyClass.put(RelatedRecordKeyClass.RELKEY, "ticketid");
		// Populate Relate Rec Tab for ShiftLog
		MboRemote relatedTo = getOwner();
		// Establishing BaseEntry Key Class Details for ShiftLog
		Map<RelatedRecordKeyClass, String> keyClassRelated =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		keyClassRelated.put(RelatedRecordKeyClass.KEY, "plusgshiftlogid");
		keyClassRelated.put(RelatedRecordKeyClass.CLASS, "PLUSGSHIFTLOG");
		keyClassRelated.put(RelatedRecordKeyClass.RELKEY, "shiftnum");
		createRelatedRecord(ticket.getMboSet("PLUSGRELATEDLOG"), ticket, baseKeyClass,
				relatedTo, keyClassRelated);
	}

	/****
	 * Name - createRelatedRecord4TicketLogEntry
	 * Description - This method will Create Related entries for a ticket and shift log
	 *               Entry
	 */
	public void createRelatedRecord4TicketLogEntry() throws RemoteException, MXException {
		// Same as the ticket shift log link, except the class is PLUSGLOGENTRY and the mirror row
		// goes into the ticket's PLUSGRELATEDLOGENTRY set.
		this.setValue("class", "PLUSGLOGENTRY", 11L);// Entry class
        // Populate Relate Rec Tab for Ticket
		MboRemote ticket = getMboSet("PLUSGRELATEDRECTKT").getMbo(0);
		// Establishing BaseEntry Entry Details for Ticket
		this.setValue("relatedreckey", ticket.getString("ticketid"), 11L);
		this.setValue("relatedrecclass", ticket.getString("class"), 11L);
		this.setValue("relatedrecwonum", ticket.getString("ticketid"), 11L);
		this.setValue("relatedrecorgid", ticket.getString("orgid"), 11L);
		this.setValue("relatedrecsiteid", ticket.getString("siteid"), 11L);
		this.setValue("relatedrecid", ticket.getString("ticketuid"), 11L);
		// Establishing BaseEntry Key Class Details for Ticket
		Map<RelatedRecordKeyClass, String> baseKeyClass =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		baseKeyClass.put(RelatedRecordKeyClass.KEY, "ticketuid");
		baseKeyClass.put(RelatedRecordKeyClass.CLASS, ticket.getString("class"));
		baseKeyClass.put(RelatedRecordKeyClass.RELKEY, "ticketid");
		// Populate Relate Rec Tab for ShiftLog Entry
		MboRemote relatedTo = getOwner();
		// When relatedlogentry is filled, the chosen entry replaces the owner as the mirror row's
		// target.
		if (!this.getString("relatedlogentry").isEmpty()) {
			relatedTo = this.getMboSet("PLUSGRELATEDLOGENTRY").getMbo(0);
		}
		// Establishing BaseEntry Key Class Details for ShiftLog
		Map<RelatedRecordKeyClass, String> keyClassRelated =
				new java.util.EnumMap<RelatedRecordKeyClass, String>(RelatedRecordKeyClass.class);
		keyClassRelated.put(RelatedRecordKeyClass.KEY, "plusgshftlogentryid");
		keyClassRelated.put(RelatedRecordKeyClass.CLASS, "PLUSGLOGENTRY");
		keyClassRelated.put(RelatedRecordKeyClass.RELKEY, "plusgshftlogentryid");
		createRelatedRecord(ticket.getMboSet("PLUSGRELATEDLOGENTRY"), ticket, baseKeyClass,
				relatedTo, keyClassRelated);
	}

	/** Creates the related records in both directions and saves both sets. */
	public static void createRelationship(MboRemote base, Map<RelatedRecordKeyClass, String> keyClassBase,
			String relationsetBase, MboRemote related, Map<RelatedRecordKeyClass, String> keyClassRelated,
			String relationsetRelated, Relationships relTp, UserInfo userInfo) throws RemoteException, MXException {

		// RELATED gives both rows the type RELATED; ORIGINATOR_FOLLOWUP stores FOLLOWUP on the
		// base row and ORIGINATOR on the target row. Any other value leaves both types null.
		String relateType_EvOne = null;
		String relateType_EvTwo = null;
		switch (relTp) {
			case RELATED: {
				relateType_EvOne = "RELATED";
				relateType_EvTwo = "RELATED";
				break;
			}
			case ORIGINATOR_FOLLOWUP: {
				relateType_EvOne = "FOLLOWUP";
				relateType_EvTwo = "ORIGINATOR";
			}
		}

		// Initialize the 2 mboset.
		// The set is for relationnship from A to B
		MboSetRemote worelated = base.getMboSet(relationsetBase);
		MboSetRemote wo2related = related.getMboSet(relationsetRelated);

		// The first row is owned by the base: recordkey comes from the base and the related fields
		// from the target.
		MboRemote relation1 =
				PlusGRelatedRec.createRelatedRecord(worelated, base, keyClassBase, related,
						keyClassRelated, relateType_EvOne);

		// Only a service request to audit link made through exactly these two relation names also
		// gets the audit number in RELATEDRECAUDITNUM.
		if (((base instanceof PlusGSR && related instanceof PlusGAudit) && relationsetBase.equals("PLUSGRELATEDAUDIT")) && relationsetRelated.equals("PLUSGRELATEDSR")) {
			relation1.setValue("RELATEDRECAUDITNUM", related.getString("AUDITNUM"), 11L);
		}

		// The mirror row swaps the roles and the key maps, so it sits in the target's set and
		// points back at the base.
		MboRemote relation2 =
				PlusGRelatedRec.createRelatedRecord(wo2related, related, keyClassRelated, base,
						keyClassBase, relateType_EvTwo);

		// For these work order and ticket entry relations, the mirror row's RELATEDSHIFTLOG is
		// taken from the SHIFTNUM of the base's owner.
		if ((relationsetBase.equals("PLUSGRELATEDWO_ENTRY") && relationsetRelated.equals("PLUSGRELATEDSHIFTLOGENTRY"))
				|| (relationsetBase.equals("PLUSGRELATEDTICKET_ENTRY") && relationsetRelated.equals("PLUSGRELATEDLOGENTRY"))) {
			relation2.setValue("RELATEDSHIFTLOG", base.getOwner().getString("SHIFTNUM"));
		}

		// The base set is saved before the target set; if either save throws, both sets are
		// cleared and the same exception is rethrown.
		try {
			worelated.save();
			wo2related.save();
		} catch (MXException mxEx) {
			worelated.clear();
			wo2related.clear();
			throw mxEx;
		} catch (RemoteException remEx) {
			worelated.clear();
			wo2related.clear();
			throw remEx;
		}
	}

	// Creates and saves the related record in the base set only
	public static void createRelationship4Tpae(MboRemote base, Map<RelatedRecordKeyClass, String> keyClassBase,
			String relationsetBase, MboRemote related, Map<RelatedRecordKeyClass, String> keyClassRelated,
			String relationsetRelated, Relationships relTp, UserInfo userInfo) throws RemoteException, MXException {

		// Only the base-side row is built and saved; the target's set is fetched and, on failure,
		// cleared together with the base set.
		String relateType_EvOne = null;
		switch (relTp) {
			case RELATED: {
				relateType_EvOne = "RELATED";
				break;
			}
			case ORIGINATOR_FOLLOWUP: {
				relateType_EvOne = "FOLLOWUP";
			}
		}

		// Initialize the 2 mboset.
		// The set is for relationnship from A to B
		MboSetRemote worelated = base.getMboSet(relationsetBase);
		MboSetRemote wo2related = related.getMboSet(relationsetRelated);

		PlusGRelatedRec.createRelatedRecord4Tpae(worelated, base, keyClassBase, related,
				keyClassRelated, relateType_EvOne);

		try {
			worelated.save();
		} catch (MXException mxEx) {
			worelated.clear();
			wo2related.clear();
			throw mxEx;
		} catch (RemoteException remEx) {
			worelated.clear();
			wo2related.clear();
			throw remEx;
		}
	}

	/**
	 * Builds the where clause that finds the counterpart record of this relation,
	 * or null when there is none to look for.
	 */
	private String buildQueryForPairRecord() throws RemoteException, MXException {
		// Returns null when the owner is itself a related record, or when the classes fit neither
		// branch, and delete and undelete then touch only this row.
		String query = null;
		MboRemote owner = this.getOwner();
		if (!(owner instanceof PlusGRelatedRec)) {
			// Any audit, certificate, permit, shift log or log entry on either side selects the
			// id-based lookup; this test is made before the key-based one.
			if ("PLUSGAUDIT".equalsIgnoreCase(this.getString("class"))
					|| "PLUSGCERT".equalsIgnoreCase(this.getString("class"))
					|| "PLUSGPERMITWORK".equalsIgnoreCase(this.getString("class"))
					|| "PLUSGPERMITWORK".equalsIgnoreCase(this.getString("relatedrecclass"))
					|| "PLUSGAUDIT".equalsIgnoreCase(this.getString("relatedrecclass"))
					|| "PLUSGCERT".equalsIgnoreCase(this.getString("relatedrecclass"))
					|| "PLUSGSHIFTLOG".equalsIgnoreCase(this.getString("class"))
					|| "PLUSGSHIFTLOG".equalsIgnoreCase(this.getString("relatedrecclass"))
					|| "PLUSGLOGENTRY".equalsIgnoreCase(this.getString("class")) 
					|| "PLUSGLOGENTRY".equalsIgnoreCase(this.getString("relatedrecclass"))) {
				// Pair record found by ids
				SqlFormat queryFirst =
						new SqlFormat("recordkey = :1 and class = :2 and relatedrecid= :3");
				// The counterpart swaps the ids. For example, a row with recordkey 100,
				// relatedrecid 200 and relatedrecclass PLUSGCERT looks for recordkey 200, class
				// PLUSGCERT and relatedrecid 100, which is the shape createRelatedRecord gives the
				// mirror row.
				queryFirst.setInt(1, this.getInt("relatedrecid"));
				queryFirst.setObject(2, "PLUSGRELATEDREC", "relatedrecclass", this
						.getString("relatedrecclass"));
				queryFirst.setInt(3, this.getInt("recordkey"));
				query = queryFirst.format();
			} else if (!this.getString("relatedreckey").equalsIgnoreCase("")
					&& (this.getString("class").equalsIgnoreCase("WORKORDER")
							|| this.getString("class").equalsIgnoreCase("DRILLCOMP") || this
							.getString("class").equalsIgnoreCase("PLUSGPERMITWORK"))
					&& (this.getString("relatedrecclass").equalsIgnoreCase("WORKORDER")
							|| this.getString("relatedrecclass").equalsIgnoreCase("DRILLCOMP") || this
							.getString("relatedrecclass").equalsIgnoreCase("PLUSGPERMITWORK"))) {
				// Pair record found by record keys
				SqlFormat sqlFormatsecond =
						new SqlFormat("recordkey = :1 and class = :2 and relatedreckey= :3");
				// The key-based lookup needs a non-empty relatedreckey and a work order, DRILLCOMP
				// or permit class on both sides; only a permit class on either side is already
				// caught by the id-based branch.
				sqlFormatsecond.setObject(2, "PLUSGRELATEDREC", "relatedrecclass", this
						.getString("relatedrecclass"));
				// For a work order or DRILLCOMP row, the counterpart's recordkey is this row's
				// relatedreckey and its relatedreckey is the owner's wonum.
				if (this.getString("class").equalsIgnoreCase("WORKORDER")
						|| this.getString("class").equalsIgnoreCase("DRILLCOMP")) {
					sqlFormatsecond.setObject(1, "PLUSGRELATEDREC", "recordkey", this
							.getString("relatedreckey"));
					sqlFormatsecond.setObject(3, "PLUSGRELATEDREC", "relatedreckey", this
							.getOwner().getString("wonum"));
				} else if (this.getString("class").equalsIgnoreCase("PLUSGPERMITWORK")) {
					// For a permit row that targets a work order, relatedreckey is treated as a
					// wonum within the related site and org, and that work order's id becomes the
					// counterpart's recordkey.
					if (this.getString("relatedrecclass").equalsIgnoreCase("WORKORDER")
							|| this.getString("relatedrecclass").equalsIgnoreCase("DRILLCOMP")) {
						MboSetRemote relatedWOset =
								this.getMboSet("WORKORDER", "WORKORDER",
										"wonum = :relatedreckey and siteid= :relatedrecsiteid and orgid= :relatedrecorgid");
						MboRemote relatedWO = relatedWOset.getMbo(0);
						sqlFormatsecond.setObject(1, "PLUSGRELATEDREC", "recordkey", Integer
								.toString(relatedWO.getInt("workorderid")));
					} else if (this.getString("relatedrecclass").equalsIgnoreCase("PLUSGPERMITWORK")) {
						sqlFormatsecond.setObject(1, "PLUSGRELATEDREC", "recordkey", this
								.getString("relatedreckey"));
					}
					// In both permit cases, the counterpart's relatedreckey must equal this row's
					// recordkey.
					sqlFormatsecond.setObject(3, "PLUSGRELATEDREC", "relatedreckey", this
							.getString("recordkey"));
				}
				query = sqlFormatsecond.format();
			}
		}
		return query;
	}

	/**
	 * Deletes this record and its counterpart record when exactly one is found.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		// This row is marked for deletion first; the counterpart is then deleted with the same
		// access modifier only when exactly one row matches, so zero or several matches leave the
		// counterparts alone.
		super.delete(accessModifier);
		String query = buildQueryForPairRecord();
		if (query != null) {
			MboSetRemote otherRelatedSet = this.getMboSet("$PLUSGRELREC","PLUSGRELATEDREC", query);
			if (otherRelatedSet.count(16) == 1) {
				MboRemote otherRelated = otherRelatedSet.getMbo(0);
				otherRelated.delete(accessModifier);
			}
		}
	}

	/**
	 * Undeletes this record together with its counterpart record.
	 */
	public void undelete() throws MXException, RemoteException {
		// The counterpart is looked up only while this row is still marked for deletion, since
		// super.undelete() at the end clears that mark.
		if (toBeDeleted()) {
			String query = buildQueryForPairRecord();
			if (query != null) {
				MboSetRemote otherRelSet = this.getMboSet("$PLUSGRELREC", "PLUSGRELATEDREC", query);
				// Unlike delete, the first match is restored even when several rows match.
				if (!otherRelSet.isEmpty()) {
					MboRemote otherRel = otherRelSet.getMbo(0);
					otherRel.undelete();
				}
			}
		}
		super.undelete();
	}

	/**
	 * @description Following method will add the related records for PTW.
	 * @param ptwMboSet PTW records, from which you want to add to related record set.
	 */
	public void copyPTWToRelatedRecSet(MboSetRemote ptwMboSet) throws MXException, RemoteException {
		// Each selected permit becomes a new row. Every added row is tracked so that an
		// MXException removes all rows added by this call before it is rethrown: with three
		// selections and a failure on the third, all three new rows are removed. A RemoteException
		// is not caught and leaves the added rows in the set.
		MboSetRemote PlusGRelatedRecMboSet = this.getThisMboSet();
		Vector<MboRemote> mbosToRemove = new Vector<MboRemote>();
		try {
			Vector<MboRemote> mbos = ptwMboSet.getSelection();
			Iterator i = mbos.iterator();
			while (i.hasNext()) {
				MboRemote ptwMbo = (MboRemote) i.next();
				// The row is recorded right after add(), so a row whose first setValue fails is
				// removed too.
				MboRemote recordMbo = PlusGRelatedRecMboSet.add();
				mbosToRemove.add(recordMbo);
				recordMbo.setValue("relatedrecid", ptwMbo.getString("plusgpermitworkid"));
				recordMbo.setValue("relatedrecnum", ptwMbo.getString("permitworknum"));
				recordMbo.setValue("relatedreckey", ptwMbo.getString("permitworknum"));
				recordMbo.setValue("relatedrecptwclass", ptwMbo.getString("ptwclass"), 11L);
			}
		} catch (MXException mx) {
			Iterator mboToRemove = mbosToRemove.iterator();
			while (mboToRemove.hasNext()) {
				MboRemote mbo = (MboRemote) mboToRemove.next();
				PlusGRelatedRecMboSet.remove(mbo);
			}
			throw mx;
		}
	}
	
	// Adds the selected shift log entries as related records
	public void copyLogEntriesToRelatedRecSet(MboSetRemote ptwMboSet) throws MXException, RemoteException {
		// ptwMboSet here holds shift log entries; each selected entry becomes a row whose key, id
		// and number all hold the entry id, with the same remove-on-MXException rollback as the
		// permit copy.
		MboSetRemote PlusGRelatedRecMboSet = this.getThisMboSet();
		Vector<MboRemote> mbosToRemove = new Vector<MboRemote>();
		try {
			Vector<MboRemote> mbos = ptwMboSet.getSelection();
			Iterator i = mbos.iterator();
			while (i.hasNext()) {
				MboRemote logMbo = (MboRemote) i.next();
				MboRemote recordMbo = PlusGRelatedRecMboSet.add();
				mbosToRemove.add(recordMbo);
				recordMbo.setValue("relatedrecsiteid", logMbo.getString("siteid"));
				recordMbo.setValue("relatedrecorgid", logMbo.getString("orgid"));
				recordMbo.setValue("relatedreckey", logMbo.getString("plusgshftlogentryid"));
				recordMbo.setValue("relatedrecid", logMbo.getString("plusgshftlogentryid"));
				recordMbo.setValue("relatedrecnum", logMbo.getString("plusgshftlogentryid"));
				recordMbo.setValue("relatedrecclass", "PLUSGLOGENTRY", 11L);//Entry class
				// The entry's recordkey goes into relatedshiftlog, which ties the row to the shift
				// log above the entry.
				recordMbo.setValue("relatedshiftlog",logMbo.getString("recordkey"));//Fill SL Details
				recordMbo.setValue("relatedlogentry", logMbo.getString("plusgshftlogentryid"));//Fill SL Entry Details
			}
		} catch (MXException mx) {
			Iterator mboToRemove = mbosToRemove.iterator();
			while (mboToRemove.hasNext()) {
				MboRemote mbo = (MboRemote) mboToRemove.next();
				PlusGRelatedRecMboSet.remove(mbo);
			}
			throw mx;
		}
	}

	/*
	 * @description Following method will add the related records for WO.
	 * @param wo Mbo, from which you want to add to related record set.
	 */
	public void copyWOToRelatedRecSet(MboSetRemote woMboSet) throws MXException, RemoteException {
		// Selected work orders are copied with the same rollback as the permit copy; relatedreckey
		// is not set here, so the target is identified by wonum and woclass, with workorderid as
		// the id.
		final MboSetRemote PlusGRelatedRecMboSet = this.getThisMboSet();
		final Vector<MboRemote> mbosToRemove = new Vector<MboRemote>();
		try {
			final Vector<MboRemote> mbos = woMboSet.getSelection();
			Iterator i = mbos.iterator();
			while (i.hasNext()) {
				MboRemote woMbo = (MboRemote) i.next();
				MboRemote recordMbo = PlusGRelatedRecMboSet.add();
				mbosToRemove.add(recordMbo);
				recordMbo.setValue("relatedrecsiteid", woMbo.getString("siteid"));
				recordMbo.setValue("relatedrecorgid", woMbo.getString("orgid"));
				recordMbo.setValue("relatedrecid", woMbo.getString("workorderid"));
				recordMbo.setValue("relatedrecnum", woMbo.getString("wonum"));
				recordMbo.setValue("relatedrecwonum", woMbo.getString("wonum"));
				recordMbo.setValue("relatedrecwoclass", woMbo.getString("woclass"));
			}
		} catch (MXException mx) {
			Iterator mboToRemove = mbosToRemove.iterator();
			while (mboToRemove.hasNext()) {
				MboRemote mbo = (MboRemote) mboToRemove.next();
				PlusGRelatedRecMboSet.remove(mbo);
			}
			throw mx;
		}
	}

	/**
	 * Adds the selected tickets as related records.
	 **/
	public void copyTicketToRelatedRecSet(MboSetRemote ticketMboSet) throws MXException,
			RemoteException {
		// Selected tickets are copied with the same remove-on-MXException rollback as the other
		// copy methods.
		final MboSetRemote PlusGRelatedRecMboSet = this.getThisMboSet();
		final Vector<MboRemote> mbosToRemove = new Vector<MboRemote>();

		try {
			final Vector<MboRemote> mbos = ticketMboSet.getSelection();

			Iterator iter = mbos.iterator();
			while (iter.hasNext()) {

				MboRemote ticketMbo = (MboRemote) iter.next();
				MboRemote recordMbo = PlusGRelatedRecMboSet.add();
				mbosToRemove.add(recordMbo);

				// The ticket uid goes into relatedrecid, while the ticket id fills both
				// relatedrecnum and relatedreckey, the key that save() looks up together with
				// relatedrecclass.
				recordMbo.setValue("relatedrecid", ticketMbo.getString("ticketuid"));
				recordMbo.setValue("relatedrecnum", ticketMbo.getString("ticketid"));
				recordMbo.setValue("relatedreckey", ticketMbo.getString("ticketid"));
				recordMbo.setValue("relatedrecclass", ticketMbo.getString("class"));
			}
		} catch (MXException mx) {
			Iterator mboToRemove = mbosToRemove.iterator();
			while (mboToRemove.hasNext()) {

				MboRemote mbo = (MboRemote) mboToRemove.next();
				PlusGRelatedRecMboSet.remove(mbo);
			}
			throw mx;
		}

	}
}
