package ilog.odm.utils;

import org.xml.sax.SAXException;

/**
 * An exception thrown during the parsing of an XML document.
 *
 */
public class IloXmlParsingException
extends SAXException {

    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code> and where the 
     * <code>_loc</code> is extracted from the specified <code>handler</code>. 
     * 
     * @param handler                   The handler used to build the 
     *                                  descriptive message.
     * @param errorDescription          The <code>String</code> describing the
     *                                  parsing problem.
     * @param displayLocationInMessage  If <code>true</code>, display the 
     *                                  location of the parsing problem in the 
     *                                  descriptive message.
     * 
     */
    public IloXmlParsingException(IloDefaultRecursiveHandler handler, 
				  String errorDescription, 
				  boolean displayLocationInMessage) 
    {
	// The location is taken from the handler even when it is left out of the message, so
	// getLocation() still reports it.
	super(makeMessage(handler, 
			  errorDescription, 
			  displayLocationInMessage));
	this._errorDescription = errorDescription;
	this._loc = handler.getCurrentLocation();
    } // IloXmlParsingException()

    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code>, the specified underlying
     * <code>Exception</code> and where the 
     * <code>_loc</code> is extracted from the specified <code>handler</code>. 
     * 
     * @param handler                   The handler used to build 
     *                                  the descriptive message.
     * @param errorDescription          The <code>String</code> describing 
     *                                  the parsing problem.
     * @param displayLocationInMessage  If <code>true</code>, display the 
     *                                  location of the
     *                                  parsing problem in the descriptive 
     *                                  message.
     * @param cause                     The underlying <code>Exception</code>.
     * 
     */
    public IloXmlParsingException(IloDefaultRecursiveHandler handler, 
				  String errorDescription, 
				  boolean displayLocationInMessage,
				  Exception cause) 
    {
	super(makeMessage(handler, 
			  errorDescription, 
			  displayLocationInMessage), 
	      cause);
	this._errorDescription = errorDescription;
	this._loc = handler.getCurrentLocation();
    } // IloXmlParsingException()

    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code> and the specified
     * <code>_loc</code>. 
     * 
     * @param errorDescription  The <code>String</code> describing the parsing
     *                          problem.
     * @param loc               The <code>IloXMLLocation</code> describing
     *                          the location of the parsing problem.
     * 
     */
    public IloXmlParsingException(String errorDescription, IloXMLLocation loc){
	// The location is always shown, so loc must not be null here.
	super(makeMessage(errorDescription, true, loc));
	this._errorDescription = errorDescription;
	this._loc = loc;
    } // IloXmlParsingException()


    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code> and the specified underlying
     * <code>Exception</code>, without location. 
     * 
     * @param e                 The exception thrown during the parsing
     *                          of the XML doc.
     * @param errorDescription  The <code>String</code> describing the parsing
     *                          problem.
     * 
     */
    public IloXmlParsingException(String errorDescription, Exception e)  {
	// Without a location, the message is the description alone and getLocation() returns null.
	super(makeMessage(errorDescription, false, null), 
	      e);
	this._errorDescription = errorDescription;
    } // IloXmlParsingException()

    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code>, the specified underlying
     * <code>Exception</code> and the specified 
     * <code>_loc</code>. 
     * 
     * @param errorDescription          The <code>String</code> describing 
     *                                  the parsing problem.
     * @param loc                       The <code>IloXMLLocation</code> 
     *                                  describing the location of the
     *                                  parsing problem.
     * @param cause                     The underlying <code>Exception</code>.
     * 
     */
    public IloXmlParsingException(String errorDescription, 
				  IloXMLLocation loc,
				  Exception cause) {
	// Delegates with the location shown, so loc must not be null.
	this(errorDescription, 
	     true, 
	     loc, 
	     cause);
    } // IloXmlParsingException()

    /**
     * Creates an <code>IloXmlParsingException</code> with the specified
     * <code>_errorDescription</code>, the specified underlying
     * <code>Exception</code> and the specified 
     * <code>_loc</code>. 
     * 
     * @param errorDescription          The <code>String</code> describing 
     *                                  the parsing problem.
     * @param loc                       The <code>IloXMLLocation</code> 
     *                                  describing the location of the
     *                                  parsing problem.
     * @param displayLocationInMessage  If <code>true</code>, display the 
     *                                  location of the
     *                                  parsing problem in the descriptive 
     *                                  message.
     * @param cause                     The underlying <code>Exception</code>.
     * 
     */
    public IloXmlParsingException(String errorDescription, 
				  boolean displayLocationInMessage,
				  IloXMLLocation loc,
				  Exception cause) {
	super(makeMessage(errorDescription, 
			  displayLocationInMessage,
			  loc), 
	      cause);
	this._errorDescription = errorDescription;
	this._loc = loc;
    } // IloXmlParsingException()

    /**
     * Returns the error description of this 
     * <code>IloXmlParsingException</code> object.
     * 
     * @return The error description of this object.
     */
    public String getErrorDescription(){
	return _errorDescription;
    } // getErrorDescription()

    /**
     * Returns the location of this <code>IloXmlParsingException</code> object.
     * 
     * @return The location of this object.
     */
    public IloXMLLocation getLocation() {
	return _loc;
    } // getLocation()

    /**
     * Returns the underlying <code>Exception</code> of 
     * this <code>IloXmlParsingException</code> object.
     * 
     * @return The underlying <code>Exception</code>.
     * 
     * @see #getException()
     */
    public Throwable getCause() {
	// Returns the exception given to the SAXException constructor. It is null when the instance
	// was built without one.
	return getException();
    } // getCause()

    /**
     * Returns a <code>String</code> description of 
     * this <code>IloXmlParsingException</code> object.
     *  
     * @return                          The <code>String</code> describing 
     *                                  this <code>IloXmlParsingException</code>.
     *
     */
    public String toString() {
	// Gives the message alone, without the class name that Throwable.toString() would put in
	// front.
	return super.getMessage();
    } // toString()


    /**
     * With displayline set, the location comes first on its own line. Line 12 of a location
     * described as rules.xml gives "Problem at line 12 in rules.xml", then a newline, then the
     * description. loc is dereferenced only in that case.
     */
    private static String makeMessage(String errorDescription, 
				      boolean displayline,
				      IloXMLLocation loc){
	StringBuffer buff = new StringBuffer();
	if (displayline) {
	    buff.append("Problem at line ");
	    buff.append(loc.getLine());
	    buff.append(" in ");
	    buff.append(loc.getDescription());
	    buff.append("\n");
	}	    
	buff.append(errorDescription);
	return buff.toString();
    } // makeMessage()

    private static String makeMessage(IloDefaultRecursiveHandler handler, 
				      String errorDescription, 
				      boolean displayLines){
	return makeMessage(errorDescription, displayLines, handler.getCurrentLocation());
    } // makeMessage()

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * An explicit value keeps serialized instances compatible as long as the serialized fields
     * stay the same.
     */
    private static final long serialVersionUID = -4757456888541632231L;
    
    /** 
     * Specifies a location where this <code>IloXmlParsingException</code>
     * has been thrown.
     */
    private IloXMLLocation _loc;

    /**
     * Describes what is the parsing problem.
     */
    private final String _errorDescription;

} // IloXmlParsingException
