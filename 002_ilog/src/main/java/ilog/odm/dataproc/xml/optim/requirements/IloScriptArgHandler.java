package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloScriptArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The Class IloScriptArgHandler.
 */
public class IloScriptArgHandler extends IloArgHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The _desc. */
	private final IloScriptArgumentDesc _desc;

	/**
	 * Instantiates a new ilo script arg handler.
	 * 
	 * @param previous
	 *            the IloDefaultRecursiveHandler
	 * @param qName
	 *            the tag name
	 * @param atts
	 *            the attributes
	 */
	public IloScriptArgHandler(IloDefaultRecursiveHandler previous, String qName,
			Attributes atts) {
		super(previous);
		// This is null if the value attribute is absent; it is passed on unchecked.
		String script = atts.getValue("value");
		_desc = new IloScriptArgumentDesc(getCurrentLocationForAttribute("value"), script);
	}

	/**
	 * The handler returns on the first end tag of any name, so the scriptArg element is expected
	 * to have no child elements.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		backToPreviousHandler();
	}

	public IloArgumentDesc getArgDesc() {
		return _desc;
	}
	
	public String getScriptExpression(){
		return _desc.getScriptExpression();
	}
}
