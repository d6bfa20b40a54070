/*
 * Shared constants for email listener processing. They cover numeric codes for message format and
 * access mode, attribute names, marker strings that bracket attribute-value and XML email content,
 * action verbs, and literal or regex tokens for handling line breaks.
 */
package psdi.common.emailstner;

/**
 * Constants for the Email Listener processing
 */
public interface LSNRConstants 
{
	/**
	 * Message format codes, numbered 0 to 3.
	 */
	public static final int FREEFORM = 0;
	public static final int ATTRVALUE = 1;
	public static final int XML = 2;
	public static final int ERRORMODE = 3;
	
	/**
	 * Access mode codes, numbered 0 to 2. They form a separate group from the format codes, so the
	 * same number means different things in each.
	 */
	public static final int CRONUSER = 0;
	public static final int USERALLACCESS = 1;
	public static final int USERNOACCESS = 2;


	public static final String APPLIESTO = "LSNRAPPLIESTO";
	public static final String ACTION = "LSNRACTION";
	public static final String RESULTCOLUMNS = "LSNRRESULTCOLUMNS";
	public static final String WHERECONDITION = "LSNRWHERECONDITION";
	/**
	 * Begin and end markers that bracket attribute-value content within an email body.
	 */
	public static final String ATTRVALBEGIN = "#MAXIMO_EMAIL_BEGIN";
	public static final String ATTRVALEND = "#MAXIMO_EMAIL_END";
	/**
	 * LSNRHTMLTagRemover looks for XMLBEGIN to choose between plain-text conversion and tag
	 * stripping.
	 */
	public static final String XMLBEGIN = "<MAXIMOEMAILCONTENT>";
	public static final String XMLEND = "</MAXIMOEMAILCONTENT>";
	public static final String XMLCONTENT = "MAXIMOEMAILCONTENT";
	public static final String UPDATE = "UPDATE";
	public static final String CREATE = "CREATE";
	public static final String CHANGESTATUS = "CHANGESTATUS";
	public static final String QUERY = "QUERY";
	public static final String SAVE = "SAVE";
	public static final String INSERT = "INSERT";
	public static final String STATUS = "STATUS";
	public static final String READ = "READ";
	public static final String LONG_DESCRIPTION= "_LONGDESCRIPTION";
	public static final String LINESEPARATOR_NULLSTR = "";
	public static final String LINESEPARATOR_BR_TAG="<br>";
	/**
	 * Regex that matches one or more non-word characters.
	 */
	public static final String WHITESPACEMATCH="\\W+";
	public static final String BREAKLOWERCASE="br";
	public static final String BREAKUPPERCASE="BR";
	/**
	 * Greedy regexes: on a line holding two tags, <br.*> matches from the first <br to the last >.
	 */
	public static final String BREAKLOWERCASEMATCH="<br.*>";
	public static final String BREAKUPPERCASEMATCH="<BR.*>";
	public static final String SEMICOLON=";";
}
