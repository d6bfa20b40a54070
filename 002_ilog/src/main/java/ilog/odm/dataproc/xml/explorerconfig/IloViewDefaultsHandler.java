/*
 * Reads a viewDefaults element and, when it holds a filter, stores that filter's description as
 * the default filter of the given IloViewDefaultsContainer. Each filter element gets an
 * IloFilterHandler working on a fresh IloTableFilterDescription. The result is taken only at the
 * closing viewDefaults tag, just before control returns.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloViewDefaultsContainer;
import ilog.odm.viewconfig.filter.IloTableFilterDescription;
import ilog.odm.viewconfig.handler.IloFilterHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IloViewDefaultsHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	public static final String VIEW_DEFAULTS_TAG = "viewDefaults";

	private final IloViewDefaultsContainer _viewDefaults;
	/**
	 * Only the last filter handler is kept, so with two filter elements the second one's
	 * description becomes the default.
	 */
	private IloFilterHandler _defaultFilterHandler;
	
	IloViewDefaultsHandler(IloDefaultRecursiveHandler previous,
							IloViewDefaultsContainer viewDefaults) {
	    super(previous);
	    _viewDefaults = viewDefaults;
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes attrs) throws SAXException {
		if (qName.equals("filter")) {
			_defaultFilterHandler = new IloFilterHandler(this, 
				new IloTableFilterDescription(), attrs);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (qName.equals(VIEW_DEFAULTS_TAG)) {
			if (_defaultFilterHandler != null) {
				_viewDefaults.
					setDefaultFilterDescription(
						_defaultFilterHandler.getFilterDescription());
			}
			backToPreviousHandler();
		}
	}
}
