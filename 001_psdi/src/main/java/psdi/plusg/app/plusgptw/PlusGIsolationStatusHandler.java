/*
 * Enforces the status rules for isolation permits. The constructor builds
 * possibleStatusConversions, which maps each internal status to the statuses it may move to.
 * canChangeStatus rejects any pair that is not in the map, and any change on a template.
 * changeStatus validates first and only then hands the change to the parent handler. Validation
 * translates external values to internal PLUSGPERWORKSTATUS codes and runs checks chosen by the
 * target status: signed reviews and approvals, completed isolation or de-isolation of lock/tag
 * operations on this permit and its related permits, and removal checks before closing a canceled
 * permit.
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
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGIsolationStatusHandler extends PlusGBasicStatusHandler {

	public PlusGIsolationStatusHandler(StatefulMbo parent) {
		super(parent);
		this.parent = parent;
		// Keys are upper-case internal from-statuses, matching the upper-cased lookup in
		// canChangeStatus. A status with no key, such as CLOSED, has no allowed targets, so any
		// move out of it is rejected.
		possibleStatusConversions = new HashMap();

		Set from_request = new HashSet();
		from_request.add("DRAFT");
		from_request.add("CLOSED");
		possibleStatusConversions.put("REQUEST", from_request);

		Set from_draft = new HashSet();
		from_draft.add("APPR");
		from_draft.add("CLOSED");
		possibleStatusConversions.put("DRAFT", from_draft);

		Set from_appr = new HashSet();
		from_appr.add("DRAFT");
	    // An approved permit can go back to draft or move into either isolation stage.
	    from_appr.add("ISOLATION COMP");
	    from_appr.add("ISOLATION INPRG");
		possibleStatusConversions.put("APPR", from_appr);

		Set from_prepcomp = new HashSet();
		from_prepcomp.add("DRAFT");
	    from_prepcomp.add("ISOLATION COMP");
	    from_prepcomp.add("ISOLATION INPRG");
	    from_prepcomp.add("APPR");
		possibleStatusConversions.put("PREPCOMP", from_prepcomp);

		Set from_isoComp = new HashSet();
		from_isoComp.add("APPR");
	    from_isoComp.add("ISOLATION PENDREMOVE");
	    from_isoComp.add("ISOLATION REMOVED");
		possibleStatusConversions.put("ISOLATION COMP", from_isoComp);

		Set from_canceled = new HashSet();
		from_canceled.add("CLOSED");
		possibleStatusConversions.put("CANCELED", from_canceled);
		
		Set from_isoInprg = new HashSet();
		from_isoInprg.add("ISOLATION COMP");
		possibleStatusConversions.put("ISOLATION INPRG", from_isoInprg);
	   
		Set from_isoPendRemoval = new HashSet();
		from_isoPendRemoval.add("ISOLATION REMOVED");
		possibleStatusConversions.put("ISOLATION PENDREMOVE", from_isoPendRemoval);
	    
		Set from_isoRemoved = new HashSet();
		from_isoRemoved.add("CANCELED");
		possibleStatusConversions.put("ISOLATION REMOVED", from_isoRemoved);

	}

	public void changeStatus(String oldStatus, String newStatus,
			Date changeDate, String memo) throws MXException, RemoteException {
		// Validation runs before the parent records the change, so a failed check stops the
		// change.
		validateBeforeChangeStatus(oldStatus, newStatus, changeDate);

		super.changeStatus(oldStatus, newStatus, changeDate, memo);

		actionsAfterChangeStatus(oldStatus, newStatus);

	}

	private final void validateBeforeChangeStatus(String oldStatus,
			String newStatus, Date changeDate) throws RemoteException,
			MXException {
		String internalOldStatus = this.parent.getTranslator().toInternalString(
				"PLUSGPERWORKSTATUS", oldStatus);
		String internalNewStatus = this.parent.getTranslator().toInternalString(
				"PLUSGPERWORKSTATUS", newStatus);
		if ("APPR".equalsIgnoreCase(internalNewStatus)) {
			checkConditionToMoveToApproved(newStatus);
		}

		if ("PREPCOMP".equalsIgnoreCase(internalNewStatus)) {
			checkConditionToMoveToPrepComp(newStatus);
		}
		
		if("ISOLATION COMP".equalsIgnoreCase(internalNewStatus)){
			checkConditionToMoveToIsolationCompleted();
		}
		// The closing checks apply only when coming from CANCELED. Other ways into CLOSED, such as
		// REQUEST to CLOSED, skip them.
		if("CANCELED".equalsIgnoreCase(internalOldStatus) && "CLOSED".equalsIgnoreCase(internalNewStatus)) {
			checkConditionToMoveToClosed();
		}
		
		if("ISOLATION REMOVED".equalsIgnoreCase(internalNewStatus) ){
			checkConditionToMoveToIsoRemoved();
		}

	}

	private final void actionsAfterChangeStatus(String oldStatus,
			String newStatus) throws MXException, RemoteException {
		this.parent.getTranslator().toInternalString(
				"PLUSGPERWORKSTATUS", oldStatus);
		this.parent.getTranslator().toInternalString(
				"PLUSGPERWORKSTATUS", newStatus);
	}

	private void checkConditionToMoveToApproved(String newStatus)
			throws RemoteException, MXException {
		//check if there is at least one approver 
		if(parent.getMboServer().getMaxVar().getBoolean("PLUSGPTWAPPRREQ", parent.getOrgSiteForMaxvar("PLUSGPTWAPPRREQ"))) {
			if (this.parent.getMboSet("PLUSGPERWORKAPPR").isEmpty()) {				
				throw new MXApplicationException("plusgptw", "approvalRequired");
			}
		}
		// all reviews and approvals are signed
		this.checkRevAppSigned();
	}

	private void checkConditionToMoveToPrepComp(String newStatus)
			throws RemoteException, MXException {
		// all reviews and approvals are signed
		this.checkRevAppSigned();

	}
	
	private void checkConditionToMoveToIsolationCompleted() throws RemoteException, MXException {
		checkIsolationsCompleted();

    }

	protected void checkIsolationsCompleted() throws MXException, RemoteException {
	    if (!isIsolationCompleted(parent)) {
	        throw new MXApplicationException("plusgptw", "isolationsCompleted");
	    }
	    
	    // The permit's own lock/tags are checked first. Then, for each related-permit row, the
	    // first permit reached through PLUSGRELATEDRECPTW is checked. A separate message key marks
	    // a failure on a related permit.
	    MboSetRemote relatedPtwSet = this.parent.getMboSet("PLUSGRELATEDPTW");
	    int relatedRecCount = relatedPtwSet.count();
	    for(int i=0; i<relatedRecCount; i++) {
	    	MboRemote relatedRecPTW = relatedPtwSet.getMbo(i).getMboSet("PLUSGRELATEDRECPTW").getMbo(0);
	    	if (!isIsolationCompleted(relatedRecPTW)) {
	            throw new MXApplicationException("plusgptw", "relatedIsolationsCompleted");
	        }
	    }
	}
	
	protected boolean isIsolationCompleted(MboRemote ptwOrPtl) throws RemoteException, MXException { 
		return isIsolationActionCompleted(ptwOrPtl, "isocomplete");
	}
	
	protected boolean isDeIsolationCompleted(MboRemote ptwOrPtl) throws RemoteException, MXException {
		return isIsolationActionCompleted(ptwOrPtl, "deisocomplete");
	}
    
    // true when every lock/tag operation has the given completion flag set
    protected boolean isIsolationActionCompleted(MboRemote ptwOrPtl, String actionAttrName) throws RemoteException, MXException {
        // Both loops stop at the first operation whose flag is 0. A permit with no lock/tag
        // groups, or no operations in them, counts as completed. For example, with two groups
        // where the second has one operation at 0, the result is false.
        boolean completed = true;
        MboSetRemote lktgSet = ptwOrPtl.getMboSet("PLUSGPTWLCKTG");
        int lktgCnt = lktgSet.count();
        for (int i = 0; completed && i < lktgCnt; i++) {
            MboSetRemote lktgopSet = lktgSet.getMbo(i).getMboSet("PLUSGPTWLCKTGOP");
            int lktgopCnt = lktgopSet.count();
            for (int j = 0; completed && j < lktgopCnt; j++) {
                MboRemote lktgop = lktgopSet.getMbo(j);
                if (lktgop.getInt(actionAttrName) == 0)
                    completed = false;
            }
        }
        return completed;
	}

    private void checkConditionToMoveToIsoRemoved() throws RemoteException, MXException {
    	if (!isDeIsolationCompleted(parent)) {
	        throw new MXApplicationException("plusgptw", "cannotMovetoIsoRemoved");
	    }
	    
	    // The dotted path reaches the related permits directly, rather than going row by row as in
	    // checkIsolationsCompleted.
	    MboSetRemote relatedPtwSet = this.parent.getMboSet("PLUSGRELATEDPTW.PLUSGRELATEDRECPTW");
	    int relatedRecCount = relatedPtwSet.count();
	    for(int i=0; i<relatedRecCount; i++) {
	    	MboRemote relatedRecPTW = relatedPtwSet.getMbo(i);
	    	if (!isDeIsolationCompleted(relatedRecPTW)) {
	            throw new MXApplicationException("plusgptw", "cannotMovetoIsoRemoved");
	        }
	    }

    }
    
    protected void checkConditionToMoveToActive(Date startDate)
			throws RemoteException, MXException {
    	// permit effective start date time cannot be after last issuances finish date-time
    	    MboSetRemote issuanceSet = this.parent.getMboSet("PLUSGPERWORKISS");
	        int issuanceCount = issuanceSet.count();
			long largestIssid = 0;
			Date maxFinishDate = null;
			for (int i = 0; i < issuanceCount; i++) {
				MboRemote tempMbo = issuanceSet.getMbo(i);
		    	int tempId = tempMbo.getInt("plusgperworkissid");
		    	
				// The issuance with the highest plusgperworkissid is taken as the latest one, and
				// only its finish date counts. For example, with ids 3 and 7, the finish date of 7
				// is used. With no issuances, or a null date on that row, the date check is
				// skipped.
				if (largestIssid < tempId) {
					largestIssid = tempId;
					maxFinishDate = tempMbo.getDate("finishdate");
				}
			}
			
			if(maxFinishDate != null && startDate.after(maxFinishDate)) {
				throw new MXApplicationException("plusgptw", "systemDateAfterPermitFinish");
			}

    	// all acceptance accepted 
    	MboSetRemote acceptanceSet = this.parent.getMboSet("PLUSGPERWORKACC");
    	int accCount = acceptanceSet.count();
        // Any row not yet accepted fails at once. After that, exactly one row must have isaccepted
        // not equal to 1. With isaccepted values 1,1,0 the check passes. With 1,1,1, or with no
        // rows at all, newAcceptanceRequired is raised. With 1,0,0, onlyOneAcceptance is raised.
        int isAcceptedCnt = 0;
    	for(int i=0;i< accCount;i++) {
    		MboRemote tempMbo = acceptanceSet.getMbo(i);
    		if(tempMbo.getInt("isaccepted") == 1)
    			isAcceptedCnt++;
    		if(tempMbo.getInt("accepted") == 0){
    			throw new MXApplicationException("plusgptw", "allAcceptancesAccepted");
    		}
    	}
        // a new acceptance must be added when all existing ones are already marked as accepted
        if(isAcceptedCnt == accCount)
            throw new MXApplicationException("plusgptw", "newAcceptanceRequired");
        // only one acceptance may be pending
        if((accCount - isAcceptedCnt)>1)
        	throw new MXApplicationException("plusgptw", "onlyOneAcceptance");
	}
    
    private void checkConditionToMoveToCanceled()
			throws RemoteException, MXException {
    	// safe condition must be returned
    	if(this.parent.getInt("safecondition") == 0) {
    		throw new MXApplicationException("plusgptw", "returnedSafeCondition");
    	}

    	// all inhibits have been removed
    	if(this.parent.getInt("inhibitsremoved") == 0)
    		throw new MXApplicationException("plusgptw", "inhibitsRemoved");

    }
    
    private void checkConditionToMoveToClosed()
			throws RemoteException, MXException {
    	// isolation removal must be verified
    	if(this.parent.getInt("isolationsremoved") == 0)
    		throw new MXApplicationException("plusgptw", "isolationRemovalVerified");
    	
    	if(!isDeIsolationCompleted(this.parent))
    		throw new MXApplicationException("plusgptw", "deIsolationsCompleted");
    	
    	if(this.parent.getBoolean("isocert")) {
	    	MboSetRemote ptwSet = this.parent.getMboSet("PLUSGRELATEDPTW");
	        int ptwCount = ptwSet.count();
	        for(int i=0; i<ptwCount; i++) {
	        	StatefulMboRemote relatedRecPTWMbo = (StatefulMboRemote)ptwSet.getMbo(i).getMboSet("PLUSGRELATEDRECPTW").getMbo(0);
	        	// With isocert set, each related permit must be in REQUEST, DRAFT or CLOSED.
	        	if(!"REQUEST".equalsIgnoreCase(relatedRecPTWMbo.getInternalStatus()) &&
	        		!"DRAFT".equalsIgnoreCase(relatedRecPTWMbo.getInternalStatus()) &&
	        		!"CLOSED".equalsIgnoreCase(relatedRecPTWMbo.getInternalStatus())) {
		        	// with isocert set, related permits must be in request, draft or closed status
		    		throw new MXApplicationException("plusgptw", "relatedMustBeDraftRequestClosed");
	        	}
	        }
    	}
		
	}
    
	public void canChangeStatus(String oldStatus, String newStatus,
			long changeTime) throws MXException, RemoteException {
		// The parent's checks run first. The transition map and the template rule are applied only
		// after they pass.
		super.canChangeStatus(oldStatus, newStatus, changeTime);

		String internalOldStatus = this.parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", oldStatus);
		String internalNewStatus = this.parent.getTranslator().toInternalString("PLUSGPERWORKSTATUS", newStatus);
	    // A transition is allowed only if the upper-cased internal old status has an entry that
	    // contains the new status, and the permit is not a template.
	    Set temp = possibleStatusConversions.get(internalOldStatus
				.toUpperCase());
	    // need to check template & status
		if (temp != null && temp.contains(internalNewStatus.toUpperCase()) &&
				!parent.getBoolean("template")) {
			return;
		} else {
			// The error reports the permit-number title, the permit number and the new status as
			// it was requested.
			Object params[] = new Object[3];
			params[0] = this.parent
					.getMboValueInfoStatic("permitworknum").getTitle();
			params[1] = this.parent.getString("permitworknum");
			params[2] = newStatus;
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(
						"MAXATTRIBUTE", "title", (String) params[0], parent.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(
						"PLUSGPERMITWORK", "permitworknum", (String) params[1], parent.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(
						"PLUSGPERWORKSTATUS", "status", (String) params[2], parent.getUserInfo().getLangCode());
			}
			throw new MXAccessException("plusgsystem", "invalidStatusChange",
					params);
		}
	}
	
	private void checkValidityRequired(String statusChange) throws RemoteException, MXException {
		// isIsocert stays false when the permit has no PLUSGPERTYPE row.
		boolean isIsocert = false;
		if(!this.parent.getMboSet("PLUSGPERTYPE").isEmpty()) {
			isIsocert = parent.getBoolean("PLUSGPERTYPE.ISOCERT");
		}	
		// The condition reduces to PLUSGPTWVALREQ being true or the permit not being isocert. Only
		// an isocert permit with the setting false skips the check that validity and units are
		// set.
		if(!(!parent.getMboServer().getMaxVar().getBoolean("PLUSGPTWVALREQ", parent.getOrgSiteForMaxvar("PLUSGPTWVALREQ")) && isIsocert) ){
			if(this.parent.isNull("permitvalidity") || this.parent.isNull("permitunits"))
				throw new MXApplicationException("plusgptw","validityRequired", new String[] {statusChange});
		}
	}
	
	/**
	 * Every review must be marked reviewed, and then every approval must be approved. An empty set
	 * passes.
	 */
	private void checkRevAppSigned() throws RemoteException, MXException {
		MboSetRemote reviewSet = this.parent.getMboSet("PLUSGPERWORKREV");
    	int reviewSize = reviewSet.count();
    	for(int i=0;i<reviewSize; i++) {
    		MboRemote reviewMbo = reviewSet.getMbo(i);
    		if(reviewMbo.getInt("reviewed") == 0){
    			throw new MXApplicationException("plusgptw", "allReviewsReviewed");
    		}
    	}
    	
    	// all approvals are signed
    	MboSetRemote approvalSet = this.parent.getMboSet("PLUSGPERWORKAPPR");
        int approvalSize = approvalSet.count();
    	for (int i = 0; i < approvalSize; i++) {
    		MboRemote approvalMbo = approvalSet.getMbo(i);
    		if(approvalMbo.getInt("approved") == 0){
    			throw new MXApplicationException("plusgptw", "allApprovalsApproved");
    		}
    	}
	}

	

}
