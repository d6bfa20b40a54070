/*
 * Top-level handler for a viewDefinitions element. On each child start tag it creates the
 * sub-handler for that section, and when viewDefinitions closes it returns control to the previous
 * handler. The shared container it holds is passed to the custom-views and priority-selection
 * handlers, and getSharedDescContainer exposes it to the caller.
 */
package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloViewDefaultsContainer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloViewDefinitionsHandler extends IloDefaultRecursiveHandler
{

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private final IloViewDefaultsContainer _sharedDefs;
		
	public IloViewDefinitionsHandler(IloDefaultRecursiveHandler previous,
			IloViewDefaultsContainer sharedDefs) {
		super(previous);
		_sharedDefs = sharedDefs;
	}
	
	public void startElement (String namespaceURI,
							   String localName,
							   String qName,
							   Attributes attrs)
			throws SAXException
	{
		// The foreign-key display and number-format handlers receive only this handler, not the
		// shared container.
		if ( qName.equals(IloViewDefinitionsTags.FK_DISP_DEFS_TAG))
			new IloFKDisplayDefinitionHander(this);
		else
			if ( qName.equals(IloViewDefinitionsTags.NB_FORMAT_DEFS_TAG))
				new IloNumberFormatDefsHandler(this);
			else
				if ( qName.equals(IloViewDefinitionsTags.CUSTOM_VIEWS_TAG))
				new IloCustomViewsHander(this,_sharedDefs);
			
			// This test sits outside the else chain, so it is evaluated for every tag. Because the
			// tag names differ, only one sub-handler is created per element.
			if ( qName.equals(IloViewDefinitionsTags.PRIORITY_SELECTION_TAG))
				new IloPrioritySelectionHandler(this, _sharedDefs);
	}

	
	public void endElement (String namespaceURI,
							 String localName,
							 String qName)
			throws SAXException
	{
		if ( qName.equals(IloViewDefinitionsTags.VIEW_DEFS_TAG))
			backToPreviousHandler();
	}
	
	public IloViewDefaultsContainer getSharedDescContainer() {
		return _sharedDefs;
	}

}
