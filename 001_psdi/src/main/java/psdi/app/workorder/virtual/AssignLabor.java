/*
 * Builds an in-memory labor-assignment record. When the record is added under an assignment, it
 * fills in a suggested date window and some defaults. add() finds the owning work order, either as
 * the assignment's owner or, when the set's getFromSKD flag is on, through the assignment's
 * WORKORDER relationship, which it also hands to the set with setWO. The window starts on the
 * later of the server date and the work order's scheduled or target start. It ends on the first
 * WORKPERIOD workdate after that day. add() can also set location from the work order and copies
 * vendor and contractnum from the assignment.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.Assignment;
import psdi.app.workorder.WO;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class AssignLabor extends NonPersistentMbo implements NonPersistentMboRemote {

    public AssignLabor (MboSet ms) throws MXException, RemoteException
    {
    	super(ms);
    }
    /**
     * Starts true and changes only through setFirstTimeThrough; nothing in this class reads it.
     */
    private boolean firstTimeThrough = true;

    public boolean getFirstTimeThrough() throws MXException, RemoteException{
    	return firstTimeThrough;
    }
    
    public void setFirstTimeThrough(boolean newValue) throws MXException, RemoteException{
    	firstTimeThrough = newValue;
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        // The owner is cast to Assignment, so this record must be created under an Assignment;
        // with no owner, only the defaults from super.add() remain.
        Assignment assignMbo = (Assignment)this.getOwner();
        if (assignMbo == null)
        	return;
        WO ownerWO = (WO)assignMbo.getOwner();
        // When the assignment has no owning work order and the set reports getFromSKD, the first
        // WORKORDER record is used instead and stored on the set, where getWO can return it.
        if (ownerWO == null && ((AssignLaborSet)this.getThisMboSet()).getFromSKD()){
        	ownerWO = (WO)assignMbo.getMboSet("WORKORDER").getMbo(0);
        	((AssignLaborSet)this.getThisMboSet()).setWO(ownerWO);
        }
        // Without a work order, no dates, assigned flag, location, vendor or contract are set.
        if (ownerWO == null)
        	return;
        // A work order date replaces the server date only if it is not earlier. Example: now is
        // the 10th, SCHEDSTART is the 8th, TARGSTARTDATE is the 12th; SCHEDSTART fails the check,
        // so the 12th is used. If both dates were past, now is kept.
        Date fromDate = MXServer.getMXServer().getDate();
        if (ownerWO != null)
            if (!ownerWO.isNull("SCHEDSTART") && !ownerWO.getDate("SCHEDSTART").before(fromDate))
                fromDate = ownerWO.getDate("SCHEDSTART");
            else if (!ownerWO.isNull("TARGSTARTDATE") && !ownerWO.getDate("TARGSTARTDATE").before(fromDate))
                fromDate = ownerWO.getDate("TARGSTARTDATE");
        // The time part is dropped, so the window begins at the start of the chosen day, and
        // getToDate compares workdates against that day.
        fromDate = MXFormat.getDateOnly(fromDate);
        setValue("fromdate", fromDate, 11L);
        Date toDate = getToDate(fromDate);
        setValue("todate", toDate, 11L);
        setValue("assigned", true, 11L);
        try
        { 
              // When LABORLOCFILTER is true for this record's org or site, location defaults to
              // the work order's location.
              if(this.getMboServer().getMaxVar().getBoolean("LABORLOCFILTER", this.getOrgSiteForMaxvar("LABORLOCFILTER")) == true && ownerWO !=null)
                  setValue("location", ownerWO.getString("location"), 11L);
         }
         catch(Exception e)
         {
              // A non-MXException, a system-group error or a maxvarnotfound key takes the else
              // branch and still copies the location. Any other MXException is only printed, and
              // location stays unset.
              if(e instanceof MXException && !((MXException)e).getErrorGroup().equalsIgnoreCase("system") && !((MXException)e).getErrorKey().equals("maxvarnotfound"))
                   try
                   {
                        throw e;
                   }catch(Exception e1)
                   {
                        e1.printStackTrace();
                   }
              else
                   if(ownerWO !=null)
                        setValue("location", ownerWO.getString("location"), 11L);
         }

         // These two values are set without the flags argument used for the fields above.
         setValue("vendor", assignMbo.getString("vendor"));
         setValue("contractnum", assignMbo.getString("contractnum"));
    }

    /**
     * Returns the earliest WORKPERIOD workdate strictly after fromDate, or fromDate itself when no
     * such row exists. Example: fromDate is the 10th and work periods fall on the 11th and 13th,
     * so the result is the 11th.
     */
    private Date getToDate(Date fromDate)
            throws MXException, RemoteException
    {
        Date toDate = null;
        MboSetRemote wpSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
        try
        {
        wpSet.setFlag(39L, true);
        SqlFormat sqf = new SqlFormat(getUserInfo(), "workdate > :1");
        sqf.setDate(1, fromDate);
        wpSet.setWhere(sqf.format());
        wpSet.setOrderBy("workdate");
        // reset runs the query with the new where clause and ordering, so getMbo(0) is the
        // earliest matching workdate.
        wpSet.reset();
        if (!wpSet.isEmpty())
            toDate = wpSet.getMbo(0).getDate("workdate");
        else
            toDate = fromDate;
        }
        finally
        {
            // Closing in finally releases the set even when the query or read throws.
            wpSet.close();
        }
        return toDate;
    }

}
