package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloRuleLevelDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** The Class IloOplConstraintRuleLevelHandler. */
public class IloOplConstraintRuleLevelHandler extends
		IloDefaultRecursiveHandler {
	/**
	 * The location is taken in the constructor, before any child element is parsed, so the
	 * description points at the start of the ruleLevel element.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/** The _desc. */
	private IloRuleLevelDesc _desc;

	/** The _desc loc. */
	private final IloXMLLocation _descLoc;

	/** The _data link handler. */
	private IloDataLinkHandler _dataLinkHandler;

	/** The _relaxation handler. */
	private IloItemWithMessageFormatHandler _relaxationHandler;

	/**
	 * Instantiates a new ilo opl constraint rule level handler.
	 * 
	 * @param previous
	 *            the IloDefaultRecursiveHandler
	 */
	public IloOplConstraintRuleLevelHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
		_descLoc = getCurrentLocation();
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// Only the last tupleDataLink child is kept; an earlier one is replaced. The child handler
		// gets this handler as its previous one, so parsing comes back here after the child's end
		// tag.
		if (qName.equals(IloRequirementTags.TUPLE_DATALINK_TAG)) {
			_dataLinkHandler = IloDataLinkHandler.makeDataLinkHandlerFromBaseTag(this, qName, attrs);
		} else if (qName.equals(IloRequirementTags.RELAXATION_TAG)){
			_relaxationHandler = new IloItemWithMessageFormatHandler(this, qName);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Only the ruleLevel end tag ends this handler. The description must be built before
		// control goes back, so the parent can read it through getRuleLevelDesc.
		if (qName.equals(IloRequirementTags.OPL_CSTR_RULE_LEVEL_TAG)) {
			makeRuleLevelDesc();
			backToPreviousHandler();
		}
	}

	/** Make the IloRuleLevelDesc */
	private void makeRuleLevelDesc() {
		// A ruleLevel element must contain a tupleDataLink child. Without one, _dataLinkHandler is
		// null here and this line throws a NullPointerException.
		_desc = new IloRuleLevelDesc(_descLoc, _dataLinkHandler.getDataLinkDesc());
		if (_relaxationHandler != null){
			_desc.setRelaxationDescription(_relaxationHandler.getMessageDesc());
		}
	}
	
	/**
	 * Gets the rule level desc.
	 * 
	 * @return the rule level desc
	 */
	public IloRuleLevelDesc getRuleLevelDesc() {
		// This is null until the ruleLevel end tag has been processed.
		return _desc;
	}
}
