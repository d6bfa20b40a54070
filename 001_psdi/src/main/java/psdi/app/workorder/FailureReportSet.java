/*
 * Keeps the failure report lines of a work order or ticket as a chain down the failure hierarchy,
 * with one line per level. generateReportOrder builds frsReport lazily. It starts at the class's
 * top FAILURELIST node and repeatedly picks the line whose LineNum is a child of the previous
 * node. lastFailureListNum then names the node that a new line must hang from. codeSet,
 * clearFromHere, deleteAll and the undelete methods edit the chain and push the codes back to the
 * owner's ProblemCode and FRnCODE attributes through refreshFRCodes.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FailureReportSet extends MboSet implements FailureReportSetRemote {

    /**
     * Set by setOwner when the owner is a work order; getWoOwner prefers it over tkOwner.
     */
    private MboRemote woOwner;
    /**
     * Set by setOwner when the owner is a ticket; it is used only when woOwner is null.
     */
    private MboRemote tkOwner;
    /**
     * Lines in chain order, top level first. It stays null until generateReportOrder builds it,
     * and only undeleteAll discards it again. Lines marked for deletion stay in it.
     */
    private Vector frsReport;
    /**
     * FAILURELIST key that the next added line takes as its parent. addAtIndex sets it to null
     * until codeSet records the new line, and isComplete treats null as incomplete.
     */
    private String lastFailureListNum;
    private FailureReport topLevelFR;
    /**
     * While this is true, generateReportOrder does nothing and getMbo returns raw set order, so
     * deleteAll works on the unordered set.
     */
    private boolean fromDeleteAll;
    /**
     * Returned by doDelete. It is true only inside clearFromHere and deleteAll.
     */
    private boolean allowDelete;
    /**
     * True while this set itself writes ProblemCode or the top line's FailureCode; codeSet and
     * reflectProblemCode skip their mirror step while it is set.
     */
    boolean settingPC1stLevel;
    /**
     * When false, isComplete returns the cached reportIsComplete; every chain edit sets it back to
     * true.
     */
    private boolean recalcComplete;
    private boolean reportIsComplete;
    /**
     * Makes putReportIntoOrder include lines already marked for deletion, so undeleteAll can
     * rebuild the full chain.
     */
    private boolean undeleteAll;
    /**
     * One flag per report level, 0 to 10, set by register; refreshFRCodes touches owner attributes
     * only for flagged levels.
     */
    private boolean actives[];
    /**
     * Returned by doUndelete. It is true only during undeleteFromHere's undelete loop.
     */
    private boolean allowUndelete;

    public FailureReportSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
        woOwner = null;
        tkOwner = null;
        frsReport = null;
        lastFailureListNum = null;
        topLevelFR = null;
        fromDeleteAll = false;
        allowDelete = false;
        settingPC1stLevel = false;
        recalcComplete = true;
        undeleteAll = false;
        actives = new boolean[11];
        allowUndelete = false;
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new FailureReport(ms);
    }

    public void setOwner(MboRemote mbo)
        throws MXException, RemoteException
    {
        super.setOwner(mbo);
        if(mbo != null && (mbo instanceof WORemote))
            woOwner = mbo;
        else
            woOwner = null;
        if(mbo != null && (mbo instanceof TicketRemote))
            tkOwner = mbo;
        else
            tkOwner = null;
    }

    /**
     * Adding a line needs the owner to have a failure class and the report not yet complete. A
     * RemoteException is rethrown as an access error.
     */
    public void canAdd()
        throws MXException
    {
        try
        {
            MboRemote owner = getWoOwner();
            if(owner.isNull("FailureCode"))
                throw new MXAccessException("access", "nullcode");
            if(isComplete())
                throw new MXAccessException("access", "completereport");
        }
        catch(RemoteException e)
        {
            throw new MXAccessException("access", "method", e);
        }
    }

    /**
     * Throws FRNoEditWithOutWO when the set has neither owner; a work order owner wins when both
     * are set.
     */
    MboRemote getWoOwner()
        throws MXException, RemoteException
    {
        if(woOwner == null && tkOwner == null)
            throw new MXApplicationException("workorder", "FRNoEditWithOutWO");
        return woOwner != null ? woOwner : tkOwner;
    }

    private void generateReportOrder()
        throws MXException, RemoteException
    {
        // The chain is built only once. Later calls return at once, and so do calls made while
        // deleteAll is running.
        if(frsReport == null && !fromDeleteAll)
        {
            frsReport = new Vector();
            lastFailureListNum = null;
            recalcComplete = true;
            topLevelFR = null;
            // Called only for its check: it throws when there is no owner.
            getWoOwner();
            lastFailureListNum = getFailureClassListNum();
            if(lastFailureListNum != null)
            {
                if(!fromDeleteAll)
                    putReportIntoOrder();
            } else
            {
                // Without a failure class, any remaining undeleted report line is inconsistent
                boolean hasUndeletedMbos = false;
                int x = 0;
                for(MboRemote mb = getMbo(x); mb != null && !hasUndeletedMbos; mb = getMbo(x))
                {
                    hasUndeletedMbos = !mb.toBeDeleted();
                    x++;
                }

                if(hasUndeletedMbos)
                {
                    Object params[] = {
                        "generateReportOrder"
                    };
                    MXException mxe = new MXApplicationException("workorder", "FRBroken", params);
                    mxe.printStackTrace();
                    throw mxe;
                }
            }
        }
    }

    /**
     * Returns the FailureList key of the parentless FAILURELIST row for the owner's FailureCode,
     * or null when the owner has no failure class. FRBroken is thrown when no such row exists.
     */
    private String getFailureClassListNum()
        throws MXException, RemoteException
    {
        Mbo owner = (Mbo)getWoOwner();
        if(owner.isNull("FailureCode"))
            return null;
        MboRemote initFCN = null;
        
        if (owner.isBasedOn("TICKET")) {
        	// Tickets look up the failure class in the asset's organization
        	String assetsiteId = "";
			String assetorgId = "";
        	MboSetRemote assetMboSet =owner.getMboSet("$Assettmp","Asset","assetnum=:assetnum");
        	// Fills assetorgid and assetsiteid only when they are blank, so the ticket lookup
        	// below can bind :assetorgid.
        	if(assetMboSet.count()>0) {
    			MboRemote assetMbo = assetMboSet.getMbo(0);
    			assetsiteId = assetMbo.getString("SITEID");
    			assetorgId = assetMbo.getString("ORGID");
    			if(owner.getString("assetorgid")==null || owner.getString("assetorgid").equalsIgnoreCase("")) owner.setValue("assetorgid",assetorgId,11L);
    			if(owner.getString("assetsiteid")==null || owner.getString("assetsiteid").equalsIgnoreCase("")) owner.setValue("assetsiteid",assetsiteId,11L);
    		}
        	initFCN = owner.getMboSet("$getInitFC", "FAILURELIST", "orgid=:assetorgid and failurecode = :failurecode and parent is null ").getMbo(0);
		} else {
			initFCN = owner.getMboSet("$getInitFC", "FAILURELIST", "orgid=:orgid and failurecode = :failurecode and parent is null").getMbo(0);
		}
        if(initFCN == null)
        {
            Object params[] = {
                "getFailureClassListNum"
            };
            throw new MXApplicationException("workorder", "FRBroken", params);
        } else
        {
            initFCN.getThisMboSet().cleanup();
            return initFCN.getString("FailureList");
        }
    }

    /**
     * Example: class node 100 and lines A (LineNum 205) and B (LineNum 310). If 205 is a child of
     * 100 and 310 a child of 205, the chain is A then B, with A.parent 100 and B.parent 205, and
     * lastFailureListNum ends at 310. A line that fits no step throws FRBroken.
     */
    private void putReportIntoOrder()
        throws MXException, RemoteException
    {
        MboRemote childOfLastParent = null;
        Vector unordered = new Vector();
        MboRemote frMbo;
        int x;
        // Collects lines from the raw set, skipping deleted ones unless undeleteAll is set.
        for(x = 0; (frMbo = super.getMbo(x)) != null;)
        {
        	if((!frMbo.toBeDeleted()) || undeleteAll)
        		unordered.addElement(frMbo);
        	x++;
        }

        // Chain the report lines by repeatedly finding the child of the last parent
        for(; !unordered.isEmpty(); childOfLastParent = null)
        {
            MboRemote owner = getWoOwner();
            SqlFormat sqf = new SqlFormat(getUserInfo(), "parent = :1");
            sqf.setObject(1, "FAILURELIST", "FailureList", lastFailureListNum);
            MboSetRemote failChildSet1 = ((Mbo)owner).getMboSet("$FailChild", "FailureList", sqf.format());
            int ndxChildOfLastParent = findChildOfParent(failChildSet1, unordered);
            if(ndxChildOfLastParent == -1)
            {
                Object params[] = {
                    "putReportIntoOrder"
                };
                throw new MXApplicationException("workorder", "FRBroken", params);
            }
            childOfLastParent = (FailureReport)unordered.elementAt(ndxChildOfLastParent);
            frsReport.addElement(childOfLastParent);
            if(topLevelFR == null)
                topLevelFR = (FailureReport)childOfLastParent;
            // Rewrites parent so that each line records the node it hangs from.
            childOfLastParent.setValue("parent", lastFailureListNum, NOACCESSCHECK);
            lastFailureListNum = childOfLastParent.getString("LineNum");
            unordered.removeElementAt(ndxChildOfLastParent);
            failChildSet1.cleanup();
        }

    }

    /**
     * Returns the index of the first unordered line whose LineNum is among failChildSet's
     * FailureList keys, or -1 when there is none.
     */
    private int findChildOfParent(MboSetRemote failChildSet, Vector unordered)
        throws MXException, RemoteException
    {
        int uSize = unordered.size();
        MboRemote frMbo = null;
        for(int y = 0; y < uSize; y++)
        {
            frMbo = (MboRemote)unordered.elementAt(y);
            if(isMemberOf(frMbo.getString("LineNum"), failChildSet))
                return y;
        }

        return -1;
    }

    private boolean isMemberOf(String key, MboSetRemote set)
        throws MXException, RemoteException
    {
        int x = 0;
        for(MboRemote mb = set.getMbo(x); mb != null; mb = set.getMbo(x))
        {
            if(key.equals(mb.getString("FailureList")))
                return true;
            x++;
        }

        return false;
    }

    /**
     * Whatever index is given, the new line is appended to the end of frsReport and hangs from
     * lastFailureListNum. That key is then cleared until codeSet records the new line's LineNum.
     */
    public MboRemote addAtIndex(long accessModifier, int index)
        throws MXException, RemoteException
    {
        generateReportOrder();
        FailureReport newFR = (FailureReport)super.addAtIndex(accessModifier, index);
        frsReport.addElement(newFR);
        if(frsReport.size() == 1)
            topLevelFR = newFR;
        newFR.setValue("parent", lastFailureListNum, NOACCESSCHECK);
        lastFailureListNum = null;
        moveTo(frsReport.size() - 1);
        return newFR;
    }

    public boolean doDelete()
    {
        return allowDelete;
    }

    /**
     * Marks fr and every later line for deletion. It then rewinds lastFailureListNum to fr's
     * parent, so the next added line takes fr's level. FRBroken is thrown if fr is not in the
     * chain.
     */
    public void clearFromHere(FailureReport fr)
        throws MXException, RemoteException
    {
        generateReportOrder();
        int thisFR = frsReport.indexOf(fr);
        if(thisFR == -1)
        {
            Object params[] = {
                "clearFromHere"
            };
            throw new MXApplicationException("workorder", "FRBroken", params);
        }
        lastFailureListNum = fr.getString("Parent");
        allowDelete = true;
        int numFRs = frsReport.size();
        for(int i = thisFR; i < numFRs; i++)
        {
            MboRemote frToDelete = (MboRemote)frsReport.elementAt(i);
            // Flags the level so that refreshFRCodes clears its owner attribute.
            register(i);
            frToDelete.delete(NOACCESSCHECK);
        }

        allowDelete = false;
        // Clearing the top line empties the owner's ProblemCode; otherwise the FRnCODE values are
        // rewritten.
        if(fr == topLevelFR)
        {
            topLevelFR = null;
            getWoOwner().setValueNull("ProblemCode", 11L);
        } else
        {
            refreshFRCodes();
        }
        recalcComplete = true;
    }

    /**
     * Saves the top line's parent before deleting and restores it as lastFailureListNum, so a new
     * top line hangs from the same node.
     */
    public synchronized void deleteAll(long accessModifier)
        throws MXException, RemoteException
    {
        fromDeleteAll = true;
        generateReportOrder();
        String pcParent = getParentOfProblemCode();
        allowDelete = true;
        super.deleteAll(accessModifier);
        allowDelete = false;
        topLevelFR = null;
        getWoOwner().setValueNull("ProblemCode", 11L);
        getWoOwner().setValueNull("FR1Code", 11L);
        getWoOwner().setValueNull("FR2Code", 11L);
        lastFailureListNum = pcParent;
        refreshFRCodes();
        fromDeleteAll = false;
    }

    /**
     * Lines below forThisFR no longer fit its new code, so they are cleared, and the next line
     * hangs from forThisFR's LineNum. Example: with chain A, B, C, codeSet(A) deletes B and C. The
     * top line's code is also copied to ProblemCode.
     */
    public void codeSet(MboRemote forThisFR)
        throws MXException, RemoteException
    {
        generateReportOrder();
        int thisPos = frsReport.indexOf(forThisFR);
        int clearFrom = thisPos + 1;
        if(clearFrom < frsReport.size())
            clearFromHere((FailureReport)frsReport.elementAt(clearFrom));
        lastFailureListNum = forThisFR.getString("LineNum");
        if(forThisFR == topLevelFR && !settingPC1stLevel)
        {
            settingPC1stLevel = true;
            getWoOwner().setValue("ProblemCode", forThisFR.getString("FailureCode"), NOACCESSCHECK);
            settingPC1stLevel = false;
        }
        recalcComplete = true;
        refreshFRCodes();
    }

    /**
     * Recomputed only after an edit sets recalcComplete. The report is complete when the node in
     * lastFailureListNum has no FAILURELIST children, so no deeper level exists.
     */
    public boolean isComplete()
        throws MXException, RemoteException
    {
        if(!recalcComplete)
            return reportIsComplete;
        recalcComplete = false;
        generateReportOrder();
        if(lastFailureListNum == null)
        {
            reportIsComplete = false;
            return reportIsComplete;
        }
        // The report is complete when the last entry has no further children
        SqlFormat sqf = new SqlFormat(getUserInfo(), "parent = :1");
        sqf.setObject(1, "FAILURELIST", "FailureList", lastFailureListNum);
        MboSetRemote failPotChildSet = ((Mbo)getWoOwner()).getMboSet("$FailChild", "FailureList", sqf.format());
        reportIsComplete = failPotChildSet.isEmpty();
        failPotChildSet.cleanup();
        return reportIsComplete;
    }

    /**
     * Drops every line when the failure class changes and points lastFailureListNum at the new
     * class node.
     */
    public void reflectFailureClass()
        throws MXException, RemoteException
    {
        getWoOwner();
        if(count() != 0)
            deleteAll(NOACCESSCHECK);
        lastFailureListNum = getFailureClassListNum();
    }

    /**
     * Keeps the top line in step with the owner's ProblemCode. A null ProblemCode deletes the
     * whole report; otherwise the top line gets the code.
     */
    public void reflectProblemCode()
        throws MXException, RemoteException
    {
        if(!settingPC1stLevel)
        {
            MboRemote owner = getWoOwner();
            if(owner.isNull("ProblemCode"))
            {
                deleteAll(NOACCESSCHECK);
            } else
            {
                generateReportOrder();
                // With no top line, the first line is undeleted when its code and parent already
                // match; otherwise a new line is added.
                if(topLevelFR == null)
                    if(frsReport.size() > 0 && getMbo(0).getString("failurecode").equals(owner.getString("problemcode")) && lastFailureListNum.equals(getString("parent")))
                        undeleteFromHere((FailureReport)getMbo(0));
                    else
                        topLevelFR = (FailureReport)add();
                settingPC1stLevel = true;
                topLevelFR.setValue("FailureCode", owner.getString("ProblemCode"), NOACCESSCHECK);
                settingPC1stLevel = false;
            }
        }
    }

    /**
     * Falls back to lastFailureListNum when there is no top line.
     */
    public String getParentOfProblemCode()
        throws MXException, RemoteException
    {
        generateReportOrder();
        return topLevelFR != null ? topLevelFR.getString("parent") : lastFailureListNum;
    }

    public synchronized MboRemote getMbo(int index)
        throws MXException, RemoteException
    {
        if(getMboLogger().isDebugEnabled())
            getMboLogger().debug((new StringBuilder()).append("FRSET FRS.getMbo(index), entered with index = ").append(index).toString());
        if(index < 0)
            return null;
        // Raw set order is used with no owner, during deleteAll, with no PROBLEMCODE, or when
        // count() is 1; otherwise lines come in chain order, and indexes past the chain return
        // null.
        if((woOwner == null && tkOwner == null) || fromDeleteAll || getWoOwner().isNull("PROBLEMCODE") || count() == 1)
            return super.getMbo(index);
        generateReportOrder();
        if(getMboLogger().isDebugEnabled())
            getMboLogger().debug((new StringBuilder()).append("FRSET FRS.getMbo(index), report generated with ").append(frsReport.size()).append(" members.").toString());
        return index >= frsReport.size() ? null : (MboRemote)frsReport.elementAt(index);
    }

    public void undeleteAll()
        throws MXException, RemoteException
    {
       // Skipped when the owner is a WO whose hasUndeleteFRCompleted returns true.
       if (!(getOwner() instanceof WO) || !((WO)getOwner()).hasUndeleteFRCompleted()) {
            undeleteAll = true;
            // Discarding the cache forces a rebuild with deleted lines included.
            frsReport = null;
            generateReportOrder();
            if(topLevelFR != null)
                undeleteFromHere(topLevelFR);
            undeleteAll = false;
        }
    }

    /**
     * Returns the line to fill next: null when the report is complete, the last line if its code
     * is empty, or else a new line. With an empty chain lastFRpos is -1, getMbo returns null and a
     * line is added.
     */
    public MboRemote getEndOfReport()
        throws MXException, RemoteException
    {
        if(isComplete())
            return null;
        int lastFRpos = frsReport.size() - 1;
        MboRemote frLast = getMbo(lastFRpos);
        if(frLast == null || !frLast.isNull("FailureCode"))
            frLast = add();
        return frLast;
    }

    /**
     * levelNum must be 0 to 10; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void register(int levelNum)
    {
        actives[levelNum] = true;
    }

    /**
     * Example with three lines: levels 0 to 2 are editable, level 3 only while the report is
     * incomplete, and level 4 and above never.
     */
    public boolean isLevelEditable(int levelNum)
        throws MXException, RemoteException
    {
        generateReportOrder();
        if(frsReport == null)
            return false;
        int sizeOfReport = frsReport.size();
        if(levelNum < sizeOfReport)
            return true;
        if(levelNum == sizeOfReport)
            return !isComplete();
        return false;
    }

    /**
     * For each flagged level, writes the chain line's FailureCode into the owner's attribute, or
     * null for deleted or missing lines. Each field is made read-only unless isLevelEditable
     * allows editing.
     */
    public void refreshFRCodes()
        throws MXException, RemoteException
    {
        generateReportOrder();
        if(woOwner == null && tkOwner == null)
            return;
        MboRemote owner = getWoOwner();
        int sizeOfReport = 0;
        if(frsReport != null)
            sizeOfReport = frsReport.size();
        int na = actives.length;
        // Copy each registered level's code to the owner's FRnCODE attribute (level 0 is the problem code)
        for(int x = 0; x < na; x++)
        {
            if(actives[x])
            {
                // Example: x = 2 gives FR2CODE.
                String attrName = (new StringBuilder()).append("FR").append(Integer.toString(x)).append("CODE").toString();
                if(x == 0)
                    attrName = "problemcode";
                if(x < sizeOfReport)
                {
                    if(((MboRemote)frsReport.elementAt(x)).toBeDeleted())
                    {
                        owner.setValueNull(attrName, NOACCESSCHECK);
                    } else
                    {
                        try
                        {
                            owner.setValue(attrName, ((MboRemote)frsReport.elementAt(x)).getString("FailureCode"), NOACCESSCHECK);
                        }
                        catch(MXException e)
                        {
                            // Any failure while writing the code is reported as UnsavedNoUsage.
                            throw new MXApplicationException("workorder", "UnsavedNoUsage");
                        }
                    }
                } else
                {
                    owner.setValueNull(attrName, 11L);
                }
                owner.setFieldFlag(attrName, READONLY, !isLevelEditable(x));
            }
        }

    }

    public boolean doUndelete()
    {
        return allowUndelete;
    }

    /**
     * Restores fr and all later lines. Every earlier line must be live or FRNoUnDelete is thrown,
     * so the chain never resumes below a gap.
     */
    public void undeleteFromHere(FailureReport fr)
        throws MXException, RemoteException
    {
        generateReportOrder();
        int thisFR = frsReport.indexOf(fr);
        if(thisFR == -1)
        {
            Object params[] = {
                "undeleteFromHere"
            };
            throw new MXApplicationException("workorder", "FRBroken", params);
        }
        int numFRs = frsReport.size();
        // Every line before fr must not be marked for deletion, or FRNoUnDelete is thrown.
        for(int j = 0; j < thisFR; j++)
        {
            MboRemote frpt = (MboRemote)frsReport.elementAt(j);
            if(frpt.toBeDeleted())
            {
                Object params[] = {
                    "undeleteFromHere"
                };
                throw new MXApplicationException("workorder", "FRNoUnDelete", params);
            }
        }

        allowUndelete = true;
        MboRemote frToUndelete = null;
        for(int i = thisFR; i < numFRs; i++)
        {
            frToUndelete = (MboRemote)frsReport.elementAt(i);
            frToUndelete.undelete();
        }

        allowUndelete = false;
        // The chain end moves to the LineNum of the last restored line.
        if(frToUndelete != null)
            lastFailureListNum = frToUndelete.getString("LineNum");
        recalcComplete = true;
        // Restoring the top level also restores the owner's ProblemCode.
        if(topLevelFR == null)
        {
            topLevelFR = fr;
            getWoOwner().setValue("ProblemCode", fr.getString("FailureCode"), 11L);
        }
        refreshFRCodes();
    }

}
