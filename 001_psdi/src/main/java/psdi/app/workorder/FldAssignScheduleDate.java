package psdi.app.workorder;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import psdi.app.common.AvailCalc;
import psdi.app.labor.LaborRemote;
import psdi.app.person.PersonRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldAssignScheduleDate extends MboValueAdapter {
    public static enum Resource {
        AMCREW,
        LABOR
    }

    public FldAssignScheduleDate(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * Set on every action call and read again by setAssignWorkDate, so that method must only run
     * after action has set it.
     */
    boolean calledFromAM = false;

    public void action()
            throws MXException, RemoteException
    {
        MboValue schedDate = getMboValue();
        Assignment assignMbo = (Assignment)getMboValue().getMbo();
        // When the Assignment Manager drives the change, only the finish date is recalculated and
        // the work order is left alone.
        calledFromAM = assignMbo.calledFromAssignmentManager();

        if (calledFromAM) {
            // bypass WO calculation logic
            calcFinishDate(schedDate, assignMbo);
        } else {
            AssignmentSet assignMboSet = (AssignmentSet)assignMbo.getThisMboSet();
            MboRemote theWO = assignMboSet.getOwner();
            if (theWO == null) {
                theWO = assignMbo.getMboSet("WORKORDER").getMbo(0);
            }
            // With no work order reachable, nothing is synced and the workdate is not touched
            // either.
            if (theWO == null) {
                return;
            }

            boolean syncWODates = true;
            // Sync stays on unless the property is exactly "0" or "false" in any case; a missing
            // property keeps it on.
            String setWOSyncDates = MXServer.getMXServer().getProperty("mxe.skd.syncwodates");
            if (setWOSyncDates != null) {
                if (setWOSyncDates.equals("0") || setWOSyncDates.equalsIgnoreCase("false")) {
                    syncWODates = false;
                }
            }

            Date existingWOSchedStart = theWO.getDate("schedstart");
            // Earliest scheduledate in this set only, which may not hold all of the work order's
            // assignments.
            Date schedStart = assignMboSet.getEarliestDate();

            // code for maintaining consistant sched start date.
            //
            // during PM work order generation, it uses working set, owner is null, and no application name
            // we skip the syncup by checking if PM.GeneratingWork is posted
            boolean pmpmwogen = (MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"));
            MboRemote woowner = theWO.getOwner();
            // For a standalone work order (no app, no owner) outside PM generation, this set may
            // not hold every assignment, so the full ASSIGNMENT set is read and the new date is
            // copied onto this assignment's row before taking the earliest.
            if ((theWO.getThisMboSet().getApp() == null) && (woowner == null) && (pmpmwogen == false)) {
                long curassignmentid = assignMbo.getUniqueIDValue();
                AssignmentSet allassignmentSet = (AssignmentSet)theWO.getMboSet("ASSIGNMENT");
                for (int i = 0; allassignmentSet.getMbo(i) != null; i++) {
                    MboRemote assignment = allassignmentSet.getMbo(i);
                    long assignid = assignment.getLong("assignmentid");
                    if (assignid == curassignmentid) {
                        assignment.setValue("scheduledate", schedDate.getDate(), NOVALIDATION_AND_NOACCESSCHECK);
                        allassignmentSet.setFlag(8L, true);
                    }
                }
                Date allschedStart = allassignmentSet.getEarliestDate();
                // The full-set date replaces the local one only when it is earlier or the local
                // set gave none; e.g. local 10:00 and full 08:00 gives 08:00.
                if ((schedStart == null) || ((schedStart != null) && (allschedStart != null) && (schedStart.after(allschedStart)))) {
                    schedStart = allschedStart;
                }
            }

            if (!syncWODates) {
                // if clear sched date, clear finish date
                calcFinishDate(schedDate, assignMbo);
            }

            if (schedStart != null) {
                // without date sync only move the WO sched start earlier
                if (!syncWODates) {
                    if (existingWOSchedStart == null || schedStart.before(existingWOSchedStart)) {
                        theWO.setValue("schedstart", schedStart, NOACCESSCHECK);
                    }
                } else {
                    // With sync on, the finish date is recalculated only when some assignment has
                    // a date; if all are null the finish date is left as it is.
                    calcFinishDate(schedDate, assignMbo);

                    // Overwrites the work order start even when the new date is later than the
                    // existing one.
                    theWO.setValue("schedstart", schedStart, NOACCESSCHECK);
                }
            }
        }
        // Runs after the finish date is settled, because the overlap checks below read finishdate.
        if (schedDate.isNull()) {
            assignMbo.setValueNull("workdate",NOACCESSCHECK);
        } else {
            setAssignWorkDate(assignMbo);
        }
    }

    /**
     * A null scheduledate clears finishdate; otherwise the assignment derives it.
     */
    private void calcFinishDate(MboValue schedDate, Assignment assignMbo) throws MXException, RemoteException
    {
        if (schedDate.isNull()) {
            assignMbo.setValueNull("finishdate");
        } else {
            assignMbo.calcFinishDate();
        }
    }

    // set work period workdate field accordingly to schedule date
    // called from action only
    public void setAssignWorkDate(Assignment assignMbo) throws MXException, RemoteException {
        // Tries three candidate work periods in order: the schedule day, the next day for
        // assignments crossing midnight, and the previous day for periods crossing midnight. The
        // first overlap wins; otherwise workdate is cleared.
        boolean overlapFound=false;                // Flag: Has a WP been found that overlaps assignment
        int offset            = 0;                // Number of days shifted (relative to sched flow date)
        Date wpWorkDate        = null;                // the WP workdate
        // Date part only, so the offsets below step whole days.
        Date schedDateOnly    = MXFormat.getDateOnly(assignMbo.getDate("scheduledate"));
        String orgID         = assignMbo.getString("orgid");
        // Stays null when no labor or crew is found, which leads to a cleared workdate.
        MboRemote resourceMbo  = null;
        // 1.1 Retrieve resourceMbo (crew (or person if labor))
        if (assignMbo.isNull("LABORCODE") && assignMbo.isNull("AMCREW")) {
            // No labor or crew on the assignment: when called from the
            // Assignment Manager, take the resource from the owner instead
            if (calledFromAM)
            {
                MboRemote owner = assignMbo.getOwner();
                if (owner.isBasedOn("AMCREW")) {
                    resourceMbo = owner;
                }
                else {
                    resourceMbo = getResourceMbo(owner,Resource.LABOR);
                    if (resourceMbo == null)
                    {
                        resourceMbo = getResourceMbo(owner,Resource.AMCREW);
                    }
                }
            }
        }else if (!assignMbo.isNull("LABORCODE")) {
                    // Labor takes precedence over crew when both are set.
                    resourceMbo = getResourceMbo(assignMbo,Resource.LABOR);
        }else {
                    resourceMbo = getResourceMbo(assignMbo,Resource.AMCREW);
        }

        
        AvailCalc availCalc = new AvailCalc();
        GregorianCalendar scratchCal = new GregorianCalendar();
        // 1.2 Use case 1
        MboRemote workTimeMbo = getAvailableMbo(resourceMbo,schedDateOnly,orgID, availCalc);
        // 1.3 If  a compwp exists
       if (workTimeMbo != null) {
            wpWorkDate = workTimeMbo.getDate("workdate");
            // 1.4 And this compwp overlaps the assignment
            if (assignAndWPOverlap(assignMbo, workTimeMbo, scratchCal, availCalc)) {
                // 1.5 Set the assign wpworkdate to this workdate
                assignMbo.setValue("workdate",wpWorkDate,NOACCESSCHECK);
                overlapFound=true;
            }
        }
        // 2.1 Use case 2
        if (!overlapFound && isAssignMidnightSpanning(assignMbo))  {
            // E.g. scheduled 22:00 on the 5th and finishing 02:00 on the 6th: the period of the
            // 6th is checked.
            offset    = 1;
            wpWorkDate = getWorkDatePlusDifference(schedDateOnly, scratchCal, offset);
            workTimeMbo = getAvailableMbo(resourceMbo,wpWorkDate,orgID, availCalc);
            if (workTimeMbo != null) {
                // 2.2 And this compwp overlaps the assignment
                 if (assignAndWPOverlap(assignMbo, workTimeMbo, scratchCal, availCalc)) {
                     // 2.3 Set the assign wpworkdate to this workdate
                     assignMbo.setValue("workdate",wpWorkDate,NOACCESSCHECK);
                     overlapFound=true;
                }
            }
        }
        // 3.1 Case 3
        if (!overlapFound) {
            // A period of the 4th that ends after midnight can still cover an assignment starting
            // early on the 5th; only midnight-spanning periods qualify.
            offset    = -1;
            wpWorkDate = getWorkDatePlusDifference(schedDateOnly, scratchCal, offset);
             workTimeMbo = getAvailableMbo(resourceMbo,wpWorkDate,orgID, availCalc);
            if (workTimeMbo != null) {
                // 2.4 And this compwp is midnight spanning and overlaps the assignment
                if (isWPMidnightSpanning(workTimeMbo)
                        && assignAndWPOverlap(assignMbo, workTimeMbo, scratchCal, availCalc)) {
                    // 2.5 Set the assign wpworkdate to this workdate
                    assignMbo.setValue("workdate",wpWorkDate,NOACCESSCHECK);
                    overlapFound=true;
                }
            }
        }
       
        // 2.6 No Overlap Found
        if (!overlapFound) {
            assignMbo.setValueNull("workdate", NOACCESSCHECK);
        }
    }
    
    // 2.4 And this compwp is midnight spanning
    //         a) the wp endtime is before the wp starttime
    public boolean isWPMidnightSpanning(MboRemote workTimeMbo) throws MXException, RemoteException {
        boolean retval = false;
        // Compares times only, so 22:00 to 06:00 counts. Both times must be set.
        if (workTimeMbo.getDate("endtime").before(workTimeMbo.getDate("starttime"))) {
            retval = true;
        }
        return retval;
    }
    // 2.1b.--- And the assignment is midnight spanning
    //         a) the finish date (without time) is after the schedule date (without time)
    public boolean isAssignMidnightSpanning(Assignment assignMbo) throws MXException, RemoteException {
        boolean retval = false;
        // Compares days, so 23:00 to 00:30 the next day counts. Both dates must be set.
        if ((MXFormat.getDateOnly(assignMbo.getDate("finishdate"))).after(MXFormat.getDateOnly(assignMbo.getDate("scheduledate")))) {
            retval = true;
        }
        return retval;
    }
    
    // 2.2A/ or 2.4 ---Does the WP Overlap with assignment?
    public boolean assignAndWPOverlap(Assignment assignMbo, MboRemote workTimeMbo, GregorianCalendar scratchCal, AvailCalc availCalc) throws MXException, RemoteException {
        boolean retval = false;
        // Bounds are half-open: starting exactly at the period end, or finishing exactly at its
        // start, is no overlap; an assignment equal to the period is one.
        Date wpWorkDate = workTimeMbo.getDate("workdate");
        Date wpStartDateTime = availCalc.getDateTime(wpWorkDate, workTimeMbo.getDate("starttime"));
        // The end is derived by the assignment and may roll into the next day.
        Date wpEndDateTime = assignMbo.getWPEndDateTime(workTimeMbo, wpStartDateTime, scratchCal, availCalc);

          //Overlap: the assignment starts within the WP, finishes within the WP, or covers the whole WP
        if (((!assignMbo.getDate("scheduledate").before(wpStartDateTime)) && assignMbo.getDate("scheduledate").before(wpEndDateTime))
        || ((assignMbo.getDate("finishdate").after(wpStartDateTime)) && !assignMbo.getDate("finishdate").after(wpEndDateTime))
        || (assignMbo.getDate("scheduledate").before(wpStartDateTime) && assignMbo.getDate("finishdate").after(wpEndDateTime))) {
            retval = true;
        }
        return retval;
    }

    // Offset +/- 1 day given the workdate
    public Date getWorkDatePlusDifference(Date wpWorkDate, GregorianCalendar scratchCal, int offset) throws MXException, RemoteException {
        Date newDate    = null;
        // Overwrites the shared calendar's state. The add rolls months over, e.g. 31 Jan plus 1
        // gives 1 Feb.
        scratchCal.setTime(wpWorkDate);
        scratchCal.add(Calendar.DATE, offset);
        newDate = scratchCal.getTime();
        return newDate;
    }

    /**
     * Only AMCREW and PERSON resources yield a period; null or any other type gives null.
     */
    public MboRemote getAvailableMbo(MboRemote resMbo, Date wpWorkDate, String orgID, AvailCalc availCalc) throws MXException, RemoteException {
        if (resMbo != null) {
            if (resMbo.isBasedOn("AMCREW")) {
                AMCrewRemote amCrewMbo = (AMCrewRemote)resMbo;
                List<MboRemote> modvailmbos = (List<MboRemote>) amCrewMbo.getAvailableMboList(wpWorkDate);
                MboRemote workTimeMbo = (MboRemote)amCrewMbo.getCompositeWP(modvailmbos, wpWorkDate);
                return workTimeMbo;
            } else if (resMbo.isBasedOn("PERSON")) {
                PersonRemote personMbo = (PersonRemote)resMbo;
                List<MboRemote> modvailmbos = (List<MboRemote>) personMbo.getAvailableMboList(wpWorkDate, orgID, availCalc);
                MboRemote workTimeMbo = availCalc.getCompositeWP(modvailmbos, wpWorkDate, personMbo, orgID);
                return workTimeMbo;
            }
        }
        return null;
    }
    /**
     * LABOR resolves to the labor's person, which getAvailableMbo can handle. Null when the
     * relationship is empty.
     */
    public MboRemote getResourceMbo(MboRemote mbo, Resource resourceName) throws MXException, RemoteException {
        MboRemote resource=null;
        switch (resourceName)
        {
	        case AMCREW:
	             resource = mbo.getMboSet("AMCREW").getMbo(0);
	             break;
	        case LABOR:
	            LaborRemote laborMbo = (LaborRemote) mbo.getMboSet("LABOR").getMbo(0);
	            if (laborMbo != null) {
	                resource = laborMbo.getMboSet("Person").getMbo(0);
	            }
	            break;
        }
        return resource;
    }
}
