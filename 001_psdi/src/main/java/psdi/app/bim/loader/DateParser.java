package psdi.app.bim.loader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for date parsing
 */
public class DateParser {
	/**
	 * Formats are tried from FULL down to SHORT and then yyyy-MM-dd, and the first that parses
	 * wins. DateFormat is not thread-safe, so one instance must not be shared across threads.
	 */
	private DateFormat _dfFull;
	private DateFormat _dfLong;
	private DateFormat _dfMedium;
	private DateFormat _dfShort;
	private DateFormat _dfyyyyMMdd;

	/**
	 * Constructs a parser specific to the given locale
	 * @param locale specific for the DateParser
	 */
	public DateParser(Locale locale) {
		_dfFull = DateFormat.getDateInstance(DateFormat.FULL, locale);
		_dfLong = DateFormat.getDateInstance(DateFormat.LONG, locale);
		_dfMedium = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		_dfShort = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		// A fixed pattern that does not depend on the locale, tried last.
		_dfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * @param dateString to parse
	 * @return null if unknown format; Date if parsing
	 * was successful
	 */
	public Date parseDate(String dateString) {
		// Null or empty input returns null, the same as an unparseable string.
		if (dateString == null || dateString.length() == 0) return null; 
		
		try {
			// DateFormat.parse reads from the start of the string and may ignore trailing text.
			return _dfFull.parse(dateString);
		} catch (Exception e) { }
		
		try {
			return _dfLong.parse(dateString);
		} catch (Exception e) { }
		
		try {
			return _dfMedium.parse(dateString);
		} catch (Exception e) { }
		
		try {
			return _dfShort.parse(dateString);
		} catch (Exception e) { }

		try {
			return _dfyyyyMMdd.parse(dateString);
		} catch (Exception e) { }

		return null;
	}

}
