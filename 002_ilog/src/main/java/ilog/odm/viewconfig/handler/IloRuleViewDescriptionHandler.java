/*
 * Collects a ruleView element and its optional ruleCategory child, then builds an
 * IloRuleViewDescription at the closing ruleView tag. Opening tags only record state: the
 * implementation class name, the prioritiesVisible flag and the resolved rule category. endElement
 * combines these with the view id, annotation and priority selection from the base handler.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRuleViewDescriptionHandler extends IloViewDescriptionHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String RULE_VIEW_TAG = "ruleView";
	public static final String RULE_CATEGORY_TAG = "ruleCategory";
	public static final String ID_ATTR = "id";
	public static final String PRIORITY_VISIBLE_ATTR = "prioritiesVisible";

	private IloRuleViewDescription _ruleViewDesc;
	private IloRuleCategory _ruleCat;
	/**
	 * Null when prioritiesVisible was absent, in which case the priority column setting is not
	 * changed.
	 */
	private Boolean _showPriority;

	@Override
	public void startElement(final String namespaceURI, final String localName,
			final String qName, final Attributes attrs) throws SAXException {
		if (qName.equals(RULE_VIEW_TAG)) {
			setImplementationClassName(attrs.getValue("implementationClassName"));
			String value = attrs.getValue(PRIORITY_VISIBLE_ATTR);
			if (value != null) {
				_showPriority =	Boolean.valueOf(value);
			}
		}
		// The id is resolved against the model description's rule categories, and an unknown id
		// fails parsing at once; if several ruleCategory elements appear, the last one wins.
		if (qName.equals(RULE_CATEGORY_TAG)) {
			String ruleCatId = attrs.getValue(ID_ATTR);
			_ruleCat = getModelDescription().getRuleCategories()
					.getRuleCategoryById(ruleCatId);
			if (_ruleCat == null) {
				throw new IloXmlParsingException(this, "Undefined Rule Category \"" + ruleCatId, true);
			}
		}
	}

	@Override
	public void endElement(final String namespaceURI, final String localName,
			final String qName) throws SAXException {
		// Construction waits for the closing tag because the category is only known after the
		// child elements have been read; with no ruleCategory, _ruleCat is passed as null. A
		// config error is rethrown as a parsing exception before any priority setting runs.
		if (qName.equals(RULE_VIEW_TAG)) {
			try {
				_ruleViewDesc = new IloRuleViewDescription(getViewId(),
						getRMAnnotation(), _ruleCat);
				if ( getImplementationClassName() != null )
					_ruleViewDesc.setStudioImplementationClassName(getImplementationClassName());
			} catch (IloStudioConfigException e) {
				throw new IloXmlParsingException(this, e.getMessage(), true, e);
			}
			if (_showPriority != null)
			{
				_ruleViewDesc.setPriorityColumnVisible(_showPriority.booleanValue());
			}
			_ruleViewDesc.setPrioritySelection(getPrioritySelection());
		}
	}

	@Override
	public IloViewDescription getViewDescription() {
		return _ruleViewDesc;
	}
}
