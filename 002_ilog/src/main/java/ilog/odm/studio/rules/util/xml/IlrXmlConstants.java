/*
 * Collects the strings shared by the XML reading and writing code: the document header, tag and
 * attribute names, two value kinds, and message identifiers for localized errors.
 */
package ilog.odm.studio.rules.util.xml;

public interface IlrXmlConstants {

	public static final String COPYRIGHT_NOTICE	= "Copyright IBM Corporation 2005,2012";

	/**
	 * The XML declaration that marks the document as standalone, needing no external declarations.
	 */
	public static final String XML_HEADER = "<?xml version=\"1.0\" standalone=\"yes\"?>";

	public static final String XML_TAG_HANDLER	= "ilr-xml-handler";
	public static final String XML_TAG_OBJECT	= "ilr-xml-object";
	public static final String XML_TAG_PROPERTY	= "ilr-xml-property";

	public static final String XML_ATTR_CLASS	= "class";
	public static final String XML_ATTR_TYPE	= "type";
	public static final String XML_ATTR_VERSION	= "version";
	public static final String XML_ATTR_NAME	= "name";

	public static final String XML_VALUE_STRING	= "string";
	public static final String XML_VALUE_OBJECT	= "object";

	public static final String XML_ATTR_HREF	= "href";

	/**
	 * Identifiers are paired with XML_MESSAGE_PREFIX when errors are built, as
	 * IlrXmlHandlerClassException does with XML_MSG_BADHANDLERCLASS, rather than being shown as
	 * text.
	 */
	public static final String XML_MSG_CANNOTCREATEPARSER	= "Xml.CreateParserError";
	public static final String XML_MSG_PARSEERROR			= "Xml.ParseError";
	public static final String XML_MSG_NOHANDLERCLASS		= "Xml.NoHandlerClass";
	public static final String XML_MSG_BADHANDLERCLASS		= "Xml.BadHandlerClass";
	public static final String XML_MSG_NOOBJECTCLASS		= "Xml.NoObjectClass";
	public static final String XML_MSG_BADOBJECTCLASS		= "Xml.BadObjectClass";
	public static final String XML_MSG_BADOBJECTVERSION		= "Xml.BadObjectVersion";
	public static final String XML_MSG_MISSINGATTR			= "Xml.MissingAttr";
	public static final String XML_MSG_NOHANDLERTAG			= "Xml.NoHandlerTag";
	public static final String XML_MSG_INTERNAL				= "Xml.InternalError";

	/**
	 * Prefix passed alongside every message identifier when a localized error is created.
	 */
	public static final String XML_MESSAGE_PREFIX			= "ilog.odm.studio.rules.xml";	

}
