package ilog.odm.studio.swing.util.table;

import ilog.odm.resource.IloOdmResourceProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class supports cell editing for a java.util.Date value.
 */
public class IloDateTableCellEditor extends IloAbstractDateTableCellEditor<Date> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * UTC calendar reused for every pivot calculation.
	 */
	private final Calendar _calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

	protected DateFormat getDefaultDateFormat() {
		return IloOdmResourceProvider.getResourceProvider().getTimestampFormat();
	}

	protected Date convertFromDate(Date date) {
		// Returns a copy, so the combo's Date is not shared with the model.
		return new Date(date.getTime());
	}

	protected Date convertToDate(Date date) {
		return date;
	}

	/**
	 * Set the 2 digit year start date to the start of the year lying 50 years
	 * before the value.
	 */
	protected void set2DigitYearStart(Date date) {
		// For a value in 2012 the pivot is 1 January 1962, so "62" parses as 1962 and "61" as
		// 2061.
		_calendar.setTime(date);
		_calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR) - 50);
		_calendar.set(Calendar.MONTH, 0);
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		_calendar.set(Calendar.HOUR_OF_DAY, 0);
		_calendar.set(Calendar.MINUTE, 0);
		_calendar.set(Calendar.SECOND, 0);
		_calendar.set(Calendar.MILLISECOND, 0);
		((SimpleDateFormat) _dateComboBox.getFormat()).set2DigitYearStart(_calendar.getTime());
	}

}
