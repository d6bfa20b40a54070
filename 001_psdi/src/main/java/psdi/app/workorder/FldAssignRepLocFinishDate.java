/*
 * Checks and reacts to a change of an assignment's finish date. Validation rejects a finish date
 * earlier than a start date. The action then recomputes the hours field as the time from start to
 * finish, so hours stay consistent with the two dates.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAssignRepLocFinishDate extends MboValueAdapter {

	public FldAssignRepLocFinishDate(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		// A cleared finish date is accepted without any check.
		if (getMboValue().isNull())
			return;

		super.validate();
		Date finishDate = null;
		Date startDate = null;
		Mbo assignRepLoc = getMboValue().getMbo();
		finishDate = this.getMboValue().getDate();
		if (!assignRepLoc.isNull("startdate")) {
			startDate = assignRepLoc.getDate("startdate");

			// The check is skipped when there is no start date; a finish equal to the start is
			// allowed.
			if (finishDate.before(startDate))
				throw new MXApplicationException("labor", "finishbeforestart");
		}
	}

	@Override
	public void action() throws MXException, RemoteException {
		// A cleared finish date leaves hours as they are.
		if (getMboValue().isNull())
			return;

		Mbo assignRepLoc = getMboValue().getMbo();
		Date finishDate = assignRepLoc.getDate("finishdate");
		Date startDate = assignRepLoc.getDate("startdate");
		double hours = 0;
		if (finishDate != null && startDate != null) {
			int minutes = 0;
			int startminutes = 0;
			int finishminutes = 0;
			// Each date is cut down to whole minutes before subtracting, so seconds are lost. For
			// example, 09:00 to 10:30 gives 90 minutes, which is 1.5 hours.
			double startmin = startDate.getTime() / 60000D;
			double finishmin = finishDate.getTime() / 60000D;
			Double newstartMinutes = new Double(startmin);
			startminutes = newstartMinutes.intValue();
			Double newFinishMinutes = new Double(finishmin);
			finishminutes = newFinishMinutes.intValue();
			minutes = finishminutes - startminutes;
			hours = new Double(minutes) / 60D;

		}
		// When either date is missing, hours are set to 0.
		assignRepLoc.setValue("hours", hours, 11L);
		super.action();
	}
}
