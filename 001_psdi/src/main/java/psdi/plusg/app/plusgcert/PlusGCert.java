/*
 * Business object for certificate and permit records. The constructor and the hook methods
 * setAttributesBehavior, setDuplicableRelationships and getStatusHandler hand the inherited
 * characteristics their per-class setup: status list, number field, behavior factories per child
 * relationship, deletion guards and columns left out of copies. save and canDelete guard the
 * record, the first by checking each referenced record against the certificate's system,
 * organization and site, the second by refusing deletion while other records use it. The remaining
 * public methods copy standard actions, reviewers, approvers and related certificates into child
 * sets, build person filters, and create templates, audits and work records from the certificate.
 */
package psdi.plusg.app.plusgcert;

import psdi.plusg.app.workorder.PlusGWO;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.common.PlusGRelatedRec;
import java.util.Map;
import java.util.EnumMap;
import com.ibm.tivoli.maximo.oilandgas.audit.strategy.PlusGAuditFindingBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertChildBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.certifications.strategy.PlusGCertSpecBehaviorFactory;
import com.ibm.tivoli.maximo.oilandgas.common.PlusGCommonCreates;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeBehavior;
import com.ibm.tivoli.maximo.oilandgas.decorators.PlusGIAttributeList;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The plusgcert MBO.
 */
public class PlusGCert extends PlusGBasicStatefulMbo implements PlusGCertRemote
{

    /**
     * @param mboSet
     * @throws RemoteException
     */
    public PlusGCert(MboSet mboSet) throws RemoteException
    {
        // Java requires the base constructor first; every call after it configures state inherited
        // from the base class, such as the characteristics object.
        super(mboSet);
        //
        // statuses
        //
        setStatusListName("PLUSGCERTSTATUS");
        // Status values come from the PLUSGCERTSTATUS value list, and DRAFT is handed to the base
        // class as the starting status.
        setInitialStatus("DRAFT");
        //
        // numeric generation field
        //
        this.characteristics.setNumberField("certnum");
        //
        //Add the PlusGCertBehaviorFactory which manages the operations concerning
        //the change of the class structure within the clas hierarchy for PlusGCert.
        PlusGCertBehaviorFactory plusGCertBehaviorFactory = new PlusGCertBehaviorFactory();
        // The same factory instance is registered both as the factory class and, just below, as
        // the child behavior for CLASSSTRUCTURE, so both uses share one object.
        setFactoryClass(plusGCertBehaviorFactory);
        //
        //Add the "children" setMboBehavior for the CLASSSTRUCTURE relationship
        this.characteristics.addChildren("CLASSSTRUCTURE", plusGCertBehaviorFactory);
        //
        // Add the PlusGCertSpecBehaviorFactory to manage changes for the plusgcertspec
        // class relationship.
        // 
        PlusGCertSpecBehaviorFactory plusGCertSpecBehaviorFactory = new PlusGCertSpecBehaviorFactory();
        // The specification relationship gets its own factory instance rather than the certificate
        // factory above.
        this.characteristics.addChildren("PLUSGCERTSPECCLASS", plusGCertSpecBehaviorFactory);
        //
        PlusGCertChildBehaviorFactory plusGCertChildBehaviorFactory = new PlusGCertChildBehaviorFactory();
        //
        this.characteristics.addChildren("PLUSGCERTREAD", plusGCertChildBehaviorFactory);
        // Together with PLUSGCERTREAD just above, one PlusGCertChildBehaviorFactory instance is
        // shared by six relationships, so any state it keeps is common to all of them.
        this.characteristics.addChildren("PLUSGCERTSTDACT", plusGCertChildBehaviorFactory);
        this.characteristics.addChildren("PLUSGCERTREV", plusGCertChildBehaviorFactory);
        this.characteristics.addChildren("PLUSGCERTAPPR", plusGCertChildBehaviorFactory);
        this.characteristics.addChildren("PLUSGRELATEDWO", plusGCertChildBehaviorFactory);
        this.characteristics.addChildren("PLUSGRELATEDTK", plusGCertChildBehaviorFactory);
        //
        // Forbid the deletion of a record when a child/grand child record exists.
        //
        this.characteristics.addForbidDeletionIfRecordExists("PLUSGHAZARD", "plusgsystem", "inUseByHazard");
        // Each guard names a relationship, the message group plusgsystem and a message key; the
        // hazard guard above uses inUseByHazard, while these two related-record guards share
        // relatedRecordFound.
        this.characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDWO", "plusgsystem", "relatedRecordFound");
        this.characteristics.addForbidDeletionIfRecordExists("PLUSGRELATEDTK", "plusgsystem", "relatedRecordFound");
        //
        // Enable the oldvalue, oldrecorddate, changedby and changedbyid change for the 
        // mbos as they get updated.
        //
        setOwnerHistory(true);
    }

