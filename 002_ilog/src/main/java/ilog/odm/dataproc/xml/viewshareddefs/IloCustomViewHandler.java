/*
 * Validates one customView element when the parser opens it and registers it in the shared
 * view-definitions container. The constructor does all the work: it rejects a startTag that is
 * already registered, loads the handlerClass by name, checks that the class is an
 * IloViewDescriptionHandler subtype, and then adds an IloViewSharedDescription pairing the two.
 * endElement only hands control back to the enclosing handler once the matching customView close
 * tag arrives.
 */
package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.IloViewSharedDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloCustomViewHandler extends IloDefaultRecursiveHandler {

	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloViewDefaultsContainer _sharedDefs;

	public IloCustomViewHandler(IloDefaultRecursiveHandler previous,
			IloViewDefaultsContainer sharedDefs, Attributes attrs)
			throws IloXmlParsingException {
		super(previous);
		_sharedDefs = sharedDefs;
		
		String startTag=attrs.getValue(IloViewDefinitionsTags.CUSTOM_VIEW_STARTTAG_ATTR);
		// The duplicate check runs before class loading, so a repeated startTag fails even when
		// its handler class is valid.
		if ( _sharedDefs.getSharedDefinitionByStartTag(startTag) !=null){
			throw new IloXmlParsingException (this, "The startTag \"" + 
					startTag + "\" has already been defined",true);
			
		}
		String handlerClass=attrs.getValue(IloViewDefinitionsTags.CUSTOM_VIEW_HANDLERCLASS_ATTR);
		Class clazz=null;
		try {
			clazz=IloClassUtils.forName(handlerClass) ;
		} catch (ClassNotFoundException e) {
			throw new IloXmlParsingException (this, "handlerClass \"" + 
					handlerClass + "\" not found",true,e);
		}
		if ( !IloViewDescriptionHandler.class.isAssignableFrom(clazz)){
			throw new IloXmlParsingException (this, "handlerClass \"" + 
					handlerClass + "\" does not extends "
					+IloViewDescriptionHandler.class,true);
		}
		
	// Registration happens only after every check has passed, so an element that throws leaves the
	// container unchanged.
	_sharedDefs.addViewSharedDefinition(new IloViewSharedDescription(startTag, handlerClass));

	}


	public void endElement (String namespaceURI,
			   String localName,
			   String qName)
			throws SAXException{
		if ( qName.equals(IloViewDefinitionsTags.CUSTOM_VIEW_TAG))
			backToPreviousHandler();
	}
}
