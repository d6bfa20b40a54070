package ilog.odm.dataproc.xml;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

/**
 * A class contains methods to build data and types from Strings
 */
public class IloCommonParserUtils {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * Converts a string to a Boolean value
	 * @param strBool the string to convert
	 * @return
	 */
	public static Boolean makeBooleanFromString(String strBool) {
		// null stays null, so an absent value can be told apart from false.
		if (strBool == null) {
			return null;
		}
		// Only the exact, case-sensitive text "true" gives TRUE. Any other text, including "TRUE",
		// gives FALSE.
		if (strBool.equals(IloCommonValues.TRUE)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * Converts a string to a Double value
	 * @param strDouble the string to convert
	 * @return
	 */
	public static Double makeDoubleFromString(String strDouble, IloDefaultRecursiveHandler handler) 
	throws IloXmlParsingException {
		if (strDouble  == null) {
			return null;
		}
		// Malformed text is reported as an IloXmlParsingException tied to the given handler.
		try {
			return Double.parseDouble(strDouble);
		} catch (NumberFormatException ex) {
			throw new IloXmlParsingException(handler, strDouble + " is not a double", true);
		}
	}
}