    /**
     * @see com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMbo#setAttributesBehavior()
     * 
     * Declares the attributes which are not duplicated.
     */
    protected void setAttributesBehavior()
    {
        // Every column listed is marked NOT_DUPLICABLE: the key and number, the description with
        // its long description, language and hasld, the status with its date, and the issuer with
        // the issue and expiry dates, so these are the values a copy made through duplicate() in
        // createTemplate, createFromTemplate and createCertification does not take from this
        // record.
        PlusGIAttributeList pgal = this.characteristics.getColumns();

        pgal.addBehavior("plusgcertid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("certnum", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("description", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("hasld", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("description_longdescription", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("langcode", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("status", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("statusdate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("issuedbyid", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("issuedby", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("issueddate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);
        pgal.addBehavior("expiredate", PlusGIAttributeBehavior.Behaviors.NOT_DUPLICABLE);

    }

    /**
     * Runs the base initialization first and then sets the read-only flags of the related work
     * order and ticket sets from the record's current status.
     */
    public void init() throws MXException
    {
        super.init();
        //
        //Set the related work orders and tickets to be READONLY depending on the status
        //
        try
        {
            setOldApproachMbosReadOnly();
        }
        catch (RemoteException e)
        {
            // init may only throw MXException, so a RemoteException from the flag update is
            // rethrown as the generic system remoteexception message.
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * @see com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo#getStatusHandler()
     * 
     * Returns the PlusGCertStatusHandler.
     */
    protected StatusHandler getStatusHandler()
    {
        // A new handler bound to this record is built on every call, so no handler state is kept
        // between calls.
        return new PlusGCertStatusHandler(this);
    }

    /**
     * Only three relationships are registered as duplicable here: DOCLINKS, PLUSGCERTSPECCLASS and
     * PLUSGCERTSTDACT; PLUSGCERTREV, PLUSGCERTAPPR and the related-record relationships are not
     * among them.
     */
    protected void setDuplicableRelationships()
    {
        this.characteristics.getDuplicableRelationships().add("DOCLINKS");
        //
        //Duplicate the plusgcertspecclass relationship as well.
        this.characteristics.getDuplicableRelationships().add("PLUSGCERTSPECCLASS");
        this.characteristics.getDuplicableRelationships().add("PLUSGCERTSTDACT");
    }

    /**
     * @see com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo#setAttributeDependency()
     */
    protected void setAttributeDependency()
    {
        // do nothing...
    }

    /**
     * This method overrides the default behaviour to clear the class structure
     * for the cert.
     */
    public void clearClassification() throws RemoteException, MXException
    {
        // Nulls only classstructureid, passing the flag value 18L as given, and does not call the
        // base clearClassification.
        setValueNull("classstructureid", 18L);
    }

    /**
     * Checks that the referenced records are compliant with the System Org Site
     * of the certificate.
     * 
     * @see psdi.plusg.app.common.PlusGBasicMbo#save()
     */
    protected void save() throws MXException, RemoteException
    {

        // The base save runs before the checks below; the first non-compliant reference throws
        // invalidSystemOrgSite out of save, so the save fails and later references are not
        // checked.
        super.save();
        //
        // Check the system org site against the parent and his children
        //
        if (!isNull("classstructureid"))
        {
            // The classification is the first record of the CLASSSTRUCTURE relationship and,
            // unlike the other references, is checked with isSystemOrgSiteCompliantCore.
            MboRemote refobj = getMboSet("CLASSSTRUCTURE").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliantCore(this, refobj))
            {
                // Message parameters are built the same way in every block: the label of the
                // referenced record's key attribute, that record's value for it, and the column
                // title of certnum; here the key is hierarchypath.
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("hierarchypath").getTitle();
                pars[1] = refobj.getMboValueData("hierarchypath").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "hierarchypath", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "hierarchypath", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        // The asset, location, procedure, regulation and person type blocks below repeat the same
        // pattern, each run only when its id column is set, with message keys assetnum, location,
        // procnum, regulationid and pertypenum.
        if (!isNull("assetid"))
        {
            MboRemote refobj = getMboSet("PLUSGASSET").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
            {
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("assetnum").getTitle();
                pars[1] = refobj.getMboValueData("assetnum").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "assetnum", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "assetnum", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        if (!isNull("locationsid"))
        {
            // The location is reached through PLUSGLOCATIONS from the locationsid column, and its
            // location value is what the message shows.
            MboRemote refobj = getMboSet("PLUSGLOCATIONS").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
            {
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("location").getTitle();
                pars[1] = refobj.getMboValueData("location").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "location", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "location", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        if (!isNull("plusgprocedureid"))
        {
            MboRemote refobj = getMboSet("PLUSGPROCEDURE").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
            {
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("procnum").getTitle();
                pars[1] = refobj.getMboValueData("procnum").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "procnum", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "procnum", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        if (!isNull("plusgregulationid"))
        {
            // For regulations the value shown is regulationid itself rather than a separate number
            // column.
            MboRemote refobj = getMboSet("PLUSGREGULATION").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
            {
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("regulationid").getTitle();
                pars[1] = refobj.getMboValueData("regulationid").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "regulationid", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "regulationid", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        if (!isNull("plusgpertypeid"))
        {
            // Person types are the last single reference checked before the standard actions.
            MboRemote refobj = getMboSet("PLUSGPERTYPE").getMbo(0);
            if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
            {
                String[] pars = new String[3];
                pars[0] = refobj.getMboValueInfoStatic("pertypenum").getTitle();
                pars[1] = refobj.getMboValueData("pertypenum").getData();
                pars[2] = getMboValue("certnum").getColumnTitle();

                //
                //The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    pars[0] = BidiUtils.buildAndPush(refobj.getName(), "pertypenum", pars[0], this.getUserInfo()
                            .getLangCode());
                    pars[1] = BidiUtils.buildAndPush(refobj.getName(), "pertypenum", pars[1], this.getUserInfo()
                            .getLangCode());
                    pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
            }
        }

        // iterate over the Std Actions Set
        MboSetRemote certStdActSet = getMboSet("PLUSGCERTSTDACT");
        // The count is taken once before the loop; rows are read by index, rows or standard-action
        // links that return null are skipped, and the first non-compliant standard action throws
        // with its stdactnum. Example: with three rows whose second action is not compliant, the
        // save stops at the second row and the third is never checked.
        int count = certStdActSet.count();
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                if (certStdActSet.getMbo(i) != null)
                {
                    // Each certificate row reaches its standard action through its own PLUSGSTDACT
                    // relationship, taking the first record.
                    MboRemote refobj = certStdActSet.getMbo(i).getMboSet("PLUSGSTDACT").getMbo(0);
                    if (refobj != null)
                    {
                        if (!PlusGCommon.isSystemOrgSiteCompliant(this, refobj))
                        {
                            String[] pars = new String[3];
                            pars[0] = refobj.getMboValueInfoStatic("stdactnum").getTitle();
                            pars[1] = refobj.getMboValueData("stdactnum").getData();
                            pars[2] = getMboValue("certnum").getColumnTitle();

                            //
                            //The BIDI methods to support RTL languages.
                            //
                            if (BidiUtils.isBidiEnabled())
                            {
                                pars[0] = BidiUtils.buildAndPush(refobj.getName(), "stdactnum", pars[0], this
                                        .getUserInfo().getLangCode());
                                pars[1] = BidiUtils.buildAndPush(refobj.getName(), "stdactnum", pars[1], this
                                        .getUserInfo().getLangCode());
                                pars[2] = BidiUtils.buildAndPush(this.getName(), "certnum", pars[2], this.getUserInfo()
                                        .getLangCode());
                            }

                            throw new MXApplicationException("plusgsystem", "invalidSystemOrgSite", pars);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the active, system org site compliant standard actions of the group
     * which are not yet related to the certificate.
     * 
     * @param sgrpid
     * @exception RemoteException 
     * @throws MXException
     */
    public void copyStandardActionGroup(int sgrpid) throws RemoteException, MXException
    {

        // All new rows go into this child set of the certificate, which is also the set scanned
        // for actions already present.
        MboSetRemote plusgcertstdactset = getMboSet("PLUSGCERTSTDACT");

        //the records added here, removed again if the copy fails
        Vector setSelection = new Vector();

        try
        {
            // The group is loaded into a named set $PLUSGSTDACTGRP on PLUSGSTDACTGRP filtered by
            // the id passed in, and its first record is taken as the group whose PLUSGSTDACTINGRP
            // members are copied.
            MboSetRemote psagMbos = getMboSet("$PLUSGSTDACTGRP", "PLUSGSTDACTGRP", "plusgstdactgrpid = " + sgrpid);
            PlusGStdActGrpRemote sagMbo = (PlusGStdActGrpRemote) psagMbos.getMbo(0);
            MboSetRemote actSet = sagMbo.getMboSet("PLUSGSTDACTINGRP");

            // The owner of the child set, this certificate, is the record each action's system,
            // organization and site are checked against.
            MboRemote ourMbo = plusgcertstdactset.getOwner();
            // 
            Set alreadyInMboSet = new HashSet();
            MboRemote mbo2;
            // The loop body fetches each existing row and the update clause then adds its
            // plusgstdactid to alreadyInMboSet, so ids already on the certificate are skipped
            // below; the ints are boxed, so contains matches by value.
            for (MboSetEnumeration mboIter1 = new MboSetEnumeration(plusgcertstdactset); mboIter1.hasMoreElements(); alreadyInMboSet
                    .add(mbo2.getInt("plusgstdactid")))
            {
                mbo2 = mboIter1.nextMbo();
            }

            int originalSetSelectionSize = setSelection.size();
            MboRemote actIngroup;

            for (int x = 0; x < actSet.count(); x++)
            {
                // Each group member links to its standard action through PLUSGSTDACT; the first
                // linked record is the candidate.
                actIngroup = actSet.getMbo(x).getMboSet("PLUSGSTDACT").getMbo(0);

                if (!alreadyInMboSet.contains(actIngroup.getInt("plusgstdactid")))
                {
                    //can we relate an active one
                    String oOwnerStatus = actIngroup.getString("status");
                    // The status is translated to its internal PLUSGSTDACTSTATUS value, so any
                    // synonym whose internal value is ACTIVE passes; other statuses are skipped
                    // without error.
                    String oStatusInternal = this.getTranslator().toInternalString("PLUSGSTDACTSTATUS", oOwnerStatus,
                            this);
                    if (oStatusInternal.equalsIgnoreCase("ACTIVE"))
                    {
                        boolean canAdd = PlusGCommon.isSystemOrgSiteCompliant(ourMbo, actIngroup);

                        if (canAdd)
                        {
                            // Each new row is recorded in setSelection right after it is created,
                            // before any value is set, so the undo below also removes a row whose
                            // later setValue fails.
                            MboRemote newMbo = plusgcertstdactset.add();

                            setSelection.add(newMbo);
                            newMbo.setFlag(1048576L, true);

                            newMbo.setValue("plusgstdactid", actIngroup.getString("plusgstdactid"));

                            // The action id is set with normal checks, while the group id and
                            // number are written with NOACCESSCHECK so field access rules do not
                            // block them.
                            newMbo.setValue("plusgstdactgrpid", sagMbo.getInt("plusgstdactgrpid"), NOACCESSCHECK);
                            newMbo.setValue("stdactgrpnum", sagMbo.getString("stdactgrpnum"), NOACCESSCHECK);
                        }
                    }
                }
            }

            // setSelection starts empty, so addSized is just the rows added by this call. Example:
            // a group of four, two already on the certificate and one not ACTIVE, adds one row and
            // succeeds; if all four are already present, addSized is 0 and noStandardActionsAdded
            // is thrown.
            int addSized = setSelection.size() - originalSetSelectionSize;
            if (addSized <= 0)
            {

                String[] pars = new String[2];
                pars[0] = sagMbo.getMboValueInfoStatic("stdactgrpnum").getTitle();
                pars[1] = sagMbo.getString("stdactgrpnum");

                //
                // The BIDI methods to support RTL languages.
                //
                if (BidiUtils.isBidiEnabled())
                {
                    // The label has no owning object or attribute, so empty names are passed,
                    // while the group number is wrapped with the group's object name.
                    pars[0] = BidiUtils.buildAndPush("", "", pars[0], sagMbo.getUserInfo().getLangCode());
                    pars[1] = BidiUtils.buildAndPush(sagMbo.getName(), "stdactgrpnum", pars[1], sagMbo.getUserInfo()
                            .getLangCode());
                }

                throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", pars);
            }
        }
        catch (MXException e)
        {
            //        	
            //Remove all the mbos from the set - undo ...
            //
            Iterator it = setSelection.iterator();
            // This also catches noStandardActionsAdded from the try block; nothing was added in
            // that case, so the loop removes nothing and the message reaches the caller unchanged.
            while (it.hasNext())
            {
                plusgcertstdactset.remove((MboRemote) it.next());
            }

            throw e;
        }
    }

    //=========================================================================
    // Methods which implement support for the reviewers and approvers
    //=========================================================================
    /**
     * Returns a special where clause to prevent selecting incorrect people
     * for the reviews and approvals.
     * 
     * @exception MXException, RemoteException
     * @return String
     */
    public String getReviewApproveValidPeopleWhereClause() throws RemoteException, MXException
    {
        // People qualify only when the internal value of their status is ACTIVE in the
        // PERSONSTATUS synonym domain.
        String result = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";

        // When the PLUSGCERTREVAPP setting is true for this record's organization or site, the
        // clause is further limited to people whose plusgcertrevapp column equals :yes.
        if (this.getMboServer().getMaxVar().getBoolean("PLUSGCERTREVAPP", this.getOrgSiteForMaxvar("PLUSGCERTREVAPP")))
            result = PlusGUtil.mergeWhere(result, "plusgcertrevapp" + " = :yes");

        return result;
    }

    /**
     * Returns a special where clause to prevent selecting incorrect people
     * for the reviews and approvals.
     * 
     * The people already selected as reviewers or approvers are excluded.
     * 
     * @exception MXException, RemoteException
     * @return String
     */
    public String getReviewApproveWhereClause() throws RemoteException, MXException
    {
        // Builds one clause from the reviewer set, merges one from the approver set, and merges
        // the valid-people clause last, so the result is recomputed from the current child sets on
        // each call.
        String result = PlusGUtil.formatWhereClause("personid", "personid", this.getMboSet("PLUSGCERTREV"));

        result = PlusGUtil.mergeWhere(result, PlusGUtil.formatWhereClause("personid", "personid", this
                .getMboSet("PLUSGCERTAPPR")));
        result = PlusGUtil.mergeWhere(result, this.getReviewApproveValidPeopleWhereClause());

        return result;

    }

    /**
     * @see psdi.mbo.Mbo#getMboSet(java.lang.String)
     */
    public MboSetRemote getMboSet(String setName) throws MXException, RemoteException
    {
        // NOTSELECTEDREVAPPR is answered with a PERSON set built from getReviewApproveWhereClause
        // at the time of the call; every other name goes to the base lookup.
        if (setName.equals("NOTSELECTEDREVAPPR"))
            return getMboSet(setName, "PERSON", this.getReviewApproveWhereClause());
        else
            return super.getMboSet(setName);
    }

    /**
     * 
     * @param selectionSet
     * @throws RemoteException, MXException
     */
    public void copyReviwer(MboSetRemote selectionSet) throws RemoteException, MXException
    {
        // Each selected record's personid is copied into the reviewer set's personid through the
        // shared helper.
        PlusGBasicMboBO.copySelectedRecord(selectionSet, this.getMboSet("PLUSGCERTREV"), "personid", "personid");
    }

    /**
     * 
     * @param selectionSet
     * @throws RemoteException, MXException
     */
    public void copyApprover(MboSetRemote selectionSet) throws RemoteException, MXException
    {
        // Same copy as copyReviwer, but into the approver set PLUSGCERTAPPR.
        PlusGBasicMboBO.copySelectedRecord(selectionSet, this.getMboSet("PLUSGCERTAPPR"), "personid", "personid");
    }

    /**
     * 
     * The certificate is not allowed to be deleted while it is used by persons,
     * assets, locations, work orders, audits or items.
     * 
     * @throws MXException, RemoteException
     */
    public void canDelete() throws MXException, RemoteException
    {
        //
        //Check the person certifications
        //
        if (this.getMboSet("PLUSGPERSONCERT").count() > 0)
        {
            throw new MXApplicationException("plusgpertype", "pertypeInUsePerson");
        }
        // Checks run in a fixed order and the first relationship with records throws; count() > 0
        // and !isEmpty() both just test for any row, and the person check above uses message group
        // plusgpertype with key pertypeInUsePerson.
        if (!this.getMboSet("PLUSGASSETCERT").isEmpty())
        {
            throw new MXApplicationException("plusgsystem", "inUseByAsset");
        }

        if (!this.getMboSet("PLUSGLOCCERT").isEmpty())
        {
            throw new MXApplicationException("plusgsystem", "inUseByLocation");
        }

        if (!this.getMboSet("PLUSGWORKORDER").isEmpty())
        {
            throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
        }

        if (this.getMboSet("PLUSGAUDIT").count() > 0)
        {
            throw new MXApplicationException("plusgsystem", "inUseByAuditSurvey");
        }

        if (this.getMboSet("PLUSGITEMCERT").count() > 0)
        {
            throw new MXApplicationException("plusgsystem", "inUseByItem");
        }

        // The base canDelete runs only after all six checks here pass.
        super.canDelete();
    }

    /**
     *	
     *@Create defect for the certificate.
     *@return MboRemote
     */
    public MboRemote createDefect() throws RemoteException, MXException
    {
        // All four create methods pass the same arguments in the same order: relationships
        // PLUSGRELATEDWO and PLUSGRELATEDCERT, attributes plusgcertid and certnum, and object name
        // PLUSGCERT; only the helper called differs.
        return PlusGCommonCreates.createDefect(this, "PLUSGRELATEDWO", "PLUSGRELATEDCERT", "plusgcertid", "certnum",
                "PLUSGCERT");
    }

    /**
    *	
    *@Create incident for the certificate.
    *@return MboRemote
    */
    public MboRemote createIncident() throws RemoteException, MXException
    {
        return PlusGCommonCreates.createIncident(this, "PLUSGRELATEDWO", "PLUSGRELATEDCERT", "plusgcertid", "certnum",
                "PLUSGCERT");
    }

    /**
   	*	
   	*@Create investigation for the certificate.
   	*@return MboRemote
   	*/
    public MboRemote createInvestigation() throws RemoteException, MXException
    {
        return PlusGCommonCreates.createInvestigation(this, "PLUSGRELATEDWO", "PLUSGRELATEDCERT", "plusgcertid",
                "certnum", "PLUSGCERT");
    }

    /**
   	*	
   	*@Create work order for the certificate.
   	*@return MboRemote
   	*/
    public MboRemote createWorkOrder() throws RemoteException, MXException
    {
        return PlusGCommonCreates.createWorkOrder(this, "PLUSGRELATEDWO", "PLUSGRELATEDCERT", "plusgcertid",
                "certnum", "PLUSGCERT");
    }

    /**
    *  Makes the PLUSGRELATEDWO and PLUSGRELATEDTK relationships read only
    *  when changes are not allowed in the current status.
    * 
    */
    public void setOldApproachMbosReadOnly() throws RemoteException, MXException
    {

        // A fresh behavior is looked up for the current internal status on each call; when it does
        // not allow changes, READONLY is set on both related sets, and when it does, the flag is
        // cleared, so calling this after a status change updates both.
        PlusGMboBehaviorFactory behavior_factory = new PlusGAuditFindingBehaviorFactory();

        //
        //Make the relationship PLUSGRELATEDWO READONLY
        this.getMboSet("PLUSGRELATEDWO").setFlag(READONLY, !behavior_factory.getInstance(
                this.getInternalStatus()).isChangeOnMboAllowed());

        //
        //Make the relationship PLUSGRELATEDTK READONLY
        this.getMboSet("PLUSGRELATEDTK").setFlag(READONLY, !behavior_factory.getInstance(
                this.getInternalStatus()).isChangeOnMboAllowed());
    }

    /**
     *
     * Creates a template from the certificate/ permit.
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public MboRemote createTemplate() throws RemoteException, MXException
    {
        // check the template flag
        if (getInt("template") == 1)
            throw new MXApplicationException("plusgsystem", "recordMustNotBeTemplate");

        // The copy is made through duplicate() and only the copy is flagged as a template; this
        // record is not changed.
        MboRemote mbo = this.duplicate();
        mbo.setValue("template", true);
        return mbo;
    }

    /**
     *
     * Creates a certificate/ permit from the template.
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public MboRemote createFromTemplate() throws RemoteException, MXException
    {
        // check the template flag
        if (getInt("template") == 0)
            throw new MXApplicationException("plusgsystem", "recordMustBeTemplate");

        // Mirror of createTemplate: only a template may be copied, and the copy has its template
        // flag cleared.
        MboRemote mbo = this.duplicate();
        mbo.setValue("template", false);
        return mbo;
    }

    /**
     * Copies the active standard actions of the group to the review actions (PLUSGCERTREVACT).
     */
    public void copyReviewActionGroup(int parentActionGroupNum) throws RemoteException, MXException
    {
        // The shared work order helper does the copy, given this certificate and PLUSGCERTREVACT
        // as the target relationship.
        PlusGWO.copyStandardActionGroup(this, parentActionGroupNum, "PLUSGCERTREVACT");
    }

    /**
     * Adds the selected certificates to the related certificates of this one.
     */
    public void copyCertToRelatedRecSet(MboSetRemote certSet) throws RemoteException, MXException
    {
        // Attributes are mapped by position: plusgcertid to relatedrecid, certnum to both
        // relatedrecnum and relatedreckey, siteid to relatedrecsiteid and orgid to
        // relatedrecorgid.
        getMboSet("PLUSGRELATEDCERT").copy(certSet,
                new String[] { "plusgcertid", "certnum", "certnum", "siteid", "orgid" },
                new String[] { "relatedrecid", "relatedrecnum", "relatedreckey", "relatedrecsiteid", "relatedrecorgid" });
    }

    /**
     * A new certificate with this one's duplicable values.
     */
    public MboRemote createCertification() throws RemoteException, MXException
    {
        // Unlike createTemplate, there is no template check and the template value is left as the
        // copy receives it.
        return this.duplicate();
    }

    /**
     * Fills the new audit with this certificate's organization and site and the creator, then
     * relates the two.
     */
    public void createAudit(MboRemote audit) throws MXException, RemoteException
    {
        // Organization, site and creator are written with NOACCESSCHECK, so field access rules do
        // not block them, and the relationship is then made through addRelatedRecords4Audit.
        audit.setValue("orgid", getString("orgid"), NOACCESSCHECK);
        audit.setValue("siteid", getString("siteid"), NOACCESSCHECK);
        audit.setValue("createdby", getUserInfo().getPersonId(), NOACCESSCHECK);
        addRelatedRecords4Audit(audit);
    }

    /**
     * Relates the audit to this certificate: the audit follows up the certificate.
     */
    public void addRelatedRecords4Audit(MboRemote audit) throws MXException, RemoteException
    {
        // An audit with no plusgauditid yet gets no relationship, and the method returns without
        // error.
        if (audit.isNull("plusgauditid"))
            return;
        // Each side is described by three keys: KEY names the id attribute, CLASS the object name
        // and RELKEY the number attribute; for the audit these are plusgauditid, PLUSGAUDIT and
        // auditnum.
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> auditKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
                PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        auditKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgauditid");
        auditKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGAUDIT");
        auditKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "auditnum");
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> certKeys = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
                PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        certKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgcertid");
        certKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGCERT");
        certKeys.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "certnum");
        // The certificate side is passed first with relationship PLUSGRELATEDAUDIT, the audit
        // second with PLUSGRELATEDCERT, and ORIGINATOR_FOLLOWUP as the relationship kind, along
        // with the current user info.
        PlusGRelatedRec.createRelationship(this, certKeys, "PLUSGRELATEDAUDIT", audit, auditKeys, "PLUSGRELATEDCERT",
                PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, getUserInfo());
    }
}
