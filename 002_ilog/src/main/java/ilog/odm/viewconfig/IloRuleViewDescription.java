/*
 * Describes a view over one rule category, holding the category, a priority selection that starts
 * with every priority enabled, and a priority column flag. The scenario updater and the list of
 * dependent table ids are both built lazily on first request and then kept. acceptVisitor hands
 * the description to the visitor's rule callback.
 */
package ilog.odm.viewconfig;

import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.rules.IloDefaultRuleScenarioUpdater;

import java.util.HashSet;
import java.util.Iterator;

/**
 * An object describing a rule view.
 */
public class IloRuleViewDescription extends IloViewDescription {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  private static final long serialVersionUID = 1677348381310231501L;

  private final IloRuleCategory _ruleCategory;
  private IloPrioritySelection _prioritySelection=new IloPrioritySelection();
  private boolean _priorityColumnVisible=true;
  /**
   * Transient, so it is null after deserialization and getScenarioUpdater builds a default one
   * again.
   */
  private transient IloScenarioUpdater _scenarioUpdater;
  /**
   * Null until the first getTableIdDependencies call fills it; it is never reset afterwards.
   */
  private String[] _tableIds;

  public IloRuleViewDescription(String id, IloRMAnnotation rmAnnotation, IloRuleCategory ruleCategory) throws IloStudioConfigException {
    super(id,rmAnnotation);
    this.setIconName("Icons.ruleTask");
    _ruleCategory=ruleCategory;
  }

  public String getDefaultImplementationClassName() {
    return "ilog.odm.studio.views.IloRuleView";
  }

  /**
   * @return Returns the ruleCategory.
   */
  public IloRuleCategory getRuleCategory() {
    return _ruleCategory;
  }

  /**
   * @return Returns the prioritySelection.
   */
  public IloPrioritySelection getPrioritySelection() {
    return _prioritySelection;
  }
  /**
   * @param prioritySelection The prioritySelection to set.
   */
  public void setPrioritySelection(IloPrioritySelection prioritySelection) {
    this._prioritySelection = prioritySelection;
  }

  /**
   * Gets the scenario updater.
   * 
   * @return the scenario updater
   */
  public IloScenarioUpdater getScenarioUpdater() {
    // A default built from the category and display name; setScenarioUpdater replaces it, and
    // setting null brings the default back on the next call.
    if (_scenarioUpdater==null) {
      _scenarioUpdater = new IloDefaultRuleScenarioUpdater(getRuleCategory(), getDisplayName());
    }
    return _scenarioUpdater;
  }

  public void setScenarioUpdater(IloScenarioUpdater scenarioUpdater) {
    this._scenarioUpdater = scenarioUpdater;
  }

  /**
   * @return Returns the priorityColumnVisible.
   */
  public boolean isPriorityColumnVisible() {
    return _priorityColumnVisible;
  }
  /**
   * @param priorityColumnVisible The priorityColumnVisible to set.
   */
  public void setPriorityColumnVisible(boolean priorityColumnVisible) {
    this._priorityColumnVisible = priorityColumnVisible;
  }

  public String[] getTableIdDependencies() {
    if (_tableIds==null) {
      // The set drops repeated ids: with category table C and two templates both on table T, the
      // result holds just C and T, in set order rather than template order.
      HashSet idSet=new HashSet();
      IloRuleCategory ruleCategory = getRuleCategory();
      idSet.add(ruleCategory.getRuleCategoryTableId().toString());
      Iterator templateIterator = ruleCategory.templateIterator();
      while (templateIterator.hasNext()) {
        IloRuleTemplate template = (IloRuleTemplate)templateIterator.next();
        idSet.add(template.getInstanceTableId().toString());
      }
      // Cached, so templates added to the category after the first call are not reflected.
      _tableIds = (String[])idSet.toArray(new String[idSet.size()]);
    }
    return _tableIds;
  }

  public void acceptVisitor(IloViewDescriptionVisitor visitor) {
    visitor.visitRuleViewDescription(this);
  }

}
