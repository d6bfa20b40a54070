/*
 * Audit record business object that wires its child records, status rules, numbering and deletion
 * guards in the constructor, then keeps a derived totalscore in step with its lines. The
 * constructor registers behavior factories per child relationship, and those factories decide, by
 * the current internal status, whether related records may change. init and save both recompute
 * totalscore from the PLUSGAUDLINE rows. save then checks each linked record (classification,
 * asset, location, policy, procedure, regulation, person type, certification) for system,
 * organization and site compliance. canDelete refuses deletion while other records refer to the
 * audit, and the create methods hand this audit and its relationship names to PlusGCommonCreates.
 */
package psdi.plusg.app.plusgaudit;

import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditFindingBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditLinesBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditSpecBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.common.PlusGCommonCreates;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stateful audit object whose status list, initial status and number field are set once in the
 * constructor and read by the inherited stateful logic.
 */
public class PlusGAudit extends PlusGBasicStatefulMbo implements PlusGAuditRemote {

    public PlusGAudit(MboSet ms)
            throws RemoteException {
        super(ms);

        // Status values come from the PLUSGAUDITSTATUS list, and a new audit starts in DRAFT.
        setStatusListName("PLUSGAUDITSTATUS");
        setInitialStatus("DRAFT");

        // auditnum is the field the inherited characteristics treat as the record number.
        this.characteristics.setNumberField("auditnum");

        // One finding factory instance is shared by the findings, team, related work order and
        // related ticket relationships, so all four follow the same status-driven change rules.
        PlusGAuditFindingBehaviorFactory auditFindingBehaviorFactory = new PlusGAuditFindingBehaviorFactory();
        this.characteristics.addChildren("PLUSGAUDFIND", auditFindingBehaviorFactory);

        this.characteristics.addChildren("PLUSGAUDTEAM", auditFindingBehaviorFactory);

        this.characteristics.addChildren("PLUSGRELATEDWO", auditFindingBehaviorFactory);

        this.characteristics.addChildren("PLUSGRELATEDTK", auditFindingBehaviorFactory);

        // Audit lines get their own factory, separate from the finding-style children above.
        PlusGAuditLinesBehaviorFactory auditLinesChildrenBehaviorFactory = new PlusGAuditLinesBehaviorFactory();
        this.characteristics.addChildren("PLUSGAUDLINE", auditLinesChildrenBehaviorFactory);

        PlusGAuditSpecBehaviorFactory auditSpecBehaviorFactory = new PlusGAuditSpecBehaviorFactory();
        this.characteristics.addChildren("PLUSGAUDITSPECCLASS", auditSpecBehaviorFactory);

        // The same audit factory governs the CLASSSTRUCTURE child and is also set as this object's
        // own factory class.
        PlusGAuditBehaviorFactory auditBehaviorFactory = new PlusGAuditBehaviorFactory();
        this.characteristics.addChildren("CLASSSTRUCTURE", auditBehaviorFactory);
        this.setFactoryClass(auditBehaviorFactory);

        // Each entry names a relationship, a message group and a key; if the relationship returns
        // any record, deletion is refused with that message.
        this.characteristics.addForbidDeletionIfRecordExists("PLUSGPREPWORKORDER", "plusgsystem", "inUseByWorkOrder");

        this.characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDWO", "plusgsystem", "relatedRecordFound");

        this.characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDTK", "plusgsystem", "relatedRecordFound");

        this.characteristics.addForbidDeletionIfRecordExists("PLUSGPERMITWORK", "plusgsystem", "inUseByPermitToWork");

    }

