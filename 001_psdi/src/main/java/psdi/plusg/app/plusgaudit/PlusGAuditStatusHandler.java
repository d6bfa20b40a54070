/*
 * Status handler for audits. It defines which status changes are allowed, writes the new status
 * and status date onto the audit, and refuses any status change on a template audit.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatusHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class PlusGAuditStatusHandler extends PlusGBasicStatusHandler {

    public PlusGAuditStatusHandler(StatefulMbo mbo) {
        super(mbo);
        // Keeps the audit record for use by changeStatus and canChangeStatus.
        this.parent = mbo;

        // Transition table: DRAFT goes to INPRG, ENTRY or INACTIVE; INPRG goes to COMP or
        // INACTIVE; ENTRY goes to SUBMITTED; SUBMITTED goes to INPRG; COMP goes to INACTIVE;
        // INACTIVE goes back to DRAFT. One full path is DRAFT, ENTRY, SUBMITTED, INPRG, COMP,
        // INACTIVE, DRAFT.
        Set possible = new HashSet();
        possible.add(PlusGAuditRemote.STATUS_INPRG);
        possible.add("ENTRY");
        possible.add(PlusGAuditRemote.STATUS_INACTIVE);
        possibleStatusConversions.put(PlusGAuditRemote.STATUS_DRAFT, possible);

        possible = new HashSet();
        possible.add(PlusGAuditRemote.STATUS_COMP);
        possible.add(PlusGAuditRemote.STATUS_INACTIVE);
        possibleStatusConversions.put(PlusGAuditRemote.STATUS_INPRG, possible);

        possible = new HashSet();
        possible.add("SUBMITTED");
        possibleStatusConversions.put("ENTRY", possible);

        possible = new HashSet();
        possible.add(PlusGAuditRemote.STATUS_INPRG);
        possibleStatusConversions.put("SUBMITTED", possible);

        possible = new HashSet();
        possible.add(PlusGAuditRemote.STATUS_INACTIVE);
        possibleStatusConversions.put(PlusGAuditRemote.STATUS_COMP, possible);

        possible = new HashSet();
        possible.add(PlusGAuditRemote.STATUS_DRAFT);
        possibleStatusConversions.put(PlusGAuditRemote.STATUS_INACTIVE, possible);

    }

    /**
     * The body is empty, so this handler adds no authorization check of its own.
     */
    @Override
    public void checkStatusChangeAuthorization(String newStatus) throws MXException, RemoteException {
    }

    /**
     * The base change runs first. The audit's fields are written after it.
     */
    @Override
    public void changeStatus(String oldStatus, String newStatus, final Date currentDate, final String memo) throws MXException, RemoteException {
     
        super.changeStatus(oldStatus, newStatus, currentDate, memo);

        // The combined flags skip access checks, validation and field actions, so writing status
        // and date does not set off further field logic.
        parent.setValue("status", newStatus, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
        parent.setValue("statusdate", currentDate, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);


    }

    @Override
    public void canChangeStatus(String oldStatus, String newStatus, long accessModifier) throws MXException, RemoteException {
        super.canChangeStatus(oldStatus, newStatus, accessModifier);
        // Any change on a template audit is refused, whatever the target status. The message
        // arguments are the audit number's title, its value and the requested status.
        if (parent.getBoolean("template")) {
            String errorMessage[] = new String[3];
            errorMessage[0] = parent.getMboValueInfoStatic("auditnum").getTitle();
            errorMessage[1] = parent.getMboValueData("auditnum").getData();
            errorMessage[2] = newStatus;
                    
            // The title is wrapped with empty object and attribute names, while the number and
            // status are wrapped with the audit's name and their own attribute names.
            if (BidiUtils.isBidiEnabled()) {
                errorMessage[0] = BidiUtils.buildAndPush("", "", errorMessage[0], parent.getUserInfo().getLangCode()); // string contains RTL/LTR characters
                errorMessage[1] = BidiUtils.buildAndPush(parent.getName(), "auditnum", errorMessage[1], parent.getUserInfo().getLangCode()); // string contains RTL/LTR characters
                errorMessage[2] = BidiUtils.buildAndPush(parent.getName(), "status", errorMessage[2], parent.getUserInfo().getLangCode()); // string contains RTL/LTR characters
            }

            throw new MXAccessException("plusgsystem", "invalidStatusChange",
                                        errorMessage);
        }

    }

}
