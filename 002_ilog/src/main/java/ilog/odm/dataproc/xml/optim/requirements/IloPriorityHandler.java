package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloDynamicPriorityDesc;
import ilog.odm.scenario.template.optim.IloPriorityDesc;
import ilog.odm.scenario.template.optim.IloStaticPriorityDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The Class IloPriorityHandler.
 */
public class IloPriorityHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The argument handler for dynamic priority */
	private IloArgHandler _argHandler;
	
	/** The _desc. */
	private IloPriorityDesc _desc;

	/** The _priority. */
	private String _priority;
	
	/** The location of the priority. */
	private IloXMLLocation _loc;

	/**
	 * Instantiates a new ilo priority handler.
	 * 
	 * @param previous
	 *            the IloDefaultRecursiveHandler
	 * @param qName
	 *            the tag name
	 * @param attrs
	 *            the attributes
	 */
	public IloPriorityHandler(IloDefaultRecursiveHandler previous, String qName, Attributes attrs) {
		super(previous);
		// The static value is read only when the handler is built on a priority tag. If the value
		// attribute is absent, SAX returns null and buildPriority takes the dynamic branch.
		if (qName.equals(IloRequirementTags.PRIORITY_TAG)){
			_priority = attrs.getValue("value");
			_loc = getCurrentLocationForAttribute("value");
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Any child other than scriptPriority is treated as an argument element; the last one
		// wins. The location is moved to that argument, so a dynamic priority reports where its
		// argument is.
		if (!qName.equals(IloRequirementTags.SCRIPT_PRIORITY_TAG)){
			_argHandler  = IloArgHandler.makeArgHandlerFromBaseTag(this, qName, atts);
			_loc = getCurrentLocation();
		}
	}
	
	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		// Whichever of the two end tags arrives first ends this handler.
		if (qName.equals(IloRequirementTags.PRIORITY_TAG)
				|| qName.equals(IloRequirementTags.SCRIPT_PRIORITY_TAG)) {
			buildPriority();
			backToPreviousHandler();
		}
	}

	private void buildPriority() {
		// A non-null value gives a static priority. Otherwise an argument child is required: with
		// none, _argHandler is null and this throws.
		if (_priority != null){
			_desc = new IloStaticPriorityDesc(_loc, _priority);
		} else {
			_desc = new IloDynamicPriorityDesc(_loc, _argHandler.getArgDesc());
		}
	}

	/**
	 * Gets the priority desc.
	 * 
	 * @return the priority desc
	 */
	public IloPriorityDesc getPriorityDesc() {
		return _desc;
	}
}
