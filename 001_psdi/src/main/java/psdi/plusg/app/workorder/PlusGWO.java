package psdi.plusg.app.workorder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivity;
import psdi.app.workorder.WOSet;
import psdi.app.workorder.WPMaterial;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.app.workorder.virtual.PlusGWOStatusRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.CommonUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.Resolver;

public class PlusGWO extends WO implements PlusGWORemote {
    /**
     * Refreshed from the user's info on each formatting call.
     */
    private Locale locale = null;
    private String recipients;
    /**
     * Filled by getHierarchyTop from this work order up to the top ancestor, and read backwards by
     * showHierarchy.
     */
    private Vector<PlusGWO> parentVector = new Vector<>();
    /**
     * Set on the copies built by showHierarchy.
     */
    public boolean drilldownDeleteOnly = false;
    /**
     * Set by plusgGenerateWork once a work order or PM has been generated.
     */
    public boolean woCreated = false;
    /**
     * Stored by setStartDate/setFinishDate. getStartDate and getFinishDate compute their values
     * through PlusGWOCommon.
     */
    protected Date startDate = null;
    protected Date finishDate = null;

    /*
     * Statuses in which all attributes of the WorkOrder are set read only.
     */
    protected final String[] READ_ONLY_STATUSES = { "CAN", "CLOSE" };

    /*
     * Name of fields that must not be copied over when duplicating WOs.
     */
    protected final String[] NOT_DUPLICATE_FIELDS = { "plusglock", "plusgagreedby", "plusgagreedbyid",
            "plusgagreedbyname", "plusgactcompleted", "plusgassactivity", "plusgassactivityimp", "plusgsubcode",
            "plusgsubremarks", "plusgmicode", "plusgmiremarks", "plusgfailmech", "plusgfailmechrem",
            "plusgfailsubdiv", "plusgfailsubdivrem", "plusgsafetyfailcat", "plusghardfailmode", "plusgccf",
            "plusgauditid", "plusgauditnum", "plusgcertid", "plusgcertnum", "plusgdetectionmethod",
            "plusgbarrierfaildetect", "plusgbarrierfail", "plusghassafetycrit", "plusgsafetycritelm", "plusgfailfix",
            "plusgmigrationreq", "plusgfreezedate", "plusgprepaudid", "plusgprepaudnum", "plusgprepardnes",
            "plusgprepactpri", "plusgdecision", "plusgevidence" };

