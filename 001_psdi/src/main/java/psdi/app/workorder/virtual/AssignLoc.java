/*
 * Builds an in-memory repair-location assignment record. When the record is added under an
 * AssignRepLoc, it fills in a suggested date window. add() finds the owning work order, either as
 * the assignment's owner or, when the set's getFromSKD flag is on, through the WORKORDER
 * relationship, which it stores on the set. The window starts on the later of the server date and
 * the work order's scheduled or target start, trimmed to the day. It ends on the first later
 * WORKPERIOD workdate. AssignLocSet.getLocationSet later reads these fromdate and todate values
 * from the set's first record.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.AssignRepLoc;
import psdi.app.workorder.WO;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class AssignLoc extends NonPersistentMbo implements NonPersistentMboRemote {

    public AssignLoc (MboSet ms) throws MXException, RemoteException
    {
    	super(ms);
    }
    
    /**
     * Starts true and changes only through setFirstTimeThrough; nothing in this class reads it.
     */
    private boolean firstTimeThrough = true;

    public boolean getFirstTimeThrough() throws MXException, RemoteException
    {
    	return firstTimeThrough;
    }
    
    public void setFirstTimeThrough(boolean newValue) throws MXException, RemoteException
    {
    	firstTimeThrough = newValue;
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        // The owner must be an AssignRepLoc; with no owner, the record keeps only the defaults
        // from super.add().
        AssignRepLoc assignMbo = (AssignRepLoc)this.getOwner();
        if (assignMbo == null)
        	return;
        WO ownerWO = (WO)assignMbo.getOwner();
        // With no owning work order and getFromSKD set, the first WORKORDER record is used and
        // stored on the set for getWO.
        if (ownerWO == null && ((AssignLocSet)this.getThisMboSet()).getFromSKD())
        {
        	ownerWO = (WO)assignMbo.getMboSet("WORKORDER").getMbo(0);
        	((AssignLocSet)this.getThisMboSet()).setWO(ownerWO);
        }
        if (ownerWO == null)
        	return;
        // A work order date replaces now only if it is not earlier. SCHEDSTART is tried first, and
        // TARGSTARTDATE only when SCHEDSTART is null or past.
        Date fromDate = MXServer.getMXServer().getDate();
        if (ownerWO != null)
            if (!ownerWO.isNull("SCHEDSTART") && !ownerWO.getDate("SCHEDSTART").before(fromDate))
                fromDate = ownerWO.getDate("SCHEDSTART");
            else if (!ownerWO.isNull("TARGSTARTDATE") && !ownerWO.getDate("TARGSTARTDATE").before(fromDate))
                fromDate = ownerWO.getDate("TARGSTARTDATE");
        fromDate = MXFormat.getDateOnly(fromDate);
        setValue("fromdate", fromDate, 11L);
        Date toDate = getToDate(fromDate);
        setValue("todate", toDate, 11L);
        setValue("assigned", true, 11L);
    }

    /**
     * Returns the first WORKPERIOD workdate after fromDate, or fromDate when none exists. Example:
     * from the 10th with work periods on the 11th and 13th, the result is the 11th.
     */
    private Date getToDate(Date fromDate) throws MXException, RemoteException
    {
        Date toDate = null;
        MboSetRemote wpSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
        wpSet.setFlag(39L, true);
        SqlFormat sqf = new SqlFormat(getUserInfo(), "workdate > :1");
        sqf.setDate(1, fromDate);
        wpSet.setWhere(sqf.format());
        wpSet.setOrderBy("workdate");
        wpSet.reset();
        if (!wpSet.isEmpty())
            toDate = wpSet.getMbo(0).getDate("workdate");
        else
            toDate = fromDate;
        // The set is closed before the chosen date is returned.
        wpSet.close();
        return toDate;
    }

}
