/*
 * Checks an assignment's finish date and rolls assignment dates up to the owning work order's
 * schedule. A finish date before the assignment's scheduledate is rejected. Unless the change
 * comes from the assignment manager, the work order's schedfinish is set from the assignment set's
 * dates, and so is schedstart when date sync is on.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssignFinishDate extends MboValueAdapter
{

    public FldAssignFinishDate(MboValue mbv)
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        Assignment assignMbo = (Assignment)getMboValue().getMbo();
        Date schedFinish = null;
        if(!getMboValue().isNull())
        {
            schedFinish = getMboValue().getDate();
            if(!assignMbo.isNull("scheduledate"))
            {
                Date schedDate = assignMbo.getDate("scheduledate");
                if(schedFinish.before(schedDate))
                    throw new MXApplicationException("workorder", "finishbeforestart");
            }
        }
        // Roll-up to the work order; the finish date read above is replaced by the set's latest
        // date.
        if(!assignMbo.calledFromAssignmentManager())
        {
            AssignmentSet assignMboSet = (AssignmentSet)assignMbo.getThisMboSet();
            MboRemote theWO = assignMboSet.getOwner();
            if(theWO == null)
                return;
            java.util.Date existingWOSchedFinish = theWO.getDate("schedfinish");
            schedFinish = assignMboSet.getLatestDate();
            boolean pmpmwogen = MXServer.getBulletinBoard().isPosted("PM.GeneratingWork");
            MboRemote woowner = theWO.getOwner();
            // Applies only to a top-level work order outside any application and when PM work
            // generation is not running. The change is copied into the work order's ASSIGNMENT
            // set, and that set's latest date is used if it is later.
            if(theWO.getThisMboSet().getApp() == null && woowner == null && !pmpmwogen)
            {
                long curassignmentid = assignMbo.getUniqueIDValue();
                AssignmentSet allassignmentSet = (AssignmentSet)theWO.getMboSet("ASSIGNMENT");
                for(int i = 0; allassignmentSet.getMbo(i) != null; i++)
                {
                    MboRemote assignment = allassignmentSet.getMbo(i);
                    long assignid = assignment.getLong("assignmentid");
                    if(assignid == curassignmentid)
                    {
                        assignment.setValue("finishdate", assignMbo.getDate("finishdate"), NOVALIDATION_AND_NOACCESSCHECK);
                        allassignmentSet.setFlag(8L, true);
                    }
                }

                java.util.Date allschedFinish = allassignmentSet.getLatestDate();
                if(schedFinish == null || schedFinish != null && allschedFinish != null && allschedFinish.after(schedFinish))
                    schedFinish = allschedFinish;
            }
            // Sync is on unless mxe.skd.syncwodates is "0" or "false" in any case.
            boolean syncWODates = true;
            String setWOSyncDates = MXServer.getMXServer().getProperty("mxe.skd.syncwodates");
            if(setWOSyncDates != null && (setWOSyncDates.equals("0") || setWOSyncDates.equalsIgnoreCase("false")))
                syncWODates = false;
            if(schedFinish != null)
                if(!syncWODates)
                {
                    // With sync off, schedfinish only moves later. Example: an existing finish of
                    // day 10 and a new one of day 8 leave day 10.
                    if(existingWOSchedFinish == null || schedFinish.after(existingWOSchedFinish))
                        theWO.setValue("schedfinish", schedFinish, NOACCESSCHECK);
                } else
                {
                    // With sync on, both ends follow the assignments, so schedfinish can move
                    // earlier.
                    Date schedStart = assignMboSet.getEarliestDate();
                    if(schedStart != null)
                        theWO.setValue("schedstart", schedStart, NOVALIDATION_AND_NOACCESSCHECK);
                    theWO.setValue("schedfinish", schedFinish, NOACCESSCHECK);
                }
        }
    }

}