    public PlusGWO(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void initFieldFlags() throws RemoteException, MXException {
        // Set Competency per Permit type
        setFieldFlag("plusgcomppertypenum", REQUIRED, getBoolean("plusgtestcert"));

        // Set RFW number field read only when the Work Order is Approved
        String woStatus = getMboValue("status").getString();

        // Comparing the internal value makes any synonym of APPR count.
        setFieldFlag("plusgrfwnum", READONLY,
                getTranslator().toInternalString("WOSTATUS", woStatus).equals("APPR"));
    }

    @Override
    public void init() throws MXException {
        super.init();

        // Set the PLUSGRFWNUM field flag
        setFieldFlag("plusgrfwnum", 512L, true);

        // Set Matrix Priority fields: Disabled when RFW number or Asset Location Priority is empty
        if (getMboValue("plusgrfwnum").isNull() || getMboValue("assetlocpriority").isNull()) {
            setFieldFlag("plusgmatrixprior", READONLY, true);
        }

        // Set PLUSGLOCK field: Only enabled when Act. Completed By has data
        if (getMboValue("plusgagreedby").isNull())
            setFieldFlag("plusglock", READONLY, true);

        try {
            // Status-based flags apply only to existing records. A RemoteException is turned into
            // an MXApplicationException because init declares only MXException.
            if (!this.toBeAdded() ) {
                this.initFieldFlags();
            }
        } catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * Sets the default work type for the PLUSGACT application.
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();

        // The cast requires the owning set to implement PlusGWOSetRemote. Only sets opened by the
        // PLUSGACT app, compared case-insensitively, get the TRA work type.
        PlusGWOSetRemote woset = (PlusGWOSetRemote)this.getThisMboSet();
        if (woset != null && woset.getApp() != null &&
                woset.getApp().equalsIgnoreCase("PLUSGACT")) {
            this.setValue("worktype", woset.getPlusGWORKTYPETRA(), NOVALIDATION_AND_NOACCESSCHECK);
        }
    }

    @Override
    public Integer getMatrixIndex() throws MXException, RemoteException {
        // Both matrix getters take the first RFW and the first matrix list row for the current
        // asset/location priority. They return null, not 0, when either is missing.
        MboSetRemote rfwSetRemote = getMboSet("PLUSGRFW");
        rfwSetRemote.reset();
        if (!rfwSetRemote.isEmpty()) {
            MboRemote rfwRemote = rfwSetRemote.getMbo(0);
            MboSetRemote matrixListSetRemote = rfwRemote.getMboSet("PLUSGMATRIXLIST");
            if (!matrixListSetRemote.isEmpty()) {
                // The where clause replaces any previous one and only takes effect after reset.
                matrixListSetRemote.setWhere("assetlocpriority = " + this.getInt("assetlocpriority"));
                matrixListSetRemote.reset();
                if (!matrixListSetRemote.isEmpty()) {
                    MboRemote matrixListRemote = matrixListSetRemote.getMbo(0);
                    return matrixListRemote.getInt("matrixindex");
                }
            }
        }

        return null;
    }

    @Override
    public Integer getMatrixPriority() throws MXException, RemoteException {
        MboSetRemote rfwSetRemote = getMboSet("PLUSGRFW");
        rfwSetRemote.reset();
        if (!rfwSetRemote.isEmpty()) {
            MboRemote rfwRemote = rfwSetRemote.getMbo(0);
            MboSetRemote matrixListSetRemote = rfwRemote.getMboSet("PLUSGMATRIXLIST");
            if (!matrixListSetRemote.isEmpty()) {
                matrixListSetRemote.setWhere("assetlocpriority = " + this.getInt("assetlocpriority"));
                matrixListSetRemote.reset();
                if (!matrixListSetRemote.isEmpty()) {
                    MboRemote matrixListRemote = matrixListSetRemote.getMbo(0);
                    return matrixListRemote.getInt("matrixpriority");
                }
            }
        }

        return null;
    }

    /**
     * Calculates the target start date of the work order.
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public Date getStartDate() throws RemoteException, MXException {

        return new PlusGWOCommon().getStartDate(this);
    }

    @Override
    public Date getFinishDate() throws RemoteException, MXException {

        return new PlusGWOCommon().getFinishDate(this);
    }

    @Override
    public void changeStatus(String status, java.util.Date statusdate, String memo, long transOptions)
			throws MXException, RemoteException {
		// super runs first, so this work order already has the new status before any child is
		// changed.
		super.changeStatus(status, statusdate, memo, transOptions);

        MboSetRemote msr = getThisMboSet();
        PlusGWOSet woSet = null;

        if (msr instanceof PlusGWOSet) {
            woSet = (PlusGWOSet)msr;
        }
        // If the status value of the WO corresponds to close and is of WOCLASS WORKORDER and
        // type ("WORKTYPE") TRA. Change the status of all the related WOs (children) to the same status.
        if (woSet!=null && this.getTranslator().toInternalString("WOSTATUS", status).equals("CLOSE")
                && this.getTranslator().toInternalString(
                "WOCLASS", this.getString("woclass"), this).equalsIgnoreCase("WORKORDER")
                && this.getString("worktype").equals(woSet.getPlusGWORKTYPETRA())) {
            MboSetRemote msrToChange = getMboSet("CHILDREN");

            for (int i = 0; i < msrToChange.count(); i++) {
                PlusGWO wo = (PlusGWO) msrToChange.getMbo(i);
                // Children already in the target status are skipped. Each changed child repeats
                // this check for its own children when the same conditions hold.
                if (!wo.getString("status").equals(status)) {
                    wo.changeStatus(status, statusdate, memo, transOptions);
                }
            }

            // Warn when related work orders that are not children of this one are not in this status.
            if (getMboSet("WORKORDER_WOASSET_WITHOUT_PARENT_ACTION_NOT_CLOSED").count() > 0) {
                getThisMboSet().addWarning(new MXApplicationException("plusgact",
                        "noChildrenDoNotChange"));
            }
        }

        // Improvements also propagate the status to child improvements flagged to follow their
        // parent.
        if (this instanceof PlusGImprovement) {
            changeChildrenStatus();
        }
	}

    /**
     * When the MAXVAR PLUSGMATRIXCALTYPE is set to 'LOCATION', sets the
     * asset/location priority from the location priority, or else from
     * the asset priority.
     *
     * @param assetlocloc
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void applyAssetLoc(boolean assetlocloc) throws MXException, RemoteException {
        super.applyAssetLoc(assetlocloc);

        // Get the MaxVar Value
        String plusgMatrixCaltype = getMboServer().getMaxVar().getString("PLUSGMATRIXCALTYPE", getOrgSiteForMaxvar("PLUSGMATRIXCALTYPE"));

        // Get the priority values from the Asset relationship and from its location
        Integer assetPriority = this.isNull("asset.priority") ? null : this.getInt("asset.priority");
        Integer locationPriority = this.isNull("location.locoper.locpriority") ? null : this.getInt("location.locoper.locpriority");

        // The priority is set only when the MAXVAR is exactly LOCATION. In any other case the
        // value from super.applyAssetLoc is kept.
        if (plusgMatrixCaltype!=null && !plusgMatrixCaltype.equals("") &&
                plusgMatrixCaltype.equals("LOCATION")) {
            // Use the Location priority if there's any.
            if (locationPriority != null) {
                this.setValue("AssetLocPriority" , locationPriority.intValue() ,
                        NOACCESSCHECK);
            } else if (assetPriority != null) {
                // Fall back to the Asset priority
                this.setValue("AssetLocPriority" , assetPriority.intValue() ,
                        NOACCESSCHECK);
            }
        }
    }

    /**
     * Returns the custom relationships of the work order.
     *
     */
    @Override
    public MboSetRemote getMboSet(String s) throws MXException, RemoteException {

        // Zombie records get only the standard relationships.
        if (isZombie())
            return super.getMboSet(s);

        // These names are checked before super, so they take precedence over any relationship of
        // the same name.
        if (s.equals("WORKORDER_WOASSET_ACTION")) {
            // Returns all the WorkOrders listed in the asset list of the current work order.

            return getMboSet(
                    s, "WORKORDER",
                    "exists (select 1 from plusgwoasset where plusgwoasset.wonum = :wonum and plusgwoasset.childwonum = workorder.wonum)");
        }
        // Work orders listed in the asset list that are not children of this work order
        // and whose status differs from the status of this work order.
        if (s.equals("WORKORDER_WOASSET_WITHOUT_PARENT_ACTION_NOT_CLOSED")) {
            // Matches asset-list work orders whose parent is empty or another work order, and
            // whose status differs from this record's status.
            return getMboSet(
                    s, "WORKORDER",
                    "exists (select 1 from plusgwoasset where plusgwoasset.wonum = :wonum and plusgwoasset.childwonum = workorder.wonum)"
                            + " and (parent is null or parent <> :wonum) and status <> :status");
        }

        return super.getMboSet(s);
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {

        // The dependent sets are deleted before super.delete. The asset list is deleted only for
        // records based on PLUSGACT.
        getMboSet("PLUSGWOREG").deleteAll();
        getMboSet("PLUSGWOSTDACT").deleteAll();
        getMboSet("PLUSGRELATEDPTW").deleteAll();
        getMboSet("PLUSGRELATEDAUDIT").deleteAll();
        getMboSet("PLUSGRELATEDCERT").deleteAll();
        getMboSet("PLUSGWOTESTRES").deleteAll();
        if (isBasedOn("PLUSGACT")) {
            getMboSet("PLUSGWOASSET").deleteAll();
        }

        super.delete(accessModifier);
    }

    /**
     * Override the method to skip copying the fields that must not be duplicated.
     *
     */
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Get super's definition to prevent doubling the logic.
        boolean result = super.skipCopyField(mvi);

        String fieldName = mvi.getAttributeName();

        for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
            if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(fieldName)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Override the method to add duplication of the regulations, permit types,
     * asset list, C&P Preview and material certificates.
     *
     */
    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        MboRemote copiedMbo = super.duplicate();

        PlusGWORemote gwo = (PlusGWORemote) copiedMbo;

        // duplicated the regulations
        MboSetRemote regsSet = getMboSet("PLUSGWOREG");
        // copy() goes from this work order's set into the new work order's set, so the source set
        // is the one fetched from this.
        regsSet.copy(copiedMbo.getMboSet("PLUSGWOREG"));

        // Per Type
        MboSetRemote perTypeSetRemote = getMboSet("PLUSGWOPERTYPE");
        MboSetRemote originPerTypeSetRemote = copiedMbo.getMboSet("PLUSGWOPERTYPE");
        perTypeSetRemote.copy(originPerTypeSetRemote);

        // Set the work order id on the copied permit types.
        for (int i = 0; i < originPerTypeSetRemote.count(); i++) {
            // The copied permit types are re-pointed at the new work order's id, since they were
            // copied from rows carrying this work order's id.
            originPerTypeSetRemote.getMbo(i).setValue("workorderid", copiedMbo.getInt("workorderid"));
        }

        // If "plusgmatrixprior" and "plusgrfwnum" have values,
        // recalculates the start and finish date for the newly created WO.
        if (!getMboValue("plusgmatrixprior").isNull() && !getMboValue("plusgrfwnum").isNull()) {
            copiedMbo.setValue("TARGSTARTDATE", gwo.getStartDate());

            copiedMbo.setValue("TARGCOMPDATE", gwo.getFinishDate());
        }

        // Goes through all its child Work Orders and recalculates their
        // target complete and start date.
        MboSetRemote msrCopiedWORelationships = copiedMbo.getMboSet("CHILDREN");

        int count = 0;
        // getMbo returns null past the last child, which ends the loop. A null start or finish
        // date leaves the child's current target date unchanged.
        for (MboRemote child = msrCopiedWORelationships.getMbo(count); child!=null;
                count++, child = msrCopiedWORelationships.getMbo(count)) {
            PlusGWOCommon wocommon = new PlusGWOCommon();

            Date startDate = wocommon.getStartDate(child);

            if (startDate != null) {
                child.setValue("TARGSTARTDATE", startDate);
            }

            Date finishDate = wocommon.getFinishDate(child);

            if (finishDate != null) {
                child.setValue("TARGCOMPDATE", finishDate);
            }
        }

        // Copy the asset list for the copied work order.
        PlusGWOSetRemote plusgWOSetRemote = (PlusGWOSetRemote)this.getThisMboSet();
        // The asset list and C&P Preview are copied only when the source work type equals the
        // set's TRA work type. The cast requires this work order's set to implement
        // PlusGWOSetRemote.
        if (this.getMboValue("worktype").getString().equals(plusgWOSetRemote.getPlusGWORKTYPETRA())) {
            String wonum = copiedMbo.getString("WONUM");
            String siteid = copiedMbo.getString("SITEID");

            // Asset List
            MboSetRemote assetSetRemote = getMboSet("PLUSGWOASSET");
            assetSetRemote.copy(copiedMbo.getMboSet("PLUSGWOASSET"));
            // The copied rows are re-keyed to the new work order number and site.
            setIDs(copiedMbo.getMboSet("PLUSGWOASSET"), wonum, siteid);

            // Copy the C&P Preview tab for the copied work order.
            MboSetRemote cpViewSetRemote = getMboSet("PLUSGCPREVIEW");
            cpViewSetRemote.copy(copiedMbo.getMboSet("PLUSGCPREVIEW"));
            setIDs(copiedMbo.getMboSet("PLUSGCPREVIEW"), wonum, siteid);
        }

        // Copy the certificates (PLUSGWPMATCERT) linked to the planned materials
        // of the copied work order.
        MboSetRemote wpMatSetRemote = copiedMbo.getMboSet("WPMATERIAL");
        for (int wpMatCount = 0; wpMatCount < wpMatSetRemote.count(); wpMatCount++) {
            MboRemote orginalWPMatMboRemote = wpMatSetRemote.getMbo(wpMatCount);
            // PLUSGWPMATCERT
            MboSetRemote msrWPcertOrginal = orginalWPMatMboRemote.getMboSet("PLUSGWPMATCERT");
            // The copied planned materials are paired with the source ones by position, so both
            // sets must list the materials in the same order. Certificates are copied only when
            // the source material has any.
            MboSetRemote msrWPcert = getMboSet("WPMATERIAL").getMbo(wpMatCount).getMboSet("PLUSGWPMATCERT");
            if (!msrWPcert.isEmpty()) {
                msrWPcert.copy(msrWPcertOrginal);
                for (int wpCertCount = 0; wpCertCount < msrWPcertOrginal.count(); wpCertCount++) {
                    // Each copied certificate is pointed at the planned material of the copy it
                    // now belongs to.
                    msrWPcertOrginal.getMbo(wpCertCount).setValue("wpitemid", orginalWPMatMboRemote.getInt("wpitemid"));
                }
            }
        }

        return copiedMbo;
    }

    /**
     * Sets the work order number and site of the copied asset list
     * and C&P Preview records.
     */
    private void setIDs(MboSetRemote msr, String wonum, String siteid) throws RemoteException, MXException {
        for (int i = 0; i < msr.count(); i++) {
            MboRemote assMboRemote = msr.getMbo(i);
            // Asset-list rows carry the work order number in WONUM, and C&P Preview rows carry it
            // in ACTID. Every row gets SITEID, whatever its type.
            if (assMboRemote instanceof PlusGWOAsset) {
                assMboRemote.setValue("WONUM", wonum , 11L);
            } else if (assMboRemote instanceof PlusGCPReview) {
                assMboRemote.setValue("ACTID", wonum , 11L);
            }
            assMboRemote.setValue("SITEID", siteid , 11L);
        }
    }

    /*
     * Also changes the status of the child improvements.
     */
    @Override
	public void changeChildrenStatus() throws MXException, RemoteException {
        if (!hasChildren()) {
            return;
        }

        if (this instanceof PlusGImprovement) {
            // Only child improvements on the same site that are flagged to follow the parent's
            // status are picked up.
            MboSetRemote csr = getMboSet("$childrenImprovements", "PLUSGIMPROVE", "parent = :wonum and siteid = :siteid and parentchgsstatus = 1");

            if (csr.isEmpty()) {
                return;
            }

            for (int count=0;;) {

                WO childWO = (WO)csr.getMbo(count);

                if (childWO == null) {
                    break;
                }

                MXApplicationException mxe = null;
                MboSetRemote csrChild = null;
                boolean bSaveChild = false;

                try {
                    // During PM work generation, child improvements that carry a PMNUM are left
                    // for that process and are not changed here.
                    boolean woFromCron = MXServer.getBulletinBoard().isPosted("PM.GeneratingWork");

                    if (!(woFromCron && !childWO.isNull("PMNUM"))) {
                        String woClass = childWO.getString("woclass");
                        String woClassE = childWO.getTranslator().toInternalString("WOCLASS", woClass);

                        // The child is reloaded through the object that matches its work order
                        // class, so that class's own changeStatus logic runs. Any class not listed
                        // falls back to WORKORDER.
                        String baseName = "WORKORDER";
                        if (woClassE.equals("ACTIVITY")) {
                            baseName = "WOACTIVITY";
                        } else if (woClassE.equals("RELEASE")) {
                            baseName = "WORELEASE";
                        } else if (woClassE.equals("CHANGE")) {
                            baseName = "WOCHANGE";
                        } else if(woClassE.equals("PLUSGIMP")){
                            baseName = "PLUSGIMPROVE";
                        }

                        csrChild = getMboServer().getMboSet(baseName, getUserInfo());
                        csrChild.setWhere(new SqlFormat(childWO, "wonum = :wonum and siteid = :siteid").format());

                        MboRemote mboRemote = csrChild.getMbo(0);
                        if ((mboRemote.getBoolean("PARENTCHGSSTATUS") && !childWO.getBoolean("flowcontrolled")) || woFromCron) {
                            try {
                                try {
                                    // Failures while flagging the change as coming from the parent
                                    // are ignored, so the status change below still runs.
                                    mboRemote.setValue("CHANGEBYPARENT", true, NOACCESSCHECK);
                                } catch (Exception e) {
                                }
                                // The child is only known as MboRemote here, so changeStatus is
                                // found and called through reflection with the same four parameter
                                // types as this class's override.
                                Method m = mboRemote.getClass().getMethod("changeStatus",
                                        new Class[] { String.class, java.util.Date.class, String.class, long.class });
                                // The new status and date are this work order's, and the change
                                // uses an empty memo.
                                m.invoke(mboRemote,
                                        new Object[] { getString("status"),
                                                getDate("statusdate"), "",
                                                2L });
                                bSaveChild = true;
                                csrChild.save();
                            } catch (MXException mxex) {
                                ((WOSet) getThisMboSet()).addWarning(mxex);
                            }
                        }
                    }
                } catch (MXApplicationYesNoCancelException e) {
                    throw e;
                } catch (Throwable e) {
                    if (bSaveChild || e instanceof InvocationTargetException) {
                        mxe = new MXApplicationException("common", "statusChangeSave", e);
                    }
                } finally {
                    // The per-child set is reset in every case so each iteration starts from a
                    // fresh query.
                    if (csrChild != null) {
                        csrChild.reset();
                        csrChild = null;
                    }

                    if (mxe != null) {
                        csr.addWarning(mxe);
                    }
                }

                count = count + 1;
            }

            // Reset so the children-improvement relationship re-reads the statuses just changed.
            getMboSet("PLUSGCHILDRENIMP").reset();
        }

        super.changeChildrenStatus();
    }

    /**
     * Copies the selected regulations to the regulations of the work order.
     * The added records are flagged as original object selection.
     *
     * @param theTreeSet
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void copyRegulations(MboSetRemote theTreeSet) throws MXException, RemoteException {
        Vector selectedObjects = theTreeSet.getSelection();
        MboSetRemote regulerRegulationSet = this.getMboSet("PLUSGWOREG");
        PlusGRegulationRemote regulerRegulationRemote = null;
        Vector newRegulationSelection = new Vector();
        try {
            // Each selected regulation gets its own join row. On an MXException, every row added
            // during this call is removed before rethrowing.
            for (Enumeration e = selectedObjects.elements(); e.hasMoreElements();) {
                regulerRegulationRemote = (PlusGRegulationRemote) e.nextElement();
                MboRemote regulationJoinRemote = regulerRegulationSet.add();
                newRegulationSelection.add(regulationJoinRemote);
                regulationJoinRemote.setFlag(1048576L, true);
                regulationJoinRemote.setValue("regulationid", regulerRegulationRemote.getString("regulationid"));
                regulationJoinRemote.setValue("plusgregulationid", regulerRegulationRemote.getInt("plusgregulationid"));
            }
        } catch (MXException e) {
            // rollback changes
            for (Enumeration e1 = newRegulationSelection.elements(); e1.hasMoreElements();) {
                regulerRegulationSet.remove((MboRemote) e1.nextElement());
            }
            throw e;
        }
    }

    /**
     * Copies the regulations of the given field to the work order.
     *
     * @param fieldName
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void copyFieldRegulations(String fieldName) throws MXException, RemoteException {
        new PlusGWOCommon().copyFieldRegulations(fieldName, this);
    }

    /**
     * Creates a permit to work for each selected activity or permit type,
     * or a single one for the work order when no set is given.
     * @param theTreeSet
     * @throws RemoteException
     * @throws MXException
     */
    @Override
	public void createMultiplePermitWorks(MboSetRemote theTreeSet)
			throws RemoteException, MXException {

		MboRemote curMboRemote = null;
		ArrayList<String> ptwArray = new ArrayList<>();
		if (theTreeSet != null) {
			Vector selectedObjects = theTreeSet.getSelection();
			Vector newPermitWork = new Vector();
			try {
				Iterator iter = selectedObjects.iterator();
				// An empty selection is rejected before any permit is created.
				if (!iter.hasNext()) {
					throw new MXApplicationException("plusgsystem", "mustHavePerTypeSelected");
				}
				while (iter.hasNext()) {
					curMboRemote = (MboRemote) iter.next();
					if (curMboRemote instanceof PlusGWOActivity) {
						curMboRemote = (PlusGWOActivityRemote) curMboRemote;
					} else if (curMboRemote instanceof PlusGWOPerType) {
						curMboRemote = (PlusGWOPerTypeRemote) curMboRemote;
					}
					curMboRemote = createPermitWork(curMboRemote);
					if (curMboRemote != null) {
						ptwArray.add(curMboRemote.getString("permitworknum"));
						newPermitWork.add(curMboRemote);
					}
				}
			} catch (MXException e) {
				// rollback the changes
				for (Iterator iter = newPermitWork.iterator(); iter.hasNext();) {
					curMboRemote = (MboRemote) iter.next();
					curMboRemote.getThisMboSet().remove(curMboRemote);
				}
				throw e;
			}
		} else {
			curMboRemote = createPermitWork(null);
			if (curMboRemote != null) {
				ptwArray.add(curMboRemote.getString("permitworknum"));
			}
		}
		if (!ptwArray.isEmpty()) {
			// Builds a comma-separated list of the permit numbers for the message. ["P1", "P2"]
			// gives "P1,P2".
			String ptwList = "";
			int ptwArraySize = ptwArray.size();
			for (int i = 0; i < ptwArraySize; i++){
				ptwList += ptwArray.get(i);
				if (i < ptwArraySize - 1)
					ptwList += ",";
			}

            // BiDi Support
            Object[] parms = { ptwList, getString("wonum") };
            if (BidiUtils.isBidiEnabled()){
                parms[0] = BidiUtils.buildAndPush(curMboRemote.getName(),"permitworknum",(String)parms[0], this.getUserInfo().getLangCode());
                parms[1] = BidiUtils.buildAndPush(this.getName(),"wonum",(String)parms[1], this.getUserInfo().getLangCode());
            }
            getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "ptwCreatedByWO", parms));
		}
	}

    /**
     * Creates a permit to work for the work order, a permit type or an
     * activity, and relates it to the originating record.
     *
     * @param curMboRemote
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    private MboRemote createPermitWork(MboRemote curMboRemote) throws MXException, RemoteException {
        MboSet ptwMainSet = (MboSet) getMboServer().getMboSet("PLUSGPERMITWORK", this.getUserInfo());
        ptwMainSet.setInsertSite(this.getString("siteid"));
        ptwMainSet.setInsertOrg(this.getString("orgid"));

        MboRemote ptwMainRemote = ptwMainSet.add();
        MboSetRemote jpSet = this.getMboSet("JOBPLAN");
        if (!jpSet.isEmpty()) {
            ptwMainRemote.setValue("details_longdescription", jpSet.getMbo(0).getString("description"),
                    NOACCESSCHECK);
        }

        ptwMainRemote.setValue("WORKORDERID", this.getString("WORKORDERID"), NOACCESSCHECK);
        ptwMainRemote.setValue("wonum", this.getString("wonum"), NOACCESSCHECK);

        MboRemote childRemote = null;
        // Permits for the work order or for a permit type take description, asset, location and
        // risk from the work order. Permits for an activity take them from the activity.
        if ((curMboRemote == null) || (curMboRemote instanceof PlusGWOPerType)) {
            childRemote = this;
            if (curMboRemote instanceof PlusGWOPerType) {
                ptwMainRemote.setValue("plusgpertypeid", curMboRemote.getString("plusgpertypeid"),
                        NOACCESSCHECK);
                ptwMainRemote.setValue("pertypenum", curMboRemote.getString("pertypenum"), NOACCESSCHECK);
            }
        } else if (curMboRemote instanceof PlusGWOActivity) {
            childRemote = curMboRemote;
            ptwMainRemote.setValue("plusgpertypeid", curMboRemote.getString("plusgpertypeid"),
                    NOACCESSCHECK);
            ptwMainRemote.setValue("pertypenum", childRemote.getString("plusgpertypenum"), NOACCESSCHECK);
            ptwMainRemote.setValue("wotaskid", childRemote.getString("workorderid"), NOACCESSCHECK);
            ptwMainRemote.setValue("wotasknum", childRemote.getString("wonum"), NOACCESSCHECK);
        }
        ptwMainRemote.setValue("description", childRemote.getString("description"), NOACCESSCHECK);

        MboSetRemote assetSet = childRemote.getMboSet("ASSET");
        if (!assetSet.isEmpty()) {
            ptwMainRemote.setValue("assetid", assetSet.getMbo(0).getInt("assetid"), NOACCESSCHECK);
            ptwMainRemote.setValue("assetnum", childRemote.getString("assetnum"), NOACCESSCHECK);
        }

        MboSetRemote locationSet = childRemote.getMboSet("LOCATION");
        if (!locationSet.isEmpty()) {
            ptwMainRemote.setValue("locationsid", locationSet.getMbo(0).getInt("locationsid"), NOACCESSCHECK);
            ptwMainRemote.setValue("location", childRemote.getString("location"), NOACCESSCHECK);
        }

        // The risk assessment is copied only when one is set, and the permit is then flagged as
        // having it from the work order.
        if (childRemote .getMboValueData("plusgriskassessid").isNull() == false) {
            ptwMainRemote.setValue("plusgriskassessid", childRemote.getInt("plusgriskassessid"), NOACCESSCHECK);
            ptwMainRemote.setValue("riskcopiedfromwo", true, NOACCESSCHECK);
        }

        MboSetRemote ptwSetRemote = ptwMainRemote.getMboSet("PLUSGWOPERTYPEPTW");
        MboRemote ptwRemote = ptwSetRemote.add();

        if (curMboRemote == null) {
            ptwRemote.setValue("WORKORDERID", this.getString("WORKORDERID"), NOACCESSCHECK);
        } else {
            ptwRemote.setValue("plusgpertypeid", curMboRemote.getString("plusgpertypeid"), NOACCESSCHECK);
            if (curMboRemote instanceof PlusGWOPerType) {
                ptwRemote.setValue("WORKORDERID", this.getString("WORKORDERID"), NOACCESSCHECK);
            } else if (curMboRemote instanceof PlusGWOActivity) {
                ptwRemote.setValue("WORKORDERID", curMboRemote.getString("workorderid"), NOACCESSCHECK);
                // The activity is linked to the permit through the permit's unique id, which
                // exists before the permit is saved, and the activity set is saved at once.
                curMboRemote.setValue("plusgpermitworkid", ptwMainRemote.getUniqueIDValue());
                curMboRemote.getThisMboSet().save();
            }
        }

        /*
         * Warn when the "Target Comp. Date" of the work order is before the current date.
         */
        if (PlusGUtil.compareWithCurrentDate(getDate("TARGCOMPDATE"))) {
            PlusGUtil.beforeCurrentDateMsg(this, "PLUSGWORKORDER", "TARGCOMPDATE");
        }

        // The permit-type link set is saved first, then the related-record link is created, then
        // this work order's set, then the permit set.
        ptwRemote.getThisMboSet().save();

        // Relate the permit to work to the originating work order.
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> fromRelationship =
                new EnumMap<>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        fromRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgpermitworkid");
        fromRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGPERMITWORK");
        fromRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "permitworknum");
        Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> toRelationship =
                new EnumMap<>(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
        toRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "workorderid");
        toRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, childRemote.getString("WOCLASS"));
        toRelationship.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "wonum");
        PlusGRelatedRec.createRelationship(childRemote, toRelationship, "PLUSGRELATEDPTW",
                ptwMainRemote, fromRelationship, "PLUSGRELATEDWO",
                PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());

        this.getThisMboSet().save();
        ptwMainSet.save();

        return ptwMainRemote;
    }

    /**
     * Creates a MOC or MOC request of the given object from the work order
     * and relates it to the work order.
     * @param MOCClassName
     * @return MOC
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public MboRemote createMOC(String MOCClassName) throws MXException, RemoteException {
        MboSet moc = (MboSet) getMboServer().getMboSet(
               MOCClassName , this.getUserInfo());

        moc.setInsertSite(this.getString("siteid"));
        moc.setInsertOrg(this.getString("orgid"));

        MboRemote mocRemote = moc.add();

        // MOC-specific fields are copied only from a MOC request into a MOC.
        if (this instanceof PlusGMOCRequest &&
                mocRemote instanceof PlusGMOC) {
            copySpecificMOCFields(mocRemote);
        }

        // The new record's user is non-interactive while its fields are set, so defaulting runs
        // without prompts. It is restored before the related record is added.
        UserInfo mocUser = mocRemote.getUserInfo();
        mocUser.setInteractive(false);
        try {

        mocRemote.setValue("origrecordid", this.getString("wonum"),11L);
        mocRemote.setValue("origrecordclass",this.getString("woclass"), 11L);
        mocRemote.setValue("origwoid",this.getString("wonum"), NOACCESSCHECK);

        if (!mocRemote.isNull("origrecordid")){
            mocRemote.setValue("reportedby", mocUser.getPersonId(), NOACCESSCHECK);
        }
        doClassificationCreateWOViews(mocRemote);
        this.setValue("hasfollowupwork",true ,NOACCESSCHECK);

        mocRemote.setValueNull("onbehalfof");
        mocRemote.setValue("plusgpmnumref",this.getString("plusgpmnumref"),11L);
        mocRemote.setValue("jpnum",this.getString("jpnum"),11L);
        mocRemote.setValue("plusgitemid",this.getString("plusgitemid"),11L);

        // Asset and location are replaced by the work order's values only when the new record
        // already has both filled and they differ.
        if ((!mocRemote.getString("assetnum").equalsIgnoreCase(""))
                && (!mocRemote.getString("location").equalsIgnoreCase(""))) {
            // If the MOC has the asset filled then we will use the asset filled
            // from the WO.
            if (!this.getString("assetnum").equalsIgnoreCase(mocRemote.getString("assetnum"))) {
                mocRemote.setValue("assetnum",this.getString("assetnum"),NOACCESSCHECK);
            }
            if (!this.getString("location").equalsIgnoreCase(mocRemote.getString("location"))) {
                mocRemote.setValue("location",this.getString("location"),NOACCESSCHECK);
            }
        }

        // Copy the Procedure and Policy from the MOC Req to the MOC.
        if (mocRemote instanceof PlusGMOCRemote &&
                this instanceof PlusGMOCRequestRemote) {
            if (!this.getMboValueData("plusgprocedureid").isNull())
                mocRemote.setValue("plusgprocedureid",this.getInt("plusgprocedureid"),NOACCESSCHECK);
            if (!this.getMboValueData("plusgpolicyid").isNull())
                mocRemote.setValue("plusgpolicyid",this.getInt("plusgpolicyid"),NOACCESSCHECK);
        }

        } finally {
            mocUser.setInteractive(true);
        }

        MboRemote newRelation = mocRemote.getMboSet("RELATEDRECORD").add();
        newRelation.setValue("relatedreckey", this.getString("wonum"),11L);
        newRelation.setValue("relatedrecclass",this.getString("woclass"), 11L);
        newRelation.setValue("relatedrecsiteid",this.getString("siteid"), 11L);
        newRelation.setValue("relatedrecorgid",this.getString("orgid"), 11L);
        newRelation.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR", newRelation),11L);

        // Copy the MA assets to the recently created MOC.
        this.getMboSet("MULTIASSETLOCCI").copy(
                mocRemote.getMboSet("MULTIASSETLOCCI"));

        // Save everything in the set of the newly created MOC.
        moc.save();

        // Finally save the updated WO and restore the cursor position.
        MboSetRemote msr = this.getThisMboSet();
        // Saving and resetting re-queries the set, so the cursor position is saved first and
        // restored afterwards.
        int cursor = msr.getCurrentPosition();
        msr.save();
        msr.reset();
        msr.moveTo(cursor);

        Object[] parms = { mocRemote.getString("wonum") };
        // BiDi Support
        if (BidiUtils.isBidiEnabled()) {
            parms[0] = BidiUtils.buildAndPush(mocRemote.getName(), "wonum", (String) parms[0], mocRemote.getUserInfo().getLangCode());
        }
        MXApplicationException msg = null;
        // Classes other than MOC and MOC request get no message.
        if (mocRemote instanceof PlusGMOC) {
            msg = new MXApplicationException("plusgcommon", "MOCCreated", parms);
        } else if (mocRemote instanceof PlusGMOCRequest) {
            msg = new MXApplicationException("plusgcommon", "MOCRequestCreated", parms);
        }

        if (msg != null) {
            ((MboSet) this.getThisMboSet()).addWarning(msg);
        }

        return mocRemote;
    }

    /**
     * Copies the MOC specific fields from the MOC Request to the MOC.
     * @param remoteMBO
     * @throws RemoteException
     * @throws MXException
     */
    private void copySpecificMOCFields(MboRemote remoteMBO) throws RemoteException, MXException {
        remoteMBO.setValue("PLUSGPROJECTID", this.getString("PLUSGPROJECTID"), 11L);
        remoteMBO.setValue("PLUSGMOCDEFERRALID", this.getString("PLUSGMOCDEFERRALID"), 11L);
        remoteMBO.setValue("PLUSGMOCTYPE", this.getString("PLUSGMOCTYPE"), 11L);
        remoteMBO.setValue("PLUSGCATEGORY", this.getString("PLUSGCATEGORY"), 11L);
        remoteMBO.setValue("PLUSGSCOPE", this.getString("PLUSGSCOPE"), 11L);
        remoteMBO.setValue("PLUSGJUSTIFICATION", this.getString("PLUSGJUSTIFICATION"), 11L);
        remoteMBO.setValue("PLUSGPMNUMREF", this.getString("PLUSGPMNUMREF"), 11L);
        remoteMBO.setValue("PLUSGHIGHRISK", this.getString("PLUSGHIGHRISK"), 11L);
        remoteMBO.setValue("REASONFORCHANGE", this.getString("REASONFORCHANGE"), 11L);
        remoteMBO.setValue("REASONFORCHANGE_LONGDESCRIPTION", this.getString("REASONFORCHANGE_LONGDESCRIPTION"), 11L);
    }

    /**
     * Creates an improvement from the work order and relates it to the work order.
     */
    @Override
    public MboRemote createImprovement() throws MXException, RemoteException {
        MboSet improv = (MboSet) getMboServer().getMboSet(
               "PLUSGIMPROVE" , this.getUserInfo());

        improv.setInsertSite(this.getString("siteid"));
        improv.setInsertOrg(this.getString("orgid"));

        MboRemote improvRemote = improv.add();

        UserInfo improvementUser = improvRemote.getUserInfo();
        improvementUser.setInteractive(false);
        try {

        improvRemote.setValue("origrecordid", this.getString("wonum"),11L);
        improvRemote.setValue("origrecordclass",this.getString("woclass"), 11L);
        improvRemote.setValue("origwoid",this.getString("wonum"), NOACCESSCHECK);

        if (!improvRemote.isNull("origrecordid")){
            improvRemote.setValue("reportedby", improvementUser.getPersonId(), NOACCESSCHECK);
        }
        doClassificationCreateWOViews(improvRemote);
        this.setValue("hasfollowupwork",true ,NOACCESSCHECK);

        improvRemote.setValueNull("onbehalfof");

        if ((!improvRemote.getString("assetnum").equalsIgnoreCase(""))
                && (!improvRemote.getString("location").equalsIgnoreCase(""))) {
            // If the improvement has the asset filled then we will use the asset filled
            // from the WO.
            if (!this.getString("assetnum").equalsIgnoreCase(improvRemote.getString("assetnum"))) {
                improvRemote.setValue("assetnum",this.getString("assetnum"),NOACCESSCHECK);
            }
            if (!this.getString("location").equalsIgnoreCase(improvRemote.getString("location"))) {
                improvRemote.setValue("location",this.getString("location"),NOACCESSCHECK);
            }
        }

        } finally {
            improvementUser.setInteractive(true);
        }

        MboRemote newRelation = improvRemote.getMboSet("RELATEDRECORD").add();
        newRelation.setValue("relatedreckey", this.getString("wonum"),11L);
        newRelation.setValue("relatedrecclass",this.getString("woclass"), 11L);
        newRelation.setValue("relatedrecsiteid",this.getString("siteid"), 11L);
        newRelation.setValue("relatedrecorgid",this.getString("orgid"), 11L);
        newRelation.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR", newRelation),11L);

        // Copy the MA assets to the recently created improvement.
        this.getMboSet("MULTIASSETLOCCI").copy(
                improvRemote.getMboSet("MULTIASSETLOCCI"));

        // Save everything in the set of the newly created improvement.
        improv.save();

        // Finally save the updated WO and restore the cursor position.
        MboSetRemote msr = this.getThisMboSet();
        int cursor = msr.getCurrentPosition();
        msr.save();
        msr.reset();
        msr.moveTo(cursor);

        Object[] parms = { improvRemote.getString("wonum") };
        // BiDi Support
        if (BidiUtils.isBidiEnabled()) {
            parms[0] = BidiUtils.buildAndPush(improvRemote.getName(), "wonum", (String) parms[0], improvRemote.getUserInfo().getLangCode());
        }
        MXApplicationException msg = new MXApplicationException("plusgtk", "ImprovementCreated", parms);

        ((MboSet) this.getThisMboSet()).addWarning(msg);

        return improvRemote;
    }

    /**
     * Creates an investigation from the work order and relates it to the work order.
     */
    @Override
    public MboRemote createInvestigation() throws MXException, RemoteException {
        MboSet invest = (MboSet)getMboServer().getMboSet(
                "PROBLEM" , this.getUserInfo());

        MboRemote ticket = invest.add();
        UserInfo ticketUser = ticket.getUserInfo();
        ticketUser.setInteractive(false);
        try {
        ticket.setValue("plusgisinvestig",true,11L);

        ticket.setValue("class", new PlusGUtil().getExternalValue("TKCLASS", "INVESTIGATION",
                ticket), 11L);
        ticket.setValue("siteid",this.getString("siteid"), 11L);
        ticket.setValue("origrecordid", this.getString("wonum"), 11L);
        ticket.setValue("origrecordclass", this.getString("woclass"), 11L);
        ticket.setValue("assetsiteid", this.getString("siteid"),NOACCESSCHECK);
        ticket.setValue("origwoid",this.getString("wonum"), NOACCESSCHECK);

        // Copy the failure fields from the Parent WO into the Investigation
        ticket.setValue("plusgsubcode", this.getString("plusgsubcode"));
        ticket.setValue("plusgsubremarks", this.getString("plusgsubremarks"));
        ticket.setValue("plusgmicode", this.getString("plusgmicode"));
        ticket.setValue("plusgmiremarks", this.getString("plusgmiremarks"));
        // The failure mechanism is copied only when set, so the investigation keeps an empty value
        // otherwise.
        if (!this.getMboValue("plusgfailmech").isNull()) {
            ticket.setValue("plusgfailmech", this.getLong("plusgfailmech"));
        }
        ticket.setValue("plusgfailmechrem", this.getString("plusgfailmechrem"));
        ticket.setValue("plusgfailsubdiv", this.getString("plusgfailsubdiv"));
        ticket.setValue("plusgfailsubdivrem", this.getString("plusgfailsubdivrem"));
        ticket.setValue("plusgsafetyfailcat", this.getString("plusgsafetyfailcat"));
        ticket.setValue("plusghardfailmode", this.getString("plusghardfailmode"));
        ticket.setValue("plusgccf", this.getInt("plusgccf"));
        ticket.setValue("plusgdetectionmethod", this.getString("plusgdetectionmethod"));
        ticket.setValue("plusgbarrierfaildetect", this.getString("plusgbarrierfaildetect"));
        ticket.setValue("plusgbarrierfail", this.getString("plusgbarrierfail"));
        ticket.setValue("plusghassafetycrit", this.getString("plusghassafetycrit"));
        ticket.setValue("plusgsafetycritelm", this.getString("plusgsafetycritelm"));
        ticket.setValue("plusgfailfix", this.getString("plusgfailfix"));
        ticket.setValue("plusgmigrationreq", this.getString("plusgmigrationreq"));

        if (!ticket.isNull("origrecordid")){
            ticket.setValue("reportedby", ticketUser.getPersonId(), NOACCESSCHECK);
        }
        doClassificationCreateTicketViews(ticket);
        this.setValue("hasfollowupwork",true ,NOACCESSCHECK);

        if ((!ticket.getString("assetnum").equalsIgnoreCase(""))
                && (!ticket.getString("location").equalsIgnoreCase(""))) {
            // If the investigation has the asset filled then we will use the asset filled
            // from the WO.
            if (!this.getString("assetnum").equalsIgnoreCase(ticket.getString("assetnum"))) {
                ticket.setValue("assetnum",this.getString("assetnum"),NOACCESSCHECK);
            }
            if (!this.getString("location").equalsIgnoreCase(ticket.getString("location"))) {
                ticket.setValue("location",this.getString("location"),NOACCESSCHECK);
            }
        }

        } finally {
            ticketUser.setInteractive(true);
        }

        MboRemote newRelation = ticket.getMboSet("RELATEDRECORD").add();
        newRelation.setValue("relatedreckey", this.getString("wonum"),11L);
        newRelation.setValue("relatedrecclass",this.getString("woclass"), 11L);
        newRelation.setValue("relatedrecsiteid",this.getString("siteid"), 11L);
        newRelation.setValue("relatedrecorgid",this.getString("orgid"), 11L);
        newRelation.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR", newRelation),11L);

        // Copy the MA assets to the recently created investigation.
        this.getMboSet("MULTIASSETLOCCI").copy(
                ticket.getMboSet("MULTIASSETLOCCI"));

        // Save everything in the set of the newly created investigation.
        invest.save();

        // Finally save the updated WO and restore the cursor position.
        MboSetRemote msr = this.getThisMboSet();
        int cursor = msr.getCurrentPosition();
        msr.save();
        msr.reset();
        msr.moveTo(cursor);

        Object[] parms = { ticket.getString("ticketid") };
        // BiDi Support
        if (BidiUtils.isBidiEnabled()) {
            parms[0] = BidiUtils.buildAndPush(ticket.getName(), "ticketid", (String) parms[0], ticket.getUserInfo().getLangCode());
        }
        MXApplicationException msg = new MXApplicationException("plusgtk", "InvestigationCreated", parms);

        ((MboSet) this.getThisMboSet()).addWarning(msg);

        return ticket;
    }

    /**
     * Collects this work order and its ancestors and returns the set of the top one.
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public MboSetRemote getHierarchyTop() throws MXException, RemoteException {
    	// Walks up through the first parent at each level, appending every work order met to
    	// parentVector, and returns the set of the last one reached, which has no parents.
    	PlusGWO curMboRemote = this;

        // Always add the current MBO.
        parentVector.addElement(curMboRemote);

        MboSetRemote parents = curMboRemote.getParents();

        while (!parents.isEmpty()) {
            // Only the first parent is followed, so a work order with several parents contributes
            // one branch only.
            MboRemote mbo = parents.getMbo(0);
            curMboRemote = (PlusGWO) mbo;
            parentVector.addElement(curMboRemote);
            parents = curMboRemote.getParents();
        }

        return curMboRemote.getThisMboSet();
    }

    /**
     * Builds a set with copies of the work order hierarchy, from the top down.
     * The copies are marked as drilldown delete only.
     */
    @Override
    public MboSetRemote showHierarchy() throws MXException, RemoteException	{
        // The named set is keyed by WONUM. Once filled it is returned as is, so the hierarchy is
        // built only on the first call that finds it empty.
        MboSetRemote msr = getInstanciatedMboSet("$emptyWOSet" + getString("WONUM"));

        if (msr != null && !msr.isEmpty()) {
            return msr;
        }

        this.getHierarchyTop();

        int size = parentVector.size();

        // "1=2" never matches, so the set starts empty and holds only the copies added below.
        msr = getMboSet("$emptyWOSet" + getString("WONUM"), "WORKORDER",
                "1=2");

        // parentVector holds this work order first and its topmost ancestor last, so walking it
        // backwards adds the copies from the top down. For a chain A (top) > B > C (this) the
        // vector is [C, B, A] and the copies are added in the order A, B, C.
        for (int i = size - 1; i >= 0; i--) {
            PlusGWO curWO = parentVector.elementAt(i);
            MboRemote newCount = curWO.createCopy(msr);
            // createCopy may skip WONUM, for example when its default value is &AUTOKEY&, so the
            // number is set explicitly to keep the copy showing the real work order number.
            newCount.setValue("WONUM", curWO.getString("WONUM"), NOVALIDATION_AND_NOACCESSCHECK);
            ((PlusGWO) newCount).drilldownDeleteOnly = true;
        }

        return msr;
    }

    @Override
    public MboRemote createCopy(MboSetRemote targetMboSetRemote) throws MXException, RemoteException {
        MboRemote copy = targetMboSetRemote.addAtEnd();

        Enumeration enumeration = getMboSetInfo().getMboValuesInfo();
        while (enumeration.hasMoreElements()) {
            MboValueInfo mvi = (MboValueInfo) enumeration.nextElement();

            // Fields excluded by skipCopyField, the listed integration columns, LDKEY, and fields
            // defaulting to &AUTOKEY&, &SYSDATE& or &USERNAME& are not copied, so the copy takes
            // fresh values for them.
            if (skipCopyField(mvi)) {
                continue;
            }

            String attributeName = mvi.getAttributeName();
            // Do not copy some columns.
            if (!attributeName.equalsIgnoreCase("APISEQ") && !attributeName.equalsIgnoreCase("INTERID")
                    && !attributeName.equalsIgnoreCase("EXPDONE")
                    && !attributeName.equalsIgnoreCase("MIGCHANGEID")
                    && !attributeName.equalsIgnoreCase("SENDERSYSID")) {
                String valueName = mvi.getName();
                String dv = mvi.getDefaultValue();

                if (valueName.equalsIgnoreCase("LDKEY") || (dv!=null &&
                        (dv.equalsIgnoreCase("&AUTOKEY&")
                                || dv.equalsIgnoreCase("&SYSDATE&")
                                || dv.equalsIgnoreCase("&USERNAME&")))){
                    continue;
                }

                // A field that cannot be set is logged and skipped, so one failing field does not
                // stop the copy.
                try {
                    copy.setValue(valueName, getString(valueName), NOVALIDATION_AND_NOACCESSCHECK);
                } catch (Exception e) {
                    if (getMboLogger().isErrorEnabled()) {
                        getMboLogger().error("Mbo copy, error on field :" + valueName);
                    }

                    e.printStackTrace();
                }
            }
        }

        // Defaults for the copy are applied after the values are set.
        copy.setCopyDefaults();
        return copy;
    }

    /**
     * Generates a child work order, or a PM for records with a master PM,
     * for each record of the given set.
     */
    @Override
    public void plusgGenerateWork(MboSetRemote workSet)
            throws MXException, RemoteException{

        MboSetRemote newWO = getMboServer().getMboSet("WORKORDER" , this.getUserInfo());
        MboSetRemote newPM = getMboServer().getMboSet("PM" , this.getUserInfo());
        //get the max taskID
        int nextTaskIDVal = (int)getMboSet("CHILDREN").max("TaskID");

        StringBuffer plusgIgnoredLocations = new StringBuffer("");
        Translate tran = getTranslator();
        String storeroomType = tran.toExternalList("LOCTYPE", "STOREROOM");
        String courierType = tran.toExternalList("LOCTYPE", "COURIER");
        String laborType = tran.toExternalList("LOCTYPE", "LABOR");

        for (int i=0; i<workSet.count(); i++) {
            MboRemote curMbo = workSet.getMbo(i);
            boolean workOrder = true;
            PlusGWO newMbo;

            /*
             * Maintenance activities do not generate Work Orders if the Location
             * is of Type STOREROOM, COURIER or LABOR
             */
            if (!curMbo.isNull("LOCATION")) {
                // Records whose location type matches the STOREROOM, COURIER or LABOR external
                // list get no work order. Their locations are gathered in a comma-separated list.
                String plusgLocationType = curMbo.getString("PLUSGLOCATIONS.TYPE");
                if (plusgLocationType.equalsIgnoreCase(storeroomType) || plusgLocationType.equalsIgnoreCase(courierType)
                        || plusgLocationType.equalsIgnoreCase(laborType)) {
                    workOrder = false;
                    plusgIgnoredLocations.append(curMbo.getString("LOCATION"));
                    plusgIgnoredLocations.append(", ");
                }
            } // End Location Type Validation

            // A work order is generated only for records with no child work order, no PM and no
            // master PM, and whose location type is not excluded.
            if (curMbo.isNull("CHILDWONUM") && curMbo.isNull("PMNUM") && workOrder
                    && curMbo.isNull("MASTERPMNUM")){
                // Create the child work order for the record
                newMbo = (PlusGWO)newWO.add();
                newMbo.generateAutoKey();
                // The asset wins over the location. The location is copied only when there is no
                // asset.
                if (!curMbo.isNull("ASSETNUM")) {
                    newMbo.setValue("ASSETNUM", curMbo.getString("ASSETNUM"),
                            NOACCESSCHECK);
                }else{
                    if (!curMbo.isNull("LOCATION")){
                        newMbo.setValue("LOCATION", curMbo.getString("LOCATION"),
                                NOACCESSCHECK);
                    }
                }

                if (!curMbo.isNull("PLUSGNPSTDACTNUM")){
                    newMbo.setValue("DESCRIPTION",
                            curMbo.getString("PLUSGSTDACT.DESCRIPTION"),
                            NOACCESSCHECK);
                }else{
                    newMbo.setValue("DESCRIPTION",
                            curMbo.getString("DESCRIPTION"),
                            NOACCESSCHECK);
                }

                newMbo.setValue("WORKTYPE", "ACTY", NOACCESSCHECK);
                newMbo.setValue("WOPRIORITY",
                        getString("WOPRIORITY"), NOACCESSCHECK);

                nextTaskIDVal = Integer.parseInt(CommonUtil.getNextTaskID(nextTaskIDVal,
                        "TASKSEED", "TASKINTERVAL",
                        getOrgSiteForMaxvar("TASKSEED")));

                newMbo.setValue("TaskID", nextTaskIDVal, NOVALIDATION_AND_NOACCESSCHECK);
                if (!curMbo.isNull("JPNUM")){
                    newMbo.setValue("JPNUM",
                            curMbo.getString("JPNUM"), NOACCESSCHECK);
                }

                // Target dates are set from this work order only while PM work generation is
                // posted.
                if (MXServer.getBulletinBoard().isPosted("PM.GeneratingWork")) {
                    newMbo.setValue("TARGSTARTDATE", getDate("TARGSTARTDATE"), NOACCESSCHECK);
                    newMbo.calculateTargetComplete();
                }
                newMbo.setValue("PARENT", getString("WONUM"), NOACCESSCHECK);

                // Location of the first planned material is not required
                MboSetRemote woActSet = newMbo.getMboSet("WOACTIVITY");
                WOActivity woActRemote = null;
                // Only the first planned material of the first activity has its location made not
                // required.
                if ((woActRemote = (WOActivity)woActSet.getMbo(0)) != null) {
                    MboSetRemote wpMatSet = woActRemote.getMboSet("WPMATERIAL");
                    WPMaterial wpMatRemote = null;
                    if ((wpMatRemote = (WPMaterial)wpMatSet.getMbo(0)) != null) {
                        MboValue locVal = wpMatRemote.getMboValue("location");
                        locVal.setRequired(false);
                    }
                }

                /*
                 * Create the Related Record to indicate that the new work order was created from this
                 * Work Order.
                 */
                MboRemote newRelation = newMbo.getMboSet("RELATEDRECORD").add();
                newRelation.setValue("relatedreckey", this.getString("wonum") , 11L);
                newRelation.setValue("relatedrecclass", this.getString("woclass") , 11L);
                newRelation.setValue("relatedrecsiteid", this.getString("siteid") , 11L);
                newRelation.setValue("relatedrecorgid", this.getString("orgid") , 11L);
                newRelation.setValue("relatetype", this.getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", newRelation) , 11L);

                // Each child is saved on its own, so a later failure does not undo children
                // already saved.
                newWO.save();
                newWO.reset();

                // Reflect the generated work order number on the record
                curMbo.setValue("CHILDWONUM", newMbo.getString("WONUM"),
                        NOVALIDATION_AND_NOACCESSCHECK);

                woCreated = true;
            } else if (!curMbo.isNull("MASTERPMNUM") && workOrder ) {
                //this means a MASTERPM is set, create a new PM using that. Also, set the child PM value
                //in the record
                MboSetRemote mpm_set = curMbo.getMboSet("PLUSGMASTERPM");

                if (!mpm_set.isEmpty()) {
                    MboRemote mpm = mpm_set.getMbo(0);

                    if (curMbo.isNull("CHILDPMNUM")) {
                        //create a new PM
                        Object[] args = { mpm.getString("masterpmnum") };
                        // BiDi Support
                        if (BidiUtils.isBidiEnabled()) {
                            args[0] = BidiUtils.buildAndPush(mpm.getName(), "masterpmnum", (String) args[0], mpm.getUserInfo().getLangCode());
                        }
                        String pmDesc = Resolver.getResolver().getMessage("masterpm", "PmGenDescription", args);
                        MboRemote pm = newPM.add();
                        pm.generateAutoKey();
                        pm.setValue("DESCRIPTION", pmDesc, NOVALIDATION_AND_NOACCESSCHECK);
                        if (!curMbo.isNull("ASSETNUM")) {
                            pm.setValue("ASSETNUM", curMbo.getString("ASSETNUM"), NOACCESSCHECK);
                        } else if (!curMbo.isNull("LOCATION")) {
                            pm.setValue("LOCATION", curMbo.getString("LOCATION"), NOACCESSCHECK);
                        }
                        if (!curMbo.isNull("JPNUM")) {
                            pm.setValue("JPNUM", curMbo.getString("JPNUM"), NOACCESSCHECK);
                        }
                        if (!curMbo.isNull("MASTERPMNUM")) {
                            pm.setValue("MASTERPM", curMbo.getString("MASTERPMNUM"), NOACCESSCHECK);
                        }
                        curMbo.setValue("CHILDPMNUM", pm.getString("PMNUM"), NOVALIDATION_AND_NOACCESSCHECK);
                        newPM.save();
                        newPM.reset();

                        woCreated = true;
                    }
                }
            }
        }
        // Refresh the work order status summary.
        plusgAddWOStatus();

        String plusgIgnoredLocationsString = plusgIgnoredLocations.toString();
        // Drops the trailing ", " from the ignored-location list. "L1, L2, " becomes "L1, L2".
        plusgIgnoredLocationsString = (plusgIgnoredLocationsString.equals("")) ? "" : plusgIgnoredLocationsString.substring(0,plusgIgnoredLocationsString.length() -2);
    }

    /**
     * Index of the route being processed when the last call failed. The next call resumes from
     * that route, and the rows already added for earlier routes are kept.
     */
    int reload=0;
    @Override
    public void copyAssetsToPlusGWO() throws MXException, RemoteException {
        MboSetRemote routeSetF = getMboServer().getMboSet("ROUTES", getUserInfo());
        SqlFormat s;

        // Routes are matched on the work order's asset list value and its insert site.
        s = new SqlFormat(routeSetF.getUserInfo(), "route = :1 and siteid = :2");
        s.setObject(1, "workorder", "plusgassetlist", getString("plusgassetlist"));
        s.setObject(2, "workorder", "siteid", getInsertSite());
        routeSetF.setWhere(s.format());
        routeSetF.reset();

        MboSetRemote stopSet, woAssets;
        MboRemote routeMboRemote;

        woAssets = getMboSet("PLUSGWOASSET");
        int i=0;
        // Resume from the route that failed on the previous call
        if (reload!=0)
            i=reload;

        int routeCount = routeSetF.count();
        stopSet = null;
        for (MboRemote r=null;i<routeCount;i++) {
            r = routeSetF.getMbo(i);

            if (r != null) {
                routeMboRemote = r;
                stopSet = routeMboRemote.getMboSet("ROUTE_STOP");

                for (int j=0; j<stopSet.count(); j++) {
                    // One asset-list row is appended per route stop, even when the stop has
                    // neither asset nor location.
                    MboRemote newWOAssetRemote = woAssets.addAtEnd();
                    try {
                        MboRemote routeStopRemote = stopSet.getMbo(j);

                        if (!routeStopRemote.isNull("assetnum"))
                            newWOAssetRemote.setValue("assetnum",
                                    routeStopRemote.getString("assetnum"), 11L);

                        if (!routeStopRemote.getString("assetnum").equalsIgnoreCase(""))
                            newWOAssetRemote.setValue("description",
                                    getAssetDescription(routeStopRemote.getString("assetnum")), 11L);

                        if (!routeStopRemote.isNull("location"))
                            newWOAssetRemote.setValue("location",
                                    routeStopRemote.getString("location"), 11L);

                        // Runs after the asset description, so when a stop has both an asset and a
                        // location the location description is the one kept.
                        if (!routeStopRemote.getString("location").equalsIgnoreCase(""))
                            newWOAssetRemote.setValue("description",
                                    getLocationDescription(routeStopRemote.getString("location")), 11L);

                        if (!routeStopRemote.isNull("orgid"))
                            newWOAssetRemote.setValue("orgid",
                                    routeStopRemote.getString("orgid"), 11L);

                        if (!routeStopRemote.isNull("siteid"))
                            newWOAssetRemote.setValue("siteid",
                                    routeStopRemote.getString("siteid"), 11L);

                        if (!routeStopRemote.isNull("jpnum"))
                            newWOAssetRemote.setValue("jpnum",
                                    routeStopRemote.getString("jpnum"), 11L);
                    } catch (MXException me) {
                        reload=i;
                        throw me;
                    }

                }
            }
        }
        reload=0;
    }

   /**
    * retrieves description for assetnum
    * @param assetnum
    * @return
    * @throws MXException
    * @throws RemoteException
    */
   private String getAssetDescription(String assetnum) throws MXException, RemoteException {
       String description= "";
       MboRemote asset = null;
        SqlFormat d = new SqlFormat(getUserInfo(), "assetnum = :1");
        d.setObject(1, "asset", "assetnum", assetnum);

        // The named set is reused between calls, so its where clause is refreshed
        MboSetRemote assetSet = getMboSet("$getasset1", "asset", d.format());

        if (assetSet != null) {
            assetSet.setWhere(d.format());
            assetSet.reset();
            if (!assetSet.isEmpty()){
                asset = assetSet.getMbo(0);
            }
        }

       if (asset != null) {
           description = asset.getString("description");
       }

       return description;
    }

    /**
     * retrieves description for location
     * @param location
     * @return
     * @throws MXException
     * @throws RemoteException
     */
     private String getLocationDescription(String location) throws MXException, RemoteException {
         String description = "";
         MboRemote loc = null;
        SqlFormat d = new SqlFormat(getUserInfo(), "location = :1");
        d.setObject(1, "locations", "location", location);

        // The named set is reused between calls, so its where clause is refreshed
        MboSetRemote locSet = getMboSet("$getasset2", "locations", d.format());

        if (locSet != null) {
            locSet.setWhere(d.format());
            locSet.reset();
            if (!locSet.isEmpty()) {
                loc = locSet.getMbo(0);
            }
        }

        if (loc != null) {
            description = loc.getString("description");
        }

        return description;
     }

    /**
     * Builds the list of e-mail addresses of the responsible persons of
     * the C&P Preview records marked to be sent to.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void plusgAddRecipients(PlusGCPReviewSetRemote cpReviewSetRemote) throws MXException, RemoteException {
        // Rebuilt on each call. Addresses are joined with ", ", so two addresses give "first,
        // second", and duplicates are kept.
        recipients = "";
        String email = null;

        int msrCount =  cpReviewSetRemote.count();
        MboRemote rev = null;
        for(int cpIndex = 0; ( cpIndex < msrCount ); cpIndex++){

            // Get the PlusGCPReview from the Set.
            rev = ((PlusGCPReviewRemote)cpReviewSetRemote.getMbo(cpIndex));

            // Ignore the rows that could not be fetched.
            if (rev==null || (rev.getString("respperson") == null && rev.getString("respperson").equalsIgnoreCase(""))) {
                continue;
            }

            // "SendTO" must be selected (checked) to send an email to the
            // Responsible Person
            if (rev.getBoolean("sendto")) {
                SqlFormat sqf = new SqlFormat(rev, "personid=:1");
                sqf.setObject(1, "EMAIL", "PERSONID", rev.getString("respperson"));
                // Get the Email searching by Responsible person id
                MboSetRemote personRemote = rev.getMboSet("$Email", "EMAIL", sqf.format());

                MboRemote emailPersonRemote = personRemote.getMbo(0);
                if(emailPersonRemote !=null && !emailPersonRemote .getString("emailaddress").equalsIgnoreCase("")) {
                    email = personRemote.getMbo(0).getString("emailaddress");
                }
            }

            if(email != null){
                // ", " is used to separate multiple recipients
                recipients += (recipients.length() == 0 ? "" : ", ") + email;
                // Reset the Email.
                email = null;
            }

        }

    }

    @Override
    public String plusgGetRecipients() throws MXException, RemoteException {
        return recipients;
    }

    /**
     * Fills the status summary with the number and percentage of the work
     * orders in the asset list per work order status.
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void plusgAddWOStatus() throws RemoteException, MXException {
            // For Percentage.
            try {
                locale = getUserInfo().getLocale();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Get all the records in the SYNONYMDOMAIN for the domain WOSTATUS
            MboSetRemote assetSetRemote = getMboSet("WORKORDER_WOASSET_ACTION");
            MboSetRemote synonymRemote =  this.getMboSet("$Synonym", "SYNONYMDOMAIN", "domainid = 'WOSTATUS'");
            String siteId = this.getString("siteid");

            // Compute the total amount of Work Orders related to it.
            double total = assetSetRemote.count();
            if (total > 0) {
                double counter = 0.0, percent = 0.0;
                int assetPos = 0;
                MboSetRemote msr = this.getMboSet("PLUSGWOSTATUS");
                // The summary set is emptied before it is refilled, so each call rebuilds the rows
                // instead of adding to them.
                msr.cleanup();
                // Loops over every WOSTATUS synonym row until getMbo returns null past the end. A
                // status with no matching work order adds no row, and each synonym value gets its
                // own row.
                while (synonymRemote.getMbo(assetPos) != null) {
                    SqlFormat sql = new SqlFormat("siteid = :1 and status = :2");

                    sql.setObject(1, "WORKORDER", "SITEID", siteId);

                    sql.setObject(2, "WORKORDER", "STATUS", synonymRemote.getMbo(assetPos).getString("VALUE"));
                    // The where clause is replaced on every pass, so after the loop the asset-list
                    // set is left filtered on the last status value.
                    assetSetRemote.setWhere(sql.format());
                    assetSetRemote.reset();

                    if (assetSetRemote.count() > 0) {
                        counter = assetSetRemote.count();
                        // Worked example: 2 of 8 related work orders in a status give 2.0 / 8.0 *
                        // 100 = 25.0, which formatDouble renders as "25.00" in an English locale
                        // or "25,00" in a German one before "%" is appended.
                        percent = (counter / total)*100;
                        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
                        // Split by "Decimal separator".
                        String[] getnumber = convertNumberToRightLocale(String.valueOf(counter)).split("[" + symbols.getDecimalSeparator() + "]");
                        PlusGWOStatusRemote wostatusRemote = (PlusGWOStatusRemote) msr.add();
                        wostatusRemote.setValue("siteid", assetSetRemote.getMbo(0).getInsertSite());
                        wostatusRemote.setValue("orgid", assetSetRemote.getMbo(0).getInsertOrganization());
                        wostatusRemote.setValue("status", assetSetRemote.getMbo(0).getString("status"));
                        wostatusRemote.setValue("wonumber", getnumber[0]);
                        // Format the percent for the appropriate locale.
                        wostatusRemote.setValue("percent",formatDouble(String.valueOf(percent), 2) + "%");
                    }
                    assetPos++;
                }
            }
    }

    /**
     * Format or display the number for each appropriate locale.
     * @param number
     * @return String
     */
    public String convertNumberToRightLocale(String number) {
        try {
            locale = getUserInfo().getLocale();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        String result = number;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        char decimalseparator = symbols.getDecimalSeparator();

        // The separator is swapped only when the string does not already contain the locale's
        // separator. "2.0" becomes "2,0" for a comma locale, and "1,5" becomes "1.5" for a dot
        // locale.
        if (number.indexOf(decimalseparator) == -1) {
            if (decimalseparator == ',') {
                result = number.replace('.', decimalseparator);
            } else if (decimalseparator == '.') {
                result = number.replace(',', decimalseparator);
            }
        }
        return result;
    }

    /**
     * Format a number string in the user's locale
     * @param dblStr
     * @param scale
     * @return String
     */
    protected String formatDouble(String dblStr, int scale) {
        try {
            locale = getUserInfo().getLocale();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        NumberFormat formatter = NumberFormat.getInstance(locale);
        formatter.setMinimumFractionDigits(scale);
        formatter.setMaximumFractionDigits(scale);
        formatter.setGroupingUsed(false);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        char decimalseparator = symbols.getDecimalSeparator();

        String dblStrTemp = "";
        // The string is parsed with "." as the separator, so a comma is turned back into a dot
        // first. Grouping is off, so 1234.5 at scale 2 prints "1234.50".
        if (String.valueOf(decimalseparator).equalsIgnoreCase(",")) {
            dblStrTemp = dblStr.replace(',', '.');
        } else {
            dblStrTemp = dblStr;
        }

        BigDecimal bd = new BigDecimal(strToDbl(dblStrTemp));
        return formatter.format(bd.doubleValue());
    }

    /**
     *
     * @param from
     * @return double
     */
    protected double strToDbl(String from) {
        double to;
        // Null or empty input gives 0. A malformed string throws NumberFormatException from the
        // Double constructor.
        if (from == null || from.equals("")) {
            to = 0;
        } else {
            to = new Double(from);
        }
        return to;
    }

    @Override
    public void setStartDate(Date newStart) throws RemoteException, MXException
    {
        this.startDate = newStart;
    }

    @Override
    public void setFinishDate(Date newFinish) throws RemoteException, MXException
    {
        this.finishDate = newFinish;
    }

    /**
     * Copies the risk assessment fields from the job plan to the work order,
     * or clears them when the job plan is removed and they came from it.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void copyFieldRiskAssessment() throws MXException, RemoteException {
        if(!getMboValue("jpnum").isNull()) {
            MboRemote jp = getMboSet("JOBPLAN").getMbo(0);

            this.setValue("plusgriskassessid", jp.getInt("plusgriskassessid"), NOACCESSCHECK);
            // Copies the job plan's risk assessment whenever a job plan is set, overwriting any
            // value already on the work order.
            this.setValue("plusgriskassessnum", jp.getString("plusgriskassessnum"), NOACCESSCHECK);
            this.setValue("plusgriskasscat", jp.getString("plusgriskasscat"), NOACCESSCHECK);
            this.setValue("plusgriskassesscom", jp.getString("plusgriskassesscom"), NOACCESSCHECK);
        } else {
            // On a cleared job plan, the previous job plan is found at site level, then org level,
            // then globally, using the previous job plan number.
            String previousJpNum = getMboValue("jpnum").getPreviousValue().asString();

            if (previousJpNum != null && !previousJpNum.equals("")) {
                SqlFormat sql = new SqlFormat("jpnum = :1 and ((orgid = :2 and siteid = :3)"
                        + " or (orgid = :2 and siteid is null)"
                        + " or (orgid is null and siteid is null))");
                sql.setObject(1, "WORKORDER", "JPNUM", previousJpNum);
                sql.setObject(2, "WORKORDER", "ORGID", this.getMboValue("orgid").getString());
                sql.setObject(3, "WORKORDER", "SITEID", this.getMboValue("siteid").getString());

                MboSetRemote oldJPSet = getMboSet("$OLD_JOB_PLAN", "JOBPLAN", sql.format());
                oldJPSet.setRelationship(sql.format());
                oldJPSet.reset();
                // Only remove the Risk Assessment information of the MA
                // when it was copied from the Job Plan, i.e. the Risk Assessment of
                // the cleared Job Plan and the one of the WO are the same.
                if (oldJPSet.getMbo(0) != null &&
                        oldJPSet.getMbo(0).getInt("plusgriskassessid") == this.getMboValue("plusgriskassessid").getInt()) {
                    this.setValueNull("plusgriskassessid", NOACCESSCHECK);
                    this.setValueNull("plusgriskassessnum", NOACCESSCHECK);
                    this.setValueNull("plusgriskasscat", NOACCESSCHECK);
                    this.setValueNull("plusgriskassesscom", NOACCESSCHECK);
                }
            }
        }
    }

    /**
     * When the Job Plan is changed, removes the Permit Types & Certificates
     * that came from the former Job Plan, then adds the ones of the
     * selected Job Plan.
     *
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void copyJobPlanPermitsAndCertificates() throws MXException, RemoteException {

        // A changed job plan first drops the permit types that came from the old one. Rows present
        // in both old and new job plans are undeleted below instead of being added twice.
        if (getMboValue("jpnum").isModified())
            clearPermitsAndCertificates();

        if(!getMboValue("jpnum").isNull()) {
            MboSetRemote sourceSR = getMboSet("JOBPLAN").getMbo(0).getMboSet("PLUSGJPPERTYPE");
            MboSetRemote targetSR = getMboSet("PLUSGWOPERTYPE");

            for (int s=0; s < sourceSR.count(); s++) {

                boolean found = false;
                MboRemote sourceMbo = sourceSR.getMbo(s);

                for (int t=0; t < targetSR.count() && !found; t++) {
                    MboRemote targetMbo = targetSR.getMbo(t);

                    // Rows are matched on permit type id, so a permit type already added by hand
                    // is kept and not duplicated.
                    if (sourceMbo.getInt("plusgpertypeid") == targetMbo.getInt("plusgpertypeid")) {
                        // Set the found flag so the permit type is not added again.
                        found = true;

                        if (targetMbo.toBeDeleted()) {
                            targetMbo.undelete();
                        }
                    }
                }

                if (found == false) {
                    MboRemote newTargetMbo = targetSR.add();

                    // plusgpertypeid must be set before pertypenum, because pertypenum is read
                    // through the PLUSGPERTYPE relationship of the new row.
                    newTargetMbo.setValue("workorderid", this.getInt("workorderid"));

                    // Permit Type Info
                    newTargetMbo.setValue("plusgpertypeid",sourceMbo.getInt("plusgpertypeid"));
                    newTargetMbo.setValue("pertypenum",
                            newTargetMbo.getMboSet("PLUSGPERTYPE").getMbo(0).getString(
                                    "pertypenum"));

                    // Authorizations
                    newTargetMbo.setValue("areaauth",sourceMbo.getString("areaauth"));
                    newTargetMbo.setValue("issueauth",sourceMbo.getString("issueauth"));
                    newTargetMbo.setValue("perfauth",sourceMbo.getString("perfauth"));

                    // Flag set to mark that the Permit Type comes from the Job Plan.
                    newTargetMbo.setValue("jptype", true);
                }
            }
        }
    }

    /**
     * Deletes the Permit Types & Certificates that came from the Job Plan.
     *
     * @throws RemoteException
     * @throws MXException
     */
    public void clearPermitsAndCertificates() throws RemoteException, MXException {

        MboSetRemote sourceSR = getMboSet("PLUSGWOPERTYPE");

        // Only rows flagged jptype are marked for deletion. Rows added by hand are kept.
        for (int s=sourceSR.count()-1; s >= 0; s--) {

            MboRemote sourceMbo = sourceSR.getMbo(s);

            if (sourceMbo.getBoolean("jptype")) {
                sourceMbo.delete();
            }
        }
    }

    /**
     * Adds the selected Permit & Certificate types to the work order.
     *
     * @param mboset
     * @throws MXException
     * @throws RemoteException
     */
    public void copyPermitAndCertificateType(MboSetRemote mboset) throws RemoteException, MXException {

        Vector vsel = mboset.getSelection();

        MboSetRemote pmMbo = getMboSet("PLUSGWOPERTYPE");

        PlusGPerTypeRemote pmObj = null;

        Vector newPerTypeSelection = new Vector();

        try
        {

            for (Enumeration e = vsel.elements(); e.hasMoreElements(); ) {
                pmObj = (PlusGPerTypeRemote) e.nextElement();

                MboRemote mbotype = pmMbo.add();

                newPerTypeSelection.add(mbotype);

                mbotype.setFlag(1048576L,true);

                mbotype.setValue("plusgpertypeid", pmObj.getInt("plusgpertypeid"));

                mbotype.setValue("pertypenum", pmObj.getString("pertypenum"));
            }
        } catch (MXException e) {

            // rollback changes
            for (Enumeration e1 = newPerTypeSelection.elements(); e1.hasMoreElements(); ) {
                pmMbo.remove((MboRemote) e1.nextElement());
            }

            throw e;
        }
    }

    /**
     * Adds the active standard actions of the given standard action group
     * to the asset list of the work order, skipping the ones already there.
     *
     * @param groupID
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void copyStandardActionGroup(int groupID) throws RemoteException, MXException {
        MboSetRemote pmMbo = getMboSet("PLUSGWOASSET");

        Vector newStdActSelection = new Vector();

        try {
            // Get the Standard Action group Set (Should be just 1 record).
            MboSetRemote stdActGrpMboSet = getMboSet("$PLUSGSTDACTGRP",
                    "PLUSGSTDACTGRP", "plusgstdactgrpid = " + groupID);
            stdActGrpMboSet.setRelationship("plusgstdactgrpid = " + groupID);
            stdActGrpMboSet.reset();

            PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) stdActGrpMboSet.getMbo(0);

            // Get the relationship with the Group, to get the plusgstdactingrp records.
            MboSetRemote stdActInGrpMboSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");

            // Standard action ids already on the work order are collected first, so a group never
            // adds an action twice.
            Set<Integer> existingStandardActions= new HashSet();
            /*
             * Get all the already existing Standard Actions related to the MA.
             */
            MboSetEnumeration maStdActs = new MboSetEnumeration(pmMbo);
            while (maStdActs.hasMoreElements()) {
                existingStandardActions.add(maStdActs.nextMbo().getInt("plusgstdactid"));
            }

            /*
             * Get all the Standard Actions in the Group and create corresponding records
             * in the set of the Maintenance Action.
             */
            MboRemote stdActMbo; // Variable used to get the std Action from the StdActInGrp record.
            // The vector is empty at this point, so the check after the loop is true only when the
            // loop added nothing.
            int newStdActCount = newStdActSelection.size();
            for (int s=0; s < stdActInGrpMboSet.count(); s++) {
                stdActMbo = stdActInGrpMboSet.getMbo(s).getMboSet("PLUSGSTDACT").getMbo(0);
                /*
                 * Avoid the "already existing" standard action from being duplicated.
                 */
                if (existingStandardActions.contains(stdActMbo.getInt("plusgstdactid")))
                    continue;
                //checking first if the standard action is ACTIVE.
                String actionStatus = stdActMbo.getString("status");
                // An action is added only when its internal status is ACTIVE and its org/site fits
                // the work order.
                if(getTranslator().toInternalString("PLUSGSTDACTSTATUS", actionStatus, this).equalsIgnoreCase("ACTIVE") &&
                        PlusGCommon.isSystemOrgSiteCompliant(pmMbo.getOwner(), stdActMbo)){
                    // Create a new record
                    MboRemote newTargetMbo = pmMbo.add();
                    // Keep it as selected.
                    newStdActSelection.add(newTargetMbo);
                    // Flag means that the selected objects will be added on a relationship.
                    newTargetMbo.setFlag(1048576L,true);
                    /*
                     * Copy the data from the selected items into the newly created records.
                     */
                    newTargetMbo.setValue("plusgstdactid", stdActMbo.getString("plusgstdactid"));
                    newTargetMbo.setValue("plusgstdactgrpid",stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
                    // Save the Group number
                    newTargetMbo.setValue("plusgnpstdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);

                }
            }/* End For */
            // The error is thrown inside the try, so the catch below runs. With nothing added it
            // removes nothing and rethrows.
            if (newStdActSelection.size() - newStdActCount <= 0)
            {
                /*
                 * If no standard actions were added raise an error.
                 */
                // Get the info and create variables to be passed to the error
                String param1 = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
                String param2 = stdActGrp.getString("stdactgrpnum");

                // BiDi Support
                if (BidiUtils.isBidiEnabled()) {
                    param1 = BidiUtils.buildAndPush("",  "" , param1 , stdActGrp.getUserInfo().getLangCode());
                    param2 = BidiUtils.buildAndPush(stdActGrp.getName(), "stdactgrpnum", param2, stdActGrp.getUserInfo().getLangCode());
                }

                Object[] params = { param1, param2};

                throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", params);
            }
        } catch (MXException e) {

            // rollback changes
            for (Enumeration e1 = newStdActSelection.elements(); e1.hasMoreElements(); ) {
                pmMbo.remove((MboRemote) e1.nextElement());
            }

            throw e;
        }
    }

    /**
     * Creates a Risk Assessment related to the work order and links it
     * to the work order.
     *
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public MboRemote createRiskAssessment() throws RemoteException, MXException {

       // Get an empty Mbo set from the Risk Assessment
       MboSetRemote raMboSet = MXServer.getMXServer().getMboSet("PLUSGRISKASSESS", getUserInfo());

       // Add the empty row in the set.
       MboRemote raMboRemote = raMboSet.add();

       //
       // Copy the Description, Organization, Site and Location from
       // the WO to the Risk Assessment.
       //
       raMboRemote.setValue("description", this.getString("description"));

       raMboRemote.setValue("orgid", this.getString("orgid"));
       raMboRemote.setValue("siteid", this.getString("siteid"));

       MboSetRemote locSet = this.getMboSet("LOCATION");

       if (locSet.count() > 0) {
           raMboRemote.setValue("locationsid", locSet.getMbo(0).getInt("locationsid"));
           raMboRemote.setValue("location", this.getString("location"));
       }

       //
       // Relate it to the Work Order
       //
       MboRemote newRelationRemote = raMboRemote.getMboSet("PLUSGRELATEDWO").add();
       // Key
       newRelationRemote.setValue("relatedrecsiteid",this.getString("siteid"));
       newRelationRemote.setValue("relatedrecorgid",this.getString("orgid"));
       newRelationRemote.setValue("relatedrecwonum",this.getString("wonum"));
       newRelationRemote.setValue("relatedrecwoclass",this.getString("woclass"));

       newRelationRemote.setValue("relatetype",
               this.getTranslator().toExternalDefaultValue("RELATETYPE",
                       "ORIGINATOR", newRelationRemote),11L);

       // Set the Risk Assessment in the work order.
       this.setValue("plusgriskassessid", raMboRemote.getString("plusgriskassessid"), NOVALIDATION_AND_NOACCESSCHECK);
       // The risk assessment id and number are taken before the save, and the work order set is
       // saved after the risk assessment set.
       this.setValue("plusgriskassessnum", raMboRemote.getString("riskassessnum"), NOVALIDATION_AND_NOACCESSCHECK);

       // Save the Risk assessment mboset.
       raMboSet.save();
       // Save this record
       this.getThisMboSet().save();

       // Return the new Risk Assessment record
       return raMboRemote;

    }

    /**
     * Creates a Bypass related to the work order.
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public MboRemote createBypass() throws RemoteException, MXException {
        // Get an empty Mbo set from the Bypass MBO
        MboSetRemote bypSet = MXServer.getMXServer().getMboSet("PLUSGBYP", getUserInfo());

        // Add the empty row in the set.
        MboRemote bypMbo = bypSet.add();

        // So that we know which WO generated it.
        bypMbo.setValue("PLUSGORIGWOID", this.getString("WORKORDERID"));

        // Relate it to the Work Order
        MboRemote newRelationRemote = bypMbo.getMboSet("RELATEDRECORD").add();
        newRelationRemote.setValue("relatedreckey", this.getString("wonum"), 11L);
        newRelationRemote.setValue("relatedrecclass", this.getString("woclass"), 11L);
        newRelationRemote.setValue("relatedrecsiteid", this.getString("siteid"), 11L);
        newRelationRemote.setValue("relatedrecorgid", this.getString("orgid"), 11L);

        newRelationRemote.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR", newRelationRemote), 11L);

        // Save the Bypass mboset.
        bypSet.save();
        // Save this record
        this.getThisMboSet().save();

        // Return the new Bypass record
        return bypMbo;

    }

    /**
     * Creates an Action Tracking record from the work order.
     *
     * @throws RemoteException
     * @throws MXException
     */
    public MboRemote createActionTracking() throws MXException, RemoteException {

        MboRemote plusgActRemote = setAttributesForCreateActionTracking();

        //Save both PLUSG ACTION TRACKING and MAINTENANCE ACTION RECORDS
        plusgActRemote.getThisMboSet().save();
        this.getThisMboSet().save();

        // Return the new Action Tracking
        return plusgActRemote;
    }

    /**
     * status in which all attributes of the WorkOrder are read only
     * (!= regular read only)
     *
     * @return
     */
    @Override
    public String[] getReadOnlyStatuses() throws RemoteException, MXException{
        return READ_ONLY_STATUSES;
    }

    /**
     * Checks if this maintenance action is in a Read only status.
     * Any function used to add related objects should be disabled if the
     * maintenance action is in any of the status returned by the above method.
     *
     *
     * @return
     */
    @Override
    public boolean isMboInReadonlyStatus() throws RemoteException, MXException{

        boolean readonly = false;
        // Get the internal string for the current WO status
        String woStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
                .toInternalString("WOSTATUS", this.getString("status"));
        // Check if the current WO status is contained in the read only list.
        if ((Arrays.asList(getReadOnlyStatuses())).contains(woStatus)) {
            readonly = true;
        }
        return readonly;
    }

    /**
     * Sets the reference number of the regulations of a new work order
     * before saving.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected void save() throws MXException, RemoteException {

        // The REFERENCENUM of the regulations is the WONUM,
        // which is only known when the record is saved.
        if (toBeAdded()) {
            MboSetRemote regSet =  getMboSet("PLUSGWOREG");

            if (!regSet.isEmpty()) {
                MboSetEnumeration sec = new MboSetEnumeration(regSet);

                while(sec.hasMoreElements()){
                    sec.nextMbo().setValue("referencenum", getString("wonum"));
                }
            }
        }

        // Clear the job plan flag of the Permit Types & Certificates
        // when there is no Job Plan.
        clearPermitAndCertificatesJobPlanFlag();

        super.save();
    }

    /**
     * Do not delete the Work Order if there are related records, audits,
     * certificates, shift logs, permits to work or audit findings.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void canDelete() throws MXException, RemoteException{

        // Related Records Set
        MboSetRemote plusgrelrecMbo = this.getMboSet("PLUSGRELATEDRECORD");
        // Related Audit
        MboSetRemote plusgrelAuditMbo = this.getMboSet("PLUSGRELATEDAUDIT");
        // Related Certificate
        MboSetRemote plusgrelCertMbo = this.getMboSet("PLUSGRELATEDCERT");


        // Deletion is refused on the first check that finds linked data. The standard checks in
        // super run only when none of these match.
        if (!plusgrelrecMbo.isEmpty() || !plusgrelAuditMbo.isEmpty()
                || !plusgrelCertMbo.isEmpty()) {
            MXApplicationException mxe = new MXApplicationException("workorder",
                    "WoNoDeleteRelatedRecord");
            throw mxe;
        }

        // Do not delete the Work order if it is used by a Shift Log.
        if (!this.getMboSet("PLUSGSHIFTLOG_REL").isEmpty()) {
            throw new MXApplicationException("plusgsystem", "inUseByShiftLog");
        }

        // Do not delete a Maintenance Action linked to a PTW.
        MboSetRemote permitsSR = this.getMboSet("PLUSGPERMITWORK$", "PLUSGPERMITWORK",
                "workorderid = :workorderid");
        if (!permitsSR.isEmpty()) {
            MXApplicationException mxe = new MXApplicationException("plusgsystem", "inUseByPermitToWork");
            throw mxe;
        }
        // Do not delete a Maintenance Action used by an audit survey.
        if (this.getMboSet("PLUSGAUDFIND").count() >0) {
            throw new MXApplicationException("plusgsystem","inUseByAuditSurvey");
        }

        super.canDelete();

    }

    /**
     * When there is no Job Plan, clears the job plan flag of the
     * Permit Types & Certificates that are not marked to be deleted.
     */
    private void clearPermitAndCertificatesJobPlanFlag() throws RemoteException, MXException {

        // Applies only when there is no job plan, and skips rows already marked for deletion.
        if (this.isNull("jpnum")) {

            MboSetRemote sourceSR = getMboSet("PLUSGWOPERTYPE");

            for (int s=sourceSR.count()-1; s >= 0; s--) {
                MboRemote sourceMbo = sourceSR.getMbo(s);

                if (!sourceMbo.toBeDeleted()) {
                    sourceMbo.setValue("jptype", false, NOACCESSCHECK);
                }
            }
        }
    }

    /**
     * Adds the selected work orders to the asset list of the work order.
     */
    @Override
    public void copyWorkOrders(MboSetRemote theTreeSet) throws RemoteException, MXException {

        Vector vsel = theTreeSet.getSelection();

        MboSetRemote requiredJobMbo = getMboSet("PLUSGWOASSET");

        PlusGWORemote pmObj = null;

        Vector newJobSelection = new Vector();

        try
        {

            for (Enumeration e = vsel.elements(); e.hasMoreElements(); ) {
                pmObj = (PlusGWORemote) e.nextElement();

                MboRemote newJobItem = requiredJobMbo.add();

                // Flag means that the selected objects will be added on a relationship.
                newJobItem.setFlag(1048576L,true);

                // Asset num
                newJobItem.setValue("assetnum", pmObj.getString("assetnum"));

                // Location
                newJobItem.setValue("location", pmObj.getString("location"));

                // Job Plan
                newJobItem.setValue("jpnum", pmObj.getString("jpnum"));

                // WO num
                newJobItem.setValue("childwonum", pmObj.getString("wonum"));

                newJobSelection.add(newJobItem);
            }
        } catch (MXException e) {

            // rollback changes
            for (Enumeration e1 = newJobSelection.elements(); e1.hasMoreElements(); ) {
                requiredJobMbo.remove((MboRemote) e1.nextElement());
            }

            throw e;
        }
    }

    /**
     * Creates a defect from the work order and relates it to the work order.
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public MboRemote createDefect() throws RemoteException, MXException{

        MboSetRemote problemMboSet = MXServer.getMXServer().getMboSet("INCIDENT", this
                .getUserInfo());

        // Add one more problem
        MboRemote problemRemote = problemMboSet.add();

        UserInfo problemUser = problemRemote.getUserInfo();
        problemUser.setInteractive(false);
        try {

        // Interactive mode is off while the defect is defaulted and is restored before the related
        // record is added.
        problemRemote.setValue("class", new PlusGUtil().getExternalValue("TKCLASS", "DEFECT", problemRemote));

        // Description
        problemRemote.setValue("description", this.getString("description"));
        problemRemote.setValue("orgid", this.getString("orgid"));

        // The defect has the same site as the Work Order from where it was created
        problemRemote.setValue("siteid", this.getString("siteid"), NOACCESSCHECK);

        // Populate the original record with the work order's WONUM.
        problemRemote.setValue("origrecordid",this.getString("wonum"),11L);
        problemRemote.setValue("origrecordclass", this.getString("woclass"),11L);
        problemRemote.setValue("origwoid", this.getString("wonum"),11L);

        // The reportedby field of the ticket is populated with the person of the current user
        problemRemote.setValue("reportedby", this.getUserInfo().getPersonId());
        problemRemote.setValue("plusgisdefect", true);

        // Populate the asset and location with the ones of the work order.
        problemRemote.setValue("assetnum", this.getString("assetnum"));
        problemRemote.setValue("location", this.getString("location"));

        } finally {
            problemUser.setInteractive(true);
        }

        // Relate the defect to the WO it was created from
        this.setValue("hasfollowupwork", true,NOACCESSCHECK);

        MboRemote newRelation = problemRemote.getMboSet("RELATEDRECORD").add();
        newRelation.setValue("relatedreckey", this.getString("wonum"),11L);
        newRelation.setValue("relatedrecorgid", this.getString("orgid"),11L);
        newRelation.setValue("relatedrecsiteid", this.getString("siteid"),11L);
        newRelation.setValue("relatedrecclass", this.getString("woclass"),11L);
        newRelation.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR",newRelation),11L);

        // Copy multi assets from the WO to the defect
        this.getMboSet("MULTIASSETLOCCI").copy(
                problemRemote.getMboSet("MULTIASSETLOCCI"));

        problemMboSet.save();
        this.getThisMboSet().save();
        return problemRemote;
    }

    /**
     * Orders job plan tasks by task sequence and then by task.
     */
    class compareJPTask implements Comparator<MboRemote> {

        public compareJPTask() {
        }

        /*
         * Compares the task sequence of both elements and, when equal, the task.
         */
        @Override
        public int compare(MboRemote o1, MboRemote o2) {
            try {
                int i1 = o1.getInt("TASKSEQUENCE");
                int i2 = o2.getInt("TASKSEQUENCE");
                int y1 = o1.getInt("JPTASK");
                int y2 = o2.getInt("JPTASK");

                if ((i1 < i2) || ((i1 == i2) && (y1 < y2)))
                return -1;
                else if ((i1 == i2) && (y1 == y2))
                    return 0;
                else
                    return 1;
            } catch (MXException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return 0;
        }

    }

    @Override
    public void copyJobPlanToWorkPlan() throws MXException, RemoteException {
        // super runs first so the WO activities built from the job plan tasks exist before their
        // extra fields are filled.
        super.copyJobPlanToWorkPlan();
        if ((!getMboValue("jpnum").isNull())) {
            MboRemote jp = getMboSet("JOBPLAN").getMbo(0);

            // Audit
            this.setValue("plusgauditnum", jp.getString("plusgauditnum"), 11L);
            this.setValue("plusgauditid", jp.getString("plusgauditid"), 11L);
            MboSetRemote jpmbosr = jp.getMboSet("JOBTASK");

            // Copy the PlusG fields from the Job Plan tasks to the WO activities
            if (!jpmbosr.isEmpty()) {
                MboSetRemote woMS = this.getMboSet("WOACTIVITY");
                int jpsize = jpmbosr.count();
                int wosize = woMS.count();
                for (int jpcounter = 0; jpcounter < jpsize; jpcounter++) {
                    MboRemote jptask1 = jpmbosr.getMbo(jpcounter);
                    boolean found = false;

                    //===== Comparison search to update the correct entry in the WO activities
                    for (int wocounter = 0; !found && wocounter < wosize; wocounter++) {
                        MboRemote wotask = woMS.getMbo(wocounter);
                        // Activities are matched to job plan tasks by jobtaskid, and only the
                        // first match is updated.
                        if (wotask.getInt("jobtaskid") == jptask1.getInt("jobtaskid")) {
                            // Permit type, risk assessment and procedure are copied only when the
                            // job plan task has them, so existing activity values are kept
                            // otherwise.
                            if (!jptask1.getMboValueData("plusgpertypeid").isNull()) {
                                wotask.setValue("plusgpertypeid",jptask1.getInt("plusgpertypeid"), NOACCESSCHECK);
                                wotask.setValue("plusgpertypenum", jptask1.getString("plusgpertypenum"), NOACCESSCHECK);
                            }
                            wotask.setValue("plusgareaauth", jptask1.getString("plusgareaauth"), NOACCESSCHECK);
                            wotask.setValue("plusgissueauth", jptask1.getString("plusgissueauth"), NOACCESSCHECK);
                            wotask.setValue("plusgperfauth", jptask1.getString("plusgperfauth"), NOACCESSCHECK);

                            if (!jptask1.getMboValueData("plusgriskassessid").isNull()) {
                                wotask.setValue("plusgriskassessid",jptask1.getInt("plusgriskassessid"), NOACCESSCHECK);
                                wotask.setValue("plusgriskassessnum", jptask1.getString("plusgriskassessnum"), NOACCESSCHECK);
                            }
                            if (!jptask1.getMboValueData("plusgprocedureid").isNull()) {
                                wotask.setValue("plusgprocedureid",jptask1.getInt("plusgprocedureid"), NOACCESSCHECK);
                                wotask.setValue("plusgprocnum", jptask1.getString("plusgprocnum"), NOACCESSCHECK);
                            }
                            wotask.setValue("plusgriskasscat", jptask1.getString("plusgriskasscat"), NOACCESSCHECK);
                            wotask.setValue("plusgriskassesscom", jptask1.getString("plusgriskassesscom"), NOACCESSCHECK);
                            found = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the preparation details and standard actions of the Job Plan
     * to the work order.
     */
    @Override
    public void copyJobPlanPreparationActivities() throws MXException, RemoteException {

        // Same pattern as the permit types. Job-plan standard actions are dropped on a job plan
        // change, matched on plusgjpstdactid, and undeleted when the new job plan has them too.
        if (getMboValue("jpnum").isModified()) {
            clearJobPlanPreparationActivities();
        }

        if (!getMboValue("jpnum").isNull()) {
            MboRemote jp = getMboSet("JOBPLAN").getMbo(0);
            // Prep details from job plan
            this.setValue("PLUSGPREPTYPE", jp.getString("PLUSGPREPTYPE"));
            this.setValue("PLUSGPREPPHASE", jp.getString("PLUSGPREPPHASE"));
            this.setValue("PLUSGPREPREF", jp.getString("PLUSGPREPREF"));
            this.setValue("PLUSGSCENARIO", jp.getString("PLUSGSCENARIO"));
            this.setValue("PLUSGWORKBREAK", jp.getString("PLUSGWORKBREAK"));
            this.setValue("PLUSGPREPACTIV", jp.getString("PLUSGPREPACTIV"));

            MboSetRemote sourceSR = jp.getMboSet("PLUSGJPSTDACT");
            MboSetRemote targetSR = getMboSet("PLUSGWOSTDACT");

            for (int s=0; s < sourceSR.count(); s++) {

                boolean found = false;
                MboRemote sourceMbo = sourceSR.getMbo(s);

                for (int t=0; t < targetSR.count() && !found; t++) {
                    MboRemote targetMbo = targetSR.getMbo(t);

                    if (sourceMbo.getInt("plusgjpstdactid") == targetMbo.getInt("plusgjpstdactid")) {
                        // Set the found flag so the standard action is not added again.
                        found = true;

                        if (targetMbo.toBeDeleted()) {
                            targetMbo.undelete();
                        }
                    }
                }

                if (found == false) {
                    MboRemote newTargetMbo = targetSR.add();

                    newTargetMbo.setValue("workorderid", this.getInt("workorderid"));

                    // Standard Action.
                    newTargetMbo.setValue("PLUSGSTDACTID", sourceMbo.getString("PLUSGSTDACTID"), NOACCESSCHECK);
                    newTargetMbo.setValue("STDACTNUM", sourceMbo.getString("STDACTNUM"), NOACCESSCHECK);

                    // Standard Action Group.
                    newTargetMbo.setValue("PLUSGSTDACTGRPID", sourceMbo.getString("PLUSGSTDACTGRPID"), NOACCESSCHECK);
                    newTargetMbo.setValue("STDACTGRPNUM", sourceMbo.getString("STDACTGRPNUM"), NOACCESSCHECK);

                    // Action By Group
                    newTargetMbo.setValue("ACTIONBYGROUPID", sourceMbo.getString("ACTIONBYGROUPID"), NOACCESSCHECK);
                    newTargetMbo.setValue("ACTIONBYGROUP", sourceMbo.getString("ACTIONBYGROUP"), NOACCESSCHECK);

                    // Job Plan Standard Action.
                    newTargetMbo.setValue("PLUSGJPSTDACTID", sourceMbo.getString("PLUSGJPSTDACTID"), NOACCESSCHECK);

                    // Related JP flag.
                    newTargetMbo.setValue("jptype", true, NOACCESSCHECK);
                }
            }
        }
    }

    /**
     * Deletes the standard actions that came from the Job Plan and clears
     * the preparation details.
     * @throws MXException
     * @throws RemoteException
     */
    private void clearJobPlanPreparationActivities() throws RemoteException, MXException {
        MboSetRemote sourceSR = getMboSet("PLUSGWOSTDACT");
        for (int s=sourceSR.count()-1; s >= 0; s--) {
            MboRemote sourceMbo = sourceSR.getMbo(s);
            if (sourceMbo.getBoolean("jptype")) {
                sourceMbo.delete();
            }
        }
        this.setValueNull("PLUSGPREPTYPE");
        this.setValueNull("PLUSGPREPPHASE");
        this.setValueNull("PLUSGPREPREF");
        this.setValueNull("PLUSGSCENARIO");
        this.setValueNull("PLUSGWORKBREAK");
        // The preparation flag is reset to false, not to null, while the other preparation fields
        // are nulled.
        this.setValue("PLUSGPREPACTIV", false);
    }

    /**
     * Copies the test results of the Job Plan to the work order.
     */
    @Override
    public void copyJobPlanTestResult() throws MXException, RemoteException {
        // Same pattern again, keyed on plusgjptestresid.
        if (getMboValue("jpnum").isModified()) {
            clearJobPlanTestResult();
        }
        if (!getMboValue("jpnum").isNull()) {
            MboSetRemote sourceSR = getMboSet("JOBPLAN").getMbo(0).getMboSet("PLUSGJPTESTRES");
            MboSetRemote targetSR = getMboSet("PLUSGWOTESTRES");
            for (int s=0; s < sourceSR.count(); s++) {
                boolean found = false;
                MboRemote sourceMbo = sourceSR.getMbo(s);
                for (int t=0; t < targetSR.count() && !found; t++) {
                    MboRemote targetMbo = targetSR.getMbo(t);
                    if (targetMbo.getInt("plusgjptestresid") == sourceMbo.getInt("plusgjptestresid")) {
                        found = true;
                        if (targetMbo.toBeDeleted()) {
                            targetMbo.undelete();
                        }
                    }
                }
                if (found == false) {
                    MboRemote newTargetMbo = targetSR.add();
                    newTargetMbo.setValue("workorderid", this.getInt("workorderid"));
                    newTargetMbo.setValue("DESCRIPTION", sourceMbo.getString("DESCRIPTION"), NOACCESSCHECK);
                    newTargetMbo.setValue("MEASUREPOINT", sourceMbo.getString("MEASUREPOINT"), NOACCESSCHECK);
                    newTargetMbo.setValue("MEASUREPOINTID", sourceMbo.getString("MEASUREPOINTID"), NOACCESSCHECK);
                    // Job Plan test result.
                    newTargetMbo.setValue("plusgjptestresid", sourceMbo.getString("plusgjptestresid"), NOACCESSCHECK);
                    // Related JP flag.
                    newTargetMbo.setValue("jptype", true, NOACCESSCHECK);
                }
            }
        }
    }
    /**
     * Deletes the test results that came from the Job Plan.
     * @throws MXException
     * @throws RemoteException
     */
    private void clearJobPlanTestResult() throws RemoteException, MXException {
        MboSetRemote sourceSR = getMboSet("PLUSGWOTESTRES");
        for (int s=sourceSR.count()-1; s >= 0; s--) {
            MboRemote sourceMbo = sourceSR.getMbo(s);
            if (sourceMbo.getBoolean("jptype")) {
                sourceMbo.delete();
            }
        }
    }
    /**
     * Creates an Action Tracking record from the work order without saving it.
     * @return MboRemote
     * @throws RemoteException
     * @throws MXException
     */
    private MboRemote setAttributesForCreateActionTracking() throws RemoteException, MXException {
        // The record is built but not saved. createActionTracking and createActionTrackingForMOC
        // save it together with this work order.
        MboSetRemote plusgActMbo = MXServer.getMXServer().getMboSet("PLUSGACT", this.getUserInfo());
        plusgActMbo.setInsertSite(this.getString("siteid"));
        plusgActMbo.setInsertOrg(this.getString("orgid"));
        MboRemote plusgActRemote = plusgActMbo.add();

        UserInfo plusgActUser = plusgActRemote.getUserInfo();
        plusgActUser.setInteractive(false);
        try {

        plusgActRemote.setValue("origrecordid",this.getString("wonum"),11L);
        plusgActRemote.setValue("origrecordclass",this.getString("woclass"), 11L);
        plusgActRemote.setValue("origwoid",this.getString("wonum"));

        doClassificationCreateWOViews(plusgActRemote);

        this.setValue("hasfollowupwork",true ,NOACCESSCHECK);
        plusgActRemote.setValueNull("onbehalfof");

        } finally {
            plusgActUser.setInteractive(true);
        }

        // The system sets the field worktype with the value TRA
        plusgActRemote.setValue("worktype",((PlusGWOSetRemote)this.getThisMboSet()).getPlusGWORKTYPETRA() , NOVALIDATION_AND_NOACCESSCHECK);

        // Assign the Description
        plusgActRemote.setValue("description", this.getString("description"));

        MboRemote newRelation = plusgActRemote.getMboSet("RELATEDRECORD").add();
        newRelation.setValue("relatedreckey", this.getString("wonum"),11L);
        newRelation.setValue("relatedrecclass",this.getString("woclass"), 11L);
        newRelation.setValue("relatedrecsiteid",this.getString("siteid"), 11L);
        newRelation.setValue("relatedrecorgid",this.getString("orgid"), 11L);
        newRelation.setValue("relatetype",
                this.getTranslator().toExternalDefaultValue("RELATETYPE",
                        "ORIGINATOR", newRelation),11L);
        return plusgActRemote;
    }

    /**
     * Creates an Action Tracking record from the Management Of Change.
     * @throws RemoteException
     * @throws MXException
     */
    public MboRemote createActionTrackingForMOC() throws RemoteException, MXException {

        MboRemote plusgActRemote = setAttributesForCreateActionTracking();

        // Map the MOC fields to the new ACTION TRACKING
        // Action Summary
        plusgActRemote.setValue("plusgactionsumm", this.getString("description"),11L);
        // Action Priority
        plusgActRemote.setValue("PLUSGACTIONPRIOR", this.getString("WOPRIORITY"),11L);
        // Referenced
        plusgActRemote.setValue("PLUSGREFERENCE", this.getString("PLUSGMOCDEFERRALID"),11L);

        //Save both PLUSG ACTION TRACKING and MOC RECORDS
        plusgActRemote.getThisMboSet().save();
        this.getThisMboSet().save();

        // Return the new Action Tracking
        return plusgActRemote;
    }

    /**
     * Sets the qualification of the planned labor on the labor transactions.
     * @param msr
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void copyPlanLaborToLabTransSet(MboSetRemote msr) throws MXException, RemoteException
    {
        super.copyPlanLaborToLabTransSet(msr);

        MboSetRemote labTransMsr = this.getMboSet("LABTRANS");

        String laborCodeStr, craftStr;
        SqlFormat sqf;
        int qualID = 0;

        int count = labTransMsr.count();

        for (int i = 0; i < count; i++) {
            laborCodeStr = labTransMsr.getMbo(i).getString("laborcode");

            craftStr = labTransMsr.getMbo(i).getString("craft");

            // Each labor transaction takes the qualification of the first planned labor with the
            // same labor code or craft. The msr set's where clause is replaced every time and ends
            // with the last filter. Without a match the transaction is left unchanged.
            sqf = new SqlFormat("laborcode=:1 or craft=:2");

            sqf.setObject(1, "WPLABOR", "laborcode", laborCodeStr);

            sqf.setObject(2, "WPLABOR", "craft", craftStr);
            msr.setWhere(sqf.format());
            msr.reset();

            if(!msr.isEmpty()) {
                qualID = msr.getMbo(0).getInt("plusgqualificationuid");
                labTransMsr.getMbo(i).setValue("plusgqualificationuid", qualID, NOVALIDATION_AND_NOACCESSCHECK);
            }
        }
    }

    /*
     * Clears the technical authority when it is not a person of the technical authority type.
     */
    @Override
    public void checkTechnicalAuthority() throws RemoteException, MXException {
        MboSetRemote personSetRemote =
            getMboSet("$techauthority" , "PERSON",
                    "personid = :plusgtechauthority and plusgtechauthtype = :plusgtechtype");
            // The technical authority is cleared when no person has that id with the matching
            // technical authority type.
            if(personSetRemote.isEmpty()){
                this.setValueNull("plusgtechauthority");
        }
    }

    /**
     * Adds the active standard actions of the given standard action group
     * to the standard actions of the work order, skipping the ones already there.
     *
     * @param groupID
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public void copyPrepStdActGroup(int groupID) throws RemoteException, MXException {
        MboSetRemote pmMbo = getMboSet("PLUSGWOSTDACT");

        Vector newStdActSelection = new Vector();

        try
        {

            // Get the Standard Action group Set (Should be just 1 record).
            MboSetRemote stdActGrpMboSet = getMboSet("$PLUSGSTDACTGRP",
                    "PLUSGSTDACTGRP", "plusgstdactgrpid = " + groupID);
            stdActGrpMboSet.setRelationship("plusgstdactgrpid = " + groupID);
            stdActGrpMboSet.reset();

            PlusGStdActGrpRemote stdActGrp = (PlusGStdActGrpRemote) stdActGrpMboSet.getMbo(0);

            // Get the relationship with the Group, to get the plusgstdactingrp records.
            MboSetRemote stdActInGrpMboSet = stdActGrp.getMboSet("PLUSGSTDACTINGRP");

            MboRemote owner = pmMbo.getOwner();

            Set<Integer> existingStandardActions= new HashSet<Integer>();

            /*
             * Get all the already existing Standard Actions related to the MA.
             */
            MboSetEnumeration maStdActs = new MboSetEnumeration(pmMbo);
            while (maStdActs.hasMoreElements()) {
                existingStandardActions.add(maStdActs.nextMbo().getInt("plusgstdactid"));
            }

            /*
             * Get all the Standard Actions in the Group and create corresponding records
             * in the Standard Actions Set for Maintenance Action.
             */
            MboRemote stdActMbo; // Variable used to get the std Action from the StdActInGrp record.
            // Same rule as in copyStandardActionGroup. The check after the loop is true only when
            // nothing was added.
            int newStdActCount = newStdActSelection.size();
            for (int s=0; s < stdActInGrpMboSet.count(); s++) {
                stdActMbo = stdActInGrpMboSet.getMbo(s).getMboSet("PLUSGSTDACT").getMbo(0);
                /*
                 * Avoid the "already existing" standard action from being duplicated in the Std Act
                 * tab.
                 */
                if (existingStandardActions.contains(stdActMbo.getInt("plusgstdactid")))
                    continue;
                //checking first if the standard action is ACTIVE.
                String actionStatus = stdActMbo.getString("status");
                // Here the target is the work order's standard actions and the group number goes
                // into stdactgrpnum, unlike the asset-list variant.
                if(getTranslator().toInternalString("PLUSGSTDACTSTATUS", actionStatus, this).equalsIgnoreCase("ACTIVE") &&
                        PlusGCommon.isSystemOrgSiteCompliant(owner, stdActMbo)){
                    // Create a new record
                    MboRemote newTargetMbo = pmMbo.add();
                    // Keep it as selected.
                    newStdActSelection.add(newTargetMbo);
                    // Flag means that the selected objects will be added on a relationship.
                    newTargetMbo.setFlag(1048576L,true);
                    /*
                     * Copy the data from the selected items into the newly created records.
                     */
                    // plusgstdactid is the relationship field from WOSTDACT to STDACT table.
                    newTargetMbo.setValue("plusgstdactid", stdActMbo.getString("plusgstdactid"));
                    // plusgstdactgrpid is the relationship field from WOSTDACT to STDACTGRP table.
                    newTargetMbo.setValue("plusgstdactgrpid",stdActGrp.getInt("plusgstdactgrpid"), NOACCESSCHECK);
                    // Save the Group number
                    newTargetMbo.setValue("stdactgrpnum", stdActGrp.getString("stdactgrpnum"), NOACCESSCHECK);

                }
            }/* End For */
            if (newStdActSelection.size() - newStdActCount <= 0)
            {
                /*
                 * If no standard actions were added raise an error.
                 */
                // Get the info and create variables to be passed to the error
                String param1 = stdActGrp.getMboValueInfoStatic("stdactgrpnum").getTitle();
                String param2 = stdActGrp.getString("stdactgrpnum");

                // BiDi Support
                if (BidiUtils.isBidiEnabled()) {
                    param1 = BidiUtils.buildAndPush("",  "" , param1 , stdActGrp.getUserInfo().getLangCode());
                    param2 = BidiUtils.buildAndPush(stdActGrp.getName(),
                            "stdactgrpnum", param2, stdActGrp.getUserInfo().getLangCode());
                }

                Object[] params = { param1, param2};

                throw new MXApplicationException("plusgstdactgrp", "noStandardActionsAdded", params);
            }
        } catch (MXException e) {

            // rollback changes
            for (Enumeration e1 = newStdActSelection.elements(); e1.hasMoreElements(); ) {
                pmMbo.remove((MboRemote) e1.nextElement());
            }

            throw e;
        }
    }

    /**
     * The copy takes both location and asset from this work order, location first.
     */
    @Override
    protected void setAssetAndLocation(WO newCopy) throws MXException, RemoteException
    {
        // Save the Location
        newCopy.setValue("location", getString("location"), NOVALIDATION_AND_NOACCESSCHECK);
        // Save the Asset
        newCopy.setValue("assetnum",getString("assetnum"), NOVALIDATION_AND_NOACCESSCHECK);
    }

    /**
     * Adds the active, org/site-compliant members of one standard action group to setName,
     * all or nothing. Expects stdActGrpId to match a group, and uses only its first row.
     */
    public void copyStandardActionGroup(int stdActGrpId, String setName)
            throws RemoteException, MXException {
        copyStandardActionGroup(this, stdActGrpId, setName);
    }

    /**
     * The same for any record: assets, locations and investigations copy their review actions so.
     */
    public static void copyStandardActionGroup(MboRemote record, int stdActGrpId, String setName)
            throws RemoteException, MXException {
    	
        MboSetRemote stdActions = record.getMboSet(setName);
        Vector addedActions = new Vector();
        try {
            MboSetRemote stdActsInGroupSet = record.getMboSet("$PLUSGSTDACTGRP",
                    "PLUSGSTDACTGRP", "plusgstdactgrpid = " + stdActGrpId);
            PlusGStdActGrpRemote mbo = (PlusGStdActGrpRemote) stdActsInGroupSet
                    .getMbo(0);
            MboSetRemote stdActsInGroup = mbo.getMboSet("PLUSGSTDACTINGRP");
            MboRemote owner = stdActions.getOwner();
            Set existingActionsSet = new HashSet();

            // Actions already on the record, keyed by plusgstdactid, are never added
            // twice.
            for (MboSetEnumeration existingActionsEnum = new MboSetEnumeration(
                    stdActions); existingActionsEnum.hasMoreElements();)
                existingActionsSet.add(existingActionsEnum.nextMbo().getInt(
                        "plusgstdactid"));

            // addedActions is still empty here, so diff below is the number of rows this
            // call added.
            int noAdded = addedActions.size();
            for (int i = 0; i < stdActsInGroup.count(); i++) {
                MboRemote stdActInGrpMbo = stdActsInGroup.getMbo(i);
                MboRemote stdActMbo = stdActInGrpMbo.getMboSet("PLUSGSTDACT")
                        .getMbo(0);
                if (!existingActionsSet.contains(stdActMbo.getInt("plusgstdactid"))) {
                    String status = stdActMbo.getString("status");
                    // The status is compared by its internal value, so synonyms of ACTIVE
                    // also qualify.
                    if (MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSGSTDACTSTATUS",
                            status, record).equalsIgnoreCase(
                            "ACTIVE")
                            && PlusGCommon.isSystemOrgSiteCompliant(owner,
                                    stdActMbo)) {
                        MboRemote stdAction = stdActions.add();
                        addedActions.add(stdAction);
                        stdAction.setFlag(1048576L,
                                true);
                        stdAction.setValue("plusgstdactid", stdActMbo
                                .getString("plusgstdactid"));
                        stdAction.setValue("plusgstdactgrpid", mbo
                                .getInt("plusgstdactgrpid"),
                                NOACCESSCHECK);
                        stdAction.setValue("stdactgrpnum", mbo
                                .getString("stdactgrpnum"),
                                NOACCESSCHECK);
                    }
                }
            }

            // Zero means every group member was already present, inactive or out of scope;
            // this is reported as an error, not a silent no-op.
            int diff = addedActions.size() - noAdded;
            if (diff <= 0) {
                String infoAttribTitle = mbo
                        .getMboValueInfoStatic("stdactgrpnum").getTitle();
                String infoAttribVal = mbo.getString("stdactgrpnum");
                String params[] = { infoAttribTitle, infoAttribVal };
                // For bidirectional languages, both message parameters are wrapped in the
                // user's language before display.
                if (BidiUtils.isBidiEnabled()) {
                    params[0] = BidiUtils.buildAndPush("", "", params[0],
                            mbo.getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush(mbo.getName(),
                            "stdactgrpnum", params[1], mbo.getUserInfo()
                                    .getLangCode());
                }
                throw new MXApplicationException("plusgstdactgrp",
                        "noStandardActionsAdded", params);
            }
        } catch (MXException ex) {
            // Rows added before a failure are removed, including on the "nothing added"
            // error, leaving the set as it was.
            for (Iterator it = addedActions.iterator(); it.hasNext();) {
                MboRemote addedAction = (MboRemote) it.next();
                stdActions.remove(addedAction);
            }

            throw ex;
        }
    }

    /**
     * Adds the active standard actions of the group to the review actions of the work order.
     */
    public void copyReviewActionGroup(int groupId) throws RemoteException, MXException {
        copyStandardActionGroup(groupId, "PLUSGWOREVACT");
    }

    /**
     * Copies the review actions of the Job Plan to the work order, in the same way as its test
     * results: the ones of a former Job Plan are dropped first.
     */
    public void copyJobPlanReviewActions() throws MXException, RemoteException {
        copyFromJobPlan("PLUSGJPREVACT", "PLUSGWOREVACT", "plusgstdactid",
                new String[] { "plusgstdactid", "stdactnum", "plusgstdactgrpid", "stdactgrpnum" });
    }

    /**
     * Copies the supplementary risk assessments of the Job Plan to the work order.
     */
    public void copyJobPlanSupplementaryRiskAssessments() throws MXException, RemoteException {
        copyFromJobPlan("PLUSGJPSUPRISK", "PLUSGWOSUPRISK", "plusgriskassessid",
                new String[] { "plusgriskassessid", "plusgriskassessnum" });
    }

    /**
     * Rows of the job plan's relationship into the work order's, matched on the key attribute and
     * flagged jptype; rows of a former job plan are deleted, rows of both are kept.
     */
    private void copyFromJobPlan(String jpRelation, String woRelation, String key, String[] attributes)
            throws MXException, RemoteException {
        MboSetRemote targetSR = getMboSet(woRelation);
        if (getMboValue("jpnum").isModified()) {
            for (int t = targetSR.count() - 1; t >= 0; t--) {
                if (targetSR.getMbo(t).getBoolean("jptype"))
                    targetSR.getMbo(t).delete();
            }
        }
        if (getMboValue("jpnum").isNull())
            return;
        MboSetRemote sourceSR = getMboSet("JOBPLAN").getMbo(0).getMboSet(jpRelation);
        for (int s = 0; s < sourceSR.count(); s++) {
            MboRemote sourceMbo = sourceSR.getMbo(s);
            boolean found = false;
            for (int t = 0; t < targetSR.count() && !found; t++) {
                MboRemote targetMbo = targetSR.getMbo(t);
                if (targetMbo.getInt(key) == sourceMbo.getInt(key)) {
                    found = true;
                    if (targetMbo.toBeDeleted())
                        targetMbo.undelete();
                }
            }
            if (!found) {
                MboRemote newTargetMbo = targetSR.add();
                for (String attribute : attributes)
                    newTargetMbo.setValue(attribute, sourceMbo.getString(attribute), NOACCESSCHECK);
                newTargetMbo.setValue("jptype", true, NOACCESSCHECK);
            }
        }
    }

    /**
     * Copies the review actions of the work order's risk assessment to the work order; each copy
     * keeps the id of its risk review action.
     */
    public void copyRiskReveiwActions() throws MXException, RemoteException {
        MboRemote risk = getMboSet("PLUSGRISKASSESS").getMbo(0);
        if (risk == null)
            return;
        MboSetRemote revActs = getMboSet("PLUSGWOREVACT");
        MboSetRemote riskRevActs = risk.getMboSet("PLUSGRISKREVACT");
        for (int i = 0; i < riskRevActs.count(); i++) {
            MboRemote riskRevAct = riskRevActs.getMbo(i);
            MboRemote revAct = revActs.add();
            revAct.setValue("plusgstdactid", riskRevAct.getString("plusgstdactid"), NOACCESSCHECK);
            revAct.setValue("stdactnum", riskRevAct.getString("stdactnum"), NOACCESSCHECK);
            revAct.setValue("plusgriskrevactid", riskRevAct.getString("plusgriskrevactid"), NOACCESSCHECK);
        }
        setValue("plusgcopyrevactrsk", true, NOACCESSCHECK);
    }

    /**
     * Deletes the review actions that were copied from the risk assessment.
     */
    public void clearRiskReveiwActions() throws RemoteException, MXException {
        MboSetRemote revActs = getMboSet("PLUSGWOREVACT");
        for (int i = revActs.count() - 1; i >= 0; i--) {
            if (!revActs.getMbo(i).isNull("plusgriskrevactid"))
                revActs.getMbo(i).delete();
        }
        setValue("plusgcopyrevactrsk", false, NOACCESSCHECK);
    }

    /**
     * A template copy of an MOC or a bypass; a template cannot be made into another template.
     */
    public MboRemote createTemplate() throws RemoteException, MXException {
        if (getInt("template") == 1) {
            throw new MXApplicationException("plusgsystem", "recordMustNotBeTemplate");
        }
        MboRemote template = duplicate();
        template.setValue("template", true);
        return template;
    }

    /**
     * A regular MOC or bypass made from a template.
     */
    public MboRemote createFromTemplate() throws RemoteException, MXException {
        if (getInt("template") == 0) {
            throw new MXApplicationException("plusgsystem", "recordMustBeTemplate");
        }
        MboRemote record = duplicate();
        record.setValue("template", false);
        return record;
    }
}
