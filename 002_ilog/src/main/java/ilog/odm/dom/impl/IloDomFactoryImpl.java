/*
 * EMF factory base that reads and writes java.sql.Date, java.sql.Time and java.util.Date attribute
 * values as ISO 8601 text. Null values and other data types go to the EMF default. Parsing also
 * accepts the literal NULL and a CURRENT_ keyword for each type. Parse errors are logged and then
 * rethrown unchecked.
 */
package ilog.odm.dom.impl;

import com.ibm.icu.util.Calendar;

import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloLogger;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public abstract class IloDomFactoryImpl extends EFactoryImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	protected static final Logger LOG = IloLogger.getDomLogger();
	
	/**
	 * One formatter per date kind, owned by this factory and shared by parsing and formatting.
	 */
	private IloIso8601DateFormat _iso8601DateFormat = IloIso8601DateFormat.createDateFormat();
	private IloIso8601DateFormat _iso8601TimeFormat = IloIso8601DateFormat.createTimeFormat();
	private IloIso8601DateFormat _iso8601TimestampFormat = IloIso8601DateFormat.createTimestampFormat();
	
	@Override
	public Object createFromString(EDataType eDataType, String literalValue) {
		if (literalValue != null) {
			try {
				// Types match by exact class equality, so any other instance class, such as
				// Timestamp, falls through to the EMF default.
				if (Date.class.equals(eDataType.getInstanceClass())) {
					if ("NULL".equals(literalValue)) return null;
					if ("CURRENT_DATE".equals(literalValue)) {
						// Builds the current UTC day at midnight by keeping year, month and day
						// and zeroing hours, minutes, seconds and then milliseconds.
						Calendar calendar = Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC"));
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						return new Date(calendar.getTimeInMillis());
					}
					return _iso8601DateFormat.parseAsDate(literalValue);
				}
				if (Time.class.equals(eDataType.getInstanceClass())) {
					if ("NULL".equals(literalValue)) return null;
					if ("CURRENT_TIME".equals(literalValue)) {
						// Keeps the current UTC time of day on 1 January 1970 with milliseconds
						// zeroed. For example, 14:05:09.321 UTC gives 50709000 ms.
						Calendar calendar = Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC"));
						calendar.set(1970, 0, 1, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
						calendar.set(Calendar.MILLISECOND, 0);
						return new Time(calendar.getTimeInMillis());
					}
					return _iso8601TimeFormat.parseAsTime(literalValue);
				}
				if (java.util.Date.class.equals(eDataType.getInstanceClass())) {
					if ("NULL".equals(literalValue)) return null;
					if ("CURRENT_TIME_STAMP".equals(literalValue)) {
						// Unlike the other two keywords, this keeps the full current instant,
						// milliseconds included, and returns a Timestamp.
						return new Timestamp(Calendar.getInstance(IloIso8601DateFormat.getTimeZone("UTC")).getTimeInMillis());
					}
					return _iso8601TimestampFormat.parseAsTimestamp(literalValue);
				}
			}
			catch (ParseException e) {
				// A malformed literal is logged as a warning and then wrapped in a
				// RuntimeException, so the caller gets an error instead of a null value.
				LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
				throw new RuntimeException(e);
			}
		}
		return super.createFromString(eDataType, literalValue);
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		// Null values skip the date branches and go to the EMF default.
		if (instanceValue != null) {
			if (Date.class.equals(eDataType.getInstanceClass())) {
				return _iso8601DateFormat.format(instanceValue);
			}
			if (Time.class.equals(eDataType.getInstanceClass())) {
				return _iso8601TimeFormat.format(instanceValue);
			}
			if (java.util.Date.class.equals(eDataType.getInstanceClass())) {
				return _iso8601TimestampFormat.format(instanceValue);
			}
		}
		return super.convertToString(eDataType, instanceValue);
	}
}
