/*
 * Controls status changes of a scheduling project among DRAFT, APPR and CLOSE. canChangeStatus is
 * the gate: it allows changes only on the default scenario, checks the transition against
 * statusChangeMatrix and checks user authorization, with an extra rule for DRAFT. changeStatus
 * then requires a status date no earlier than the current one, sets the status, and on CLOSE
 * cascades the status to result records. External status values are first translated to internal
 * ones through the SCHDSTATUS domain.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.server.AppService;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDProjectStatusHandler extends StatusHandler {
    private StatefulMbo parent = null;
    private String DRAFT = "DRAFT";
    private String APPR = "APPR";
    private String CLOSE = "CLOSE";
    static final int Draft = 0;
    static final int Appr = 1;
    static final int Close = 2;

    public SKDProjectStatusHandler(StatefulMbo sm) {
        super(sm);
        parent = sm;
    }
    /**
     * Rows are the current status and columns the desired one, both indexed through
     * convertStatusToInt. For example, APPR to DRAFT is [1][0], which is true. The CLOSE row is
     * all false, so a closed project cannot change status.
     */
    public static boolean[][] statusChangeMatrix =
            {{true, true, true},
        {true, true, true},
        {false, false, false}
    };

    /**
     * Matching is case-insensitive. Any other value yields -1.
     */
    static int convertStatusToInt(String internalStatus) {
        if (internalStatus.equalsIgnoreCase("DRAFT")) {
            return Draft;
        } else if (internalStatus.equalsIgnoreCase("APPR")) {
            return Appr;
        } else if (internalStatus.equalsIgnoreCase("CLOSE")) {
            return Close;
        }
        return -1;
    }

    /**
     * Translates the external status, then runs the application-level check.
     */
    public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException {
        String desiredMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", desiredExternalStatus);
        checkUserSecurity(desiredMaxStatus);
    }

    private void possibleStatusChange(String currentMaxStatus, String desiredMaxStatus) throws MXException, RemoteException {
        if (!statusChangeMatrix[convertStatusToInt(currentMaxStatus)][convertStatusToInt(desiredMaxStatus)]) {
            throw new MXApplicationException("scheduler", "invalidstatuschange");
        }
    }

    public void checkUserSecurity(String desiredMaxStatus) throws MXException, RemoteException {
        checkUserSecurity(desiredMaxStatus, true);
    }

    /**
     * When the set has no application, no authorization check runs at all. The option name checked
     * is the internal status itself.
     */
    public void checkUserSecurity(String desiredMaxStatus, boolean applevel) throws MXException, RemoteException {
        String application = parent.getThisMboSet().getApp();

        if (application == null || application.equals("")) {
            return;
        }
        // check for the access authorization
        String optionName = null;
        if (desiredMaxStatus.equals(DRAFT)) {
            optionName = DRAFT;
        } else if (desiredMaxStatus.equals(APPR)) {
            optionName = APPR;
        } else if (desiredMaxStatus.equals(CLOSE)) {
            optionName = CLOSE;
        }
        // For the application-level check, an unknown status leaves the option name null and is
        // refused as not authorized. The other path checks the signature option through the parent
        // record.
        if (applevel) {
            ProfileRemote profile = parent.getMboServer().getProfile(parent.getUserInfo());
            if ((optionName == null) || !profile.getAppOptionAuth(application,
                    optionName, null)) {
                throw new MXAccessException("access", "notauthorized");
            }
        } else {
            parent.sigOptionAccessAuthorized(optionName);
        }
    }

    public void canChangeStatus(String currentStatus, String desiredStatus,
            long memo)
            throws MXException, RemoteException {
        //if it is not default scenario, it is not allowed to do any change to schedule status
        if (!parent.getBoolean("dfltscenario")) {

            throw new MXApplicationException("scheduler", "invalidstatus");
        }
        String currentMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", currentStatus);
        String desiredMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", desiredStatus);
        possibleStatusChange(currentMaxStatus, desiredMaxStatus);
        // A record that is not yet saved skips the security check.
        if (!parent.toBeAdded()) {
            checkUserSecurity(desiredMaxStatus, false);
        }
        // canAppr and canClose do nothing, so only a change to DRAFT carries an extra rule.
        if (desiredMaxStatus.equals(DRAFT)) {
            canDraft(currentMaxStatus);
        } else if (desiredMaxStatus.equals(APPR)) {
            canAppr(currentMaxStatus);
        } else if (desiredMaxStatus.equals(CLOSE)) {
            canClose(currentMaxStatus);
        } else {
            // throw an exception saying this is not a valid status
            throw new MXApplicationException("scheduler", "invalidstatus");
        }
    }

    private void canDraft(String currentMaxStatus) throws MXException, RemoteException {
        // a project cannot go back to draft once scenarios exist.
        MboSetRemote scenarioSet = parent.getMboSet("SKDPROJECTSCENARIO");
        if (!scenarioSet.isEmpty()) {
            throw new MXApplicationException("scheduler", "scenarioexist");
        }
    }

    private void canAppr(String currentMaxStatus) throws MXException, RemoteException {
    }

    private void canClose(String currentMaxStatus) throws MXException, RemoteException {
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date statusdate, String memo) throws MXException, RemoteException {
        // An earlier date is rejected, but an equal one passes. For example, a status date of
        // 10:00 is refused when the current one is 10:05, and accepted when the current one is
        // also 10:00.
        if (statusdate.getTime() < parent.getDate("statusdate").getTime()) {
            throw new MXApplicationException("scheduler", "statusdate");
        }
        String currentMaxStatus =
                parent.getTranslator().toInternalString("SCHDSTATUS", currentStatus);
        String desiredMaxStatus =
                parent.getTranslator().toInternalString("SCHDSTATUS", desiredStatus);
        // A status outside the three known ones sets nothing here, but statusdate is still updated
        // below.
        if (desiredMaxStatus.equals(DRAFT)) {
            draft(currentMaxStatus, desiredStatus);
        } else if (desiredMaxStatus.equals(APPR)) {
            approve(currentMaxStatus, desiredStatus);
        } else if (desiredMaxStatus.equals(CLOSE)) {
            close(currentMaxStatus, desiredStatus);
        }
        parent.setValue("statusdate", statusdate, MboConstants.NOACCESSCHECK);
    }

    public void postStatusChange(String currentStatus, String status, Date statusDate, String memo) throws MXException, RemoteException {
    }

    /**
     * Closing also marks history and cascades to every SKDPROJECTRESULT row. The loop runs until
     * getMbo returns null, and it stamps those rows with the server's current date, not the
     * statusdate argument.
     */
    private void close(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException {
        parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
        parent.setValue("historyflag", true, MboConstants.NOACCESSCHECK);
        MboSetRemote skdProjectSet = parent.getMboSet("SKDPROJECTRESULT");
        MboRemote skdProjectMbo = null;
        Date currentDate = ((AppService) parent.getMboServer()).getMXServer().getDate();
        for (int i = 0; (skdProjectMbo = skdProjectSet.getMbo(i)) != null; i++) {
            skdProjectMbo.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
            skdProjectMbo.setValue("historyflag", true, MboConstants.NOACCESSCHECK);
            skdProjectMbo.setValue("statusdate", currentDate, MboConstants.NOACCESSCHECK);
        }
    }

    private void approve(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException {
        parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
    }

    private void draft(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException {
        parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
    }
}
