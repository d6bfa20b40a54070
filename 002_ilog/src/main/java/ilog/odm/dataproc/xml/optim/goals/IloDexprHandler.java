/*
 * Builds a decision-expression description from a dexpr element and its nested label and level
 * elements during SAX parsing. The constructor reads the name and value format attributes and ties
 * the new description to the shared goals description. Label and level start tags hand parsing to
 * child handlers, and the dexpr end tag completes the description and returns to the previous
 * handler.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.dataproc.xml.optim.requirements.IloItemWithMessageFormatHandler;
import ilog.odm.scenario.template.optim.IloDexprDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>dexpr</code> tags in a requirement file.
 * 
 * 
 */
public class IloDexprHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private final IloDexprDesc _dexprDesc;
	private IloItemWithMessageFormatHandler _labelHandler;
	
	/**
	 * Constructor for IloDexprHandler
	 * @param previous
	 * @param goalsDesc
	 * @param attrs
	 */
	public IloDexprHandler(IloDefaultRecursiveHandler previous, IloGoalsDesc goalsDesc, Attributes attrs) {
		super(previous);
		String name = attrs.getValue("name");
		String valueFormat = attrs.getValue(IloGoalsTags.VALUE_FORMAT_ATTR);
		_dexprDesc = new IloDexprDesc(getCurrentLocation(), goalsDesc, name, valueFormat);
	}

	/**
	 * SAX parser method
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		// Level handlers are given the description directly and are not kept. The label handler is
		// kept because its message is read only at the dexpr end tag, and a second label element
		// replaces the first.
		if (qName.equals(IloGoalsTags.LABEL_TAG))
			_labelHandler = new IloItemWithMessageFormatHandler(this,IloGoalsTags.LABEL_TAG);
		else if (qName.equals(IloGoalsTags.LEVEL_TAG))
			new IloDexprLevelHandler(this, _dexprDesc);
	}

	/**
	 * SAX parser method
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloGoalsTags.DEXPR_TAG)) {
			// invalid levels are dropped
			_dexprDesc.removeInvalidLevels();
			if (_labelHandler != null) {
				_dexprDesc.setLabelDesc(_labelHandler.getMessageDesc());
				_labelHandler = null;
			}
			backToPreviousHandler();
		}
	}
}
