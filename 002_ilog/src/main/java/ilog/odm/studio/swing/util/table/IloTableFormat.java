/*
 * Turns table cell values into display text. Cell text comes first from the model's table view
 * hooks when it has any, and otherwise from the model's value, passed to formatValue. Numbers go
 * through the resource provider, and java.sql date, time and timestamp values each get their own
 * pattern. The five formatters are shared static fields, built lazily by their getters on first
 * use, and the setters can replace them. Passing null to a setter makes the next getter build the
 * default again.
 */
package ilog.odm.studio.swing.util.table;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.TimeZone;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.utils.IloIso8601DateFormat;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.table.TableModel;

public class IloTableFormat {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final String DATE_FORMAT_STRING = "yyyy-MM-dd";

	private static final String TIME_FORMAT_STRING = "HH:mm:ss";

	private static final String TIMESTAMP_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";

	private static final String TIMESTAMP_FULL_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";

	private static final String TIMESTAMP_NANOS_FORMAT_STRING = ".#########";

	private static SimpleDateFormat DATE_FORMAT = null;

	private static SimpleDateFormat TIME_FORMAT = null;

	private static SimpleDateFormat TIMESTAMP_FORMAT = null;

	private static SimpleDateFormat TIMESTAMP_FULL_FORMAT = null;

	private static NumberFormat TIMESTAMP_NANOS_FORMAT = null;

	private static final TimeZone UTC_TIMEZONE = IloIso8601DateFormat.getTimeZone("UTC");

	public static SimpleDateFormat getDateFormat() {
		if (DATE_FORMAT == null) {
			DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STRING);
			// Only the date and time formatters are put in UTC; the two timestamp formatters keep
			// the default zone of a new SimpleDateFormat.
			DATE_FORMAT.getCalendar().setTimeZone(UTC_TIMEZONE);
		}
		return DATE_FORMAT;
	}

	public static void setDateFormat(SimpleDateFormat dateFormat) {
		DATE_FORMAT = dateFormat;
	}

	public static SimpleDateFormat getTimeFormat() {
		if (TIME_FORMAT == null) {
			TIME_FORMAT = new SimpleDateFormat(TIME_FORMAT_STRING);
			TIME_FORMAT.setTimeZone(UTC_TIMEZONE);
		}
		return TIME_FORMAT;
	}

	public static void setTimeFormat(SimpleDateFormat timeFormat) {
		TIME_FORMAT = timeFormat;
	}

	public static SimpleDateFormat getTimestampFormat() {
		if (TIMESTAMP_FORMAT == null) {
			TIMESTAMP_FORMAT = new SimpleDateFormat(TIMESTAMP_FORMAT_STRING);
		}
		return TIMESTAMP_FORMAT;
	}

	public static void setTimestampFormat(SimpleDateFormat timestampFormat) {
		TIMESTAMP_FORMAT = timestampFormat;
	}

	public static SimpleDateFormat getTimestampFullFormat() {
		if (TIMESTAMP_FULL_FORMAT == null) {
			TIMESTAMP_FULL_FORMAT = new SimpleDateFormat(
					TIMESTAMP_FULL_FORMAT_STRING);
		}
		return TIMESTAMP_FULL_FORMAT;
	}

	public static void setTimestampFullFormat(
			SimpleDateFormat timestampFullFormat) {
		TIMESTAMP_FULL_FORMAT = timestampFullFormat;
	}

	public static NumberFormat getTimestampNanosFormat() {
		if (TIMESTAMP_NANOS_FORMAT == null) {
			TIMESTAMP_NANOS_FORMAT = new DecimalFormat(
					TIMESTAMP_NANOS_FORMAT_STRING);
		}
		return TIMESTAMP_NANOS_FORMAT;
	}

	public static void setTimestampNanosFormat(NumberFormat timestampNanosFormat) {
		TIMESTAMP_NANOS_FORMAT = timestampNanosFormat;
	}

	/**
	 * A model that has hooks must also be an IloHookedTableModel, because the cast that fetches
	 * the cell location sits outside the try block.
	 */
	public static String getDefaultValueAsString(TableModel aModel,
			int aRowIndex, int aColumnIndex) {
		if (aModel instanceof IloViewHookService
				&& ((IloViewHookService) aModel).hasHooks()) {
			IloViewHook[] hooks = ((IloViewHookService) aModel).getHooks();
			IloTableCellData data = ((IloHookedTableModel) aModel)
					.getCellDataLocation(aRowIndex, aColumnIndex);
			// Hooks are asked in array order, and the first non-null string wins; hooks that are
			// not table hooks are skipped.
			for (int i = 0; i < hooks.length; i++) {
				try {
					String value = null;
					if (hooks[i] instanceof IloTableViewHook)
						value = ((IloTableViewHook) hooks[i])
								.getDataAsString(data);
					if (value != null)
						return value;
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failing hook stops the search at once, so neither later hooks nor the
					// model value are tried.
					return "";
				}
			}
		}

		Object value = aModel.getValueAt(aRowIndex, aColumnIndex);
		return formatValue(value);
	}

	public static String formatValue(Object value) {
		 if (value instanceof java.lang.Number) {
			return IloOdmResourceProvider.getResourceProvider().format(
					(Number) value);
		} else if (value instanceof java.util.Date) {
			Date date = (Date) value;

			// The three java.sql types all extend java.util.Date, so each is tested by class; a
			// plain Date falls through to the millisecond timestamp pattern.
			if (java.sql.Date.class.isAssignableFrom(date.getClass())) {
				return getDateFormat().format(date);
			} else if (java.sql.Time.class.isAssignableFrom(date.getClass())) {
				return getTimeFormat().format(date);
			}

			else if (java.sql.Timestamp.class.isAssignableFrom(date.getClass())) {
				// If nanos != 0
				Timestamp ts = (Timestamp) date;
				int nanos = ts.getNanos();
				if (nanos != 0) {
					// The nanos become a fraction of a second for the ".#########" pattern, which
					// drops trailing zeros. For example, 500000000 nanos gives 0.5, which prints
					// as ".5" after the seconds, and 123456789 gives ".123456789".
					return (getTimestampFullFormat().format(date) + getTimestampNanosFormat()
							.format(nanos / 1E09));
				}
			}
			// Timestamps with zero nanos end up here as well and show ".SSS" milliseconds.
			return getTimestampFormat().format(date);
		} else {
			// Null becomes an empty string rather than "null".
			return value == null ? new String() : value.toString();
		}
	}

}
