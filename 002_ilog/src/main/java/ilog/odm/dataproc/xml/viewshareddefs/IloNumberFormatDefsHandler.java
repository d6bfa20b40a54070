package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.SAXException;

/**
 * Reads the numberFormatDefinitions section of the view definitions, which the view defaults container keeps
 * nothing of, and hands back at its closing tag.
 */
class IloNumberFormatDefsHandler extends IloDefaultRecursiveHandler {

	public IloNumberFormatDefsHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (IloViewDefinitionsTags.NB_FORMAT_DEFS_TAG.equals(qName))
			backToPreviousHandler();
	}
}
