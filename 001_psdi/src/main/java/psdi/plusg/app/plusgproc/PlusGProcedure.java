/*
 * Business object for a procedure record whose status, from the PLUSGPROCSTATUS value list,
 * decides what may be edited, deleted or added. init calls isMboInReadOnlyStatus to lock every
 * attribute once the status translates to ACTIVE or INACTIVE, and otherwise locks only the key
 * fields of saved records. The line object and the line set in this package make the same check
 * through PlusGProcedureRemote. canDelete allows deletion only in DRAFT or INACTIVE status and
 * only when no related record exists in a long list of relationships; delete then clears the
 * dependent sets. New records get a uniqueness check across system, organization and site levels
 * before the framework's own key check.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGProcedure extends StatefulMbo implements PlusGProcedureRemote {

    /**
     * Key fields that init makes read-only once the record has been saved and its status is
     * neither ACTIVE nor INACTIVE.
     */
    protected final String[] READONLY_AFTER_SAVE_FIELDS = { "procnum", "orgid", "siteid" };

    /**
     * Attributes that skipCopyField excludes, compared case-insensitively, when duplicate() copies
     * a record, so the copy does not inherit the source's identity, status, audit, revision or
     * date values.
     */
    protected final String[] NOT_DUPLICATE_FIELDS = { "procnum", "description", "summary", "status", "statusdate", "createdby", "createddate", "approvedby",
            "approvaldate", "plusgprocedureid", "hasld", "description_longdescription", "langcode", "revisionnum", "revcomments",	"startdate", "enddate", "renewaldate" };

    public PlusGProcedure(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Supplies the handler that StatefulMbo uses to validate and apply status changes for this
     * record.
     */
    @Override
    protected StatusHandler getStatusHandler() {
        return new PlusGProcedureStatusHandler(this);
    }

    /**
     * Status history is read through the PLUSGPROCSTATUS relationship, the same name as the value
     * list that getStatusListName returns.
     */
    @Override
    protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
        return getMboSet("PLUSGPROCSTATUS");
    }

    @Override
    public String getStatusListName() {
        return "PLUSGPROCSTATUS";
    }

    /**
     * After the framework's defaults, a new record starts in the external value that maps to
     * internal DRAFT. Status date and creation date come from one server timestamp, and the
     * creator is the current user's person ID.
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();

        Date now = MXServer.getMXServer().getDate();

        setValue("status", getTranslator().toExternalDefaultValue("PLUSGPROCSTATUS", "DRAFT", this));
        setValue("statusdate", now);
        setValue("createdby", getUserInfo().getPersonId());
        setValue("createddate", now);
    }

    @Override
    public void init() throws MXException {
        super.init();
        try {
            // Key propagation is switched off on this record before any field flags are applied.
            setPropagateKeyFlag(false);
            // In ACTIVE or INACTIVE status, every attribute that MAXATTRIBUTE lists for
            // PLUSGPROCEDURE is made read-only, so the key-only branch below is not needed.
            boolean isStatusAfterSave = isMboInReadOnlyStatus();
            if (isStatusAfterSave) {
                MboSetRemote maxAttrSet = getMboSet("$PLUSGPROCEDURE_MAXATTRIBUTE",
                        "MAXATTRIBUTE","objectname = 'PLUSGPROCEDURE'");
                for (int i = 0; i < maxAttrSet.count(); i++) {
                    String fieldName = maxAttrSet.getMbo(i).getString("attributename");
                    setFieldFlag(fieldName, READONLY, true);
                }
            } else {
                // Records still being inserted keep procnum, orgid and siteid editable so the user
                // can enter them; only saved records get these keys locked.
                if(!this.toBeAdded()){
                    setFieldFlag(READONLY_AFTER_SAVE_FIELDS, READONLY, true);
                }
            }
        } catch (RemoteException re) {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * Returns true only when the status translates to ACTIVE or INACTIVE, compared
     * case-insensitively. An empty status skips translation and yields false, so a record with no
     * status yet stays editable.
     */
    @Override
    public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
        boolean isStatusAfterSave = false;
        if (!getString("status").equals("")) {
            if (getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")
                    || getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("ACTIVE")) {
                isStatusAfterSave = true;
            }
        }
        return isStatusAfterSave;
    }

    /**
     * The comparison is on external status values. For example, a change from DRAFT to DRAFT
     * throws statusChangeFailure. Otherwise the framework makes the change, and a
     * statusChangeSuccess warning is added to this record's set. Both messages take the procnum
     * column title, the procnum value and the requested status, wrapped for bidirectional text
     * when that is enabled.
     */
    @Override
    public void changeStatus(String str, Date date, String memo, long l) throws MXException, RemoteException {
        String oldStatus = getString("status");
        MboValue mv = getMboValue("procnum");
        String[] params = new String[] { mv.getColumnTitle(), mv.getString(), str };
        params = BidiUtils.isBidiEnabled() ? new String[] {BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode()), 
                BidiUtils.buildAndPush(getName(), "procnum", params[1], getUserInfo().getLangCode()), BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode())} : params;
        if (oldStatus.equals(str)) {
            throw new MXApplicationException("plusgsystem", "statusChangeFailure", params);
        }

        super.changeStatus(str, date, memo, l);
        getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
    }

    /**
     * The checks run in a fixed order, and the first failure stops deletion with its own message.
     * The status must translate to DRAFT or INACTIVE, then every related set below must be empty,
     * and only then does the framework's own check run.
     */
    @Override
    public void canDelete() throws MXException, RemoteException {

        if (!getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("DRAFT")
                && !getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")) {

            // The message lists the external values for DRAFT and INACTIVE joined by a comma, e.g.
            // "DRAFT, INACTIVE" when the list uses the internal names.
            String tmpAllowed = getTranslator().toExternalList("PLUSGPROCSTATUS", "DRAFT", this);
            String tmpAllowed1 = getTranslator().toExternalList("PLUSGPROCSTATUS", "INACTIVE", this);
            String allowVal = tmpAllowed + ", " + tmpAllowed1;
            String langCode = getUserInfo().getLangCode();
            if (BidiUtils.isBidiEnabled()) {
                allowVal = BidiUtils.buildAndPush(getMboSetInfo(),"status", tmpAllowed, langCode) + 
                        BidiUtils.pushBidiString(", ", langCode) + BidiUtils.buildAndPush(getMboSetInfo(),"status", tmpAllowed1, langCode);
            }
            // Parameters are the procnum title, the raw procnum value and the allowed-status text
            // built above.
            Object[] params = new Object[] { getMboValueInfoStatic("procnum").getTitle(), getMboValueData("procnum").getData(),allowVal};
            params = BidiUtils.isBidiEnabled()? new Object[]{BidiUtils.buildAndPush("", "", ((String)params[0]), getUserInfo().getLangCode()), 
                    BidiUtils.buildAndPush(getName(), "procnum", ((String)params[1]), getUserInfo().getLangCode()), BidiUtils.buildAndPush("", "", ((String)params[2]), getUserInfo().getLangCode())}:params;
            throw new MXApplicationException("plusgsystem", "deleteAllowedStatus", params);
        }

        if (!getMboSet("PLUSGPOLICY").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByPolicy");
        }

        if (!getMboSet("JOBTASK").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
        }

        // Some relationships are tested with isEmpty and others with count() > 0; both refuse
        // deletion when at least one related row exists.
        if (getMboSet("PLUSGMOC").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByMOC");
        }

        if (getMboSet("PLUSGMOCREQUEST").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByMOCRequest");
        }

        if (!getMboSet("WORKORDER").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
        }

        if (!getMboSet("PLUSGINCPERSON").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByIncident");
        }

        // For tickets, the message names the ticket class. The first related ticket's class is
        // looked up in the TKCLASS synonym domain, and its description is shown next to procnum.
        MboSetRemote procSet = getMboSet("PLUSGTICKET");
        if (!procSet.isEmpty()) {

            MboSetRemote mcs = procSet.getMbo(0).getMboSet("$SYNDOMAIN", "SYNONYMDOMAIN", "domainid = 'TKCLASS' and value =:class");
            Object[] params = new Object[] { getString("procnum"), mcs.getMbo(0).getString("description")};
            params = BidiUtils.isBidiEnabled()? new Object[]{BidiUtils.buildAndPush(getName(), "procnum", ((String)params[0]), getUserInfo().getLangCode()),
                    BidiUtils.buildAndPush(mcs.getMbo(0).getName(), "description", ((String)params[1]), mcs.getMbo(0).getUserInfo().getLangCode())}:params;
            throw new MXApplicationException("plusgsystem", "inUseByTicket",params);
        }
        
        // Both permit-to-work relationships report the same inUseByPermitToWork message.
        if (getMboSet("PLUSGPERMITWORK").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
        }

        if (getMboSet("PLUSGPERWORKPROC").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
        }

        if (getMboSet("PLUSGAUDIT").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
        }

        if (getMboSet("PLUSGCERT").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByCertification");
        }

        if (getMboSet("HAZARD").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByHazard");
        }

        if (getMboSet("PLUSGLOCFAILUREMODE").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByLocation");
        }

        if (getMboSet("PLUSGASSFAILUREMODE").count() > 0) {
            throw new MXApplicationException("plusgsystem", "inUseByAsset");
        }

        super.canDelete();
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        // A record with pending changes fails with mustSave, so the copy is always taken from
        // saved values.
        if (isModified()) {
            throw new MXApplicationException("plusgsystem", "mustSave");
        }

        // The copy gets every field that skipCopyField does not exclude; attached documents are
        // then copied from the source's DOCLINKS set into the new record's DOCLINKS set.
        MboRemote newProcMbo = copy();

        MboSetRemote oldDoc = getMboSet("DOCLINKS");
        MboSetRemote newDoc = newProcMbo.getMboSet("DOCLINKS");
        oldDoc.copy(newDoc);

        return newProcMbo;
    }

    /**
     * Sets the owner; not allowed while the procedure is inactive.
     * 
     * @param owner
     *            the new owner
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void setOwner(String owner) throws RemoteException, MXException {
        // The message parameters, the owner column title and the external INACTIVE value, are
        // built before the status test. An INACTIVE record refuses the change. Otherwise owner is
        // set with NOACCESSCHECK, so it can still change on an ACTIVE record whose fields init has
        // locked.
        String listTranslate = getTranslator().toExternalList("PLUSGPROCSTATUS", "INACTIVE", this);
        String[] params = new String[] { getMboValue("owner").getColumnTitle(), listTranslate };
        params = BidiUtils.isBidiEnabled() ? new String[] {BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode()), 
                BidiUtils.buildAndPush("", "", params[1], getUserInfo().getLangCode()), 
                } : params;
        if (getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")) {
            throw new MXApplicationException("plusgsystem", "cannotChangeFieldOnStatus", params);
        }
        setValue("owner", owner, NOACCESSCHECK);
    }

    /**
     * Sets the owner group; not allowed while the procedure is inactive.
     * 
     * @param ownerGroup
     *            the new owner group
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void setOwnerGroup(String ownerGroup) throws RemoteException, MXException {
        // Same rule as setOwner, applied to ownergroup: refused while INACTIVE, otherwise set
        // without access checks.
        String listTranslate = getTranslator().toExternalList("PLUSGPROCSTATUS", "INACTIVE", this);
        String[] params = new String[] { getMboValue("ownergroup").getColumnTitle(), listTranslate };
        params = BidiUtils.isBidiEnabled() ? new String[] {BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode()), 
                BidiUtils.buildAndPush("", "", params[1], getUserInfo().getLangCode()), 
                } : params;
        if (getTranslator().toInternalString("PLUSGPROCSTATUS", getString("status"), this).equalsIgnoreCase("INACTIVE")) {
            throw new MXApplicationException("plusgsystem", "cannotChangeFieldOnStatus", params);
        }
        setValue("ownergroup", ownerGroup, NOACCESSCHECK);
    }

    /**
     * Set current user as owner.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void ownership() throws RemoteException, MXException {
        // Goes through setOwner, so taking ownership is also refused on an INACTIVE record.
        setOwner(this.getUserInfo().getPersonId());
    }

    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // A field the framework already skips stays skipped. Otherwise the attribute name is
        // matched against NOT_DUPLICATE_FIELDS, and the loop stops at the first match.
        boolean skip = super.skipCopyField(mvi);
        if (skip == false) {
            String attName = mvi.getAttributeName();
            int i = 0;
            while (skip == false && i < NOT_DUPLICATE_FIELDS.length) {
                if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attName)) {
                    skip = true;
                }
                i++;
            }
        }
        return skip;
    }

    @Override
    protected void save() throws MXException, RemoteException {
        // approvaldate is stamped with server time only when approvedby was changed to a non-null
        // value. It is set before super.save so the date is written in this save.
        MboValue approvedby = getMboValue("approvedby");
        if (!approvedby.isNull() && approvedby.isModified()) {
            setValue("approvaldate", MXServer.getMXServer().getDate());
        }
        // A change to owner or ownergroup adds a PLUSGOWNERHISTORY row before super.save runs;
        // this method sets no values on that row.
        if (getMboValue("OWNER").isModified() || getMboValue("OWNERGROUP").isModified()) {
            MboSetRemote histSet = getMboSet("PLUSGOWNERHISTORY");
            histSet.add(NOACCESSCHECK);
        }
        super.save();
    }

    @Override
    public void delete(long l) throws MXException, RemoteException {
        // The procedure is marked for deletion first; its status history, lines, bookmarks,
        // attachments, work logs and communication logs are then cleared under NOACCESSCHECK.
        super.delete(l);

        getMboSet("PLUSGPROCSTATUS").deleteAll(NOACCESSCHECK);
        getMboSet("PLUSGPROCLINE").deleteAll(NOACCESSCHECK);

        // Remove bookmarks 
        getMboSet("BOOKMARK").deleteAll(NOACCESSCHECK);
        
        getMboSet("DOCLINKS").deleteAll(NOACCESSCHECK);
        getMboSet("WORKLOG").deleteAll(NOACCESSCHECK);
        getMboSet("COMMLOG").deleteAll(NOACCESSCHECK);
        
    }

    @Override
    public void validateKeyUniqueness() throws MXException, RemoteException {

        // The cross-level check runs only for new records, because saved records have their keys
        // locked by init; the framework's check follows in both cases.
        if (this.toBeAdded()) {
            validateProcedureKey();
        }
        super.validateKeyUniqueness();
    }

    /**
     * Searches for another procedure with the same procnum at a level that clashes with this
     * record's level. The level is chosen by which of orgid and siteid are null, and the first row
     * found decides the message. A null procnum skips the check.
     */
    public void validateProcedureKey() throws RemoteException, MXException {
        MboSetRemote duplicateSet = null;
        MboValue procnum = getMboValue("procnum");
        MboValue orgid = getMboValue("orgid");
        MboValue siteid = getMboValue("siteid");
        Object[] params;
        if (procnum.isNull()) {
            return;
        }

        String[] tmpParams = new String[] { procnum.getColumnTitle(), procnum.getString() };
        params = BidiUtils.isBidiEnabled() ? new Object[] {BidiUtils.buildAndPush("", "", tmpParams[0], getUserInfo().getLangCode()), 
                BidiUtils.buildAndPush(getName(), "procnum", tmpParams[1], getUserInfo().getLangCode()) }: tmpParams;
        // A record with siteid but no orgid matches none of the branches below and passes without
        // a query.
        SqlFormat sqf; 
        try {
            // At system level, any existing row with this procnum clashes. A system row gives
            // duplicateSystemkey, and an organization or site row gives mustbeSiteOrgLevel.
            if (orgid.isNull() && siteid.isNull()) { // System-Level Procedure

                sqf = new SqlFormat(getUserInfo(), "procnum = :1");

                sqf.setObject(1, "PLUSGPROCEDURE", "procnum", procnum.getString());
                duplicateSet = getMboSet("$VALIDATEPROCEDURE", "PLUSGPROCEDURE", sqf.format());

                if (!duplicateSet.isEmpty()) {

                    if (duplicateSet.getMbo(0).isNull("orgid") && duplicateSet.getMbo(0).isNull("siteid")) {
                        throw new MXApplicationException("plusgsystem", "duplicateSystemkey", params); // systemlevel proc
                    } else {
                        throw new MXApplicationException("plusgsystem", "mustbeSiteOrgLevel", params); // org or site proc exist
                    }
                }
            } else if (!orgid.isNull() && siteid.isNull()) { // Organization-Level
                                                                           
                // At organization level, a row clashes if it is in the same org or at system
                // level. For example, procnum P1 with orgid A finds P1/A/null (duplicateOrgkey),
                // P1/null/null (existsAtSystemLevel) or P1/A/S1 (existsAtSiteLevel).
                sqf = new SqlFormat(getUserInfo(), "procnum=:1 and (orgid=:2 or (orgid is null and siteid is null))");
                sqf.setObject(1, "PLUSGPROCEDURE", "procnum", procnum.getString());
                sqf.setObject(2, "PLUSGPROCEDURE", "orgid", orgid.getString());
                duplicateSet = getMboSet("$VALIDPROCEDURE", "PLUSGPROCEDURE", sqf.format());

                if (!duplicateSet.isEmpty()) {
                    String[] orgParams = new String[] { procnum.getColumnTitle(), procnum.getString(), orgid.getColumnTitle(), duplicateSet.getMbo(0).getString("orgid")};
                    orgParams = BidiUtils.isBidiEnabled() ?  new String[] {BidiUtils.buildAndPush("", "", orgParams[0], getUserInfo().getLangCode()),
                        BidiUtils.buildAndPush(getName(), "procnum", orgParams[1], getUserInfo().getLangCode()), BidiUtils.buildAndPush("", "", orgParams[2], getUserInfo().getLangCode()), 
                        BidiUtils.buildAndPush(duplicateSet.getMboSetInfo(), "orgid", orgParams[3], duplicateSet.getMbo(0).getUserInfo().getLangCode())}:orgParams;
                    if (!duplicateSet.getMbo(0).isNull("orgid") && duplicateSet.getMbo(0).isNull("siteid")) {
                        throw new MXApplicationException("plusgsystem", "duplicateOrgkey", orgParams);
                    } else if (duplicateSet.getMbo(0).isNull("orgid") && duplicateSet.getMbo(0).isNull("siteid")) {
                        throw new MXApplicationException("plusgsystem", "existsAtSystemLevel", params);
                    } else {
                        throw new MXApplicationException("plusgsystem", "existsAtSiteLevel", orgParams);
                    }
                }
            } else if (!orgid.isNull() && !siteid.isNull()) { // Site-Level
                // At site level, a row clashes if it has the same site, is an org-level row in the
                // same org, or is at system level. A site match reports the found row's siteid; an
                // org match reports this record's orgid.
                sqf = new SqlFormat(getUserInfo(), "procnum=:1 and (siteid=:2 or (orgid=:3 and siteid is null) or (orgid is null and siteid is null))");
                sqf.setObject(1, "PLUSGPROCEDURE", "procnum", procnum.getString());
                sqf.setObject(2, "PLUSGPROCEDURE", "siteid", siteid.getString());
                sqf.setObject(3, "PLUSGPROCEDURE", "orgid", orgid.getString());
                duplicateSet = getMboSet("$VALIDPROCEDURE", "PLUSGPROCEDURE", sqf.format());

                if (!duplicateSet.isEmpty()) {
                    Object[] tmpParams1;
                    if (!duplicateSet.getMbo(0).isNull("siteid")) {
                        String[] siteParams = new String[] { procnum.getColumnTitle(), procnum.getString(), siteid.getColumnTitle(), duplicateSet.getMbo(0).getString("siteid"), };
                        siteParams =  BidiUtils.isBidiEnabled() ? new String[] {BidiUtils.buildAndPush("", "", siteParams[0], getUserInfo().getLangCode()),
                                BidiUtils.buildAndPush(getName(), "procnum", siteParams[1], getUserInfo().getLangCode()), BidiUtils.buildAndPush("", "", siteParams[2], getUserInfo().getLangCode()),
                                BidiUtils.buildAndPush(duplicateSet.getMboSetInfo(), "siteid", siteParams[3], duplicateSet.getMbo(0).getUserInfo().getLangCode()), }:siteParams;
                        throw new MXApplicationException("plusgsystem", "duplicateSitekey", siteParams);
                    }else if (duplicateSet.getMbo(0).isNull("orgid") && duplicateSet.getMbo(0).isNull("siteid")) {
                        throw new MXApplicationException("plusgsystem", "existsAtSystemLevel", params);
                    } else if (!duplicateSet.getMbo(0).isNull("orgid") && duplicateSet.getMbo(0).isNull("siteid")) {
                        tmpParams1 = new String[] { procnum.getColumnTitle(), procnum.getString(), orgid.getColumnTitle(), orgid.getString() };
                        tmpParams1 = BidiUtils.isBidiEnabled() ? new String[] {BidiUtils.buildAndPush("", "", ((String)tmpParams1[0]), getUserInfo().getLangCode()),
                            BidiUtils.buildAndPush(getName(), "procnum", ((String)tmpParams1[1]), getUserInfo().getLangCode()), 
                            BidiUtils.buildAndPush("", "", ((String)tmpParams1[2]), getUserInfo().getLangCode()), 
                            BidiUtils.buildAndPush(this.getMboSetInfo(), "orgid", ((String)tmpParams1[3]), getUserInfo().getLangCode())}
                            :tmpParams1;
                        throw new MXApplicationException("plusgsystem", "existsAtOrgLevel", tmpParams1);
                    }
                }
            }
        } catch (MXException mxe) {
            // Any failure clears orgid and siteid on this record before the exception is rethrown.
            setValueNull("orgid");
            setValueNull("siteid");
            throw (mxe);            
        }
    }
}
