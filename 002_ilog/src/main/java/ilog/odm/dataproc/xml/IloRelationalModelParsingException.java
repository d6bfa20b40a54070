package ilog.odm.dataproc.xml;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

/**
 * Relational model XML parsing-related errors.
 * 
 */
public class IloRelationalModelParsingException extends IloXmlParsingException {

    /**
     * Create a new XML parsing exception.
     * @param handler The handler which detected the problem.
     * @param message The message.
     * @param displayLocation True if the location where the error occurred should be appended to the error message. 
     * @param cause The underlying exception causing the error (can be null).
     */
    public IloRelationalModelParsingException(IloDefaultRecursiveHandler handler, String message, boolean displayLocation, Exception cause) {
    	// The handler supplies the location that is appended to the message when displayLocation
    	// is true.
    	super(handler, message, displayLocation, cause);
    }
    
    /**
     * Create a new XML parsing exception.
     * @param handler The handler which detected the problem.
     * @param message The message.
     * @param displayLocation True if the location where the error occurred should be appended to the error message. 
     */
    public IloRelationalModelParsingException(IloDefaultRecursiveHandler handler, String message, boolean displayLocation) {
        super(handler, message, displayLocation);
    }
    
    /**
     * Create a new XML parsing exception, using an IloXMLLocation instead of an handler.
     * @param message The message.
     * @param loc The location in the XML document where the error occurred.
     */
    public IloRelationalModelParsingException(String message, IloXMLLocation loc) {
        // For callers that have no handler: the location is given directly.
        super(message, loc);
    }

    /**
     * Create a new XML parsing exception, using an IloXMLLocation instead of an handler.
     * @param message The message.
     * @param loc The location in the XML document where the error occurred.
     * @param cause The underlying exception causing the error (can be null).
     */
     public IloRelationalModelParsingException(String message, IloXMLLocation loc, Exception cause) {
        super(message, loc, cause);
    }

    /**
     * Keep this value unchanged so that serialized instances stay readable by other builds of this
     * class.
     */
    private static final long serialVersionUID = 1971033057025177368L;

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
}
