/*
 * Converts each rule template of a category into a RuleTemplateDesc through the factory visitor
 * and keeps them, in iteration order, alongside the source category.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;

import java.util.Iterator;

/**
 * <code>RuleCategory</code> internally used to manage the internal representation of a category.
 */
class RuleCategory {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleCategory _descriptor;
    private final RuleTemplateDesc[] _ruleTemplates;
    
    public RuleCategory(DescriptorFactory factory, IloRuleCategory desc) {
        _descriptor = desc;
        int len = desc.getRuleTemplateCount();
        // The array is filled by position, so getRuleTemplateCount must match the number of
        // templates that templateIterator yields.
        _ruleTemplates = new RuleTemplateDesc[len];
        int i = 0;
        for (Iterator<IloRuleTemplate> iter = desc.templateIterator(); iter.hasNext();) {
            IloRuleTemplate ruleTemplate = iter.next();
            _ruleTemplates[i++] = (RuleTemplateDesc) ruleTemplate.acceptVisitor(factory, null);
        }
    }
    /**
     * Returns the internal array itself; RuleCategories reads it to build its table-id index.
     */
    public RuleTemplateDesc[] getRuleTemplates() {
        return _ruleTemplates;
    }
    
    public IloRuleCategory getDescriptor() {
        return _descriptor;
    }

}
