package ilog.odm.scenario.input;

import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.scenario.IloRuleInstance;
import ilog.odm.scenario.ScenarioUtils;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloRuleTaskProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * IloRuleTaskInput is the class that contains the information about the rules and the folders in a rule task. The
 * structure from outside is as is
 * <ul>
 * <li>each folder has an id</li>
 * <li>each rule is identified by its rule id (see {@link IloRuleInstance#getInstanceId()})</li>
 * <li>the rule task guarantees that a folder and an instance id are unique</li>
 * <li>the IloRuleTaskInput contains a list of rules and folders</li>
 * <li>the parents from rules or folders exists and is a folder</li>
 * </ul>
 */

public class IloRuleTaskInput implements Serializable, IloComparable {

  // ---------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------

  public static final String               COPYRIGHT_NOTICE         = "Copyright IBM Corporation 2005,2012";

  private static final long                serialVersionUID         = 2463188892399571883L;

  public static final String               DATASET_PREFIX           = "Ilog.Studio.Rules.";

  /**
   * These indexes follow the column order built in makeContentSchema. Reordering the columns there
   * shifts every index here.
   */
  public static final int                  ID_COL_INDEX             = 0;
  public static final int                  IS_RULE_COL_INDEX        = 1;
  public static final int                  NAME_COL_INDEX           = 2;
  public static final int                  PARENT_COL_INDEX         = 3;
  public static final int                  ACTIVE_COL_INDEX         = 4;
  public static final int                  PRIORITY_COL_INDEX       = 5;

  public static final String               ID_COL                   = "ID";                            // $NON-NLS-1$
  public static final String               IS_RULE_COL              = "Is Rule";
  public static final String               NAME_COL                 = "Name";                          // $NON-NLS-1$
  public static final String               PARENT_COL               = "Container";                     // $NON-NLS-1$
  public static final String               ACTIVE_COL               = "Active";
  public static final String               PRIORITY_COL             = "Priority";

  private static final String              RULE_NAME                = "RULE";                          // $NON-NLS-1$

  private final String                     _ruleTaskId;
  private IloTable                         _content;
  /**
   * Holds the rule objects keyed by instance id, while the table holds only their rows. addRule
   * and removeRule keep the two in step, and getAllRules and getRules look up each rule row's id
   * in this map.
   */
  private final HashMap<String, IloRuleInstance> _ruleInstances           = new HashMap<String, IloRuleInstance>();

  // ---------------------------------------------------------------
  // Creation
  // ---------------------------------------------------------------

  public IloRuleTaskInput(final String ruleTaskId) {
    // The table is keyed on the ID column. Rules and folders therefore share one id space, and
    // getRowAtKey finds either kind.
    _content = new IloTable(IloSchemaImpl.asInternal(IloRuleTaskInput.makeContentSchema()));
    _ruleTaskId = ruleTaskId;
  }

  /**
   * Test if this IloRuleTaskInput is equal to the obj object.
   * 
   * @return true if this IloRuleTaskInput is equal to the obj object.
   */
  @Override
  public boolean isEqualWith(final IloComparable obj) {
    if (obj instanceof IloRuleTaskInput) {
      final IloRuleTaskInput ruleTaskInput = (IloRuleTaskInput) obj;
      // The rule task id is dereferenced here, so it must be non-null on this side.
      if (!_ruleTaskId.equals(ruleTaskInput._ruleTaskId)) {
        return false;
      }
      if (!_content.isEqualWith(ruleTaskInput._content)) {
        return false;
      }
      if (!ScenarioUtils.comparableHashMapEqualityTest(_ruleInstances, ruleTaskInput._ruleInstances)) {
        return false;
      }
      return true;
    } else return false;
  }

  // ---------------------------------------------------------------
  // Public methods to access content
  // ---------------------------------------------------------------

  /**
   * Add a folder in this RuleTaskInput content
   * 
   * @param id the unique id of the new folder
   * @param name the name of the new folder
   * @param parentId the id of the parent. null if this folder must be added in the root.
   * @param active true if this foler is active
   * @param priority the priority of this folder
   * @return true if the folder has been added correctly.
   */
  public boolean addFolder(final String id, final String name, final String parentId, final boolean active, final String priority) {
    // Check if the id already exists
    IloRow row = _content.getRowAtKey(new IloRowKeyImpl(id));
    // The id is checked against every row, so a new folder id cannot repeat an existing folder or
    // rule id.
    if (null != row) { return false; }
    // Check if the parent exists and is a folder
    if (null != parentId) {
      // A null parentId means the root. Otherwise the parent must already be a row and must not be
      // a rule.
      row = _content.getRowAtKey(new IloRowKeyImpl(parentId));
      if (null == row) { return false; }
      if (row.getBooleanValue(IS_RULE_COL_INDEX)) { return false; }
    }
    // The row is fully filled before addRow. Name must be set because its column is non-nullable
    // in the schema.
    row = _content.makeNewRow();
    row.setStringValue(ID_COL_INDEX, id);
    row.setBooleanValue(IS_RULE_COL_INDEX, false);
    row.setStringValue(NAME_COL_INDEX, name);
    row.setStringValue(PARENT_COL_INDEX, parentId);
    row.setBooleanValue(ACTIVE_COL_INDEX, active);
    row.setStringValue(PRIORITY_COL_INDEX, priority);

    _content.addRow(row);
    return true;
  }

  /**
   * Add a rule in this RuleTaskInpt content.
   * 
   * @param parentId the id of the parent folder. Null if this rule is added to the root.
   * @param rule the rule to add. The id of this rule must be unique.
   * @param active true if this rule is active.
   * @param priority the priority of this rule.
   * @return true if the rule has been added correctly.
   */
  public boolean addRule(final String parentId, final IloRuleInstance rule, final boolean active, final String priority) {
    // The parent is checked before duplication, using the same rules as addFolder.
    IloRow row = null;
    // Check if the parent exists and is a folder
    if (null != parentId) {
      row = _content.getRowAtKey(new IloRowKeyImpl(parentId));
      if (null == row) { return false; }
      if (row.getBooleanValue(IS_RULE_COL_INDEX)) { return false; }
    }
    // Check if the id already exists
    row = this.getRuleRow(rule);
    // getRuleRow only returns rule rows, so this rejects an id that already has a rule row.
    if (null != row) { return false; }

    row = _content.makeNewRow();
    row.setStringValue(ID_COL_INDEX, rule.getInstanceId());
    row.setBooleanValue(IS_RULE_COL_INDEX, true);
    // Every rule row carries the same fixed name, and only the ID column tells rules apart.
    row.setStringValue(NAME_COL_INDEX, IloRuleTaskInput.RULE_NAME);
    row.setStringValue(PARENT_COL_INDEX, parentId);
    row.setBooleanValue(ACTIVE_COL_INDEX, active);
    row.setStringValue(PRIORITY_COL_INDEX, priority);
    _content.addRow(row);

    // The map is filled only after the row is added, so a refused rule leaves both untouched.
    _ruleInstances.put(rule.getInstanceId(), rule);
    return true;
  }

  /**
   * Return the rule with the id ruleId.
   * 
   * @param ruleId the id of the rule to find
   * @return the rule with the id ruleId, null if no rules has this id.
   */
  public IloRuleInstance getRuleById(final String ruleId) {
    // This is a map lookup only, so it returns null for folder ids and for unknown ids.
    return _ruleInstances.get(ruleId);
  }

  /**
   * Return the id of the folder that contains this rule, null if the rule is in the root or is not present
   * 
   * @param rule a rule already present in the IloRuleTaskInput content.
   * @return the id of the folder that contains this rule, null if the rule is in the root or is not present.
   */
  public String getFolderId(final IloRuleInstance rule) {
    final IloRow row = _content.getRowAtKey(new IloRowKeyImpl(rule.getInstanceId()));
    if (null == row) { return null; }
    return row.getStringValue(PARENT_COL_INDEX);
  }

  /**
   * Move the rule into another folder.
   * 
   * @param rule a rule already present in the IloRuleTaskInput content.
   * @param newFolderId the id of an existing folder of destination.
   * @return true if the rule move is allowed else false.
   */
  public boolean moveRule(final IloRuleInstance rule, final String newFolderId) {
    // The destination must be an existing folder row. A rule id or an unknown id returns false
    // before anything changes.
    final IloRow folderRow = _content.getRowAtKey(new IloRowKeyImpl(newFolderId));
    if (null == folderRow) { return false; }
    if (folderRow.getBooleanValue(IS_RULE_COL_INDEX)) { return false; }
    final IloRow row = this.getRuleRow(rule);
    if (row != null) {
      // The row is removed and re-added rather than edited in place. As in moveRuleAfter, addRow
      // is the append path, so the moved rule ends up last in table order.
      _content.removeRow(row);
      row.setStringValue(PARENT_COL_INDEX, newFolderId);
      _content.addRow(row);
      return true;
    }
    return false;
  }

  /**
   * Remove the rule. This rule is no more present in the IloRuleTaskInput content.
   * 
   * @param rule
   * @return true if The rule has been deleted correctly else false.
   */
  public boolean removeRule(final IloRuleInstance rule) {
    final IloRow row = this.getRuleRow(rule);
    if (null == row) { return false; }
    // Both the map entry and the row are dropped, keeping the two structures in step.
    _ruleInstances.remove(rule.getInstanceId());
    _content.removeRow(row);
    return true;
  }

  /**
   * Remove this rule from this IloRuleTaskInput internal cache without altering this IloRuleTaskInput content.
   * <p>
   * This method is intended for undo/redo purposes only. Do not use it as it will cause problems.
   * 
   * @param rule
   */
  public void removeRuleInternal(final IloRuleInstance rule) {
    // Only the map changes. Until the matching row change is made, getAllRules would yield null
    // for a rule row with no map entry.
    _ruleInstances.remove(rule.getInstanceId());
  }

  /**
   * Add this rule to this IloRuleTaskInput internal cache without altering this IloRuleTaskInput content.
   * <p>
   * This method is intended for undo/redo purposes only. Do not use it as it will cause problems.
   * 
   * @param rule
   */
  public void addRuleInternal(final IloRuleInstance rule) {
    // Only the map changes. The table row must be added or restored separately.
    _ruleInstances.put(rule.getInstanceId(), rule);
  }

  /**
   * Move the rule toMove before the rule before.
   * 
   * @param toMove a rule already present in the IloRuleTaskInput content.
   * @param before a rule already present in the IloRuleTaskInput content.
   * @return true if toMove is successfully moved else false.
   */
  public boolean moveRuleBefore(final IloRuleInstance toMove, final IloRuleInstance before) {
    final IloRow rowToMove = getRuleRow(toMove);
    if (null != rowToMove) {
      // Remove row
      _content.removeRow(rowToMove);
      // Search index of before rule
      final Iterator it = _content.iterator();
      int index = 0;
      // If no row matches, index equals the row count when the loop ends.
      while (it.hasNext()) {
        final ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) it.next();
        // Column 0 is the ID column, so a folder with that id would also match.
        if (row.getValue(0).equals(before.getInstanceId())) {
          break;
        }
        index++;
      }
      _content.insertRowAtIndex(rowToMove, index);
      return true;
    }
    return false;
  }

  /**
   * Move the rule toMove after the rule after
   * 
   * @param toMove a rule already present in the IloRuleTaskInput content.
   * @param after a rule already present in the IloRuleTaskInput content.
   * @return true if toMove is successfully moved else false.
   */
  public boolean moveRuleAfter(final IloRuleInstance toMove, final IloRuleInstance after) {
    final IloRow rowToMove = getRuleRow(toMove);
    if (null != rowToMove) {
      // Remove row
      _content.removeRow(rowToMove);
      // Search index of after rule
      final Iterator it = _content.iterator();
      int index = 0;
      while (it.hasNext()) {
        final ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) it.next();
        if (row.getValue(0).equals(after.getInstanceId())) {
          break;
        }
        index++;
      }
      // The row is inserted just after the match. If the match is last, or nothing matched, it is
      // appended instead. Example: with 3 rows left and the match at index 2, 3 is not below 3, so
      // addRow is used.
      if (index + 1 < _content.getRowCount()) {
        _content.insertRowAtIndex(rowToMove, index + 1);
      } else _content.addRow(rowToMove);
      return true;
    }
    return false;
  }

  /**
   * Return an iterator on all rules in this IloRuleTaskInput
   * 
   * @return an iterator on all rules in this IloRuleTaskInput
   */
  public Iterator getAllRules() {
    // The result is a snapshot in table order, so later changes to the table do not affect the
    // returned iterator.
    final Vector<IloRuleInstance> result = new Vector<IloRuleInstance>();
    final Iterator it = _content.iterator();
    while (it.hasNext()) {
      final ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) it.next();
      if (row.getBooleanValue(IS_RULE_COL_INDEX)) {
        final String ruleId = row.getStringValue(ID_COL_INDEX);
        result.add(_ruleInstances.get(ruleId));
      }
    }
    return result.iterator();
  }

  /**
   * Return an iterator on the id of all rule templates used by at least one rule in this RuleTaskInput
   * 
   * @return an iterator on the id of all rule templates used by at least one rule in this RuleTaskInput
   */
  public Iterator getRuleTemplatesIDs() {
    // Get all IDs
    final HashMap<String, String> profileIDs = new HashMap<String, String>();
    // The map serves as a set: each template id appears once, and iteration order is not defined.
    final Iterator it = _ruleInstances.values().iterator();
    while (it.hasNext()) {
      final IloRuleInstance rule = (IloRuleInstance) it.next();
      profileIDs.put(rule.getTemplateId(), rule.getTemplateId());
    }
    return profileIDs.keySet().iterator();
  }

  /**
   * Return the list of all the rules of the RuleTaskInput that use the given rule template
   * 
   * @param ruleTemplateID the actual rule template ID
   * @return the list of all the rules of the RuleTaskInput that use the given rule template
   */
  public Iterator getRules(final String ruleTemplateID) {
    final Vector<IloRuleInstance> result = new Vector<IloRuleInstance>();
    final Iterator it = _content.iterator();
    while (it.hasNext()) {
      final ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) it.next();
      if (row.getBooleanValue(IS_RULE_COL_INDEX)) {
        final String ruleId = row.getStringValue(ID_COL_INDEX);
        final IloRuleInstance rule = _ruleInstances.get(ruleId);
        // Matching rules keep table order.
        if (rule.getTemplateId().equals(ruleTemplateID)) {
          result.add(rule);
        }
      }
    }
    return result.iterator();
  }

  // ---------------------------------------------------------------
  // Private methods to navigate in the content
  // ---------------------------------------------------------------

  private static IloSchemaImpl makeContentSchema() {
    // Key column 0 (ID) identifies each row. Only Container and Priority accept null.
    return new IloSchemaImpl("RuleTaskContent",
        new IloColumnImpl[] { IloColumnImpl.makeStringColumn(ID_COL, false), IloColumnImpl.makeBooleanColumn(IS_RULE_COL, false),
            IloColumnImpl.makeStringColumn(NAME_COL, false), IloColumnImpl.makeStringColumn(PARENT_COL, true),
            IloColumnImpl.makeBooleanColumn(ACTIVE_COL, false), IloColumnImpl.makeStringColumn(PRIORITY_COL, true) }, new int[] { 0 } //$NON-NLS-1$
    );
  }

  /**
   * Get the row in the table corresponding to the rule instance.
   * 
   * @param rule the rule
   * @return the row in the table or null if the rule is not present.
   */
  public IloRow getRuleRow(final IloRuleInstance rule) {
    final IloRow row = _content.getRowAtKey(new IloRowKeyImpl(rule.getInstanceId()));
    if (null == row) { return null; }
    if (!row.getBooleanValue(IS_RULE_COL_INDEX)) { return null; }
    return row;
  }

  // ---------------------------------------------------------------
  // public method for Queries on RuleTaskInput content
  // ---------------------------------------------------------------

  /**
   * Return the content table of this ruleTaskInput
   * 
   * @return the table containing the whole differents informations about this RuleTaskInput
   */
  public IloTable getContentTable() {
    return _content;
  }

  /**
   * Set the content table of this ruleTaskInput
   * 
   * @param table the new table containing the whole different informations about this RuleTaskInput.
   */
  public void setContentTable(final IloTable table) {
    // _ruleInstances is not rebuilt here. The map must already hold an instance for every rule row
    // in the new table.
    if (table == null) { throw new IllegalArgumentException("Content table shoud not be null"); }
    // Check schema
    if (!table.getSchema().equals(IloRuleTaskInput.makeContentSchema())) { throw new IllegalArgumentException(
        "Content table has not the correct schema"); }
    _content = table;
  }

  /**
   * Return the ruleTaskId of the ruleTask that this IloRuleTask Input represents.
   * 
   * @return the ruleTaskId of the ruleTask that this IloRuleTask Input represents
   */
  public String getRuleTaskId() {
    return _ruleTaskId;
  }

  /**
   * @return true if the item with the given id exists, is active and all its parent folders are active.
   */
  public boolean isActive(final String id) {
    // An unknown id, or an unknown ancestor, counts as inactive.
    final IloRow row = _content.getRowAtKey(new IloRowKeyImpl(id));
    if (null == row) { return false; }
    if (!row.getBooleanValue(ACTIVE_COL_INDEX)) { return false; }
    final String parentId = row.getStringValue(PARENT_COL_INDEX);
    // A null parent marks the root, which ends the walk up.
    if (null == parentId) { return true; }
    // One inactive folder makes everything below it inactive.
    return this.isActive(parentId);
  }

  /**
   * Builds a composite id from the task prefix down to the item. Example: for task "T", rule "R"
   * in root folder "F" gives ((prefix + "T", "F"), "R"). Returns null for an unknown id.
   */
  public IloCompositeId getRequirementName(final String idOfRuleOrFolder) {
    final IloRow row = _content.getRowAtKey(new IloRowKeyImpl(idOfRuleOrFolder));
    if (null == row) { return null; }
    final String parentId = row.getStringValue(PARENT_COL_INDEX);
    IloCompositeId base;
    if (null == parentId) {
      // Example: task id "T" gives base "Ilog.Studio.Rules.T".
      base = new IloCompositeId(IloRuleTaskInput.DATASET_PREFIX + _ruleTaskId);
    } else {
      base = this.getRequirementName(parentId);
    }
    return new IloCompositeId(base, idOfRuleOrFolder);
  }

  // ---------------------------------------------------------------
  // Public methods to Analyze content
  // ---------------------------------------------------------------

  /**
   * @return the errors of the active rules having null values in non-nullable columns, or null if there are none
   */
  public IloRuleError[] checkActiveRules(final IloRuleTaskProfile profile) {
    final Vector<IloRuleError> errors = new Vector<IloRuleError>();
    final Iterator it = getAllRules();
    while (it.hasNext()) {
      final IloRuleInstance current = (IloRuleInstance) it.next();
      // Only rules that are active, with every ancestor folder active, are checked.
      if (isActive(current.getInstanceId())) {
        // Each checked rule's template id must resolve in the profile.
        final IloFormTemplate template = profile.getRuleTemplate(current.getTemplateId());
        Vector<Integer> nullErrors = null;
        for (int i = 0; i < current.getColumnCount(); i++) {
          // Value column i of the rule is matched against column i of the template signature.
          if (current.getValue(i) == null && !template.getSignature().getColumnAt(i).isNullable()) {
            // The list is created lazily, so rules without errors allocate nothing.
            if (nullErrors == null) {
              nullErrors = new Vector<Integer>();
            }
            nullErrors.add(Integer.valueOf(i));
          }
        }
        if (nullErrors != null) {
          final int[] nullColumns = new int[nullErrors.size()];
          for (int i = 0; i < nullColumns.length; i++) {
            nullColumns[i] = nullErrors.get(i).intValue();
          }
          final IloRuleError error = new IloRuleError(nullColumns, current.getInstanceId());
          errors.add(error);
        }
      }
    }
    // No errors yields null, not an empty array.
    if (errors.size() == 0) { return null; }
    final IloRuleError[] result = new IloRuleError[errors.size()];
    errors.copyInto(result);
    return result;
  }

}
