/*
 * Controls budget status changes. canChangeStatus turns the statuses into internal values, checks
 * the sigoption for the target status unless the record is new, and then checks the move against a
 * fixed table. That table has one extra case: the budget's supervisor may go from DRAFT straight
 * to APPR. changeStatus writes STATUS without an access check, and updateMboForStatus refreshes
 * field editability and deletes every flag of a budget that becomes CLOSED. The internalProcess
 * field is set by canChangeStatus and read by checkUserSecurity.
 */
package psdi.app.po;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class BudgetStatusHandler extends StatusHandler {
    private Budget parent = null;
    private boolean internalProcess = false;

    private static List<String> createListFromData(String... strings) {
        List<String> res = new ArrayList<String>();
        for (String s : strings) {
            res.add(s);
        }
        return res;
    }

    /**
     * Allowed moves by internal status: DRAFT to CANCELLED or WAPPR, WAPPR to CANCELLED, DRAFT or
     * APPR, and APPR to CLOSED. CANCELLED and CLOSED allow no move.
     */
    private static Map<String, List<String>> allowedChangeStatus = new Hashtable<String, List<String>>();
    static {
        allowedChangeStatus.put(BudgetStatusRemote.DRAFT,
                createListFromData(BudgetStatusRemote.CANCELLED, BudgetStatusRemote.WAPPR));
        allowedChangeStatus.put(BudgetStatusRemote.CANCELLED, createListFromData());
        allowedChangeStatus.put(BudgetStatusRemote.WAPPR,
                createListFromData(BudgetStatusRemote.CANCELLED, BudgetStatusRemote.DRAFT, BudgetStatusRemote.APPR));
        allowedChangeStatus.put(BudgetStatusRemote.APPR, createListFromData(BudgetStatusRemote.CLOSED));
        allowedChangeStatus.put(BudgetStatusRemote.CLOSED, createListFromData());

    }

    // Translation status -> sigoption
    private static Map<String, String> statusToSigOption;
    static {
        // Maps each internal status to the sigoption that authorizes moving into it.
        // checkUserSecurity treats a status with no mapping as not authorized at app level.
        statusToSigOption = new Hashtable<String, String>();
        statusToSigOption.put(BudgetStatusRemote.DRAFT, "DRAFT");
        statusToSigOption.put(BudgetStatusRemote.CANCELLED, "CANCEL");
        statusToSigOption.put(BudgetStatusRemote.WAPPR, "WAPPR");
        statusToSigOption.put(BudgetStatusRemote.APPR, "APPROVE");
        statusToSigOption.put(BudgetStatusRemote.CLOSED, "CLOSE");
    }

    public BudgetStatusHandler(StatefulMbo sm) {
        super(sm);
        parent = (Budget) sm;
    }

    @Override
    public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException {
        // Both statuses are turned into internal values before the security check, because the
        // sigoption map is keyed by internal status.
        String desiredMaxStatus = parent.getTranslator().toInternalString(parent.getStatusListName(), desiredExternalStatus);
        String currentStatus = parent.getTranslator().toInternalString(parent.getStatusListName(),
                parent.getStatus());

        checkUserSecurity(currentStatus, desiredMaxStatus); // throw exception if not authorized
    }

    public void checkUserSecurity(String currentStatus, String desiredMaxStatus) throws MXException, RemoteException {
    	checkUserSecurity(currentStatus, desiredMaxStatus, true);
    }

    // desired status is internal value.
    public void checkUserSecurity(String currentStatus, String desiredMaxStatus, boolean applevel) throws MXException, RemoteException {
        // Set by canChangeStatus from bit 2 of the access modifier, and cleared once its own check is done.
        if (internalProcess) {
            return;
        }
        // Records used outside an application skip every sigoption check.
        String application = parent.getThisMboSet().getApp();

        if (application == null || application.equals("")) {
            return; // Do not perform checking for non application.
        }

        String optionName = statusToSigOption.get(desiredMaxStatus);
        // At app level, the user's profile must grant the mapped option in this application.
        // Otherwise the parent's own sigOptionAccessAuthorized check is used.
        if (applevel){
	        ProfileRemote profile = parent.getMboServer().getProfile(parent.getUserInfo());
	        if (optionName == null || !profile.getAppOptionAuth(application, optionName, null)) {
	            throw new MXAccessException("access", "notauthorized");
	        }
        } else {
        	parent.sigOptionAccessAuthorized(optionName);
        }
    }

    @Override
    public void canChangeStatus(String currentStatus_, String desiredStatus_, long accessModifier_)
            throws MXException,
            RemoteException {

        // A modifier of 2 sets this flag, so the checkUserSecurity call below returns at once.
        internalProcess = new BitFlag(accessModifier_).isFlagSet(2L);

        String desiredMaxStatus = parent.getTranslator().toInternalString(parent.getStatusListName(),
                desiredStatus_);
        String currentMaxStatus = parent.getTranslator().toInternalString(parent.getStatusListName(),
                currentStatus_);
        // Check access rights to change to that status
        if (!parent.toBeAdded()) {
            // The authorization check is skipped for a record that is still being added.
            checkUserSecurity(currentMaxStatus, desiredMaxStatus, false);
        }
        // Cleared straight after the check, so a later direct call to checkUserSecurity is not
        // bypassed.
        internalProcess = false;

        // check possible status change
        if (BudgetStatusRemote.CANCELLED.equals(currentMaxStatus)) {
            // A cancelled budget can never change status, new records included, because this test
            // comes before the toBeAdded shortcut.
            throw new MXAccessException("access", "notauthorized");
        }
        // A new record may take any status. An existing one must follow the table, so WAPPR to
        // APPR passes and DRAFT to CLOSED does not.
        if (parent.toBeAdded() || allowedChangeStatus.get(currentMaxStatus).contains(desiredMaxStatus)) {
            return;
        }
        
        
        // Check specific exceptions
        //  - DRAFT => APPR is possible is I am supervisor
        if(currentMaxStatus.equals(BudgetStatusRemote.DRAFT) && desiredMaxStatus.equals(BudgetStatusRemote.APPR)){
            // DRAFT to APPR is allowed only when the budget's supervisor equals the current user's
            // person id. Any other move that reaches the throw below is rejected.
            if(parent.getSupervisor().equals(parent.getUserInfo().getPersonId())){
                return;
            }           
        }
        
        throw new MXAccessException("access", "notauthorized");
    }

    @Override
    public void changeStatus(String currentStatus, String desiredStatus, Date context, String memo)
            throws MXException, RemoteException {
    	// The status value is written with NOACCESSCHECK, because canChangeStatus has already done
    	// the checks.
    	parent.setValue("STATUS", desiredStatus, NOACCESSCHECK);
    }
    
    

    @Override
    public void updateMboForStatus(String status) throws MXException, RemoteException {
        super.updateMboForStatus(status);
        parent.setFieldEditibilityFlags();
        
        String desiredMaxStatus = parent.getTranslator().toInternalString(parent.getStatusListName(),
                status);
        
        // delete all flags:
        // nobody is able to bounce back to previous status so it is safe to
        // delete all.
        if (BudgetStatusRemote.CLOSED.equals(desiredMaxStatus)) {
            // CLOSED allows no further move in the table, so every flag of the budget is deleted
            // without an access check.
            parent.getFlagSet().deleteAll(NOACCESSCHECK);
        }
    }

}
