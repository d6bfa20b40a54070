/*
 * Sets REGULARHRS to the length of the lead window plus the length of the work window, each
 * measured in decimal hours from the time-of-day parts of four time fields.
 */
package fpcc.app.labor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldF_LeadHrs extends MboValueAdapter {

	public FldF_LeadHrs(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		Date fLeadTimeFrom = MXFormat.stringToTime(getMboValue("F_LEADTIME_FROM").getString());
		Date fLeadTimeTo = MXFormat.stringToTime(getMboValue("F_LEADTIME_TO").getString());
		Date fWorkTimeFrom = MXFormat.stringToTime(getMboValue("F_WORKTIME_FROM").getString());
		Date fWorkTimeTo = MXFormat.stringToTime(getMboValue("F_WORKTIME_TO").getString());
		// If any of the four times parses to null, REGULARHRS is left unchanged.
		if (fLeadTimeFrom == null || fLeadTimeTo == null || fWorkTimeFrom == null || fWorkTimeTo == null) {
			return;
		}
		// Each time becomes hours plus minutes/60 plus seconds/3600, so 08:30:00 is 8.5; a lead
		// window of 08:00–09:30 and a work window of 10:00–12:00 give 1.5 + 2.0 = 3.5.
		double fLeadFromHrs = fLeadTimeFrom.getHours() + (fLeadTimeFrom.getMinutes() / 60.0)
				+ (fLeadTimeFrom.getSeconds() / 3600.0);
		double fLeadToHrs = fLeadTimeTo.getHours() + (fLeadTimeTo.getMinutes() / 60.0)
				+ (fLeadTimeTo.getSeconds() / 3600.0);
		double fWorkFromHrs = fWorkTimeFrom.getHours() + (fWorkTimeFrom.getMinutes() / 60.0)
				+ (fWorkTimeFrom.getSeconds() / 3600.0);
		double fWorkToHrs = fWorkTimeTo.getHours() + (fWorkTimeTo.getMinutes() / 60.0)
				+ (fWorkTimeTo.getSeconds() / 3600.0);
		// Only the time of day counts, so a window whose end is earlier than its start adds a
		// negative span.
		double regularhrs = (fLeadToHrs - fLeadFromHrs) + (fWorkToHrs - fWorkFromHrs);

		getMboValue("REGULARHRS").setValue(regularhrs, NOACCESSCHECK);
	}

}
