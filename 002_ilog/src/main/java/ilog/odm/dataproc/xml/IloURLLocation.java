package ilog.odm.dataproc.xml;

import ilog.odm.utils.IloXMLLocation;

import java.net.URL;

/**
 * A structure contaning information about the location of URLs
 * <hr>
 * 
 * 
 */
public class IloURLLocation {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private  final URL _url;
	private  final IloXMLLocation _loc;
	private  final String      _type;
	private  final String[]    _args;

	/**
	 * Constructor. It is expected that a list of IloURLLocation objects will
	 * be returned to the user.
	 * 
	 * @param url  Final URL
	 * 
	 * @param loc       A IloXMLLocation object pointing to the XML
	 *                  element that lead to the URL.
	 * 
	 * @param type      An information on the type of the URL 
	 *                  (kind of tag in which it was stored, etc.)
	 * 
	 * @param args      A set of arguments that could have been use
	 *                  to deduce or transform the URL based
	 *                  on the type parameter.
	 * 
	 */
	public IloURLLocation(final URL             url,
	                      final IloXMLLocation loc,
						final String      type,
						final String ... args ) {
		_url  = url;
		_loc  = loc;
		_type = type;
		// The args array is stored as passed, not copied, and getArgs returns that same array, so
		// changes made through either reference show through.
		_args = args;
	}

	/**
	 * Accessor to the URL
	 * @return URL embedded in this object
	 */
	
	public URL getURL() {
		return _url;
	}
	
	// -----------------------------------------------------------------

	/**
	 * Accessor to the XMLLocation object
	 * @return XMLLocation object embedded in this object, or null if it is not available
	 */
	public IloXMLLocation getXMLLocation() {
		return _loc;
	}
	// -----------------------------------------------------------------

	/**
	 * Accessor to the type information
	 * @return Arbitrary information on the location type
	 */
	public String getType() {
		return _type;
	}
	// -----------------------------------------------------------------
	
	/**
	 * Accessor to the hints for an URL construction
	 * @return Arbitrary hints
	 */
	
	public String[] getArgs() {
		return _args;
	}

	/**
	 * Returns the object properties in a single string
	 * @return   A description of the components of the object
	 */
	
	public String toString() {
		// args are never included. A null location or type is left out rather than printed.
		return ""+_url+ (_loc != null ? "; loc="+_loc : "")+(_type!=null  ? "; type="+_type  : "");
		}

}
