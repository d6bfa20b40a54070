/*
 * Builds one level of a decision expression from a level element, collecting an optional label and
 * an optional key from nested elements. The level description is created from the owning dexpr
 * description as soon as the handler is built. The label and key handlers are kept until the level
 * end tag, when their results are copied into the description before control goes back to the
 * dexpr handler.
 */
package ilog.odm.dataproc.xml.optim.goals;

import ilog.odm.dataproc.xml.optim.requirements.IloItemWithMessageFormatHandler;
import ilog.odm.scenario.template.optim.IloDexprDesc;
import ilog.odm.scenario.template.optim.IloDexprLevelDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for <code>level</code> tags in a requirement file.
 * 
 * 
 */
public class IloDexprLevelHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private IloDexprLevelDesc _dexprLevelDesc;
	private IloItemWithMessageFormatHandler _labelHandler;
	private IloDexprLevelKeyHandler _keyHandler;

	/**
	 * Constructor for IloDexprLevelHandler
	 * @param previous
	 * @param dexprDesc
	 */
	public IloDexprLevelHandler(IloDefaultRecursiveHandler previous, IloDexprDesc dexprDesc) {
		super(previous);
		_dexprLevelDesc = new IloDexprLevelDesc(getCurrentLocation(),dexprDesc);
	}

	/**
	 * SAX parser method
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		if (qName.equals(IloGoalsTags.LABEL_TAG))
			_labelHandler = new IloItemWithMessageFormatHandler(this,IloGoalsTags.LABEL_TAG);
		else if (qName.equals(IloGoalsTags.LEVEL_KEY_TAG))
			_keyHandler = new IloDexprLevelKeyHandler(this);
	}

	/**
	 * SAX parser method
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (qName.equals(IloGoalsTags.LEVEL_TAG)) {
			if (_labelHandler!=null) {
				_dexprLevelDesc.setLabelDesc(_labelHandler.getMessageDesc());
				_labelHandler = null;
			}
			// The key description is read only here, after the key element has been fully parsed,
			// so it holds all of its arguments; without a key element no key is set on the level.
			if (_keyHandler!=null)
				_dexprLevelDesc.setKeyDescription(_keyHandler.getKeyDesc());
			_dexprLevelDesc = null;
			backToPreviousHandler();
		}
	}
}
