package ilog.odm.dataproc.xml;

import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A class which is used for parsing a configuration set file
 * The file is a file typically created by ODME.
 */
public class IloConfigSetOptimModelHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Set when an oplModel child starts. Both getters read through it, so they require that child
	 * to have been parsed.
	 */
	private IloConfigSetOplModelHandler _oplFileCollectionHandler;
	
	public IloConfigSetOptimModelHandler(IloDefaultRecursiveHandler previous){
		super(previous);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		// A later oplModel element replaces the earlier handler, so only the last one is reported.
		if (qName.equals(IloCommonTags.OPL_MODEL_IN_OPTIM_CSET_TAG)) {
			_oplFileCollectionHandler = new IloConfigSetOplModelHandler(this);
		} 
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Control returns to the configuration set handler only at the end of optimModel, not at
		// the end of its oplModel child.
		if (qName.equals(IloCommonTags.OPTIM_MODEL_CSET_TAG)) {
			backToPreviousHandler();
		}
	}
	
	/**
	 * @return the parsed OPL file collection
	 */
	public IloOplFileCollection getOplFileCollection() {
		return _oplFileCollectionHandler.getOplFileCollection();
	}

	/**
	 * @return the location of the business view file
	 */
	public IloURLLocation getBusinessViewLocation() {
		return _oplFileCollectionHandler.getBusinessViewLocation();
	}
	

}
