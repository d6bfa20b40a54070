package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloDataLinkDesc;
import ilog.odm.scenario.template.optim.IloOplTupleLocationDesc;
import ilog.odm.scenario.template.optim.IloScriptTupleArgDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The Class IloTupleDataLinkHandler.
 */
public class IloTupleDataLinkHandler extends IloDataLinkHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The _desc. */
	private IloOplTupleLocationDesc _desc;
	
	/** The _desc loc. */
	private final IloXMLLocation _descLoc;
	
	/** The Opl TupleSet name. */
	private String _oplTupleSet;
	
	/** The Opl TupleSet name location. */
	private IloXMLLocation _oplTupleSetLoc;

	/** The Tuple arg name. */
	private String _tupleArg;
	
	/** The Tuple arg name location. */
	private IloXMLLocation _tupleArgLoc;
	/**
	 * Instantiates a new IloTupleDataLinkHandler.
	 * 
	 * @param previous
	 *            the IloDefaultRecursiveHandler
	 */
	public IloTupleDataLinkHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
		// The location is taken before any child is parsed, so the description points at the start
		// of the tupleDataLink element.
		_descLoc = getCurrentLocation();
	}
	
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// Both children carry their name in the name attribute. Each child is optional; if one
		// repeats, the later one replaces the earlier.
		if (qName.equals(IloRequirementTags.RULE_LEVEL_OPLTUPLESET_TAG)) {
			String attrName = "name";
			_oplTupleSetLoc = getCurrentLocationForAttribute(attrName);
			_oplTupleSet = attrs.getValue(attrName);
		} else if (qName.equals(IloRequirementTags.RULE_LEVEL_TUPLEARG_TAG)) {
			String attrName = "name";
			_tupleArgLoc = getCurrentLocationForAttribute(attrName);
			_tupleArg = attrs.getValue(attrName);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (qName.equals(IloRequirementTags.TUPLE_DATALINK_TAG)) {
			makeDataLinkDesc();
			backToPreviousHandler();
		} 
	}

	/** Make the IloOplTupleLocationDesc */
	private void makeDataLinkDesc() {
		// A missing oplTupleSet or tupleArg child passes a null name and a null location into the
		// description; nothing is checked here.
		_desc = new IloOplTupleLocationDesc(_descLoc, _oplTupleSet, _oplTupleSetLoc,
				new IloScriptTupleArgDesc(_tupleArgLoc, _tupleArg));
	}
	
	/**
	 * Gets the tuple data link desc.
	 * 
	 * @return the tuple data link desc
	 */
	public IloDataLinkDesc getDataLinkDesc() {
		// This is null until the tupleDataLink end tag has been processed.
		return _desc;
	}
}
