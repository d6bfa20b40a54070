/*
 * Builds one rule category from a ruleCategory element. The constructor reads the id and the
 * optional defaultPriority attributes and creates the category at once. Each nested ruleTemplate
 * start tag gets its own IloRuleTemplateHandler, kept in a list in document order. At the
 * ruleCategory end tag, every collected handler's finished template is added to the category, and
 * control then returns to the previous handler. The namespace profile manager passed in is shared
 * with every template handler, each through a fresh IloSchemaProviderImpl.
 */
package ilog.odm.dataproc.xml.optim.rules;

import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloRuleCategoryHandler extends IloDefaultRecursiveHandler {
	
	private ArrayList<IloRuleTemplateHandler> _ruleTemplateHandlers; // if not null, we are in the building of a rule template collection
	private final IloRuleCategory _ruleCat;
	private final IloNameSpaceProfileManager _ns;
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	public IloRuleCategoryHandler(final IloDefaultRecursiveHandler previous,
			           Attributes attrs,
					   final IloNameSpaceProfileManager ns ) throws IloXmlParsingException {
		super(previous);
		_ns = ns;
		
		_ruleTemplateHandlers = new ArrayList<IloRuleTemplateHandler>();
		
		String id = attrs.getValue("id");
		String priority = attrs.getValue("defaultPriority");
		// The category is tagged with the location obtained while the parent handles the
		// ruleCategory start tag, so errors about it point at that tag.
		_ruleCat = new IloRuleCategory(getCurrentLocation(), id, _ns);
		// The priority is only set when the attribute is present; otherwise the category keeps
		// whatever IloRuleCategory sets by default.
		if (priority != null)
			_ruleCat.setPriority(priority);
        
	}
	
	public void startElement( String namespaceURI, String localName, String qName, 
		       Attributes attrs
		       ) throws SAXException {
		
		// Only ruleTemplate tags are acted on here; any other nested tag is ignored by this
		// handler.
		if(qName.equals("ruleTemplate")) {
			_ruleTemplateHandlers.add(new IloRuleTemplateHandler(this, 
																 attrs, 
																 new IloSchemaProviderImpl(_ns)));
		}
	}
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Templates are gathered only at the category's own end tag, because each nested template
		// handler builds its template at its earlier ruleTemplate end tag.
		if (qName.equals("ruleCategory")) {
			makeRuleCategory();
			backToPreviousHandler();
		}
	}
	
	private void makeRuleCategory() throws IloXmlParsingException {
		
		for(IloRuleTemplateHandler ruleTemplateHandler : _ruleTemplateHandlers) {
			try {
				// A configuration error from adding a template is rethrown as a parsing error tied
				// to this handler, keeping the original exception as its cause.
				_ruleCat.addRuleTemplate(ruleTemplateHandler.getRuleTemplate());
			} catch(IloStudioConfigException sce) {
				throw new IloXmlParsingException(this, sce.getMessage(), true, sce);
			}
		}
		_ruleTemplateHandlers = null;
		
	}
	
	public IloRuleCategory getRuleCategory() { return _ruleCat; }


}
