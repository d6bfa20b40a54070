/*
 * Moves the finish date when hours change: finish = start + hours, rounded to whole minutes.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssignRepLocHours extends MboValueAdapter {

	public FldAssignRepLocHours(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		AssignRepLoc assignRepLoc = (AssignRepLoc) getMboValue().getMbo();

		// Without a start date there is nothing to add to, so the finish date is left alone.
		if (assignRepLoc.getDate("startdate") == null)
			return;

		if (getMboValue().isNull())
			getMboValue().setValue(0.0, 11L);
		double tempHrs = assignRepLoc.getDouble("HOURS");
		Calendar gcScratch = new GregorianCalendar();
		gcScratch.setTime(assignRepLoc.getDate("startdate"));
		// Hours are rounded to the nearest minute, so 1.26 hours (75.6 minutes) adds 76 minutes.
		int Minutes = (int) Math.round(tempHrs * 60);
		gcScratch.add(Calendar.MINUTE, Minutes);
		assignRepLoc.setValue("finishdate", gcScratch.getTime(), 11L);
	}
}
