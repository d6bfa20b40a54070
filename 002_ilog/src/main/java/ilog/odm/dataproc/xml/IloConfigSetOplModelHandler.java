package ilog.odm.dataproc.xml;

import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A class which is used for parsing a configuration set file
 * The file is a file typically created by ODME.
 */
public class IloConfigSetOplModelHandler extends IloDefaultRecursiveHandler {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	// Attributes
	private IloOplFileCollection _oplFileCollection;

	/**
	 * Set only when the oplModel element ends; null until then.
	 */
	private IloURLLocation _businessViewLoc;

	private IloURLLocatedItemHandler _businessViewLocHandler;

	private IloOplFileCollectionHandler _oplFileCollectionHandler;

	
	public IloConfigSetOplModelHandler(IloDefaultRecursiveHandler previous){
		super(previous);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		// Each child element gets its own handler, which keeps control until that element ends.
		if (qName.equals(IloCommonTags.OPL_BIZ_VIEW_CSET_TAG)) {
			_businessViewLocHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals("oplFiles")) {
			_oplFileCollectionHandler = new IloOplFileCollectionHandler(this);
		}
	}
	
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloCommonTags.OPL_MODEL_IN_OPTIM_CSET_TAG)) {
			// businessViewFile and oplFiles must both have appeared inside oplModel, because their
			// handlers are read here. The handler references are dropped once their results are
			// copied.
			_businessViewLoc = _businessViewLocHandler.getFirstURLLocation();
			_businessViewLocHandler = null;
			_oplFileCollection = _oplFileCollectionHandler.getOplFileCollection();
			_oplFileCollectionHandler = null;	
			// Hands control back to the optim model handler that created this one.
			backToPreviousHandler();
		}
	}
	
	/**
	 * @return the parsed OPL file collection
	 */
	public IloOplFileCollection getOplFileCollection() {
		return _oplFileCollection;
	}

	/**
	 * @return the location of the business view file
	 */
	public IloURLLocation getBusinessViewLocation() {
		return _businessViewLoc;
	}
	

}
