/*
 * Implements the permit-to-work record. The constructor and the three set* hooks declare its
 * status list, child relationships, per-child behavior factories and copy rules. Each time a
 * record is initialized, init locks the legacy related-record sets and recomputes the total
 * duration and the validity end. People pickers reach getMboSet through virtual relationship
 * names, which build where clauses that keep only active people and drop those already chosen. The
 * copy* methods add child rows from a selection or from a standard action group, and remove every
 * row they added if an MXException occurs. The date methods chain: the earliest issue start plus
 * the validity gives the validity end, extension hours push it further, and extnum decides which
 * of these the extension getters return.
 */
package psdi.plusg.app.plusgptw;

import psdi.plusg.app.workorder.PlusGWO;
import com.ibm.tivoli.maximo.oilandgas.common.PlusGCommonCreates;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior.Behaviors;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkEmgActBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkGasTestBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkHazRevBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkRiskRevBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkStdActBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPerWorkWorkPartyBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkAcceptanceBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkIssueBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkLogBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkRelatedRecPermitWorkBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy.PlusGPermitWorkRelatedRecTicketBehaviorFactory;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWork extends PlusGBasicStatefulMbo implements PlusGPermitWorkRemote {
	/**
	 * Time-unit constants. setTotalDuration uses them to split milliseconds into days, hours and
	 * minutes. getValidityInMiliSeconds uses HOURS_IN_DAY to turn a day count into hours.
	 */
	private static final int HOURS_IN_DAY = 24;
	private static final int MINUTES_IN_HOUR = 60;
	private static final int SECONDS_IN_MINUTE = 60;
	private static final int MILLISECONDS_IN_SECOND = 1000;

	/**
	 * Configures the record before any other method runs. The behavior factory is installed first
	 * because the same instance is handed to several child relationships below. New records start
	 * in status REQUEST, taken from the PLUSGPERWORKSTATUS list. permitworknum is declared as the
	 * record's number field.
	 */
	public PlusGPermitWork(MboSet ms) throws RemoteException {
		super(ms);
		PlusGPermitWorkBehaviorFactory behaviorFactory = new PlusGPermitWorkBehaviorFactory();
		setFactoryClass(behaviorFactory);
		setStatusListName("PLUSGPERWORKSTATUS");
		setInitialStatus("REQUEST");
		characteristics.setNumberField("permitworknum");

		// These seven children share the permit's own factory instance. The following eight
		// children each get a dedicated factory, so their edit rules can differ from the parent's.
		characteristics.addChildren("PLUSGPERWORKCFW", behaviorFactory);
		characteristics.addChildren("PLUSGPTWLCKTG", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKHAZMAT", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKPROC", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKREV", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKAPPR", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKLOCS", behaviorFactory);
		characteristics.addChildren("PLUSGPERWORKHAZREV", new PlusGPerWorkHazRevBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKRSKREV", new PlusGPerWorkRiskRevBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKWRKPT", new PlusGPerWorkWorkPartyBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKSTDACT", new PlusGPerWorkStdActBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKEMGACT", new PlusGPerWorkEmgActBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKISS", new PlusGPermitWorkIssueBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKACC", new PlusGPermitWorkAcceptanceBehaviorFactory());
		characteristics.addChildren("PLUSGPERWORKGASTEST", new PlusGPerWorkGasTestBehaviorFactory());

		// Relationships registered with a null factory get no behavior strategy attached; they are
		// only listed as children.
		characteristics.addChildren("PLUSGRELATEDPTW", null);
		characteristics.addChildren("PLUSGRELATEDTK", null);
		characteristics.addChildren("PLUSGRELATEDWO", null);
		characteristics.addChildren("PLUSGWOPERTYPEPTW", null);
		characteristics.addChildren("PLUSGPERWORKSTATUS", null);
		characteristics.addChildren("BOOKMARK", null);
		characteristics.addChildren("DOCLINKS", null);

		// Deleting the permit is refused with plusgsystem/relatedRecordFound while related work
		// order or ticket records exist. Related permits are not checked here.
		characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDWO", "plusgsystem", "relatedRecordFound");
		characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDTK", "plusgsystem", "relatedRecordFound");
		// Owner history is enabled so changes are tracked against the owning record.
		setOwnerHistory(true);
	}

	@Override
	protected void setAttributesBehavior() {
		// permitworknum can be set while the record is new but becomes read-only once it has been
		// saved.
		characteristics.addReadonlyAfterSave("permitworknum");

		// Every column tagged NOT_DUPLICABLE here is handled by the duplication rules and is not
		// carried into a duplicate. The list covers identity keys, extension counter, dates,
		// work-order link, sign-off fields, closure data, status, risk data and routing.
		// createTemplate and createFromTemplate below build their copies with duplicate(), so
		// adding or removing a column here changes what a template or a record made from one
		// carries over.
		characteristics.getColumns().addBehavior("plusgpermitworkid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("permitworknum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("description", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("hasld", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("description_longdescription", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("langcode", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("extnum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("sitecheckeddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("requireddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("permitvalidity", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("permitunits", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("totalduration", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("wonum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("wotasknum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("workorderid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("wotaskid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("requestor", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("thirdparty", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("companiesid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("company", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("confspaceauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("confspaceauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("sitechecked", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("sitecheckedby", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("sitecheckedbyid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("tbtcompleted", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("tbtcompletedby", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("tbtcompleteddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("workcompleted", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("workcompletedauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("workcompletedauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("workcompleteddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("safecondition", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("safeconditionauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("safeconditionauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("safeconditiondate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("isolationsremoved", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("isolationsremovedauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("isolationsremovedauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("isolationsremoveddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("production", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("productionauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("productionauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("productiondate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("inhibitsremoved", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("inhibitsremovedauth", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("inhibitsremovedauthid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("inhibitsremoveddate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurereviewer", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurereviewerid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurerevdate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurecomments", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurelessonslearned", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closureauditrequired", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("plusgauditid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("auditnum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closuresitecleared", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closureenterpmtrgt", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("status", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("statusdate", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("riskassessnum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("plusgriskassessid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("riskrevised", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("riskcopiedfromwo", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("riskcomments", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("attacheddoc", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("selfisolation", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("route", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("routesid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("procnum", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("plusgprocedureid", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("refdrawing", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("riskcomments_longdescription", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("closurecomments_longdescription", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("toolboxcomments_longdescription", Behaviors.NOT_DUPLICABLE);
		characteristics.getColumns().addBehavior("masterlockbox", Behaviors.NOT_DUPLICABLE);
	}

	@Override
	protected void setDuplicableRelationships() {
		// Only these seven child relationships are marked duplicable. Reviewers, approvers, issue,
		// acceptance, gas-test, work-party and related-record sets are left out of the set.
		Set<String> setToDuplicate = new HashSet<String>();
		setToDuplicate.add("DOCLINKS");
		setToDuplicate.add("PLUSGPERWORKCFW");
		setToDuplicate.add("PLUSGPERWORKHAZMAT");
		setToDuplicate.add("PLUSGPERWORKLOCS");
		setToDuplicate.add("PLUSGPERWORKEMGACT");
		setToDuplicate.add("PLUSGPERWORKPROC");
		setToDuplicate.add("PLUSGPERWORKHAZREV");
		characteristics.setDuplicableRelationships(setToDuplicate);
	}

	@Override
	protected void setAttributeDependency() {
		// Registers attribute pairs with the characteristics object. Each sign-off flag is paired
		// with its authorizing person field, and the toolbox-talk by/date fields are paired with
		// tbtcompleted. sitechecked is paired with sitecheckedby.
		characteristics.putAttributeDependency("workcompleted", "workcompletedauth");
		characteristics.putAttributeDependency("safecondition", "safeconditionauth");
		characteristics.putAttributeDependency("isolationsremoved", "isolationsremovedauth");
		characteristics.putAttributeDependency("production", "productionauth");
		characteristics.putAttributeDependency("inhibitsremoved", "inhibitsremovedauth");
		characteristics.putAttributeDependency("tbtcompletedby", "tbtcompleted");
		characteristics.putAttributeDependency("tbtcompleteddate", "tbtcompleted");
		characteristics.putAttributeDependency("sitechecked", "sitecheckedby");
	}

	protected StatusHandler getStatusHandler() {
		// A new handler is built on every call, bound to this record.
		return new PlusGPermitWorkStatusHandler(this);
	}

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		// Status history comes from the same PLUSGPERWORKSTATUS relationship that the constructor
		// registered as a child.
		return getMboSet("PLUSGPERWORKSTATUS");
	}

	@Override
	public void add() throws MXException, RemoteException {
		// super.add() runs first so defaults are in place before the requestor is overwritten with
		// the logged-in user's person id.
		super.add();

		setValue("requestor", getUserInfo().getPersonId(), 11L);
	}

	@Override
	public void init() throws MXException {
		// The order matters. Read-only flags for the legacy sets are set before any value is
		// written. The duration is then computed from the earliest issue row. validuntil is set
		// last because it reads the issue and extension sets.
		super.init();
		try {
			setOldApproachMbosReadOnly();
			setTotalDuration();
			setValidUntil();
		} catch (RemoteException e) {
			// The RemoteException is replaced by a generic system/remoteexception application
			// error, so its own message and cause are not passed on.
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	@Override
	public void initFieldFlagsOnMbo(String field) throws MXException {
		super.initFieldFlagsOnMbo(field);

		try {
			// The lock applies only while the current behavior allows changes and at least one
			// PLUSGWOPERTYPEPTW row exists. A field that is still null stays editable so it can be
			// filled once.
			if (characteristics.getBehavior().isChangeOnMboAllowed() && !getMboSet("PLUSGWOPERTYPEPTW").isEmpty()) {
				if (field.equalsIgnoreCase("PERTYPENUM") || field.equalsIgnoreCase("wonum")
						|| field.equalsIgnoreCase("wotasknum")) {
					if (!getMboValue(field).isNull()) {
						// The flag is only ever set to true here. This method does not clear it
						// again when the conditions stop holding.
						setFieldFlag(field, READONLY, true);
					}
				}
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * Preconditions, in order: no unsaved changes, an internal status of ACTIVE, and a reason on
	 * the first PLUSGPERWORKEXTINPUT row. When that set is empty, getMbo(0) gives null and the
	 * reason check is skipped. Only after all checks pass is extnum advanced. The method is
	 * synchronized on this object, so two concurrent calls cannot both read the same extnum.
	 */
	public synchronized void extend() throws MXException, RemoteException {
		if (isModified()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		// Compares the internal value, so a status shown under a translated synonym of ACTIVE
		// still passes.
		if (!getTranslator().toInternalString("PLUSGPERWORKSTATUS", getString("status"), this)
				.equalsIgnoreCase("ACTIVE")) {
			// The error message shows the display label for ACTIVE, not the internal value. With
			// bidirectional text enabled, the label is wrapped for the user's language first.
			String statLabel = getTranslator().toExternalList("PLUSGPERWORKSTATUS", "ACTIVE");
			Object[] args = new Object[] { statLabel };

			if (BidiUtils.isBidiEnabled()) {
				args[0] = BidiUtils.buildAndPush("", "", (String) args[0], getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgptw", "extendNotAllowed", args);
		}

		MboRemote mbo = getMboSet("PLUSGPERWORKEXTINPUT").getMbo(0);
		if ((mbo != null) && (mbo.isNull("extdescription"))) {
			throw new MXApplicationException("plusgptw", "extendRequiresReason");
		}

		// Example: extnum 2 becomes 3. The write skips access checks, so it works even when the
		// field is read-only for the user.
		setValue("extnum", getNextExtensionNum(), NOACCESSCHECK);
	}

	public int getNextExtensionNum() throws RemoteException, MXException {
		// Pure read: it does not change extnum. extend and createNewExtension are the methods that
		// store the new value.
		return getInt("extnum") + 1;
	}

	public String getReviewApproveValidPeopleWhereClause() throws RemoteException, MXException {
		// Base filter: the person's status must map to the ACTIVE value in the PERSONSTATUS
		// domain.
		String activestatus = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";

		// The PLUSGPTWREVAPP setting is read for this record's org or site. When it is on, people
		// must also be flagged plusgptwrevapp to be offered as reviewers or approvers.
		if (getMboServer().getMaxVar().getBoolean("PLUSGPTWREVAPP", getOrgSiteForMaxvar("PLUSGPTWREVAPP"))) {
			activestatus = PlusGUtil.mergeWhere(activestatus, "plusgptwrevapp = :yes");
		}

		return activestatus;
	}

	public String getIssueAcceptanceValidPeopleWhereClause(String criteria) throws RemoteException, MXException {
		String activestatus = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";

		// The caller's criteria, such as an authority flag, are merged with the active-status
		// filter. The flag is chosen by getMboSet.
		return PlusGUtil.mergeWhere(activestatus, criteria);
	}

	/**
	 * Collects the personid of every row in forMbos whose extnum equals the given one. A HashSet
	 * drops duplicates. Returns null when extnum is null, the set is null or empty, or no row
	 * matches. Example: rows (P1, ext 1), (P2, ext 1), (P1, ext 0) with extnum 1 give a "personid
	 * not in (...)" clause listing P1 and P2, with each value formatted through SqlFormat.
	 */
	public String getExcludePeopleWhereclauseForExtension(MboSetRemote forMbos, Integer extnum)
			throws RemoteException, MXException {
		Set<String> peopleIds = new HashSet();
		if ((extnum != null) && (forMbos != null) && (!forMbos.isEmpty())) {
			for (int i = 0; i < forMbos.count(); i++) {
				MboRemote mbo = forMbos.getMbo(i);

				if ((mbo != null) && (!mbo.getMboValueData("personid").isNull())
						&& (mbo.getInt("extnum") == extnum.intValue())) {
					peopleIds.add(mbo.getString("personid"));
				}
			}
		}
		StringBuffer notInClause = new StringBuffer();
		if (!peopleIds.isEmpty()) {
			for (String peopleId : peopleIds) {
				SqlFormat sqlf = new SqlFormat(":1");
				// Each id is bound as the PERSON.personid attribute, so SqlFormat formats the
				// literal for that column's type rather than by plain string concatenation.
				sqlf.setObject(1, "PERSON", "personid", peopleId);
				notInClause.append(", " + sqlf.format());
			}
			// Every value was appended with a leading comma and space, so the first two characters
			// are removed before the clause is wrapped. The toString() result on this line is not
			// used.
			notInClause.delete(0, (", ").length()).toString();
			notInClause.insert(0, " personid not in (");
			notInClause.append(")");
		}

		// An empty buffer becomes null rather than an empty string, which tells callers there is
		// nothing to exclude.
		return notInClause.length() == 0 ? null : notInClause.toString();
	}

	/**
	 * Same clause shape as getExcludePeopleWhereclauseForExtension. Here a row qualifies when its
	 * isaccepted is 0, whatever its extension number. Null is returned when the set is null or
	 * empty, or when no row qualifies.
	 */
	public String getWhereclauseToExcludePeopleFromRecordsAlreadyAccepted(MboSetRemote mboset)
			throws RemoteException, MXException {
		Set peopleIds = new HashSet<String>();
		if ((mboset != null) && (!mboset.isEmpty())) {
			for (int i = 0; i < mboset.count(); i++) {
				MboRemote mbo = mboset.getMbo(i);
				if ((mbo != null) && (!mbo.getMboValueData("personid").isNull()) && (mbo.getInt("isaccepted") == 0)) {
					peopleIds.add(mbo.getString("personid"));
				}
			}
		}
		StringBuffer notInClause = new StringBuffer();
		if (!peopleIds.isEmpty()) {
			String peopleId;
			// Iterates the raw Set with an explicit cast; each element is the personid string
			// added above.
			for (Iterator localIterator = peopleIds.iterator(); localIterator.hasNext();) {
				peopleId = (String) localIterator.next();
				SqlFormat sqlf = new SqlFormat(":1");
				sqlf.setObject(1, "PERSON", "personid", peopleId);
				notInClause.append(", " + sqlf.format());
			}
			notInClause.delete(0, (", ").length()).toString();
			notInClause.insert(0, " personid not in (");
			notInClause.append(")");
		}

		return notInClause.length() == 0 ? null : notInClause.toString();
	}

	public String getReviewApproveWhereClause() throws RemoteException, MXException {
		// Excludes people who already appear on reviewer or approver rows for the current extnum,
		// then merges the result with the active-person rule. A person picked in an earlier
		// extension therefore becomes selectable again after extnum rises.
		String whereclauseToExclude = getExcludePeopleWhereclauseForExtension(getMboSet("PLUSGPERWORKREV"),
				Integer.valueOf(getInt("extnum")));
		whereclauseToExclude = PlusGUtil.mergeWhere(whereclauseToExclude, getExcludePeopleWhereclauseForExtension(
				getMboSet("PLUSGPERWORKAPPR"), Integer.valueOf(getInt("extnum"))));

		String whereclause = getReviewApproveValidPeopleWhereClause();

		whereclause = PlusGUtil.mergeWhere(whereclauseToExclude, whereclause);

		return whereclause;
	}

	public String getIssueAcceptanceWhereClause(String criteria) throws RemoteException, MXException {
		// Issue and acceptance rows both feed the exclusion list. The result is merged with the
		// active-status filter plus the caller's criteria.
		String whereclauseToExclude = getWhereclauseToExcludePeopleFromRecordsAlreadyAccepted(
				getMboSet("PLUSGPERWORKISS"));
		whereclauseToExclude = PlusGUtil.mergeWhere(whereclauseToExclude,
				getWhereclauseToExcludePeopleFromRecordsAlreadyAccepted(getMboSet("PLUSGPERWORKACC")));

		String whereclause = getIssueAcceptanceValidPeopleWhereClause(criteria);

		whereclause = PlusGUtil.mergeWhere(whereclauseToExclude, whereclause);

		return whereclause;
	}

	/**
	 * Certain relationship names are handled here. A where clause is built on each call for the
	 * three person pickers, and the issue rows are ordered for the FIRST and LAST lookups. Every
	 * other name falls through to the standard lookup. Calls inside this class such as
	 * getMboSet("PLUSGPERWORKISSFIRST") also pass through here.
	 */
	public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
		if (name.equals("NOTSELECTEDREVAPPR")) {
			// The reviewer/approver picker queries PERSON using the clause from
			// getReviewApproveWhereClause.
			return getMboSet(name, "PERSON", getReviewApproveWhereClause());
		}
		if (name.equals("ISSNOTSELECTEDISSACC")) {
			// Issuer picker: people with the issue authority flag who are not already excluded.
			return getMboSet(name, "PERSON", getIssueAcceptanceWhereClause("plusgperissueauth = :yes"));
		}
		if (name.equals("ACCNOTSELECTEDISSACC")) {
			// Acceptance picker: same exclusion as the issuer picker, but filtered on the
			// performing authority flag.
			return getMboSet(name, "PERSON", getIssueAcceptanceWhereClause("plusgperperfauth = :yes"));
		}
		if ("PLUSGPERWORKISSFIRST".equals(name)) {
			// Ordered by ascending id, so getMbo(0) is the issue row with the lowest id.
			// calculateTotalDuration, getPermitValidityDate and getExtensionStartDate read their
			// start from this set.
			return getMboSet(name, "PLUSGPERWORKISS",
					"plusgpermitworkid = :plusgpermitworkid order by plusgperworkissid");
		}
		if ("PLUSGPERWORKISSLAST".equals(name)) {
			// Descending id order puts the issue row with the highest id first.
			// getLastIssueStartDate and getLastIssueFinishDate scan it from the top.
			return getMboSet(name, "PLUSGPERWORKISS",
					"plusgpermitworkid = :plusgpermitworkid order by plusgperworkissid desc");
		}
		return super.getMboSet(name);
	}

	public void delete(long seriouswarning) throws MXException, RemoteException {
		// The caller's flag is not passed on; the delete always runs with NOACCESSCHECK.
		super.delete(NOACCESSCHECK);
	}

	public void copyPeople(MboSetRemote orgSet, String destSetName) throws RemoteException, MXException {
		// The destination set is reached through this record's getMboSet, so any relationship name
		// works, including PLUSGPERWORKSITECHK and PLUSGPERWORKCNTSIGN. The personid of each
		// source row is copied into personid on the destination.
		MboSetRemote destSet = getMboSet(destSetName);

		destSet.copy(orgSet, new String[] { "personid" }, new String[] { "personid" });
	}

	public void copyPeopleReviewers(MboSetRemote orgSet) throws RemoteException, MXException {
		copyPeople(orgSet, "PLUSGPERWORKREV");
	}

	public void copyPeopleApprovers(MboSetRemote orgSet) throws RemoteException, MXException {
		copyPeople(orgSet, "PLUSGPERWORKAPPR");
	}

	public void copyPeopleIssue(MboSetRemote orgSet) throws RemoteException, MXException {
		copyPeople(orgSet, "PLUSGPERWORKISS");
	}

	public void copyPeopleAcceptance(MboSetRemote orgSet) throws RemoteException, MXException {
		copyPeople(orgSet, "PLUSGPERWORKACC");
	}

	public void copyTicketToRelatedRecSet(MboSetRemote orgSet) throws MXException, RemoteException {
		MboSetRemote destSet = getMboSet("PLUSGRELATEDTK");

		// The two arrays pair up by position: ticketid→relatedreckey, class→relatedrecclass,
		// siteid→relatedrecsiteid, orgid→relatedrecorgid.
		String[] fromFieldName = { "ticketid", "class", "siteid", "orgid" };
		String[] toFieldName = { "relatedreckey", "relatedrecclass", "relatedrecsiteid", "relatedrecorgid" };

		// compareSet runs with the same mapping before any row is copied. If it throws, the copy
		// never happens.
		PlusGCommon.compareSet(orgSet, fromFieldName, destSet, toFieldName, this);

		destSet.copy(orgSet, fromFieldName, toFieldName);
	}

	public void copyWOToRelatedRecSet(MboSetRemote orgSet) throws MXException, RemoteException {
		MboSetRemote destSet = getMboSet("PLUSGRELATEDWO");

		// Work-order counterpart of copyTicketToRelatedRecSet. Pairs by position:
		// wonum→relatedrecwonum, woclass→relatedrecwoclass, siteid→relatedrecsiteid,
		// orgid→relatedrecorgid.
		String[] fromFieldName = { "wonum", "woclass", "siteid", "orgid" };
		String[] toFieldName = { "relatedrecwonum", "relatedrecwoclass", "relatedrecsiteid", "relatedrecorgid" };

		PlusGCommon.compareSet(orgSet, fromFieldName, destSet, toFieldName, this);

		destSet.copy(orgSet, fromFieldName, toFieldName);
	}

	public void copyActions(MboSetRemote orgSet) throws RemoteException, MXException {
		// Only the selected rows of orgSet are copied. One new PLUSGPERWORKSTDACT row is added per
		// selected row, holding that row's plusgstdactid.
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKSTDACT");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("plusgstdactid", orgMbo.getInt("plusgstdactid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Adds every standard action in the given group that is not already on the permit, is
	 * internally ACTIVE, and passes PlusGCommon.isSystemOrgSiteCompliant against this permit.
	 * Example: a group of three actions where one is already present and one is inactive adds
	 * exactly one row. When nothing is added, noStandardActionsAdded is thrown, and the catch
	 * below removes any rows added.
	 */
	public void copyStandardActionGroup(int stdActGrpId) throws RemoteException, MXException {
		MboSetRemote destSet = getMboSet("PLUSGPERWORKSTDACT");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			// The group is looked up by id through a separate relationship named $PLUSGSTDACTGRP.
			// Because the id is an int, it is appended to the where clause as a plain number.
			PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP",
					"plusgstdactgrpid = " + stdActGrpId).getMbo(0);

			MboSetRemote stdActSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");

			// The owner of the destination set is this permit. It is the record checked for
			// org/site compliance against each action.
			MboRemote permitWork = destSet.getOwner();

			Set<Integer> existingStdActions = new HashSet<Integer>();

			// Gathers the ids already on the destination set, including rows added earlier but not
			// yet saved, so the same action is not added twice.
			MboSetEnumeration enumeration = new MboSetEnumeration(destSet);

			while (enumeration.hasMoreElements()) {
				MboRemote standardAction = enumeration.nextMbo();
				existingStdActions.add(standardAction.getInt("plusgstdactid"));
			}

			// newMbos is still empty at this point, so initialSize is 0 and the check below counts
			// only rows added by this loop.
			int initialSize = newMbos.size();

			for (int i = 0; i < stdActSet.count(); i++) {
				// Each group member row is followed to its PLUSGSTDACT record, and only the first
				// record is used.
				MboRemote orgMbo = stdActSet.getMbo(i).getMboSet("PLUSGSTDACT").getMbo(0);
				if (!existingStdActions.contains(orgMbo.getInt("plusgstdactid"))) {
					String status = orgMbo.getString("status");

					// The status is translated to its internal value, so synonyms of ACTIVE also
					// qualify.
					if ((getTranslator().toInternalString("PLUSGSTDACTSTATUS", status, this)
							.equalsIgnoreCase("ACTIVE"))
							&& (PlusGCommon.isSystemOrgSiteCompliant(permitWork, orgMbo))) {
						MboRemote newMbo = destSet.add();

						newMbos.add(newMbo);
						newMbo.setFlag(1048576L, true);
						newMbo.setValue("plusgstdactid", orgMbo.getString("plusgstdactid"));
						// Group id and number are written without access checks, so each new row
						// records which group it came from.
						newMbo.setValue("plusgstdactgrpid", stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
						newMbo.setValue("stdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);
					}
				}
			}

			if (newMbos.size() - initialSize <= 0) {
				String[] args = new String[2];
				// The error shows the group-number field title and the group's number. Both are
				// wrapped for bidirectional text when that is enabled.
				args[0] = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
				args[1] = stdActGrp.getString("stdactgrpnum");

				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush("", "", args[0], stdActGrp.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", args[1],
							stdActGrp.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", args);
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Same selection copy as copyActions, but into the hazard review set PLUSGPERWORKHAZREV. On an
	 * MXException, every row it added is removed.
	 */
	public void copyHazRevActions(MboSetRemote orgSet) throws RemoteException, MXException {
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKHAZREV");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("plusgstdactid", orgMbo.getInt("plusgstdactid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Same group logic as copyStandardActionGroup, applied to PLUSGPERWORKHAZREV. Actions already
	 * on the hazard review set, inactive actions and actions that fail the org/site check are
	 * skipped. noStandardActionsAdded is thrown when none remain, and the rows added are then
	 * removed.
	 */
	public void copyHazRevActionGroup(int stdActGrpId) throws RemoteException, MXException {
		MboSetRemote destSet = getMboSet("PLUSGPERWORKHAZREV");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP",
					"plusgstdactgrpid = " + stdActGrpId).getMbo(0);

			MboSetRemote stdActSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");

			MboRemote permitWork = destSet.getOwner();

			Set<Integer> existingStdActions = new HashSet<Integer>();

			MboSetEnumeration enumeration = new MboSetEnumeration(destSet);

			while (enumeration.hasMoreElements()) {
				MboRemote standardAction = enumeration.nextMbo();
				existingStdActions.add(standardAction.getInt("plusgstdactid"));
			}

			int initialSize = newMbos.size();

			for (int i = 0; i < stdActSet.count(); i++) {
				MboRemote orgMbo = stdActSet.getMbo(i).getMboSet("PLUSGSTDACT").getMbo(0);
				if (!existingStdActions.contains(orgMbo.getInt("plusgstdactid"))) {
					String status = orgMbo.getString("status");

					if ((getTranslator().toInternalString("PLUSGSTDACTSTATUS", status, this)
							.equalsIgnoreCase("ACTIVE"))
							&& (PlusGCommon.isSystemOrgSiteCompliant(permitWork, orgMbo))) {
						MboRemote newMbo = destSet.add();

						newMbos.add(newMbo);
						newMbo.setFlag(1048576L, true);
						newMbo.setValue("plusgstdactid", orgMbo.getString("plusgstdactid"));
						newMbo.setValue("plusgstdactgrpid", stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
						newMbo.setValue("stdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);
					}
				}
			}

			if (newMbos.size() - initialSize <= 0) {
				String[] args = new String[2];
				args[0] = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
				args[1] = stdActGrp.getString("stdactgrpnum");

				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush("", "", args[0], stdActGrp.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", args[1],
							stdActGrp.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", args);
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Copies the plusgprocedureid of each selected row into a new PLUSGPERWORKPROC row. On an
	 * MXException, all rows added by this call are removed.
	 */
	public void copyOperatingProcedures(MboSetRemote orgSet) throws RemoteException, MXException {
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKPROC");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("plusgprocedureid", orgMbo.getInt("plusgprocedureid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Copies the plusgstdactid of each selected row into a new emergency-action row in
	 * PLUSGPERWORKEMGACT, with the same removal of added rows on MXException.
	 */
	public void copyEmergencyActions(MboSetRemote orgSet) throws RemoteException, MXException {
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKEMGACT");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("plusgstdactid", orgMbo.getInt("plusgstdactid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Group version for emergency actions, following the same rules as copyStandardActionGroup
	 * with PLUSGPERWORKEMGACT as the destination.
	 */
	public void copyEmergencyActionGroup(int stdActGrpId) throws RemoteException, MXException {
		MboSetRemote destSet = getMboSet("PLUSGPERWORKEMGACT");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP",
					"plusgstdactgrpid = " + stdActGrpId).getMbo(0);

			MboSetRemote stdActSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");

			MboRemote permitWork = destSet.getOwner();

			Set<Integer> existingStdActions = new HashSet<Integer>();

			MboSetEnumeration enumeration = new MboSetEnumeration(destSet);

			while (enumeration.hasMoreElements()) {
				MboRemote standardAction = enumeration.nextMbo();
				existingStdActions.add(standardAction.getInt("plusgstdactid"));
			}

			int initialSize = newMbos.size();

			for (int i = 0; i < stdActSet.count(); i++) {
				MboRemote orgMbo = stdActSet.getMbo(i).getMboSet("PLUSGSTDACT").getMbo(0);
				if (!existingStdActions.contains(orgMbo.getInt("plusgstdactid"))) {
					String status = orgMbo.getString("status");

					if ((getTranslator().toInternalString("PLUSGSTDACTSTATUS", status, this)
							.equalsIgnoreCase("ACTIVE"))
							&& (PlusGCommon.isSystemOrgSiteCompliant(permitWork, orgMbo))) {
						MboRemote newMbo = destSet.add();

						newMbos.add(newMbo);
						newMbo.setFlag(1048576L, true);
						newMbo.setValue("plusgstdactid", orgMbo.getString("plusgstdactid"));
						newMbo.setValue("plusgstdactgrpid", stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
						newMbo.setValue("stdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);
					}
				}
			}

			if (newMbos.size() - initialSize <= 0) {
				String[] args = new String[2];
				args[0] = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
				args[1] = stdActGrp.getString("stdactgrpnum");

				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush("", "", args[0], stdActGrp.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", args[1],
							stdActGrp.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", args);
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Copies the plusgcfwid of each selected row into PLUSGPERWORKCFW, removing the added rows
	 * again if an MXException occurs.
	 */
	public void copyConditionsForWork(MboSetRemote orgSet) throws RemoteException, MXException {
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKCFW");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("plusgcfwid", orgMbo.getInt("plusgcfwid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	/**
	 * Copies the hazarduid of each selected row into PLUSGPERWORKHAZMAT, removing the added rows
	 * again if an MXException occurs.
	 */
	public void copyHazardousMaterials(MboSetRemote orgSet) throws RemoteException, MXException {
		Vector orgSelection = orgSet.getSelection();

		MboSetRemote destSet = getMboSet("PLUSGPERWORKHAZMAT");
		Vector<MboRemote> newMbos = new Vector<MboRemote>();
		try {
			for (Iterator<MboRemote> it = orgSelection.iterator(); it.hasNext();) {
				MboRemote orgMbo = it.next();
				MboRemote newMbo = destSet.add();
				newMbos.add(newMbo);
				newMbo.setFlag(1048576L, true);
				newMbo.setValue("hazarduid", orgMbo.getInt("hazarduid"));
			}
		} catch (MXException e) {
			for (MboRemote mbo : newMbos) {
				destSet.remove(mbo);
			}
			throw e;
		}
	}

	public void copyLockOutsTagOuts(MboSetRemote orgSet) throws MXException, RemoteException {
		MboSetRemote destSet = getMboSet("PLUSGPTWLCKTG");

		// The names shift across the mapping: source tagoutid goes to destination tagout, and
		// source tagoutuid goes to destination tagoutid.
		String[] fromPrimaryKeys = { "tagoutid", "tagoutuid" };
		String[] toPrimaryKeys = { "tagout", "tagoutid" };

		destSet.copy(orgSet, fromPrimaryKeys, toPrimaryKeys);
	}

	/**
	 * Creates a follow-up permit of the given type in the same site and org and carries over the
	 * asset and location only when they are filled. The new permit is linked to this one as
	 * originator and follow-up.
	 * A "recordCreated" warning with the new number is queued, and the whole set is then saved,
	 * which also saves pending changes on this record.
	 */
	public MboRemote createPermitWork(String type) throws RemoteException, MXException {
		// The cast assumes this record lives in a PlusGPermitWorkSet. The new permit is added to
		// that same set, so the save at the end covers both records.
		PlusGPermitWorkSet permitWorkSet = (PlusGPermitWorkSet) getThisMboSet();

		// Insert site and org are set before add(), so the new row is created in this permit's
		// site and org.
		permitWorkSet.setInsertSite(getString("siteid"));
		permitWorkSet.setInsertOrg(getString("orgid"));

		MboRemote newMbo = permitWorkSet.add();

		if (!getString("assetnum").equalsIgnoreCase("")) {
			newMbo.setValue("assetid", getInt("assetid"), NOACCESSCHECK);
			newMbo.setValue("assetnum", getString("assetnum"), NOACCESSCHECK);
		}

		if (!getString("location").equalsIgnoreCase("")) {
			newMbo.setValue("locationsid", getInt("locationsid"), NOACCESSCHECK);
			newMbo.setValue("location", getString("location"), NOACCESSCHECK);
		}

		newMbo.setValue("requestor", getUserInfo().getPersonId());
		if (type != null)
			newMbo.setValue("pertypenum", type);

		// Describes this side of the link: key column plusgpermitworkid, class PLUSGPERMITWORK,
		// related key plusgpermitworkid. Both ends are permits, so the same map serves as the
		// follow-up description.
		Map parentCol = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgpermitworkid");
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGPERMITWORK");
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "plusgpermitworkid");

		Map originatorCol = parentCol;

		PlusGRelatedRec.createRelationship(this, parentCol, "PLUSGRELATEDPTW", newMbo, originatorCol,
				"PLUSGRELATEDPTW", PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, getUserInfo());

		// The field title and the new number are read after the row is created, so the warning
		// shows the number the new permit was given.
		String strMessage1 = newMbo.getMboValueInfoStatic("permitworknum").getTitle();
		String strMessage2 = newMbo.getMboValueData("permitworknum").getData();

		if (BidiUtils.isBidiEnabled()) {
			strMessage1 = BidiUtils.buildAndPush("", "", strMessage1, newMbo.getUserInfo().getLangCode());
			strMessage2 = BidiUtils.buildAndPush(newMbo.getName(), "permitworknum", strMessage2,
					newMbo.getUserInfo().getLangCode());
		}

		((MboSet) getThisMboSet()).addWarning(
				new MXApplicationException("plusgsystem", "recordCreated", new String[] { strMessage1, strMessage2 }));

		permitWorkSet.save();

		return newMbo;
	}

	public void setTotalDuration() throws MXException, RemoteException {
		long totalDuration = calculateTotalDuration();

		// Long division by 1000 happens before the conversion to double, so seconds is a whole
		// number and any leftover milliseconds are dropped.
		double seconds = totalDuration / MILLISECONDS_IN_SECOND;
		double minutes = seconds / SECONDS_IN_MINUTE;
		double hours = minutes / MINUTES_IN_HOUR;
		double days = hours / HOURS_IN_DAY;

		DecimalFormat formatter = new DecimalFormat("###");
		// Example: 93,784,000 ms gives 93,784 s. That is 1563.07 min, 26.05 h and 1.09 days.
		// Flooring with the remainders gives days 1, hours 26 % 24 = 2 and minutes 1563 % 60 = 3,
		// so the text is "1d 2h 3min".
		String xdays = formatter.format(Math.floor(days));
		String xhours = formatter.format(Math.floor(hours % HOURS_IN_DAY));
		String xminutes = formatter.format(Math.floor(minutes % MINUTES_IN_HOUR));

		String strTotalDuration = xdays + "d " + xhours + "h " + xminutes + "min";

		// The value is written with the same flag value used for requestor in add().
		setValue("totalduration", strTotalDuration, 11L);
	}

	/**
	 * Milliseconds from the earliest issue row's startdate to the server's current date. Returns 0
	 * when there is no issue row, its startdate is null, or the start is not before now.
	 */
	public long calculateTotalDuration() throws MXException, RemoteException {
		Date start = null;
		long duration = 0L;

		MboSetRemote permitWorkIssueFirstSet = getMboSet("PLUSGPERWORKISSFIRST");

		if (!permitWorkIssueFirstSet.isEmpty()) {
			start = permitWorkIssueFirstSet.getMbo(0).getDate("startdate");
		}

		if (start != null) {
			Date end = MXServer.getMXServer().getDate();
			// A start equal to or later than now leaves the duration at 0 rather than going
			// negative.
			if (end.after(start)) {
				duration = end.getTime() - start.getTime();
			}
		}

		return duration;
	}

	public void setOldApproachMbosReadOnly() throws RemoteException, MXException {
		// A template (template = 1) makes all four sets read-only. Otherwise each set follows the
		// behavior that its factory returns for the current internal status.
		int template = getInt("template");
		boolean readOnly = template == 1;

		PlusGMboBehaviorFactory ptwBehaviorFactory = new PlusGPermitWorkRelatedRecPermitWorkBehaviorFactory();
		// PLUSGRELATEDPTW and PLUSGRELATEDWO are both governed by the related-permit factory. The
		// ticket and work-log sets each use their own factory.
		getMboSet("PLUSGRELATEDPTW").setFlag(READONLY, readOnly
				|| !ptwBehaviorFactory.getInstance(getInternalStatus()).isChangeOnMboAllowed());

		getMboSet("PLUSGRELATEDWO").setFlag(READONLY, readOnly
				|| !ptwBehaviorFactory.getInstance(getInternalStatus()).isChangeOnMboAllowed());

		PlusGMboBehaviorFactory tkBehaviorFactory = new PlusGPermitWorkRelatedRecTicketBehaviorFactory();
		getMboSet("PLUSGRELATEDTK").setFlag(READONLY, readOnly
				|| !tkBehaviorFactory.getInstance(getInternalStatus()).isChangeOnMboAllowed());

		PlusGMboBehaviorFactory logBehaviorFactory = new PlusGPermitWorkLogBehaviorFactory();
		getMboSet("PLUSGWORKLOG").setFlag(READONLY, readOnly
				|| !logBehaviorFactory.getInstance(getInternalStatus()).isChangeOnMboAllowed());
	}

	public MboRemote createTemplate() throws RemoteException, MXException {
		// Only a non-template can be turned into a template. The copy comes from duplicate() and
		// then has template set to true.
		if (getInt("template") == 1) {
			throw new MXApplicationException("plusgsystem", "recordMustNotBeTemplate");
		}

		MboRemote newMbo = duplicate();

		newMbo.setValue("template", true);

		return newMbo;
	}

	public MboRemote createFromTemplate() throws RemoteException, MXException {
		// The reverse of createTemplate: only a template can be used, and the duplicate has
		// template set to false.
		if (getInt("template") == 0) {
			throw new MXApplicationException("plusgsystem", "recordMustBeTemplate");
		}

		MboRemote newMbo = duplicate();

		newMbo.setValue("template", false);

		return newMbo;
	}

	public MboRemote createDefect() throws RemoteException, MXException {
		// createDefect, createIncident, createInvestigation and createActionTracking hand
		// PlusGCommonCreates the same related work-order and permit relationship names, key
		// column, number column and object name. Only the kind of record created differs.
		return PlusGCommonCreates.createDefect(this, "PLUSGRELATEDWO", "PLUSGRELATEDPTW", "plusgpermitworkid",
				"permitworknum", "PLUSGPERMITWORK");
	}

	public MboRemote createIncident() throws RemoteException, MXException {
		return PlusGCommonCreates.createIncident(this, "PLUSGRELATEDWO", "PLUSGRELATEDPTW", "plusgpermitworkid",
				"permitworknum", "PLUSGPERMITWORK");
	}

	public MboRemote createInvestigation() throws RemoteException, MXException {
		return PlusGCommonCreates.createInvestigation(this, "PLUSGRELATEDWO", "PLUSGRELATEDPTW", "plusgpermitworkid",
				"permitworknum", "PLUSGPERMITWORK");
	}

	public MboRemote createMOCRequest() throws RemoteException, MXException {
		// createMOC takes the object name to create, PLUSGMOCREQUEST, as its first argument,
		// followed by the same arguments the other create methods use.
		return PlusGCommonCreates.createMOC("PLUSGMOCREQUEST", this, "PLUSGRELATEDWO", "PLUSGRELATEDPTW",
				"plusgpermitworkid", "permitworknum", "PLUSGPERMITWORK");
	}

	public MboRemote createActionTracking(MboRemote ra) throws RemoteException, MXException {
		// Also passes ra, the record supplied by the caller, through to PlusGCommonCreates.
		return PlusGCommonCreates.createActionTracking(this, "PLUSGRELATEDWO", "PLUSGRELATEDPTW", "plusgpermitworkid",
				"permitworknum", "PLUSGPERMITWORK", ra);
	}

	public void validateExtensionPossible() throws MXException, RemoteException {
		// An extension is refused while any issue row of this permit still has isaccepted = 0.
		MboSetRemote perWorkIssNotAcceptedSet = getMboSet("PLUSGPERWORKISSNOTACC", "PLUSGPERWORKISS",
				"plusgpermitworkid = :plusgpermitworkid and isaccepted = 0");
		if (!perWorkIssNotAcceptedSet.isEmpty()) {
			throw new MXApplicationException("plusgptw", "extensionNotAcceptedIssuesFound");
		}
	}

	public void createNewExtension() throws RemoteException, MXException {
		// Raises extnum by one without the status, unsaved-changes or reason checks that extend
		// performs. Call validateExtensionPossible first if those rules matter.
		setValue("extnum", getInt("extnum") + 1, NOACCESSCHECK);
	}

	public MboRemote createBypass() throws RemoteException, MXException {
		// The bypass set is opened from the server with this user's info, not as a child of the
		// permit. It therefore needs its own save below.
		MboSetRemote bypassSet = MXServer.getMXServer().getMboSet("PLUSGBYP", getUserInfo());
		MboRemote newBypass = bypassSet.add();
		newBypass.setValue("PLUSGORIGPTWID", getString("PLUSGPERMITWORKID"));

		Map woParentCol = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		woParentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "workorderid");
		// woclass is read from the new bypass row right after add(), so the class comes from the
		// defaults of the new row.
		woParentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, newBypass.getString("woclass"));
		woParentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "wonum");

		Map parentCol = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgpermitworkid");
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGPERMITWORK");
		// Unlike createPermitWork, the permit side here uses permitworknum as the related key.
		parentCol.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "permitworknum");

		PlusGRelatedRec.createRelationship(this, parentCol, "PLUSGRELATEDWO", newBypass, woParentCol,
				"PLUSGRELATEDPTW", PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, getUserInfo());

		// The bypass set is saved first, then this permit's set, as two separate saves. If the
		// second save fails, the first is not undone here.
		bypassSet.save();
		getThisMboSet().save();

		return newBypass;
	}

	protected Long getValidityInMiliSeconds() throws MXException, RemoteException {
		String rawValidityUnits = getString("permitunits");
		// Units are compared by internal value. Any unit other than DAYS is treated as hours,
		// 3,600,000 ms each.
		String permitUnits = getTranslator().toInternalString("PLUSGPTWVALIDUNIT", rawValidityUnits, this);
		Long multiplyBy = Long.valueOf(3600000L);
		if ("DAYS".equalsIgnoreCase(permitUnits)) {
			multiplyBy = Long.valueOf(HOURS_IN_DAY * multiplyBy.longValue());
		}
		// Example: permitvalidity 2 in DAYS gives 2 × 24 × 3,600,000 = 172,800,000 ms. A validity
		// of 8 in hours gives 28,800,000 ms.
		return Long.valueOf(getInt("permitvalidity") * multiplyBy.longValue());
	}

	public Date getPermitValidityDate() throws RemoteException, MXException {
		Date validUntil = null;
		Date startDate = null;

		MboSetRemote issuePermitSet = getMboSet("PLUSGPERWORKISS");

		// When the count call returns 1, the single row's startDate is used. Otherwise the start
		// comes from the earliest issue row, found through the PLUSGPERWORKISSFIRST path.
		if (issuePermitSet.count(16) == 1) {
			startDate = issuePermitSet.getMbo(0).getDate("startDate");
		} else {
			startDate = getDate("PLUSGPERWORKISSFIRST.startdate");
		}

		if (startDate != null) {
			Calendar validUntilCalendar = Calendar.getInstance();

			validUntilCalendar.setTime(startDate);
			// The validity length is added to the start time in milliseconds. Example: start 08:00
			// with 8 hours validity gives 16:00. Null is returned when there is no start date.
			validUntilCalendar.setTimeInMillis(validUntilCalendar.getTimeInMillis() + getValidityInMiliSeconds()
					.longValue());

			validUntil = validUntilCalendar.getTime();
		}

		return validUntil;
	}

	protected int getExtensionHours() throws RemoteException, MXException {
		// Sums extperiod, in hours, over every extension row. With no extension rows the result is
		// 0.
		MboSetRemote extendPermitSet = getMboSet("PLUSGPERWORKEXT");
		int totalExtendedHours = 0;
		long extensions = extendPermitSet.count();
		for (int i = 0; i < extensions; i++) {
			MboRemote ext = extendPermitSet.getMbo(i);
			int extendedHours = ext.getInt("extperiod");
			totalExtendedHours += extendedHours;
		}
		return totalExtendedHours;
	}

	/**
	 * Validity end moved forward by the summed extension hours. A
	 * validity end of 20:00 with extensions of 4 and 2 hours gives 02:00 the next day. Returns
	 * null when there is no validity date.
	 */
	public Date getExtendedDate() throws RemoteException, MXException {
		Date extendedDate = null;

		Date permitValidityDate = getPermitValidityDate();

		if (permitValidityDate != null) {
			Calendar tEF = Calendar.getInstance();
			tEF.setTime(permitValidityDate);
			// Calendar.HOUR adds the summed hours, rolling over into following days when needed.
			tEF.add(Calendar.HOUR, getExtensionHours());
			extendedDate = tEF.getTime();
		}
		return extendedDate;
	}

	public Date getExtensionStartDate() throws RemoteException, MXException {
		Date date = null;
		// Before any extension (extnum 0) the start is null. Otherwise the issue row flagged as an
		// extension for the current extnum supplies the start, falling back to the earliest issue
		// row's start.
		if (getInt("extnum") != 0) {
			MboSetRemote lastExtSet = getMboSet("PLUSGPERWORKLASTEXT", "PLUSGPERWORKISS",
					"plusgpermitworkid = :plusgpermitworkid and extnum = :extnum and isextension = :yes");
			if (lastExtSet.count() > 0) {
				date = lastExtSet.getMbo(0).getDate("startdate");
			} else {
				MboSetRemote firstIssSet = getMboSet("PLUSGPERWORKISSFIRST");
				if (firstIssSet.count() > 0) {
					date = firstIssSet.getMbo(0).getDate("startdate");
				}
			}
		}
		return date;
	}

	/**
	 * Before any extension (extnum 0) this is the plain validity end. After an extension, the
	 * finishdate of the current extension's issue row is used when such a row exists; otherwise
	 * the validity end plus all extension hours is used.
	 */
	public Date getExtensionFinishDate() throws RemoteException, MXException {
		Date date = null;
		if (getInt("extnum") == 0) {
			date = getPermitValidityDate();
		} else {
			MboSetRemote lastExtSet = getMboSet("PLUSGPERWORKLASTEXT", "PLUSGPERWORKISS",
					"plusgpermitworkid = :plusgpermitworkid and extnum = :extnum and isextension = :yes");
			if (lastExtSet.count() > 0) {
				// The finish date stored on the extension's issue row is used as it stands, and is
				// not recomputed from the extension hours.
				date = lastExtSet.getMbo(0).getDate("finishdate");
			} else {
				date = getExtendedDate();
			}
		}
		return date;
	}

	/**
	 * Returns the startDate of the issue row with the highest id other than the one passed in.
	 * Example: issue ids 7, 5 and 3 with mbo id 7 give the start of row 5. Returns null when no
	 * other row exists.
	 */
	public Date getLastIssueStartDate(MboRemote mbo) throws RemoteException, MXException {
		Date date = null;

		MboSetRemote lastExtSet = getMboSet("PLUSGPERWORKISSLAST");
		int total = lastExtSet.count();
		boolean finished = false;
		// The loop stops at the first row whose id differs from mbo's, so only that row is read.
		for (int i = 0; (!finished) && (i < total); i++) {
			MboRemote candidate = lastExtSet.getMbo(i);
			if (candidate.getInt("plusgperworkissid") != mbo.getInt("plusgperworkissid")) {
				date = candidate.getDate("startDate");
				finished = true;
			}
		}
		return date;
	}

	/**
	 * Same scan as getLastIssueStartDate, but returns finishDate. Null when no issue row other
	 * than mbo exists.
	 */
	public Date getLastIssueFinishDate(MboRemote mbo) throws RemoteException, MXException {
		Date date = null;

		MboSetRemote lastExtSet = getMboSet("PLUSGPERWORKISSLAST");
		int total = lastExtSet.count();
		boolean finished = false;
		for (int i = 0; (!finished) && (i < total); i++) {
			MboRemote candidate = lastExtSet.getMbo(i);
			if (candidate.getInt("plusgperworkissid") != mbo.getInt("plusgperworkissid")) {
				date = candidate.getDate("finishDate");
				finished = true;
			}
		}
		return date;
	}

	private void setValidUntil() throws RemoteException, MXException {
		// validuntil is only written when at least one issue row exists. It receives the extended
		// date, which is null when no start date can be found.
		if (getMboSet("PLUSGPERWORKISS").count() > 0) {
			setValue("validuntil", getExtendedDate(), NOACCESSCHECK);
		}
	}

	public void copyPeopleSiteChecker(MboSetRemote orgSet) throws RemoteException, MXException {
		// Adds the selected people as site checkers through copyPeople.
		copyPeople(orgSet, "PLUSGPERWORKSITECHK");
	}

	public void copyPeopleCounterSignatory(MboSetRemote orgSet) throws RemoteException, MXException {
		// Adds the selected people as countersignatories through copyPeople.
		copyPeople(orgSet, "PLUSGPERWORKCNTSIGN");
	}

	/**
	 * Copies the active standard actions of the group to the review actions (PLUSGPERWORKREVACT).
	 */
	public void copyReviewActionGroup(int actionGroupId) throws RemoteException, MXException {
		PlusGWO.copyStandardActionGroup(this, actionGroupId, "PLUSGPERWORKREVACT");
	}

	/**
	 * Adds a copy of the lock-out/tag-out record, with its operations, to the permit.
	 */
	public void createLOTO(MboRemote loto, MboRemote permitWork) throws MXException, RemoteException {
		// The lock-out/tag-out record is copied into the PLUSGPTWLCKTG set of the permitWork
		// argument, which need not be this record. Its operations are then copied into the new
		// record's own PLUSGPTWLCKTGOP set, so the record must be copied first.
		MboRemote newLoto = loto.copy(permitWork.getMboSet("PLUSGPTWLCKTG"));
		loto.getMboSet("PLUSGPTWLCKTGOP").copy(newLoto.getMboSet("PLUSGPTWLCKTGOP"));
	}
}
