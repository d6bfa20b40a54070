/*
 * Manages a project scenario record that runs on a schedule. When the record loads, init makes its
 * schedule fields required or read-only according to the schedule type. When it is added under a
 * scheduling project, add copies the project and scenario names and stamps who changed it and
 * when. Deleting it also deletes its parameter rows in the input table it names. On its first
 * modification it stamps the change date and user once, using a per-object flag.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDProjectScenario extends psdi.mbo.Mbo
        implements SKDProjectScenarioRemote {

    public SKDProjectScenario(psdi.mbo.MboSet ms) throws java.rmi.RemoteException {
        super(ms);
    }

    /**
     * Sets which schedule fields are required and which are read only,
     * depending on the schedule type.
     *
     * @throws psdi.util.MXException
     */
    public void init() throws MXException {
        // Schedule types match case-insensitively. Any other value leaves every field flag
        // unchanged.
        try {
            if (getString("SCHEDULETYPE").equalsIgnoreCase("immediate")) {
                setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, false);
                setFieldFlag("SCHEDULE", MboConstants.REQUIRED, false);
                setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
                // An immediate schedule needs an email address only when it runs asynchronously.
                // This branch does not touch the SKDREFRESH or ASYNC read-only flags.
                if (getBoolean("async")) {
                    setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
                } else {
                    setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, false);
                }
            } else if (getString("SCHEDULETYPE").equalsIgnoreCase("once")) {
                setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, true);
                setFieldFlag("SCHEDULE", MboConstants.REQUIRED, false);
                setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
                setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
                setFieldFlag("SKDREFRESH", MboConstants.READONLY, false);
                // A one-time schedule forces ASYNC to false, skipping access checks, validation
                // and actions, and then locks it. SKDREFRESH stays editable.
                setValue("ASYNC", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                setFieldFlag("ASYNC", MboConstants.READONLY, true);
            } else if (getString("SCHEDULETYPE").equalsIgnoreCase("recurring")) {
                setFieldFlag("SCHEDULE", MboConstants.REQUIRED, true);
                setFieldFlag("SCHEDULEDISP", MboConstants.REQUIRED, false);
                setFieldFlag("TOEMAILADDR", MboConstants.REQUIRED, true);
                setFieldFlag("ONCEDATETIME", MboConstants.REQUIRED, false);
                // A recurring schedule forces both SKDREFRESH and ASYNC to false and locks them
                // both.
                setValue("SKDREFRESH", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                setFieldFlag("SKDREFRESH", MboConstants.READONLY, true);
                setValue("ASYNC", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                setFieldFlag("ASYNC", MboConstants.READONLY, true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.init();
    }

    public void add() throws MXException, RemoteException {
        super.add();
        MboRemote owner = getOwner();
        // The fields are copied only when the owner is a SKDPROJECT. Without an owner, or with
        // another owner, the record keeps what super.add set.
        if (owner != null && owner.getName().equals("SKDPROJECT")) {
            setValue("projectname", owner.getString("name"), MboConstants.NOACCESSCHECK);
            setValue("scenarioname", owner.getString("scenarioname"), MboConstants.NOACCESSCHECK);
            setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
            setValue("changeby", getUserInfo().getUserName(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        }
    }

    public void delete(long flags) throws MXException, RemoteException {
        super.delete(flags);

        // remove all the corresponding skdparam records.
        if (getOwner() == null || !getOwner().getString("usewith").equalsIgnoreCase("RLASSIGN")) {
            String objectName = getString("inputobj");
            // The table name from inputobj is also used to build the id column name, so the filter
            // matches that table's rows whose id equals inputobjid and that are not templates.
            SqlFormat sqf = new SqlFormat(objectName + "id=:1 and istemplate=:no");
            sqf.setLong(1, getLong("inputobjid"));
            MboSetRemote params = getMboSet("$skdparams", objectName, sqf.format());
            if (params != null) {
                params.deleteAll(MboConstants.NOACCESSCHECK);
            }
        }
    }

    /**
     * The flag is set per object, so the stamping in modify happens at most once in the object's
     * lifetime.
     */
    boolean isModified = false;

    public void modify() throws MXException, RemoteException {
        // changedate and changeby are only stamped on the first modification
        if (isModified == false) {
            isModified = true;
            // A change date or user that the caller has already set on this object is kept and not
            // overwritten.
            if (!getMboValue("changedate").isModified()) {
                setValue("changedate",
                        ((AppService) getMboServer()).getMXServer().getDate(), MboConstants.NOACCESSCHECK);
            }
            if (!getMboValue("changeby").isModified()) {
                setValue("changeby",
                        getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
            }
        }
    }
}
