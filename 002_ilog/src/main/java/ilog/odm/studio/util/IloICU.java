package ilog.odm.studio.util;

import ilog.odms.utils.tools.IloNoWarning;

/**
 * Various ICU related functions.
 */
@IloNoWarning("ilog.odm.studio.util.IloICU")
public class IloICU {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Create a new ICU MessageFormat from a java.text.MessageFormat
	 * 
	 * @param msgFormat
	 */
	public static com.ibm.icu.text.MessageFormat toICU(
			java.text.MessageFormat msgFormat) {
		// Only the pattern and locale are carried over, and null maps to null.
		return (msgFormat == null) ? null
				: new com.ibm.icu.text.MessageFormat(msgFormat.toPattern(),
						msgFormat.getLocale());
	}

	/**
	 * Create a new MessageFormat from an ICU MessageFormat
	 * 
	 * @param msgFormat
	 */
	public static java.text.MessageFormat fromICU(
			com.ibm.icu.text.MessageFormat msgFormat) {
		// Same rule the other way: the new format is built from pattern and locale alone.
		return (msgFormat == null) ? null : new java.text.MessageFormat(
				msgFormat.toPattern(), msgFormat.getLocale());
	}
}
