package ilog.odm.utils;

import java.io.Serializable;
import java.net.URL;

/**
 * This class store the line/column information location for a given xpath in a
 * file.
 */
public class IloXMLLocation implements Serializable, IloProcessingContext {

	/**
	 * copyright notice 
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Changing this breaks deserialization of instances written with the current value.
	 */
	private static final long serialVersionUID = 5948052597371253575L;
	
	private final int _line;
	private final int _col;
	private final String _xPath;
	private final URL _url;
	private final String _desc;

	/**
	 * Constructor.
	 * 
	 * @param xPath
	 *            information about the file path used. In some way as a xpath
	 *            is used.
	 * @param line
	 *            line number.
	 * @param col
	 *            column number.
	 * @param url
	 *            the url of the file.
	 * @param desc
	 *            a description of this location.
	 */
	public IloXMLLocation(String xPath, int line, int col, URL url, String desc) {
		_xPath = xPath;
		_line = line;
		_col = col;
		_url = url;
		// Null is kept; getDescription then falls back to the URL.
		_desc = (desc != null ? desc : null);
	}

	// Implementations of IloProcessingContext
	/**
	 * get line of location.
	 */
	public int getLine() {
		return _line;
	}

	/**
	 * get column of location.
	 */
	public int getColumn() {
		return _col;
	}

	/**
	 * get end column of location.
	 */
	public int getEndColumn() {
		// A location is a single point: end column and end line equal the start.
		return getColumn();
	}

	/**
	 * get end line of location.
	 */
	public int getEndLine() {
		return getLine();
	}

	/**
	 * Returns XPath of action
	 */
	public String getXPath() {
		return _xPath;
	}

	/**
	 * Get the url of the source file.
	 */
	public URL getSourceURL() {
		return _url;
	}

	/**
	 * Get the description of the location.
	 */
	public String getDescription() {
		// With no description the URL must be non-null, or this throws NullPointerException.
		return (_desc != null ? _desc : _url.toExternalForm());
	}

	/**
	 * override of toString method.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("line : ");
		// Only the line is printed, not the column.
		buff.append(_line);
		buff.append(" in ");
		buff.append(getDescription());
		return buff.toString();
	}

	@Override
	public String getLocationInSource() {
		return getXPath();
	}

	
}
