package psdi.app.common;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * An MboValue class that vets the status date field for errors and warnings.
 */
public class FldStatusChangeDate extends MboValueAdapter {
	/**
	 * Class constructor.
	 * 
	 * @param mbv
	 *            Mbovalue to validate.
	 */
	public FldStatusChangeDate(MboValue mbv) {
		super(mbv);
	}

	/**
	 * Owner's StatusDate captured in initValue. Validate and action compare against it, and null
	 * means no lower bound.
	 */
	private Date lastChangeDate = null;

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		// Set the value to the greater of the last change or server date.
		MboValue asOfDate = getMboValue();
		// Assumes the record has an owner with a StatusDate.
		MboRemote state = asOfDate.getMbo().getOwner();
		lastChangeDate = state.getDate("StatusDate");
		Date currentST = MXServer.getMXServer().getDate();
		// if there is a last change and the current server time is not after it,
		// use the last change date, otherwise the server date.
		if (lastChangeDate != null && !(currentST.after(lastChangeDate)))
			asOfDate.setValue(lastChangeDate, 11L);
		else
			asOfDate.setValue(currentST, 11L);
	}

	public void validate() throws MXException, RemoteException {
		MboValue mv = getMboValue();
		// If there's nothing there, don't bother processing.
		if (mv.isNull()) {
			return;
		}
		// Make sure that the date is not before the last change date.
		//
		// If the date fails the test, throw an exception that
		// specifies the last change date.
		if (lastChangeDate != null && lastChangeDate.after(getMboValue().getDate())) {
			String formattedDate = MXFormat.dateTimeToString(lastChangeDate, getMboValue().getMbo().getUserInfo().getLocale(), getMboValue().getMbo()
					.getUserInfo().getTimeZone());
			Object[] param = { formattedDate };
			throw new MXApplicationException("common", "statusdate", param);
		}
	}

	public void action() throws MXException, RemoteException {
		MboValue mv = getMboValue();
		// If nothing's there, set it to either the last change date or the
		// current date. (whichever is later.)
		if (mv.isNull()) {
			Date currentDT = MXServer.getMXServer().getDate();
			// If the last change date is after the current server date,
			// set the date to the last change date.
			if (lastChangeDate != null && lastChangeDate.after(currentDT))
				mv.setValue(lastChangeDate, 11L);
			else
				mv.setValue(currentDT, 11L);
		}
		// Now if the status date is a future date, throw a warning.
		if (mv.getDate().after(MXServer.getMXServer().getDate())) {
			mv.getMbo().getThisMboSet()
					.addWarning(new MXApplicationException("system", "futuredate"));
		}
	}
}
