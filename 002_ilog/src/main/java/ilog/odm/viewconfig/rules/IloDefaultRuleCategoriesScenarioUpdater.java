/*
 * Updates every rule category in the held collection by building a per-category rule updater and
 * running it against the same scenario, query and data service, in iteration order. A null
 * collection makes the update a no-op. An exception from any category's updater propagates and
 * ends the loop, so categories updated before it keep their changes.
 */
package ilog.odm.viewconfig.rules;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.scenario.template.rule.IloRuleCategory;

import java.util.Iterator;

/**
 * The scenario updater for rule category tables.
 * <p>
 * For each rule category, it delegates the update of the matching rule
 * category table to an {@link IloDefaultRuleScenarioUpdater}.
 */
public class IloDefaultRuleCategoriesScenarioUpdater implements
        IloScenarioUpdater {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleCategories _ruleCategories;

    public IloDefaultRuleCategoriesScenarioUpdater(
            final IloRuleCategories ruleCategories) {
        _ruleCategories = ruleCategories;
    }

    /*** {@inheritDoc} **/
    @Override
    public void updateScenario(final IloScenario scenario,
            final IloTemplateInstance query,
            final IloDataServiceContext dataService) throws Exception {
        if (_ruleCategories != null) {
            for (Iterator it = _ruleCategories.ruleCategories(); it.hasNext();) {
                final IloRuleCategory rc = (IloRuleCategory) it.next();

                // The category id is passed as the display text, so the category's root row gets
                // its id as its label.
                final IloDefaultRuleScenarioUpdater ruleUpdater = new IloDefaultRuleScenarioUpdater(
                        rc, rc.getId());
                ruleUpdater.updateScenario(scenario, query, dataService);
            }

        }
    }
}
