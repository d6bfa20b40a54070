/*
 * Handles the children of a customViews element. Each customView child gets an
 * IloCustomViewHandler with the shared definitions container, and a genericCustomView child raises
 * UnsupportedOperationException. Control returns to the previous handler when customViews closes.
 */
package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloViewDefaultsContainer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloCustomViewsHander extends IloDefaultRecursiveHandler {

	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private final IloViewDefaultsContainer _sharedDefs;

	public IloCustomViewsHander(IloDefaultRecursiveHandler previous,
			IloViewDefaultsContainer sharedDefs) {
		super(previous);
		_sharedDefs = sharedDefs;
		
	}

	public void startElement (String namespaceURI,
			   String localName,
			   String qName,
			   Attributes attrs)
			throws SAXException{
		if ( qName.equals(IloViewDefinitionsTags.CUSTOM_VIEW_TAG)){
			 // The new handler is not kept in a variable; this handler is passed to it as its
			 // previous handler.
			 new IloCustomViewHandler(this,_sharedDefs,attrs);
		} else if ( qName.equals(IloViewDefinitionsTags.GENERIC_CUSTOM_VIEW_TAG)){
			throw new  UnsupportedOperationException("Tag \"" +IloViewDefinitionsTags.GENERIC_CUSTOM_VIEW_TAG 
					+"\" not parsed yet");
		}
	}

	
	public void endElement (String namespaceURI,
			   String localName,
			   String qName)
			throws SAXException{
		if ( qName.equals(IloViewDefinitionsTags.CUSTOM_VIEWS_TAG))
			backToPreviousHandler();
	}
	
	
}
