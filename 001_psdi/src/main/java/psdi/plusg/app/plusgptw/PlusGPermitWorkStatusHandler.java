/*
 * Governs status changes of a permit work record. The constructor fills possibleStatusConversions,
 * keyed by internal current status, with the statuses each may move to. It adds SUSPEND for APPR,
 * PREPCOMP and ISSUED only when the matching system variable was true at construction.
 * canChangeStatus accepts a move only if that map lists it and the record is not a template.
 * changeStatus runs validateBeforeChangeStatus, which checks child sets such as issues,
 * acceptances, reviews, approvals and lock tags, then the base change, then
 * actionsAfterChangeStatus. Throughout, newStatus is used as the status being left and
 * statusChange as the target.
 */
package psdi.plusg.app.plusgptw;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatusHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGPermitWorkStatusHandler extends PlusGBasicStatusHandler {
	
	/**
	 * Stores statefulMbo in parent, which every check reads, and builds the transition map once;
	 * statuses without a key, such as CLOSED, have no allowed move.
	 */
	public PlusGPermitWorkStatusHandler(StatefulMbo statefulMbo) {
		super(statefulMbo);
		
		parent = statefulMbo;
		
		possibleStatusConversions = new HashMap<String, Set<String>>();
		
		Set<String> nextStatus = new HashSet<String>();
		nextStatus.add("DRAFT");
		nextStatus.add("CLOSED");
		possibleStatusConversions.put("REQUEST", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("APPR");
		nextStatus.add("PREPCOMP");
		nextStatus.add("CLOSED");
		possibleStatusConversions.put("DRAFT", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("DRAFT");
		nextStatus.add("PREPCOMP");
		nextStatus.add("ISOLATION COMP");
		nextStatus.add("ISOLATION INPRG");
		nextStatus.add("ISSUED");
		try {
			// SUSPEND is reachable from APPR only when PLUSGAAP2SUSP is true for the record's org
			// or site; if reading it fails, the stack trace is printed and the set is stored
			// without SUSPEND.
			if (parent.getMboServer().getMaxVar().getBoolean("PLUSGAAP2SUSP", parent.getOrgSiteForMaxvar("PLUSGAAP2SUSP"))) {
				nextStatus.add("SUSPEND");
			}
		} catch (RemoteException | MXException e) {
	        try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		possibleStatusConversions.put("APPR", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("DRAFT");
		nextStatus.add("ISOLATION COMP");
		nextStatus.add("ISOLATION INPRG");
		nextStatus.add("ISSUED");
		try {
			// Same PLUSGAAP2SUSP gate as for APPR.
			if (parent.getMboServer().getMaxVar().getBoolean("PLUSGAAP2SUSP", parent.getOrgSiteForMaxvar("PLUSGAAP2SUSP"))) {
				nextStatus.add("SUSPEND");
			}
		} catch (RemoteException | MXException e) {
	        try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		nextStatus.add("APPR");
		possibleStatusConversions.put("PREPCOMP", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("APPR");
		nextStatus.add("PREPCOMP");
		nextStatus.add("ISSUED");
		// From ISOLATION COMP, SUSPEND is allowed without any system variable.
		nextStatus.add("SUSPEND");
		nextStatus.add("ISOLATION PENDREMOVE");
		nextStatus.add("ISOLATION REMOVED");
		possibleStatusConversions.put("ISOLATION COMP", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("ACTIVE");
		nextStatus.add("APPR");
		nextStatus.add("PREPCOMP");
		try {
			// From ISSUED, SUSPEND depends on PLUSGAI2SUSP instead, with the same fallback on
			// failure.
			if (parent.getMboServer().getMaxVar().getBoolean("PLUSGAI2SUSP", parent.getOrgSiteForMaxvar("PLUSGAI2SUSP"))) {
				nextStatus.add("SUSPEND");
			}
		} catch (RemoteException | MXException e) {
	        try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		possibleStatusConversions.put("ISSUED", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("SUSPEND");
		nextStatus.add("CANCELED");
		nextStatus.add("ISOLATION PENDREMOVE");
		possibleStatusConversions.put("ACTIVE", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("APPR");
		nextStatus.add("PREPCOMP");
		nextStatus.add("CANCELED");
		nextStatus.add("ISSUED");
		nextStatus.add("ISOLATION PENDREMOVE");
		possibleStatusConversions.put("SUSPEND", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("CLOSED");
		possibleStatusConversions.put("CANCELED", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("ISOLATION COMP");
		possibleStatusConversions.put("ISOLATION INPRG", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("ISOLATION REMOVED");
		possibleStatusConversions.put("ISOLATION PENDREMOVE", nextStatus);
		
		nextStatus = new HashSet<String>();
		nextStatus.add("CANCELED");
		possibleStatusConversions.put("ISOLATION REMOVED", nextStatus);
	}
	
	/**
	 * Validation runs before the base change, so a failed rule throws with the status untouched;
	 * the follow-up actions run only after the change succeeded.
	 */
	public void changeStatus(String newStatus, String statusChange, Date theDateFromTheFrontEnd, String memo) throws MXException, RemoteException {
		validateBeforeChangeStatus(newStatus, statusChange, theDateFromTheFrontEnd);
		super.changeStatus(newStatus, statusChange, theDateFromTheFrontEnd, memo);
		actionsAfterChangeStatus(newStatus, statusChange);
		
	}
	
	/**
	 * Translates both statuses through the PLUSGPERWORKSTATUS domain, then runs the checks for the
	 * target. Most depend only on the target, but the CANCELED and CLOSED checks fire only for
	 * SUSPEND to CANCELED and CANCELED to CLOSED, so ACTIVE to CANCELED or DRAFT to CLOSED skip
	 * them.
	 */
	private final void validateBeforeChangeStatus (String newStatus, String statusChange, Date theDateFromTheFrontEnd) throws RemoteException, MXException {
		String internalNewStatus = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", newStatus);
		String internalStatusChange = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", statusChange);
		
		if ("APPR".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToApproved(statusChange);
		}
		if ("PREPCOMP".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToPrepComp(statusChange);
		}
		if ("ISOLATION COMP".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToIsolationCompleted();
		}
		if ("ISSUED".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToIssued();
		}
		if ("ACTIVE".equalsIgnoreCase(internalStatusChange)) {
			// Moving to ACTIVE combines three checks: the given date is not before the start date
			// in the first row of PLUSGPERWORKISSLAST, the issue rules for ISSUED hold again, and
			// the finish-date and acceptance rules pass.
			checkStartDate(theDateFromTheFrontEnd);
			checkConditionToMoveToIssued();
			checkConditionToMoveToActive(theDateFromTheFrontEnd);
		}
		if ("SUSPEND".equalsIgnoreCase(internalNewStatus) && "CANCELED".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToCanceled();
		}
		if ("CANCELED".equalsIgnoreCase(internalNewStatus) && "CLOSED".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToClosed();
		}
		if ("ISOLATION REMOVED".equalsIgnoreCase(internalStatusChange)) {
			checkConditionToMoveToIsoRemoved();
		}
		if ("SUSPEND".equalsIgnoreCase(internalStatusChange)) {
			// The authority check applies to every move into SUSPEND; the extra system variable
			// checks apply only when leaving APPR, PREPCOMP or ISSUED.
			checkConditionToMoveToSuspended();
			
			if("APPR".equalsIgnoreCase(internalNewStatus) || "PREPCOMP".equalsIgnoreCase(internalNewStatus)) {
				checkConditionToMoveFromAppAndPrepToSuspended();
			} else if ("ISSUED".equalsIgnoreCase(internalNewStatus)) {
				checkConditionToMoveFromIssuedToSuspended();
			}
		}
		
	}
	
	/**
	 * Only the move from ISSUED to ACTIVE has follow-up work: every issue and acceptance row whose
	 * isaccepted is still 0 is set to true.
	 */
	private final void actionsAfterChangeStatus (String newStatus, String statusChange) throws MXException, RemoteException {
		String internalNewStatus = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", newStatus);
		String internalStatusChange = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", statusChange);
		
		if ("ISSUED".equalsIgnoreCase(internalNewStatus) && "ACTIVE".equalsIgnoreCase(internalStatusChange)) {
			// poner a accepted todos los issues y todas las acceptances
			MboSetRemote plusgPerWorkIss = parent.getMboSet("PLUSGPERWORKISS");
			int count = plusgPerWorkIss.count();
			for (int i = 0; i < count; i++) {
				MboRemote plusgPerWorkIssMbo = plusgPerWorkIss.getMbo(i);
				if (plusgPerWorkIssMbo.getInt("isaccepted") == 0)
					plusgPerWorkIssMbo.setValue("isaccepted", true, 11L);
			}
			
			MboSetRemote plusgPerWorkAcc = parent.getMboSet("PLUSGPERWORKACC");
			count = plusgPerWorkAcc.count();
			for (int i = 0; i < count; i++) {
				MboRemote plusgPerWorkAccMbo = plusgPerWorkAcc.getMbo(i);
				if (plusgPerWorkAccMbo.getInt("isaccepted") == 0)
					plusgPerWorkAccMbo.setValue("isaccepted", true, 11L);
			}
		}
	}
	
	/**
	 * Approval needs the validity rule, then, when PLUSGPTWAPPRREQ is true, at least one approval
	 * row, then every review and approval signed. With the variable false, an empty approval set
	 * passes because checkRevAppSigned loops zero times.
	 */
	private void checkConditionToMoveToApproved(String statusChange) throws RemoteException, MXException {
		checkValidityRequired(statusChange);
		if (parent.getMboServer().getMaxVar().getBoolean("PLUSGPTWAPPRREQ", parent.getOrgSiteForMaxvar("PLUSGPTWAPPRREQ"))) {
			MboSetRemote plusgperworkAppr = parent.getMboSet("PLUSGPERWORKAPPR");
			if (plusgperworkAppr.isEmpty())
				throw new MXApplicationException("plusgptw", "approvalRequired");
		}
		checkRevAppSigned();
	}
	
	/**
	 * Same as approval, minus the requirement for at least one approval row.
	 */
	private void checkConditionToMoveToPrepComp(String statusChange) throws RemoteException, MXException {
		checkValidityRequired(statusChange);
		checkRevAppSigned();
	}
	
	private void checkConditionToMoveToIsolationCompleted() throws RemoteException, MXException {
		checkIsolationsCompleted();
	}
	
	/**
	 * Compares the given date with the startdate of the first row of PLUSGPERWORKISSLAST; a date
	 * strictly earlier throws, and an equal one passes.
	 */
	private void checkStartDate(Date date)  throws RemoteException, MXException {
		MboSetRemote maxissueSet = parent.getMboSet("PLUSGPERWORKISSLAST");
		MboRemote maxissue = maxissueSet.getMbo(0);
		Date permitStart = maxissue.getDate("startdate");
		
		if (date.before(permitStart)) {
			throw new MXApplicationException("plusgptw", "cannotBeActiveBeforeStartDate", new String [] {parent.getString("permitworknum")});
		}
	}
	
	/**
	 * Every issue must be flagged issued and carry a start date, plus a finish date when
	 * PLUSGPTFINDATEREQ is true; then exactly one issue must still be unaccepted. With 3 issues, 2
	 * accepted passes, 3 accepted gives newIssueRequired and 1 accepted gives onlyOneIssue; an
	 * empty set also gives newIssueRequired, since 0 equals 0. Isolations are checked last.
	 */
	private void checkConditionToMoveToIssued() throws RemoteException, MXException {
		MboSetRemote plusgPerWorkIss = parent.getMboSet("PLUSGPERWORKISS");
		boolean finishValidation = parent.getMboServer().getMaxVar().getBoolean("PLUSGPTFINDATEREQ", parent.getOrgSiteForMaxvar("PLUSGPTFINDATEREQ"));
		int count = plusgPerWorkIss.count();
		int countAcc = 0;
		for (int i = 0; i < count; i++) {
			MboRemote pWIss = plusgPerWorkIss.getMbo(i);
			
			if (pWIss.getInt("isaccepted") == 1) {
				countAcc++;
			}
			if (pWIss.getInt("issued") == 0)
				throw new MXApplicationException("plusgptw", "allIssuesIssued");
			if (finishValidation) {
				if (pWIss.isNull("startDate") || pWIss.isNull("finishDate"))
					throw new MXApplicationException("plusgptw", "issueDatesRequired");
			} else if (pWIss.isNull("startDate")) {
					throw new MXApplicationException("plusgptw", "issueStartDateRequired");
			}
				
		}
		if (countAcc == count)
			throw new MXApplicationException("plusgptw", "newIssueRequired");
		if (count - countAcc > 1)
			throw new MXApplicationException("plusgptw", "onlyOneIssue");
		checkIsolationsCompleted();
	}
	
	/**
	 * Checks the permit's own lock tags first, then the first record of each related permit's
	 * PLUSGRELATEDRECPTW set, throwing a different message for each case.
	 */
	protected void checkIsolationsCompleted() throws MXException, RemoteException {
		if (!isIsolationCompleted(parent))
			throw new MXApplicationException("plusgptw", "isolationsCompleted");
		
		MboSetRemote plusgRelatedPTW = parent.getMboSet("PLUSGRELATEDPTW");
		int plusgRecPTWSetCount = plusgRelatedPTW.count();
		for (int i = 0; i < plusgRecPTWSetCount; i++) {
			MboRemote mboRec = plusgRelatedPTW.getMbo(i).getMboSet("PLUSGRELATEDRECPTW").getMbo(0);
			if (!isIsolationCompleted(mboRec))
				throw new MXApplicationException("plusgptw", "relatedIsolationsCompleted");
		}
	}
	
	protected boolean isIsolationCompleted(MboRemote mbo) throws RemoteException, MXException {
		return isIsolationActionCompleted(mbo, "isocomplete");
	}
	
	protected boolean isDeIsolationCompleted(MboRemote mbo) throws RemoteException, MXException {
		return isIsolationActionCompleted(mbo, "deisocomplete");
	}
	
	/**
	 * Returns false as soon as any operation under any lock tag has the given attribute equal to
	 * 0; the loop conditions stop both levels at that point. A record with no tags, or with tags
	 * that have no operations, counts as completed.
	 */
	protected boolean isIsolationActionCompleted(MboRemote mbo, String attribute) throws RemoteException, MXException {
		boolean allIsolationsCompleted = true;
		MboSetRemote plusgTagSet = mbo.getMboSet("PLUSGPTWLCKTG");
		int tagSetCount = plusgTagSet.count();
		
		for (int i = 0; allIsolationsCompleted && i < tagSetCount; i++) {
			MboSetRemote plusgTagOPSet = plusgTagSet.getMbo(i).getMboSet("PLUSGPTWLCKTGOP");
			int tagOPSetCount = plusgTagOPSet.count();
			
			for (int j = 0; allIsolationsCompleted && j < tagOPSetCount; j++) {
				MboRemote tagOPMbo = plusgTagOPSet.getMbo(j);
				if (tagOPMbo.getInt(attribute) == 0)
					allIsolationsCompleted = false;
			}
		}
		
		return allIsolationsCompleted;
	}
	
	/**
	 * Unlike checkIsolationsCompleted, recipient records are read through the chained
	 * PLUSGRELATEDPTW.PLUSGRELATEDRECPTW path, so every record in that combined set is checked,
	 * and both failures use the same message.
	 */
	private void checkConditionToMoveToIsoRemoved() throws RemoteException, MXException {
		//Comprobar que todos los tags esten deisocomplete
		if (!isDeIsolationCompleted(parent))
			throw new MXApplicationException("plusgptw", "cannotMovetoIsoRemoved");
		
		MboSetRemote plusgRecPTW = parent.getMboSet("PLUSGRELATEDPTW.PLUSGRELATEDRECPTW");
		int plusgRecPTWSetCount = plusgRecPTW.count();
		for (int i = 0; i < plusgRecPTWSetCount; i++) {
			MboRemote mboRec = plusgRecPTW.getMbo(i);
			if (!isDeIsolationCompleted(mboRec))
				throw new MXApplicationException("plusgptw", "cannotMovetoIsoRemoved");
		}
	}
	
	/**
	 * When PLUSGLMTSUSPSTATUS is true, the logged-in person must match the plusgperissueauth or
	 * plusgperperfauth authority as judged by PlusGUtil; the empty branch means the check passed.
	 * With the variable false, anyone may suspend.
	 */
	private void checkConditionToMoveToSuspended() throws RemoteException, MXException {
		if (parent.getMboServer().getMaxVar().getBoolean("PLUSGLMTSUSPSTATUS", parent.getOrgSiteForMaxvar("PLUSGLMTSUSPSTATUS"))) {
			if (PlusGUtil.isPersonLoggedAuthority(parent, "plusgperissueauth") || PlusGUtil.isPersonLoggedAuthority(parent, "plusgperperfauth")) {
			} else
				throw new MXApplicationException("plusgptw", "cannotMovetoSuspended");
		}
	}
	
	/**
	 * Reads PLUSGAAP2SUSP again at change time, since the map built in the constructor reflects
	 * its value only as of when this handler was built.
	 */
	private void checkConditionToMoveFromAppAndPrepToSuspended() throws RemoteException, MXException {
		if (parent.getMboServer().getMaxVar().getBoolean("PLUSGAAP2SUSP", parent.getOrgSiteForMaxvar("PLUSGAAP2SUSP"))) {
		} else {
			throw new MXApplicationException("plusgptw", "cannotMovetoSuspendedFromAP");
		}
	}
	
	/**
	 * Same re-check, with PLUSGAI2SUSP, for moves from ISSUED.
	 */
	private void checkConditionToMoveFromIssuedToSuspended() throws RemoteException, MXException {
		if (parent.getMboServer().getMaxVar().getBoolean("PLUSGAI2SUSP", parent.getOrgSiteForMaxvar("PLUSGAI2SUSP"))) {
		} else {
			throw new MXApplicationException("plusgptw", "cannotMovetoSuspendedFromIssued");
		}
	}
	
	/**
	 * Finds the issue with the highest plusgperworkissid and rejects the date if it falls after
	 * that issue's finishdate; a null finish date skips this test. Then every acceptance must have
	 * accepted set, and exactly one must still have isaccepted 0, counted as in
	 * checkConditionToMoveToIssued.
	 */
	protected void checkConditionToMoveToActive(Date date) throws RemoteException, MXException {
		
		MboSetRemote plusgPerWorkIss = parent.getMboSet("PLUSGPERWORKISS");
		int count = plusgPerWorkIss.count();

		Date lastFinishDate = null;
		long lastPermitWorkIssId = 0L;
		for (int i = 0; i < count; i++) {
			MboRemote plusgPerWorkIssMbo = plusgPerWorkIss.getMbo(i);
			// Ids are read with getInt and widened to long; since the search starts at 0, only a
			// positive id can become the latest.
			long permitWorkId = plusgPerWorkIssMbo.getInt("plusgperworkissid");
			if (lastPermitWorkIssId < permitWorkId) {
				lastPermitWorkIssId = permitWorkId;
				lastFinishDate = plusgPerWorkIssMbo.getDate("finishdate");
			}
		}

		if (lastFinishDate != null) {
			if (date.after(lastFinishDate))
				throw new MXApplicationException("plusgptw", "systemDateAfterPermitFinish");
		}
		
		MboSetRemote plusgPerWorkAcceptance = parent.getMboSet("PLUSGPERWORKACC");
		count = plusgPerWorkAcceptance.count();
		int countAcc = 0;
		for (int i = 0; i < count; i++) {
			MboRemote pWAcc = plusgPerWorkAcceptance.getMbo(i);
						
			if (pWAcc.getInt("isaccepted") == 1) {
				countAcc++;
			}
			// accepted and isaccepted are different fields: the first must be set on every row,
			// and the second is the one actionsAfterChangeStatus sets on activation.
			if (pWAcc.getInt("accepted") == 0)
				throw new MXApplicationException("plusgptw", "allAcceptancesAccepted");
	
		}			
		if (countAcc == count)
			throw new MXApplicationException("plusgptw", "newAcceptanceRequired");
		if (count - countAcc > 1)
			throw new MXApplicationException("plusgptw", "onlyOneAcceptance");
	}
	
	/**
	 * Reached only for SUSPEND to CANCELED: both the safecondition and inhibitsremoved flags on
	 * the permit must be set.
	 */
	private void checkConditionToMoveToCanceled() throws RemoteException, MXException {
		if (parent.getInt("safecondition") == 0)
			throw new MXApplicationException("plusgptw", "returnedSafeCondition");
		if (parent.getInt("inhibitsremoved") == 0)
			throw new MXApplicationException("plusgptw", "inhibitsRemoved");
	}
	
	/**
	 * Reached only for CANCELED to CLOSED. De-isolation must be complete on the permit and on
	 * every recipient record, and the isolationsremoved flag must be set. When isocert is true,
	 * each related permit's recipient must also be in REQUEST, DRAFT or CLOSED.
	 */
	private void checkConditionToMoveToClosed() throws RemoteException, MXException {
		// Comprobar que todas las locktags esten DeIsoComplete
		if (!isDeIsolationCompleted(parent))
			throw new MXApplicationException("plusgptw", "deIsolationsCompleted");

		MboSetRemote plusgRecPTW = parent.getMboSet("PLUSGRELATEDPTW.PLUSGRELATEDRECPTW");
		int plusgRecPTWSetCount = plusgRecPTW.count();
		for (int i = 0; i < plusgRecPTWSetCount; i++) {
			MboRemote mboRec = plusgRecPTW.getMbo(i);
			if (!isDeIsolationCompleted(mboRec))
				throw new MXApplicationException("plusgptw", "cannotMovetoClosed");
		}

		// Comprobar que el ptw tiene marcado "Isolations Removal verified";
		if (parent.getInt("isolationsremoved") == 0)
			throw new MXApplicationException("plusgptw", "isolationRemovalVerified");

		// Comprobar que el recipient ptw esta en REQUEST, DRAFT o CLOSED
		if (parent.getBoolean("isocert")) {
			MboSetRemote plusgRelatedPTW = parent.getMboSet("PLUSGRELATEDPTW");
			int plusReltedPTWSetCount = plusgRelatedPTW.count();
			for (int i = 0; i < plusReltedPTWSetCount; i++) {
				// Only the first recipient of each related row is checked, and by its internal
				// status, so the test does not depend on the translated display value.
				StatefulMboRemote statusMboRec = (StatefulMboRemote)plusgRelatedPTW.getMbo(i).getMboSet("PLUSGRELATEDRECPTW").getMbo(0);
				if (!"REQUEST".equalsIgnoreCase(statusMboRec.getInternalStatus()) && !"DRAFT".equalsIgnoreCase(statusMboRec.getInternalStatus()) && !"CLOSED".equalsIgnoreCase(statusMboRec.getInternalStatus()))
					throw new MXApplicationException("plusgptw", "relatedMustBeDraftRequestClosed");
			}
		}
	}
	
	/**
	 * Runs the base check first, then looks up the target under the upper-cased internal current
	 * status, matching the upper-case keys. The move is allowed only when it is listed and the
	 * record is not a template; a template, an unknown status or an unlisted move all fall through
	 * to MXAccessException. Example: DRAFT to APPR on a non-template returns, while APPR to
	 * REQUEST throws.
	 */
	public void canChangeStatus(String newStatus, String statusChange, long timeFromTheFrontEnd) throws MXException, RemoteException {
		super.canChangeStatus(newStatus, statusChange, timeFromTheFrontEnd);
		String internalNewStatus = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", newStatus);
		String internalStatusChange = parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", statusChange);
		
		
		Set<String> nextPossibleStatus = possibleStatusConversions.get(internalNewStatus.toUpperCase());
		
		if (nextPossibleStatus != null && nextPossibleStatus.contains(internalStatusChange.toUpperCase())) {
			if (!parent.getBoolean("template"))
				return;
		}
		
		Object[] parameters = new Object[3];
		parameters[0] = parent.getMboValueInfoStatic("permitworknum").getTitle();
		parameters[1] = parent.getString("permitworknum");
		parameters[2] = statusChange;
		// When bidirectional text support is on, the three message arguments are wrapped for
		// display in the user's language.
		if (BidiUtils.isBidiEnabled()) {
			parameters[0] = BidiUtils.buildAndPush("MAXATTRIBUTE", "title", (String)parameters[0], parent.getUserInfo().getLangCode());
			parameters[1] = BidiUtils.buildAndPush("PLUSGPERMITWORK", "permitworknum", (String)parameters[1], parent.getUserInfo().getLangCode());
			parameters[2] = BidiUtils.buildAndPush("PLUSGPERWORKSTATUS", "status", (String)parameters[2], parent.getUserInfo().getLangCode());
		}
		throw new MXAccessException("plusgsystem", "invalidStatusChange", parameters);
	}
	
	/**
	 * Validity may be left empty only when PLUSGPTWVALREQ is false and the related permit type has
	 * ISOCERT set; otherwise both permitvalidity and permitunits must be filled. With no related
	 * permit type, isoCert stays false, so both fields are required.
	 */
	private void checkValidityRequired(String statusChange) throws RemoteException, MXException {
		boolean isoCert = false;

		if (!parent.getMboSet("PLUSGPERTYPE").isEmpty()) {
	        isoCert = parent.getBoolean("PLUSGPERTYPE.ISOCERT");
		}

		if ((!parent.getMboServer().getMaxVar().getBoolean("PLUSGPTWVALREQ", parent.getOrgSiteForMaxvar("PLUSGPTWVALREQ")) && isoCert) || (!parent.isNull("permitvalidity") && !parent.isNull("permitunits"))) {
		// la validity no es obligatoria o ya esta informada
		} else {	
			throw new MXApplicationException("plusgptw", "validityRequired", new String [] {statusChange});
		}
	}

	/**
	 * Every review row must have reviewed set and every approval row must have approved set; empty
	 * sets pass.
	 */
	private void checkRevAppSigned() throws RemoteException, MXException {
		MboSetRemote plusgperworkRev = parent.getMboSet("PLUSGPERWORKREV");
		int countRev = plusgperworkRev.count();
		
		for (int i = 0; i < countRev; i++) {
			MboRemote pW = plusgperworkRev.getMbo(i);
			if (pW.getInt("reviewed") == 0)
				throw new MXApplicationException("plusgptw", "allReviewsReviewed");
		}
		
		MboSetRemote plusgperworkAppr = parent.getMboSet("PLUSGPERWORKAPPR");
		countRev = plusgperworkAppr.count();
		
		for (int i = 0; i < countRev; i++) {
			MboRemote pW = plusgperworkAppr.getMbo(i);
			if (pW.getInt("approved") == 0)
				throw new MXApplicationException("plusgptw", "allApprovalsApproved");
		}
	}
}
