/*
 * Extends the generic contract with labor-specific status rules, record duplication and craft-rate
 * pricing. duplicate() copies the header through copy(), which asks skipCopyField() about each
 * field against a shared, lazily filled set of names, then copies the source's craft rates and
 * terms into the new record. Rate changes take two calls: applyPriceAdjustment() stores proposed
 * rates on the selected craft-rate lines and remembers their set, and applyPriceToLines() later
 * moves them into standardrate. init() and initRelationship() set read-only flags from the
 * internal status and the history flag.
 */
package psdi.app.contract.labor;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import psdi.app.common.TaxUtility;
import psdi.app.contract.Contract;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LaborView extends Contract
    implements LaborViewRemote
{

    
	public LaborView(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Refuses approval when the end date is already before the server's current date; a null end
     * date skips the check. The new status is translated to its internal value first, so any
     * synonym of APPR is caught.
     */
    public void changeStatus(String newStatus, Date statusDate, String memo, long accessModifier)
        throws MXException, RemoteException
    {
        MboValue endDate = getMboValue("enddate");
        if(!endDate.isNull())
        {
            String intStatus = getTranslator().toInternalString("CONTRACTSTATUS", newStatus);
            if(intStatus.equalsIgnoreCase("APPR"))
            {
                Date todayDate = MXServer.getMXServer().getDate();
                Date finalValue = endDate.getDate();
                if(finalValue.before(todayDate))
                    throw new MXApplicationException("contract", "endDateBeforeToday");
            }
        }
        super.changeStatus(newStatus, statusDate, memo, accessModifier);
    }

    /**
     * Status history comes from the CONTRACTSTATUS relationship, matching the CONTRACTSTATUS list
     * name below.
     */
    protected MboSetRemote getStatusHistory()
        throws MXException, RemoteException
    {
        return getMboSet("CONTRACTSTATUS");
    }

    public String getStatusListName()
    {
        return "CONTRACTSTATUS";
    }

    protected StatusHandler getStatusHandler()
    {
        return new LaborViewStatusHandler(this);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        // The LABOR internal value is turned into its default external synonym, because
        // contracttype holds external values.
        setValue("contracttype", getTranslator().toExternalDefaultValue("CONTRACTTYPE", "LABOR", this), NOACCESSCHECK);
        setContractTypeEditibilityAndValues(false);
    }

    /**
     * After this returns, copyOrgId is false whether or not a revision was posted, so later copies
     * skip ORGID again.
     */
    public MboRemote duplicate()
        throws MXException, RemoteException
    {
        if(!isHashSetLoaded)
            loadSkipFieldCopyHashSet();
        // When revising, ORGID is copied so the revision stays in the same org. This record
        // notes it, so the shared skip list is never changed.
        copyOrgId = MXServer.getBulletinBoard().isPosted("contract.REVISECONTRACT", getUserInfo());
        MXServer.getBulletinBoard().post("contract.DUPLICATELABORCONTRACT", getUserInfo());
        // copy() consults skipCopyField for each field, so the skip set and copyOrgId must be
        // ready before this call.
        MboRemote newLaborViewRemote = copy();
        // Child rows are matched on the source's number, revision and org; the where clause is
        // reused, but each query gets its own SqlFormat.
        String whereClause = "contractnum = :1 and revisionnum = :2 and orgid = :3";
        
        SqlFormat sql1 = new SqlFormat(this, whereClause);
        sql1.setObject(1, "CONTRACT", "CONTRACTNUM", this.getString("contractnum"));
        sql1.setObject(2, "CONTRACT", "REVISIONNUM", this.getString("revisionnum"));
        sql1.setObject(3, "CONTRACT", "ORGID", this.getString("orgid"));
        MboSetRemote myCraftRateSetRemote = getMboSet("$contLines", "CRAFTRATE", sql1.format());
        // Craft rates are copied only when the source has any, into the new record's CRAFTRATE
        // set.
        if(!myCraftRateSetRemote.isEmpty())
            myCraftRateSetRemote.copy(newLaborViewRemote.getMboSet("CRAFTRATE"));
		SqlFormat sql2 = new SqlFormat(this, whereClause);
        sql2.setObject(1, "CONTRACT", "CONTRACTNUM", this.getString("contractnum"));
        sql2.setObject(2, "CONTRACT", "REVISIONNUM", this.getString("revisionnum"));
        sql2.setObject(3, "CONTRACT", "ORGID", this.getString("orgid"));
        MboSetRemote myContractTermSetRemote = getMboSet("$termLines", "CONTRACTTERM", sql2.format());
        if(!myContractTermSetRemote.isEmpty())
            myContractTermSetRemote.copy(newLaborViewRemote.getMboSet("CONTRACTTERM"));
        if(MXServer.getBulletinBoard().isPosted("contract.REVISECONTRACT", getUserInfo()))
            copyOrgId = false;
        return newLaborViewRemote;
    }

    /**
     * The loaded flag is set last, and each later duplicate reuses the same set.
     */
    private static synchronized void loadSkipFieldCopyHashSet()
        throws MXException, RemoteException
    {
        // Repeats the caller's check under the lock, so a thread that waited here while another
        // thread loaded the set does not add the names again.
        if(isHashSetLoaded)
            return;
        skipFieldCopy.add("CHANGEBY");
        skipFieldCopy.add("CONTRACTID");
        skipFieldCopy.add("CONTRACTLEASEID");
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("ENDDATE");
        skipFieldCopy.add("EXCHANGEDATE");
        skipFieldCopy.add("EXCHANGERATE");
        skipFieldCopy.add("EXPDONE");
        skipFieldCopy.add("EXTERNALREFID");
        skipFieldCopy.add("HISTORYFLAG");
        skipFieldCopy.add("CONTRACTNUM");
        skipFieldCopy.add("ORGID");
        skipFieldCopy.add("OWNERSYSID");
        skipFieldCopy.add("SENDERSYSID");
        skipFieldCopy.add("STARTDATE");
        skipFieldCopy.add("STATUS");
        skipFieldCopy.add("STATUSDATE");
        skipFieldCopy.add("REVISIONNUM");
        skipFieldCopy.add("REVCOMMENTS");
        isHashSetLoaded = true;
    }

    /**
     * Example: STATUS is always skipped, ORGID is skipped unless copyOrgId is true, and
     * DESCRIPTION, which is not in the set, is copied.
     */
    protected boolean skipCopyField(MboValueInfo mvi)
        throws RemoteException, MXException
    {
        if(skipFieldCopy.contains(mvi.getName()) && !(copyOrgId && mvi.getName().equals("ORGID")))
            return true;
        else
            return false;
    }

    /**
     * Empty override, so no inherited appValidate logic runs for this object.
     */
    public void appValidate()
        throws RemoteException, MXException
    {
    }

    /**
     * The computed rate goes into newstandardrate only; standardrate is unchanged until
     * applyPriceToLines() runs on the saved set.
     */
    public void applyPriceAdjustment(MboSetRemote craftRateSetRemote)
        throws MXException, RemoteException
    {
        if(isNull("adjustpercent"))
            throw new MXApplicationException("contract", "enterPercentage");
        Vector selectedMbos = craftRateSetRemote.getSelection();
        // An empty selection throws before the set is saved, so an earlier saved set stays in
        // place.
        if(selectedMbos.size() == 0)
            throw new MXApplicationException("contract", "selectAtLeastOne");
        savedCraftRateLineSet = craftRateSetRemote;
        for(int i = 0; i < selectedMbos.size(); i++)
        {
            MboRemote craftRateRemote = (MboRemote)selectedMbos.elementAt(i);
            // newstandardrate = standardrate × (1 + percent/100); for example, 40 with 5 percent
            // gives 42, and −10 percent gives 36.
            craftRateRemote.setValue("newstandardrate", craftRateRemote.getDouble("standardrate") + craftRateRemote.getDouble("standardrate") * (getDouble("adjustpercent") / 100D), NOACCESSCHECK);
        }

        // Clearing the percent means the next adjustment must enter a new one, or the check above
        // throws.
        setValueNull("adjustpercent", NOACCESSCHECK);
    }

    /**
     * Locks the revision, status and total fields, plus the TOTALTAX tax fields.
     */
    private void setFlagsReadOnly()
        throws MXException, RemoteException
    {
        String colsToMakeReadOnly[] = {
            "revcomments", "revisionnum", "masternum", "historyflag", "status", "statusdate", "pretaxtotal", "totalbasecost"
        };
        setFieldFlag(colsToMakeReadOnly, READONLY, true);
        TaxUtility.getTaxUtility().setTaxesReadonly(this, "TOTALTAX", true);
    }

    public void init()
        throws MXException
    {
        super.init();
        String status = "";
        try
        {
            // If the status lookup fails, status stays empty, so totalcost is left editable.
            status = getInternalStatus();
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
        // totalcost is editable except in APPR; currencycode is locked in every status.
        if(status != null && status.equalsIgnoreCase("APPR"))
            setFieldFlag("totalcost", READONLY, true);
        else
            setFieldFlag("totalcost", READONLY, false);
        setFieldFlag("currencycode", READONLY, true);
    }

    public void nullVendor()
        throws MXException, RemoteException
    {
        // Throws when the vendor is empty and does nothing otherwise.
        if(getString("vendor").equals(""))
            throw new MXApplicationException("po", "vendorIsNull");
        else
            return;
    }

    public void initRelationship(String relationshipName, MboSetRemote relationshipSet)
        throws MXException, RemoteException
    {
        String status = getInternalStatus();
        // A history record makes itself read-only and also each relationship set passed in, except
        // LABORCRAFTRATE.
        if(getBoolean("historyflag"))
        {
            setFlag(READONLY, true);
            if(!relationshipName.equals("LABORCRAFTRATE"))
                relationshipSet.setFlag(READONLY, true);
        }
        // Any status other than WAPPR, DRAFT or PNDREV locks the header fields through
        // setEditibilityFlags(true).
        if(!status.equalsIgnoreCase("WAPPR") && !status.equalsIgnoreCase("DRAFT") && !status.equalsIgnoreCase("PNDREV"))
            setEditibilityFlags(true);
        // Craft rates are also locked in APPR, SUSPND and WSTART, even for a record that is not
        // history.
        if(relationshipName.equals("CRAFTRATE") && (status.equalsIgnoreCase("APPR") || status.equalsIgnoreCase("SUSPND") || status.equalsIgnoreCase("WSTART")))
            relationshipSet.setFlag(READONLY, true);
    }

    public void copyCraftSkillToCraftRate(MboSetRemote ms)
        throws MXException, RemoteException
    {
        MboSetRemote craftRateSet = getMboSet("CRAFTRATE");
        String src[] = {
            "craft", "skilllevel", "orgid"
        };
        String dest[] = {
            "craft", "skilllevel", "orgid"
        };
        // src and dest pair the fields by position; here each of the three names maps to itself.
        craftRateSet.copy(ms, src, dest);
    }

    public void copyLaborToLaborCraftRate(MboSetRemote ms)
        throws MXException, RemoteException
    {
        MboSetRemote laborCraftRateSet = getMboSet("LABORCRAFTRATE");
        String src[] = {
            "laborcode", "orgid"
        };
        String dest[] = {
            "laborcode", "orgid"
        };
        laborCraftRateSet.copy(ms, src, dest);
    }

    public void applyPriceToLines()
        throws MXException, RemoteException
    {
        // Without an earlier applyPriceAdjustment() call there is no saved set, and only the reset
        // below runs.
        if(savedCraftRateLineSet != null)
        {
            Vector selectedMbos = savedCraftRateLineSet.getSelection();
            for(int i = 0; i < selectedMbos.size(); i++)
            {
                MboRemote savedCraftRateLine = (MboRemote)selectedMbos.elementAt(i);
                // A selected line with no proposed rate keeps its standardrate, but its
                // newstandardrate is still cleared.
                if(!savedCraftRateLine.isNull("newstandardrate"))
                    savedCraftRateLine.setValue("standardrate", savedCraftRateLine.getDouble("newstandardrate"), NOACCESSCHECK);
                savedCraftRateLine.setValueNull("newstandardrate", 11L);
            }

        }
        // The saved set is dropped in every case, so a second call without a new adjustment
        // changes nothing.
        savedCraftRateLineSet = null;
    }

    protected void setEditibilityFlags(boolean flag)
        throws MXException, RemoteException
    {
        String colsToMakeEditableForNonDraftSusp[] = {
            "ADJUSTPERCENT", "AUTOEXTENDPERIOD", "BUYAHEAD", "CHANGEBY", "CHANGEDATE", "CONDFOREXT", "CONTACT", "CONTRACTID", "CONTRACTNUM", "CONTRACTTYPE", 
            "CURRENCYCODE", "CUSTNOTIFYPERIOD", "CUSTOMERNUM", "CUSTTERMALLOWED", "DESCRIPTION", "DESCRIPTION_LONGDESCRIPTION", "ENDDATE", "EXCHANGEDATE", "EXCHANGERATE", "EXCHANGERATE2", 
            "EXTENDABLE", "EXTERNALREFID", "FOB", "FREIGHTTERMS", "FREIGHTTERMS_LONGDESCRIPTION", "HASINSURANCE", "HASLD", "HISTORYFLAG", "INSPECTIONREQUIRED", "INSURANCEEXPDATE", 
            "LANGCODE", "MASTERNUM", "MASTERREVNUM", "NP_STATUSMEMO", "ORGID", "OWNERSYSID", "PAYMENTSCHED", "PAYMENTTERMS", "POREQUIRED", "PROCESSCLAIM", 
            "PURCHASEAGENT", "RENEWALDATE", "REVCOMMENTS", "REVCOMMENTS_LONGDESCRIPTION", "REVISIONNUM", "SENDERSYSID", "SHIPVIA", "STARTDATE", "STATUS", "STATUSDATE", 
            "STATUSIFACE", "TOTALBASECOST", "TOTALCOST", "VENDNOTIFYPERIOD", "VENDOR", "VENDORREFNUM", "VENDTERMALLOWED"
        };
        // true makes every listed column read-only and false makes them editable again, together
        // with the INCLUSIVE tax fields.
        setFieldFlag(colsToMakeEditableForNonDraftSusp, READONLY, flag);
        TaxUtility.getTaxUtility().setTaxesReadonly(this, "INCLUSIVE", flag);
    }

    /**
     * Filled by applyPriceAdjustment() and read and then cleared by applyPriceToLines().
     */
    MboSetRemote savedCraftRateLineSet;
    /**
     * Static, so it is shared by all LaborView instances; it is not changed once loaded.
     */
    private static HashSet skipFieldCopy = new HashSet();
    /** Set by duplicate() while a revision is copied: ORGID is copied although it is in the skip list. */
    private boolean copyOrgId;
    /**
     * Volatile so the unlocked check in duplicate() sees the true value written inside the
     * synchronized loader.
     */
    private static volatile boolean isHashSetLoaded;

}
