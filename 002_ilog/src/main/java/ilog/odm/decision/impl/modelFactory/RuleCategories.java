/*
 * Builds the internal form of a set of rule categories by visiting each category with the factory.
 * It then indexes every rule template of every category by its instance table id, so a template
 * can be found from the table it describes.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.scenario.template.rule.IloRuleCategory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <code>RuleCategories</code> internal used to manage a set of rule categories.
 */
class RuleCategories {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleCategories _descriptor;
    private final RuleCategory[] _ruleCategories;
    /**
     * Keys are instance table ids; if two templates share an id, the one visited later replaces
     * the earlier one.
     */
    private final HashMap<IloTableId, RuleTemplateDesc> _tableId2ruleTemplate;
    
    public RuleCategories(DescriptorFactory factory, IloRuleCategories desc) {
        _descriptor = desc;
        int len = desc.getRuleCategoryCount();
        // The array is sized from getRuleCategoryCount, so that count must equal the number of
        // categories the iterator yields.
        _ruleCategories = new RuleCategory[len];
        _tableId2ruleTemplate = new HashMap<IloTableId, RuleTemplateDesc>();
        int i = 0;
        for (Iterator<IloRuleCategory> iter = desc.ruleCategories(); iter.hasNext();) {
            IloRuleCategory ruleCategory = iter.next();
            // The visitor must return a RuleCategory for this cast to hold.
            _ruleCategories[i++] = (RuleCategory) ruleCategory.acceptVisitor(factory, null);
            RuleTemplateDesc[] ruleTemplates = _ruleCategories[i-1].getRuleTemplates();
            for (int j=0; j<ruleTemplates.length; j++) {
                IloTableId instanceTableId = ruleTemplates[j].getDescriptor().getInstanceTableId();
                _tableId2ruleTemplate.put(instanceTableId, ruleTemplates[j]);
            }
        }
    }
    
    public IloRuleCategories getDescriptor() {
        return _descriptor;
    }
    
    public RuleCategory[] getRuleCategories() {
        return _ruleCategories;
    }

    /**
     * Returns null when no template was indexed under the id.
     */
    public RuleTemplateDesc findRuleTemplate(IloTableId tableId) {
        return _tableId2ruleTemplate.get(tableId);
    }

}
