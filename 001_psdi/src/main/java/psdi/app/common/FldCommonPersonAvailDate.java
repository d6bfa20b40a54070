/*
 * Keeps starttime, endtime and workhours of a record consistent when either time field changes.
 * action first asks userModified whether workhours still matched the span before the change. If it
 * did, workhours is recalculated from the new span. If not, the hours are taken as the user's own
 * and only empty fields are filled: either the hours from the two times, or the missing time from
 * the other time and the hours. A span that ends at or before its start is counted across
 * midnight.
 */
package psdi.app.common;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.CommonUtil;
import psdi.util.MXException;
import psdi.util.MXMath;

public class FldCommonPersonAvailDate extends MboValueAdapter
{
    /**
     * These are looked up again on each action call and shared with the helpers below, which rely
     * on them being set.
     */
    MboValue starttime;
    MboValue endtime;
    MboValue workhours;
    
    public FldCommonPersonAvailDate(final MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        final MboValue thisMbv = this.getMboValue();
        if (thisMbv.isNull()) {
            return;
        }
        this.starttime = this.getMboValue("starttime");
        this.endtime = this.getMboValue("endtime");
        this.workhours = this.getMboValue("workhours");
        if (this.userModified()) {
            // Any field name other than STARTTIME is treated as the end time.
            if (thisMbv.getName().equals("STARTTIME")) {
                if (this.workhours.isNull() && this.endtime.isNull()) {
                    return;
                }
                // Past the check above, at most one of workhours and endtime is empty, so at most
                // one of these two steps runs.
                if (this.workhours.isNull()) {
                    this.workhours.setValue(this.getTimeRange(this.starttime.getDate(), this.endtime.getDate()), 11L);
                }
                if (this.endtime.isNull()) {
                    this.endtime.setValue(this.getDateFromTimeAndHours(), 11L);
                }
            }
            else {
                if (this.workhours.isNull() && this.starttime.isNull()) {
                    return;
                }
                // A workhours value that is already set is never overwritten here; starttime is
                // filled only when the hours exist.
                if (this.workhours.isNull()) {
                    this.workhours.setValue(this.getTimeRange(this.starttime.getDate(), this.endtime.getDate()), 11L);
                }
                else if (this.starttime.isNull()) {
                    this.starttime.setValue(this.getDateFromTimeAndHours(), 11L);
                }
            }
        }
        else {
            // The old span matched workhours, so the hours follow the new times.
            this.workhours.setValue(this.getTimeRange(this.starttime.getDate(), this.endtime.getDate()), 11L);
        }
    }
    
    /**
     * Returns false only when the span from the old value of the changed field to the other time
     * equals workhours exactly, and any null among those three counts as a user change. Example:
     * old start 08:00, end 16:00 and workhours 8 mean the hours were untouched, so moving start to
     * 09:00 rewrites workhours to 7.
     */
    private boolean userModified() throws MXException, RemoteException {
        Date start;
        Date end;
        if (this.getMboValue().getName().equals("STARTTIME")) {
            start = this.getMboValue().getPreviousValue().asDate();
            end = this.getMboValue("endtime").getDate();
        }
        else {
            start = this.getMboValue("starttime").getDate();
            end = this.getMboValue("endtime").getPreviousValue().asDate();
        }
        if (start == null || end == null || this.workhours.isNull()) {
            return true;
        }
        final double diff = this.getTimeRange(start, end);
        return diff != this.workhours.getDouble();
    }
    
    /**
     * The hours from start to end; the caller decides whether they go into workhours. It is 0
     * when the starttime or endtime field is null.
     */
    private double getTimeRange(final Date start, final Date end) throws MXException, RemoteException {
        final MboValue startTimeValue = this.getMboValue("starttime");
        if (startTimeValue.isNull()) {
            return 0.0;
        }
        final MboValue endTimeValue = this.getMboValue("endtime");
        if (endTimeValue.isNull()) {
            return 0.0;
        }
        // The span is measured in hours from start to the date that CommonUtil.getCombineDateTime
        // builds from both arguments.
        final Date newEndTime = CommonUtil.getCombineDateTime(start, end);
        double workingHours = (newEndTime.getTime() - start.getTime()) / 3600000.0;
        // A span of zero or less wraps by a day: -16 hours becomes 8, and equal times give 24.
        if (MXMath.compareTo(workingHours, 0.0) <= 0) {
            workingHours += 24.0;
        }
        return workingHours;
    }
    
    /**
     * The hours are rounded to whole minutes, so 7.5 becomes 450. With no start the date is
     * counted back from endtime; otherwise it is counted forward from starttime.
     */
    private Date getDateFromTimeAndHours() throws MXException, RemoteException {
        final GregorianCalendar cal = new GregorianCalendar();
        if (this.starttime.isNull()) {
            cal.setTime(this.endtime.getDate());
            final int minutes = (int)Math.round(this.workhours.getDouble() * 60);
            cal.add(Calendar.MINUTE, -minutes);
            return cal.getTime();
        }
        cal.setTime(this.starttime.getDate());
        final int minutes = (int)Math.round(this.workhours.getDouble() * 60);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }
}