    /**
     * Runs on load: fills totalscore from the current lines and sets the related work order and
     * ticket sets read-only or writable for the current status. Any exception, including an
     * MXException from these steps, is rethrown as the generic system/remoteexception message, so
     * the original message is lost.
     */
    @Override
    public void init() throws MXException {
        super.init();
        try {
            // NOACCESSCHECK lets the derived score be written even when the field is read-only to
            // the user.
            this.setValue("totalscore", calculateTotalScore().intValue(), NOACCESSCHECK);
            setOldApproachMbosReadOnly();
        } catch (Exception e) {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * Marks identity, status, sign-off, regulation and plan-date columns as not duplicable, so a
     * copy made through the characteristics starts without this audit's number, status history and
     * approvals.
     */
    @Override
    protected void setAttributesBehavior() {
        PlusGIAttributeList attributesList = this.characteristics.getColumns();
        attributesList.addBehavior("plusgauditid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("auditnum", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("description", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("hasld", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("description_longdescription", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("langcode", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("status", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("statusdate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("totalscore", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("createdbyid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("createdby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("createdbydate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("approvedbyid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("approvedby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("approvedbydate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("completedbyid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("completedby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("completedbydate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("reviewedbyid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("reviewedby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("reviewedbydate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("regulationnum", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("plusgregulationid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("plusgplandate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        attributesList.addBehavior("vendoraudit", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
    }

    /**
     * A new status handler bound to this audit is built on each call, so it holds no state between
     * calls.
     */
    @Override
    protected StatusHandler getStatusHandler() {
        return new PlusGAuditStatusHandler(this);
    }

    /**
     * Only attachments, audit lines and specification classes are copied with a duplicate;
     * findings, team members and related work orders and tickets are not.
     */
    @Override
    protected void setDuplicableRelationships() {
        this.characteristics.getDuplicableRelationships().add("DOCLINKS");
        this.characteristics.getDuplicableRelationships().add("PLUSGAUDLINE");
        this.characteristics.getDuplicableRelationships().add("PLUSGAUDITSPECCLASS");
    }

    /**
     * Registers pairs of attribute names with the characteristics; for example pertypenum and
     * plusgpertypeid are both paired with certreqd.
     */
    @Override
    protected void setAttributeDependency() {
        this.characteristics.putAttributeDependency("externalagency", "externalaudit");
        this.characteristics.putAttributeDependency("pertypenum", "certreqd");
        this.characteristics.putAttributeDependency("plusgpertypeid", "certreqd");
        this.characteristics.putAttributeDependency("company", "vendoraudit");

    }

    /**
     * Stamps the creator on a new audit after the inherited add has set defaults.
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        
        // The person is looked up by the logged-in user's personid, bound through SqlFormat so the
        // value is formatted for the PERSON.personid column.
        SqlFormat sql = new SqlFormat("personid = :1");
        sql.setObject(1, "PERSON", "personid", this.getUserInfo().getPersonId());
        // The relationship name gets the current time in milliseconds appended, so each call
        // builds a fresh set instead of reusing a cached set of the same name. The first PERSON
        // row supplies personuid for createdbyid.
        this.setValue("createdbyid",
                this.getMboSet("PERSON" + new Date().getTime(), "PERSON", sql.format()).getMbo(0).getInt("personuid"), NOACCESSCHECK);
        // createdby holds the personid text while createdbyid above holds the numeric personuid of
        // the same person.
        this.setValue("createdby", this.getUserInfo().getPersonId(), 11L);
        this.setValue("createdbydate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        
    }

    /**
     * Recomputes the score, runs the inherited save, then validates each linked record in a fixed
     * order; the first non-compliant link throws and the later checks are not reached.
     */
    @Override
    protected void save() throws MXException, RemoteException {
        // Score is refreshed before super.save so the stored value matches the lines being saved.
        // For example, lines scored 4, 6 and 0 store 10.
        this.setValue("totalscore", calculateTotalScore().intValue(), NOACCESSCHECK);
        super.save();
        // Each block below only runs when its foreign key is filled; a null link is never
        // validated.
        if (!isNull("classstructureid")) {
            MboRemote classStructure = this.getMboSet("CLASSSTRUCTURE").getMbo(0);
            // Classification uses the Core variant of the compliance check, while every other link
            // below uses isSystemOrgSiteCompliant.
            if (!PlusGCommon.isSystemOrgSiteCompliantCore(this, classStructure)) {
                // Message parameters are the linked field's title, its value on the linked record,
                // and the title of this audit's auditnum column.
                String[] param = new String[3];
                param[0] = classStructure.getMboValueInfoStatic("hierarchypath").getTitle();
                param[1] = classStructure.getMboValueData("hierarchypath").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                // When bidirectional text support is on, each parameter is passed through
                // BidiUtils with its object name, attribute and the user's language before it goes
                // into the message.
                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(classStructure.getName(), "hierarchypath", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(classStructure.getName(), "hierarchypath", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                // All eight checks raise the same plusgsystem/invalidSystemOrgSite message,
                // differing only in the parameters.
                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Asset link is resolved through PLUSGASSET and reported by assetnum.
        if (!isNull("assetid")) {
            MboRemote asset = this.getMboSet("PLUSGASSET").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, asset)) {
                String[] param = new String[3];
                param[0] = asset.getMboValueInfoStatic("assetnum").getTitle();
                param[1] = asset.getMboValueData("assetnum").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(asset.getName(), "assetnum", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(asset.getName(), "assetnum", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Location link is resolved through PLUSGLOCATIONS and reported by location.
        if (!isNull("locationsid")) {
            MboRemote locations = this.getMboSet("PLUSGLOCATIONS").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, locations)) {
                String[] param = new String[3];
                param[0] = locations.getMboValueInfoStatic("location").getTitle();
                param[1] = locations.getMboValueData("location").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(locations.getName(), "location", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(locations.getName(), "location", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Policy link is reported by policynum.
        if (!isNull("plusgpolicyid")) {
            MboRemote policy = this.getMboSet("PLUSGPOLICY").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, policy)) {
                String[] param = new String[3];
                param[0] = policy.getMboValueInfoStatic("policynum").getTitle();
                param[1] = policy.getMboValueData("policynum").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(policy.getName(), "policynum", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(policy.getName(), "policynum", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Procedure link is reported by procnum.
        if (!isNull("plusgprocedureid")) {
            MboRemote plusgprocedure = this.getMboSet("PLUSGPROCEDURE").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, plusgprocedure)) {
                String[] param = new String[3];

                param[0] = plusgprocedure.getMboValueInfoStatic("procnum").getTitle();
                param[1] = plusgprocedure.getMboValueData("procnum").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(plusgprocedure.getName(), "procnum", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(plusgprocedure.getName(), "procnum", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Regulation link is reported by its regulationid field.
        if (!isNull("plusgregulationid")) {
            MboRemote plusgregulation = this.getMboSet("PLUSGREGULATION").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, plusgregulation)) {
                String[] param = new String[3];

                param[0] = plusgregulation.getMboValueInfoStatic("regulationid").getTitle();
                param[1] = plusgregulation.getMboValueData("regulationid").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(plusgregulation.getName(), "regulationid", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(plusgregulation.getName(), "regulationid", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Person type link is reported by pertypenum.
        if (!isNull("plusgpertypeid")) {
            MboRemote plusgpertype = this.getMboSet("PLUSGPERTYPE").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, plusgpertype)) {
                String[] param = new String[3];
                param[0] = plusgpertype.getMboValueInfoStatic("pertypenum").getTitle();
                param[1] = plusgpertype.getMboValueData("pertypenum").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(plusgpertype.getName(), "pertypenum", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(plusgpertype.getName(), "pertypenum", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
        // Certification link is reported by certnum.
        if (!isNull("plusgcertid")) {
            MboRemote plusgcert = this.getMboSet("PLUSGCERT").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, plusgcert)) {
                String[] param = new String[3];
                param[0] = plusgcert.getMboValueInfoStatic("certnum").getTitle();
                param[1] = plusgcert.getMboValueData("certnum").getData();
                param[2] = this.getMboValue("auditnum").getColumnTitle();

                if (BidiUtils.isBidiEnabled()) {
                    param[0] = BidiUtils.buildAndPush(plusgcert.getName(), "certnum", param[0], this.getUserInfo().getLangCode());
                    param[1] = BidiUtils.buildAndPush(plusgcert.getName(), "certnum", param[1], this.getUserInfo().getLangCode());
                    param[2] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[2], this.getUserInfo().getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", param);
            }
        }
    }

    /**
     * Checks referring records one by one and throws on the first non-empty set, so a maintainer
     * adding a check should place it by which message ought to win. Only if all are empty does it
     * relax the line rules and defer to the inherited check.
     */
    @Override
    public void canDelete() throws MXException, RemoteException {
        // A ticket reference gets a detailed message naming the audit and the ticket's class.
        MboSetRemote plusgticket = this.getMboSet("PLUSGTICKET");
        if (!plusgticket.isEmpty()) {
            // The first ticket's class is matched against the TKCLASS synonym domain, through the
            // :class bind taken from that ticket, to get a readable class description.
            MboSetRemote synonym = plusgticket.getMbo(0).getMboSet("$SYNDOMAIN","SYNONYMDOMAIN","domainid = 'TKCLASS' and value =:class");
            String[] param = {this.getString("auditnum"),
                synonym.getMbo(0).getString("description"),};

            if (BidiUtils.isBidiEnabled()) {
                param[0] = BidiUtils.buildAndPush(this.getName(), "auditnum", param[0], this.getUserInfo().getLangCode());
                param[1] = BidiUtils.buildAndPush(synonym.getMbo(0).getName(), "description", param[1], synonym.getMbo(0).getUserInfo().getLangCode());
            }

            throw new MXApplicationException("plusgsystem", "inUseByTicket", param);
        }
        // The remaining references throw a fixed message with no parameters.
        if (!this.getMboSet("PLUSGBYP").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseBypass");
        }
        if (!this.getMboSet("PLUSGMOC").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByMOC");
        }
        if (!this.getMboSet("PLUSGWORKORDER").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
        }
        if (!this.getMboSet("PLUSGASSETAUDIT").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByAsset");
        }
        if (!this.getMboSet("PLUSGLOCAUDIT").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByLocation");
        }
        if (!this.getMboSet("PLUSGCERTAUDIT").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByCertification");
        }
        if (!this.getMboSet("JOBPLAN").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
        }

        // Deletion rules registered on each audit line are cleared, so rules kept by the lines
        // themselves do not refuse deletion of the whole audit once the audit-level checks above
        // have passed.
        MboSetRemote plusglines = this.getMboSet("PLUSGAUDLINE");
        int count = plusglines.count();
        for (int i = 0; i < count; i++) {
            ((PlusGAuditLine) plusglines.getMbo(i)).getCharacteristics().getForbidDeletionIfRecordExists().clear();
        }

        // The inherited check still applies the relationship rules registered in the constructor.
        super.canDelete();
    }

    /**
     * Nulls the classification reference with access flag 18L passed to setValueNull.
     */
    public void clearClassification() throws RemoteException, MXException {
        this.setValueNull("classstructureid", 18L);
    }

    /**
     * Builds a template from a live audit; calling it on a template throws
     * recordMustNotBeTemplate. The copy follows the duplicable attributes and relationships set
     * above, then gets template set to true.
     */
    @Override
    public MboRemote createTemplate() throws RemoteException, MXException {
        if (this.getInt("template") == 1) {
            throw new MXApplicationException("plusgsystem", "recordMustNotBeTemplate");
        }

        MboRemote template = this.duplicate();
        template.setValue("template", true);

        return template;
    }

    /**
     * Reverse of createTemplate: only a template may be used, and the copy gets template set to
     * false so it is a working audit.
     */
    @Override
    public MboRemote createFromTemplate() throws RemoteException, MXException {
        if (this.getInt("template") == 0) {
            throw new MXApplicationException("plusgsystem", "recordMustBeTemplate");
        }

        MboRemote plusGOwner = this.duplicate();
        plusGOwner.setValue("template", false);

        return plusGOwner;
    }

    /**
     * Sums linescore over all PLUSGAUDLINE rows; with no lines the result is 0. Lines scored 3, 5
     * and 2 give 10.
     */
    protected Integer calculateTotalScore() throws RemoteException, MXException {
        Integer result = 0;
        MboSetRemote plusglines = this.getMboSet("PLUSGAUDLINE");

        // The loop walks rows by index up to count, so it covers every line in the set, including
        // rows not yet saved.
        if (!plusglines.isEmpty()) {
            int count = plusglines.count();

            for (int i = 0; i < count; i++) {
                result = result + plusglines.getMbo(i).getInt("linescore");
            }
        }

        return result;
    }

    /**
     * Each create method passes this audit with the same link set: related work orders through
     * PLUSGRELATEDWO, the back relationship PLUSGRELATEDAUDIT, key plusgauditid, display field
     * auditnum and object name PLUSGAUDIT.
     */
    @Override
    public MboRemote createDefect() throws RemoteException, MXException {
        return PlusGCommonCreates.createDefect(this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createIncident() throws RemoteException, MXException {
        return PlusGCommonCreates.createIncident(this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createServiceRequest() throws RemoteException, MXException {
        // Service requests and improvements also pass PLUSGORIGAUDID to the helper.
        return PlusGCommonCreates.createServiceRequest("PLUSGORIGAUDID", this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createInvestigation() throws RemoteException, MXException {
        return PlusGCommonCreates.createInvestigation(this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createMOC() throws RemoteException, MXException {
        // Also passes the PLUSGMOC relationship, the same one canDelete checks.
        return PlusGCommonCreates.createMOC("PLUSGMOC", this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createImprovement() throws RemoteException, MXException {
        // Also passes the PLUSGIMPROVE relationship along with PLUSGORIGAUDID.
        return PlusGCommonCreates.createImprovement("PLUSGORIGAUDID", "PLUSGIMPROVE", this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    @Override
    public MboRemote createWorkOrder() throws RemoteException, MXException {
        return PlusGCommonCreates.createWorkOrder(this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT");
    }

    /**
     * Passes the caller's related ticket record through to the helper as the last argument.
     */
    @Override
    public MboRemote createActionTracking(MboRemote plusGRelTK) throws RemoteException, MXException {
        return PlusGCommonCreates.createActionTracking(this, "PLUSGRELATEDWO", "PLUSGRELATEDAUDIT", "plusgauditid", "auditnum", "PLUSGAUDIT", plusGRelTK);
    }

    /**
     * Asks the finding factory for the behavior of the current internal status; if that behavior
     * disallows changes, the related work order and ticket sets become read-only, otherwise the
     * flag is cleared. It is public, so it can be called again after a status change to refresh
     * the flags.
     */
    public void setOldApproachMbosReadOnly() throws RemoteException, MXException {
        PlusGMboBehaviorFactory factory = new PlusGAuditFindingBehaviorFactory();
        // Both sets ask the same factory and status, so they always share one read-only state.
        this.getMboSet("PLUSGRELATEDWO").setFlag(READONLY, !factory.getInstance(getInternalStatus()).isChangeOnMboAllowed());
        this.getMboSet("PLUSGRELATEDTK").setFlag(READONLY, !factory.getInstance(getInternalStatus()).isChangeOnMboAllowed());
    }

    /**
     * Two names are answered from the owner chain instead of relationships: PLUSGOWNER returns the
     * set holding this audit's owner, and MAIN_RECORD the set holding the owner's owner. These
     * names need an owner one or two levels up; every other name goes to the inherited lookup.
     */
    @Override
    public MboSetRemote getMboSet(String relationshipName) throws MXException, RemoteException {
        MboSetRemote mbos = null;
        if (relationshipName.equals("PLUSGOWNER")) {
            mbos = getOwner().getThisMboSet();
        }else if(relationshipName.equals("MAIN_RECORD")){
            // MAIN_RECORD reaches two levels up, for an audit opened beneath an intermediate
            // record.
            mbos = getOwner().getOwner().getThisMboSet();
        }else{
            mbos = super.getMboSet(relationshipName);
        }
        return mbos;
    }

}
