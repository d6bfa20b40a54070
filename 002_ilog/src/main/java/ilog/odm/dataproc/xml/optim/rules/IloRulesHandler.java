/*
 * Builds the collection of rule categories from a rules element. The namespace profile manager is
 * taken from the IloOptimHandler parent and shared with every category handler. Each ruleCategory
 * start tag creates an IloRuleCategoryHandler, kept in document order. At the rules end tag, each
 * handler's category is added to the collection, and control returns to the previous handler.
 */
package ilog.odm.dataproc.xml.optim.rules;

import ilog.odm.dataproc.xml.optim.IloOptimHandler;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRulesHandler extends IloDefaultRecursiveHandler {

	private ArrayList<IloRuleCategoryHandler> _ruleCategoryHandlerCollection; // if not null, we are in the building of a rule category collection
	private final IloRuleCategories _ruleCategoryCollection;
	private final IloNameSpaceProfileManager _ns;
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	public IloRulesHandler(final IloOptimHandler previous)  {
		super(previous);

		_ruleCategoryHandlerCollection=new ArrayList<IloRuleCategoryHandler>();
		// The collection object exists from construction, but it stays empty until the rules end
		// tag fills it.
		_ruleCategoryCollection = new IloRuleCategories(getCurrentLocation());
		_ns = previous.getNameSpaceProfileManager();
	}

	public void startElement( String namespaceURI, String localName, String qName, 
			Attributes attrs
	) throws SAXException {

		if(qName.equals("ruleCategory")) {
			_ruleCategoryHandlerCollection.add(new IloRuleCategoryHandler(this, attrs, _ns));
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// The categories are gathered only here, after each nested category handler has assembled
		// its category at its own ruleCategory end tag.
		if (qName.equals("rules")) { 
			makeRuleCategoryCollection();
			backToPreviousHandler();
		}
	}

	private void makeRuleCategoryCollection()  {

		// Categories are added in the order their ruleCategory tags appeared.
		for(IloRuleCategoryHandler ruleCatHandler : _ruleCategoryHandlerCollection)
			_ruleCategoryCollection.addRuleCategory(ruleCatHandler.getRuleCategory());
		_ruleCategoryHandlerCollection = null;
	}

	public IloRuleCategories getRuleCategoryCollection() { return _ruleCategoryCollection; }


}
