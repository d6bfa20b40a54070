package ilog.odm.dataproc.xml.viewshareddefs;

import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.SAXException;

/**
 * Reads the foreignKeyDisplayDefinitions section of the view definitions, which the view defaults container keeps
 * nothing of, and hands back at its closing tag.
 */
class IloFKDisplayDefinitionHander extends IloDefaultRecursiveHandler {

	public IloFKDisplayDefinitionHander(IloDefaultRecursiveHandler previous) {
		super(previous);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (IloViewDefinitionsTags.FK_DISP_DEFS_TAG.equals(qName))
			backToPreviousHandler();
	}
}
