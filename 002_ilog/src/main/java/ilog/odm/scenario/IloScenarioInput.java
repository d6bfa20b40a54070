/*
 * Exposes the inputs of a scenario (goal activity and weight, goal constraint bounds and
 * priorities, the hierarchy of modified requirements, and the contents of rule categories) as one
 * facade over the tables held by a namespace view. Each public method first rejects null
 * identifiers and priority labels that are not known, then either builds a fresh helper over the
 * view or calls a static schema helper with tables looked up from the view. When no scenario
 * profile is given, fixed defaults apply: weight 1.0, goals active, and the rule active column
 * found by the column name "ruleActive". The class keeps no state beyond its two final fields, so
 * its methods need no particular call order.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.input.IloDecisionVariableConstraints;
import ilog.odm.scenario.input.IloExplanationSchema;
import ilog.odm.scenario.input.IloGoalBoundsSettings;
import ilog.odm.scenario.input.IloGoalSettings;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleCategoryContentSchema;

import java.io.Serializable;
import java.util.Date;

public class IloScenarioInput {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    private static final long serialVersionUID = 8223711508741000608L;
    /**
     * Every table read and every helper built by this class goes through this view, so all changes
     * land in the view's tables.
     */
    private final IloNamespaceView _namespaceView;
    /**
     * This field may be null because the single-argument constructor passes null, and every use
     * checks for null before falling back to a built-in default.
     */
    private final IloScenarioProfile _scenarioProfile;
    
    /**
     * Wraps the profile manager in a new namespace manager and view, and passes no scenario
     * profile, so every default in this class takes its built-in value.
     */
    public IloScenarioInput(IloNameSpaceProfileManager profile) {
        this(new IloNamespaceView(new IloNameSpaceManager(profile)), null);
    }
    
    public IloScenarioInput(IloNamespaceView namespaceView, IloScenarioProfile scenarioProfile) {
        _namespaceView = namespaceView;
        _scenarioProfile = scenarioProfile;
    }
    
    private IloNamespaceView getNamespaceView() {
        return _namespaceView;
    }
    
    public IloNameSpaceProfileManager getNameSpaceProfileManager() {
        return getNamespaceView().getNameSpaceManager().getProfile();
        
    }
    
    /**
     * A new settings helper is built on each call over the shared view, so nothing is cached
     * between calls.
     */
    public IloGoalSettings getGoalSettings() {
        return new IloGoalSettings(getNamespaceView());
    }
    
    /**
     * Looks up the table under the string form of the modified-requirement table id; every
     * modified-requirement method below reads through this table.
     */
    public IloTable getModifiedRequirements() {
        return getNamespaceView().getTable(IloTableIds.ModifiedRequirementId().toString());
    }
    
    public IloDecisionVariableConstraints getDecisionVariablesConstraints() {
        return new IloDecisionVariableConstraints(getNamespaceView());
    }
    
    /**
     * Only null is rejected, so an empty goal name passes through to the helpers.
     */
    private void checkGoalName(String goal) {
        if (goal == null) {
            throw new IllegalArgumentException("goal must not be null");
        }
    }
    
    /**
     * A null priority is accepted and returns early, which lets callers pass null through. Any
     * other value must equal one of the known labels exactly and case-sensitively, so a label with
     * different case fails with IllegalArgumentException.
     */
    private void checkPriorityValue(String priority) {
        if (priority == null) {
            return;
        }
        boolean found = false;
        for (String priorityLabel : IloDecisionServiceProfile.ALL_POSSIBLE_PRIORITIES) {
            if (priority.equals(priorityLabel)) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("invalid priority value");
        }
    }
    
    /**
    * Sets active state of a goal.
    * 
    * @param goal
    * The goal name
    * @param active
    * Active flag
    */
    public void setGoalActive(final String goal, boolean active) {
        checkGoalName(goal);
        // Along with the flag, this passes the profile's default weight for the goal, or 1.0 when
        // there is no profile; a null default from the profile is passed on unchanged.
        getGoalSettings().setGoalActive(
                goal,
                active,
                _scenarioProfile == null ? Double.valueOf(1.0) : _scenarioProfile.getGoalDefaultWeight(goal));
    }

    /**
    * Returns the active state of a goal.
    * 
    * @param goal
    * The goal
    * @return
    * Active flag
    */
    public boolean isGoalActive(final String goal) {
        checkGoalName(goal);
        // An IllegalArgumentException from the settings helper is treated as "no stored state". In
        // that case the result falls back to the profile's default, or to true when there is no
        // profile.
        try {
            return getGoalSettings().isGoalActive(goal);
        } catch (IllegalArgumentException e) {
            return _scenarioProfile == null ? true : _scenarioProfile.isGoalActiveByDefault(goal);
        }
    }

    /**
    * Sets the weight of the specified goal
    * 
    * @param goal
    * The goal name
    * @param weight
    * The weight value
    */
    public void setGoalWeight(String goal, double weight) {
        checkGoalName(goal);
        // This mirrors setGoalActive: the weight is sent together with the goal's default active
        // state, which is true when there is no profile.
        getGoalSettings().setGoalWeight(
                goal,
                weight,
                _scenarioProfile == null ? true : _scenarioProfile.isGoalActiveByDefault(goal));
    }

    /**
    * Gets the weight of a goal.
    * 
    * @param goal
    * The goal
    * @return
    * The weight of the goal
    */
    public double getGoalWeight(String goal) {
        checkGoalName(goal);
        try {
            return getGoalSettings().getGoalWeight(goal);
        } catch (IllegalArgumentException e) {
            // A missing profile and a null default weight both lead to 1.0. For example, a profile
            // default of 2.5 returns 2.5, and a null default returns 1.0.
            Double value = _scenarioProfile == null ? null
                    : _scenarioProfile.getGoalDefaultWeight(goal);
            return value == null ? 1.0 : value.doubleValue();
        }
    }

    /**
    * Sets the minimum value of a constraint of a goal.
    *
    * @param goal
    * The goal
    * @param min
    * The minimum value
    */
    public void setGoalConstraintMin(String goal, double min) {
        checkGoalName(goal);
        // A fresh constraints helper is built on each call; the bound is stored in the view's
        // tables.
        getDecisionVariablesConstraints().setGoalConstraintMin(goal, min);
    }

    /**
    * Gets the minimum value of a constraint of the specified goal.
    *
    * @param goal - goal name
    */
    public double getGoalConstraintMin(String goal) {
        checkGoalName(goal);
        // Unlike getGoalWeight, this method has no catch and no fallback, so whatever the helper
        // does for a goal without a minimum reaches the caller unchanged.
        return getDecisionVariablesConstraints().getGoalConstraintMin(goal);
    }

    /**
    * Clears the minimum value of a constraint of the specified goal.
    *
    * @param goal - goal name
    */
    public void clearGoalConstraintMin(String goal) {
        checkGoalName(goal);
        // The goal name is validated before the helper is built, which matches every other goal
        // constraint method here.
        getDecisionVariablesConstraints().clearGoalConstraintMin(goal);
    }

    /**
    * Sets the maximum value of a constraint of a goal.
    *
    * @param goal
    * The name of the goal
    * @param max
    * The maximum value
    */
    public void setGoalConstraintMax(String goal, double max) {
        checkGoalName(goal);
        // The maximum is written through a fresh constraints helper on the shared view.
        getDecisionVariablesConstraints().setGoalConstraintMax(goal, max);
    }

    /**
    * Gets the maximum value of a constraint of the specified goal.
    *
    * @param goal - goal name
    */
    public double getGoalConstraintMax(String goal) {
        checkGoalName(goal);
        // No default is applied here, so the helper's own result for a goal without a maximum is
        // returned as is.
        return getDecisionVariablesConstraints().getGoalConstraintMax(goal);
    }

    /**
    * Clears the maximum value of a constraint of the specified goal.
    *
    * @param goal - goal name
    */
    public void clearGoalConstraintMax(String goal) {
        checkGoalName(goal);
        getDecisionVariablesConstraints().clearGoalConstraintMax(goal);
    }

    /**
    * Sets the priority of a constraint of a goal.
    *
    * @param goal
    * The name of the goal
    * @param priority
    * The priority
    */
    public void setGoalConstraintPriority(String goal, String priority) {
        checkGoalName(goal);
        // The priority is validated before anything is written; null passes the check and is
        // forwarded to the helper.
        checkPriorityValue(priority);
        getDecisionVariablesConstraints().setGoalConstraintPriority(goal, priority);
    }

    /**
    * Gets the priority value of a constraint of the specified goal.
    *
    * @param goal - goal name
    */
    public String getGoalConstraintPriority(String goal) {
        checkGoalName(goal);
        return getDecisionVariablesConstraints().getGoalConstraintPriority(goal);
    }

    /**
    * Sets the ignore priority of goal bounds.
    *
    * @param goal
    * The name of the goal
    * @param ignorePriorityUnder
    * The ignore priority
    */
    public void setGoalBoundIgnorePriority(String goal, String ignorePriorityUnder) {
        checkGoalName(goal);
        checkPriorityValue(ignorePriorityUnder);
        // A fresh bounds helper is built over the view, and the priority label is checked first in
        // the same way as constraint priorities.
        new IloGoalBoundsSettings(getNamespaceView()).setGoalBoundIgnorePriority(goal, ignorePriorityUnder);
    }

    /**
    * Gets the ignore priority of the bounds of the specified goal
    *
    * @param goal
    * The goal name
    * @return The ignore priority of the bounds of the goal
    */
    public String getGoalBoundIgnorePriority(String goal) {
        checkGoalName(goal);
        // The value is read through a new bounds helper, so it reflects the current table content.
        return new IloGoalBoundsSettings(getNamespaceView()).getGoalBoundIgnorePriority(goal);
    }

    /**
     * Unlike the other goal methods, this one does not check goalId before handing it to the
     * bounds helper.
     */
    public Date getGoalBoundIgnorePriorityChangeDate(final String goalId) {
        return new IloGoalBoundsSettings(getNamespaceView()).getGoalBoundIgnorePriorityChangeDate(goalId);
    }
    
    private void checkRequirementId(String requirementId) {
        if (requirementId == null) {
            throw new IllegalArgumentException("requirement identifier must not be null");
        }
    }
    
    /**
    * Gets the roots of the hierarchy of the modified requirements.
    * 
    * @return
    * The roots of the hierarchy of the modified requirements
    */
    public String[] getModifiedRequirementRoots() {
        // The helper returns composite ids, which are turned into plain strings for callers; each
        // root can then be passed to getModifiedRequirementChildren.
        return IloCompositeId.toString(IloExplanationSchema.getRequirementRoots(getModifiedRequirements()));
    }
    
    /**
    * Gets the children of a modified requirement.
    * 
    * @param parentId
    * The parent identifier
    * @return
    * The children of this modified requirement
    */
    public String[] getModifiedRequirementChildren(String parentId) {
        // This method uses its own null check and message for the parent id instead of
        // checkRequirementId.
        if (parentId == null) {
            throw new IllegalArgumentException("parent identifier must not be null");
        }
        // The parent string is wrapped in a composite id for the lookup, and the children are
        // converted back to strings.
        return IloCompositeId.toString(
                IloExplanationSchema.getRequirementChildren(getModifiedRequirements(), new IloCompositeId(parentId)));
    }
    
    /**
    * Gets the explanation for a modified requirement.
    * 
    * @param requirementId
    * The requirement identifier
    * @return
    * The explanation for this modified requirement
    */
    public String getModifiedRequirementExplanation(String requirementId) {
        checkRequirementId(requirementId);
        // The requirement string is turned into a composite id and looked up in the
        // modified-requirement table.
        return IloExplanationSchema.getRequirementExplanation(getModifiedRequirements(), new IloCompositeId(requirementId));
    }
    
    /**
    * Gets the relaxation message for a modified requirement.
    * 
    * @param requirementId
    * The requirement identifier
    * @return
    * The relaxation message for this modified requirement
    */
    public String getModifiedRequirementRelaxationMessage(String requirementId) {
        checkRequirementId(requirementId);
        // The relaxation message comes from the same modified-requirement table as the
        // explanation.
        return IloExplanationSchema.getRequirementRelaxationMessage(getModifiedRequirements(), new IloCompositeId(requirementId));
    }
    
    /**
    * Gets the priority of a modified requirement.
    * 
    * @param requirementId
    * The requirement identifier
    * @return
    * The priority of the modified requirement
    */
    public String getModifiedRequirementPriority(String requirementId) {
        checkRequirementId(requirementId);
        // This reads the current priority stored for the requirement in the modified-requirement
        // table.
        return IloExplanationSchema.getRequirementPriority(getModifiedRequirements(), new IloCompositeId(requirementId));
    }
    
    /**
    * Changes the priority of the modified requirement.
    * 
    * @param requirementId
    * The requirement identifier
    * @param priority
    * The priority for the modified requirement
    * @param applyToChildren
    * Indicates if the change is also applied to the children
    */
    public void changeRequirementPriority(String requirementId, String priority, boolean applyToChildren) {
        checkRequirementId(requirementId);
        checkPriorityValue(priority);
        // Both the modified-requirement table and the relaxed-requirement table are handed to the
        // schema helper, and applyToChildren is forwarded so the helper decides whether
        // descendants change too.
        IloExplanationSchema.changeRequirementPriority(
                getModifiedRequirements(),
                getNamespaceView().getTable(IloTableIds.RelaxedRequirementId().toString()),
                new IloCompositeId(requirementId),
                priority,
                applyToChildren);
    }
    
    /**
    * Resets the priority of the modified requirement.
    * 
    * @param requirementId
    * The requirement identifier
    * @param applyToChildren
    * Indicates if the reset is also applied to the children
    */
    public void resetRequirementPriority(String requirementId, boolean applyToChildren) {
        checkRequirementId(requirementId);
        // This uses the same two tables as changeRequirementPriority but takes no priority,
        // because the helper restores the requirement's own value.
        IloExplanationSchema.resetRequirementPriority(
                getModifiedRequirements(),
                getNamespaceView().getTable(IloTableIds.RelaxedRequirementId().toString()),
                new IloCompositeId(requirementId),
                applyToChildren);
    }
    
    private void checkRuleCategoryId(String ruleCategoryId) {
        if (ruleCategoryId == null) {
            throw new IllegalArgumentException("rule category identifier must not be null");
        }
    }

    private void checkRuleTemplateId(String ruleTemplateId) {
        if (ruleTemplateId == null) {
            throw new IllegalArgumentException("rule template identifier must not be null");
        }
    }

    private void checkRuleId(String ruleId) {
        if (ruleId == null) {
            throw new IllegalArgumentException("rule identifier must not be null");
        }
    }

    private void checkRuleFolderId(String folderId) {
        if (folderId == null) {
            throw new IllegalArgumentException("rule folder identifier must not be null");
        }
    }
    
    /**
     * The rule category, template and folder ids must be non-null, and the priority must be null
     * or a known label. The new rule is added to the category table and the template table, and
     * the id returned by the helper is passed back to the caller.
     */
    public String addRule(String ruleCategoryId, String ruleTemplateId, String folderId, Serializable[] values, String priority) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleFolderId(folderId);
        checkPriorityValue(priority);
        // The template table is resolved through the view's makeTableId, so a short template id
        // can map to a full table id.
        ilog.odm.scenario.data.IloTable ruleTemplateTable =
            getNamespaceView().getTable(getNamespaceView().makeTableId(ruleTemplateId));
        // The profile names the active-flag column for this category and template. Without a
        // profile, the column is found by the name "ruleActive" in the template schema.
        int activeColumnIndex = _scenarioProfile == null ? ruleTemplateTable.getSchema().getColumnIndex("ruleActive") :
                _scenarioProfile.getRuleActiveColumnIndex(ruleCategoryId, ruleTemplateId);
        // The category table id is derived from the category id, and the same derivation is used
        // by every rule method below.
        return IloRuleCategoryContentSchema.addRule(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateTable,
                ruleTemplateId,
                activeColumnIndex,
                folderId,
                values,
                priority);
    }

    public String addRuleFolder(String ruleCategoryId, String parentFolderId, String name) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(parentFolderId);
        // The folder name is checked only in this method; setRuleFolderName forwards a null name
        // to the helper.
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }
        return IloRuleCategoryContentSchema.addRuleFolder(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                parentFolderId,
                name);
    }
    
    public void removeRule(String ruleCategoryId, String ruleTemplateId, String ruleId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        IloRuleCategoryContentSchema.removeRule(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                getNamespaceView().getTable(getNamespaceView().makeTableId(ruleTemplateId)),
                ruleTemplateId,
                ruleId);
    }

    public void removeRuleFolder(String ruleCategoryId, String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // The root folder id is the category id itself (see getRuleFolderRoot), so an attempt to
        // remove the root is rejected here.
        if (ruleCategoryId.equals(ruleFolderId)) {
            throw new IllegalArgumentException("Can't remove root folder");
        }
        // The view is passed along so the helper can reach tables other than the category table
        // while removing the folder.
        IloRuleCategoryContentSchema.removeRuleFolder(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleFolderId,
                getNamespaceView());
    }

    /**
     * No table is read here; the root folder of a category always has the category id as its id.
     */
    public String getRuleFolderRoot(final String ruleCategoryId) {
        checkRuleCategoryId(ruleCategoryId);
        return ruleCategoryId;
    }
    
    public String[] getRuleFolderRules(final String ruleCategoryId, final String ruleTemplateId, final String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleFolderId(ruleFolderId);
        // Only the category table is read; the template id selects which rules in the folder are
        // listed.
        return IloRuleCategoryContentSchema.getRuleFolderRules(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)), ruleTemplateId, ruleFolderId);
    }
    
    public String[] getRuleFolderChildren(final String ruleCategoryId, final String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // The child folders are read from the category table for the given folder id.
        return IloRuleCategoryContentSchema.getRuleFolderChildren(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)), ruleFolderId);
    }
    
    public void setRuleFolderName(final String ruleCategoryId, final String ruleFolderId, final String name) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // The name is forwarded without a null check.
        IloRuleCategoryContentSchema.setRuleFolderName(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)), ruleFolderId, name);
    }
    
    public String getRuleFolderName(final String ruleCategoryId, final String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        return IloRuleCategoryContentSchema.getRuleFolderName(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)), ruleFolderId);
    }

    public void setRuleFolderPriority(String ruleCategoryId, String ruleFolderId, String priority, boolean applyToChildren) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        checkPriorityValue(priority);
        // applyToChildren is forwarded so the helper decides whether subfolders and rules get the
        // same priority.
        IloRuleCategoryContentSchema.setRuleFolderPriority(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleFolderId,
                priority,
                applyToChildren);
    }

    public void setRuleFolderActive(String ruleCategoryId, String ruleFolderId, boolean active, boolean applyToChildren) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // The category id, the view and the possibly null profile are passed along, so the helper
        // can update rule active flags in template tables when applyToChildren is set.
        IloRuleCategoryContentSchema.setRuleFolderActive(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleCategoryId,
                getNamespaceView(),
                ruleFolderId,
                _scenarioProfile,
                active,
                applyToChildren);
    }

    public boolean isRuleFolderActive(String ruleCategoryId, String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // Only the category table is read to answer this.
        return IloRuleCategoryContentSchema.isRuleFolderActive(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleFolderId);
    }

    public void setRuleActive(String ruleCategoryId, String ruleTemplateId, String ruleId, boolean active) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        ilog.odm.scenario.data.IloTable ruleTemplateTable =
            getNamespaceView().getTable(getNamespaceView().makeTableId(ruleTemplateId));
        // The active column index is resolved the same way as in addRule; the category table and
        // the template table both go to the helper.
        int activeColumnIndex = _scenarioProfile == null ? ruleTemplateTable.getSchema().getColumnIndex("ruleActive") :
                _scenarioProfile.getRuleActiveColumnIndex(ruleCategoryId, ruleTemplateId);
        IloRuleCategoryContentSchema.setRuleActive(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateTable,
                ruleTemplateId,
                activeColumnIndex,
                ruleId,
                active);
    }

    public boolean isRuleActive(String ruleCategoryId, String ruleTemplateId, String ruleId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        // This reads only the category table, unlike setRuleActive, which also needs the template
        // table.
        return IloRuleCategoryContentSchema.isRuleActive(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)), ruleTemplateId, ruleId);
    }
    
    public String getRuleFolderPriority(String ruleCategoryId, String ruleFolderId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleFolderId(ruleFolderId);
        // The folder's priority is read from the category table.
        return IloRuleCategoryContentSchema.getRuleFolderPriority(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleFolderId);
    }
    
    public void setRulePriority(String ruleCategoryId, String ruleTemplateId, String ruleId, String priority) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        checkPriorityValue(priority);
        // The priority is validated first and then written to the category table only.
        IloRuleCategoryContentSchema.setRulePriority(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateId,
                ruleId,
                priority);
    }

    public String getRulePriority(String ruleCategoryId, String ruleTemplateId, String ruleId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        // The rule's priority is read from the category table by template id and rule id.
        return IloRuleCategoryContentSchema.getRulePriority(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateId,
                ruleId);
    }

    public void setRuleValues(String ruleCategoryId, String ruleTemplateId, String ruleId, Serializable[] values) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        if (values == null) {
            throw new IllegalArgumentException("values must not be null");
        }
        ilog.odm.scenario.data.IloTable ruleTemplateTable =
            getNamespaceView().getTable(getNamespaceView().makeTableId(ruleTemplateId));
        // The template's columns minus two gives the number of values a caller supplies. For
        // example, a template schema with 5 columns expects exactly 3 values.
        int expectedValueCount = ruleTemplateTable.getSchema().getColumnsCount() - 1 - 1;
        if (values.length != expectedValueCount) {
            throw new IllegalArgumentException("size of values array is incorrect, actual=" + values.length + ", expected=" + expectedValueCount);
        }
        // The column index is resolved after the size check, so a wrong-size array fails before
        // any index lookup.
        int activeColumnIndex = _scenarioProfile == null ? ruleTemplateTable.getSchema().getColumnIndex("ruleActive") :
                _scenarioProfile.getRuleActiveColumnIndex(ruleCategoryId, ruleTemplateId);
        IloRuleCategoryContentSchema.setRuleValues(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateTable,
                ruleTemplateId,
                activeColumnIndex,
                ruleId,
                values);
    }

    public Serializable[] getRuleValues(String ruleCategoryId, String ruleTemplateId, String ruleId) {
        checkRuleCategoryId(ruleCategoryId);
        checkRuleTemplateId(ruleTemplateId);
        checkRuleId(ruleId);
        ilog.odm.scenario.data.IloTable ruleTemplateTable =
            getNamespaceView().getTable(getNamespaceView().makeTableId(ruleTemplateId));
        // The active column is resolved as in setRuleValues so the helper can map the template row
        // back to the caller's values.
        int activeColumnIndex = _scenarioProfile == null ? ruleTemplateTable.getSchema().getColumnIndex("ruleActive") :
                _scenarioProfile.getRuleActiveColumnIndex(ruleCategoryId, ruleTemplateId);
        return IloRuleCategoryContentSchema.getRuleValues(
                getNamespaceView().getTable(IloRuleCategory.makeRuleCategoryId(ruleCategoryId)),
                ruleTemplateTable,
                ruleTemplateId,
                activeColumnIndex,
                ruleId);
    }



}
